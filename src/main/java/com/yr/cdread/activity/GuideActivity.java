/*
 * Lists the guide books held in AppContext's first-open result by name; a tap opens the reader on
 * that book.
 */
package com.yr.cdread.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.yr.cdread.AppContext;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.helper.PageRouter;

import java.util.ArrayList;
import java.util.List;

/** The first start's guide: the guide books of the first-open result, each opening the reader. */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires setFirstOpenResult to have run first; otherwise this chain throws
        // NullPointerException.
        List<BookInfo> books = AppContext.getInstance().getFirstOpenResult().getGuideResult().getData();
        List<String> names = new ArrayList<>();
        for (BookInfo book : books) {
            names.add(book.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // names was built from books in the same order, so a row's position indexes books
        // directly.
        listView.setOnItemClickListener((parent, view, position, id) -> PageRouter.openReader(this, books.get(position)));
        setContentView(listView);
    }
}
