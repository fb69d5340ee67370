/*
 * Shows the book mall as a row of tabs above a list. Each tab change fetches the full book list
 * from the API with an empty search on an IO thread. On the main thread it then keeps only the
 * books that match the tab current when the result arrives. The books list and the adapter rows
 * are filled in the same loop, so a tapped list position indexes the matching book.
 */
package com.yr.cdread.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.helper.GuideDialogHelper;
import com.yr.cdread.manager.ApiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The book mall: tabs (all, free, paid books) over the API's books of the current tab; a book opens its detail screen. */
public class BookMallFragment extends Fragment {

    private final List<BookInfo> books = new ArrayList<>();
    private LinearLayout tabs;
    private ListView listView;
    /**
     * Kept across view rebuilds, so onCreateView restores the last chosen tab; setCurrentTab may
     * be called before the view exists.
     */
    private int currentTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        tabs = new LinearLayout(getContext());
        String[] titles = getResources().getStringArray(R.array.book_mall_tabs);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext(), null, 0, R.style.MainTab);
            tab.setText(titles[i]);
            int index = i;
            tab.setOnClickListener(v -> setCurrentTab(index));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, 120, 1f));
        }
        listView = new ListView(getContext());
        listView.setOnItemClickListener((parent, view, position, id) -> GuideDialogHelper.openBookDetail(getActivity(), books.get(position)));
        root.addView(tabs);
        root.addView(listView);
        setCurrentTab(currentTab);
        return root;
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
        // Before onCreateView the tab is only stored; the selection and the fetch happen when the
        // view is built.
        if (tabs != null) {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                tabs.getChildAt(i).setSelected(i == tab);
            }
            refresh();
        }
    }

    /** Loads the current tab's books again. */
    public void refresh() {
        ApiManager.getInstance().getBookService().search("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> show(result.getData()), Throwable::printStackTrace);
    }

    private void show(List<BookInfo> all) {
        books.clear();
        List<Map<String, String>> rows = new ArrayList<>();
        for (BookInfo book : all) {
            // Tab 0 takes every book; other tabs compare isFree == 1 with currentTab == 1. On tab
            // 1 a book with isFree 1 gives true == true and is kept; on tab 2 a book with isFree 0
            // gives false == false and is kept, while a free one is dropped.
            if (currentTab == 0 || (book.getIsFree() == 1) == (currentTab == 1)) {
                books.add(book);
                Map<String, String> row = new HashMap<>();
                row.put("name", book.getName());
                row.put("description", book.getDescription());
                rows.add(row);
            }
        }
        listView.setAdapter(new SimpleAdapter(listView.getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
