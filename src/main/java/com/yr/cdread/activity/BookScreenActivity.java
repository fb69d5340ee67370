/*
 * Serves three screens from one activity, chosen by the "mode" extra. A missing or unknown mode
 * falls to the history screen. Search results and history share one list view and adapter, and
 * show fills the book list and the row labels together, so a row's position picks its BookInfo.
 */
package com.yr.cdread.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.ReadHistoryDao;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.helper.GuideDialogHelper;
import com.yr.cdread.helper.PageRouter;
import com.yr.cdread.manager.ApiManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The small book screens the shelf opens, by the "mode" extra: a book's detail (cover, name,
 * description, a read button), the search (keyword, results from the API, each opening its detail)
 * and the reading history (newest first, each opening the reader).
 */
public class BookScreenActivity extends BaseActivity {

    public static final String MODE_DETAIL = "detail";
    public static final String MODE_SEARCH = "search";
    public static final String MODE_HISTORY = "history";

    /**
     * Kept in step with the adapter's rows by show; a click's position indexes this list.
     */
    private final List<BookInfo> books = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void open(Context context, String mode, BookInfo bookInfo) {
        Intent intent = new Intent(context, BookScreenActivity.class).putExtra("mode", mode).putExtra("bookInfo", bookInfo);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_screen;
    }

    @Override
    protected void init() {
        // Read once and captured by the click listener below, so a row's action follows the mode
        // the screen was opened with.
        String mode = getIntent().getStringExtra("mode");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Search rows open the book's detail; history rows open the reader. Detail mode never
            // fills the list.
            if (MODE_SEARCH.equals(mode)) {
                GuideDialogHelper.openBookDetail(this, books.get(position));
            } else {
                PageRouter.openReader(this, books.get(position));
            }
        });
        if (MODE_DETAIL.equals(mode)) {
            // Detail mode requires the bookInfo extra; without it, getName throws
            // NullPointerException.
            BookInfo book = (BookInfo) getIntent().getSerializableExtra("bookInfo");
            setTitle(book.getName());
            findViewById(R.id.layout_book).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_name)).setText(book.getName());
            ((TextView) findViewById(R.id.tv_desc)).setText(book.getDescription());
            Glide.with(this).load(book.getCover()).apply(new RequestOptions().placeholder(R.drawable.qy_drawable_book_cover_loading)
                    .error(R.drawable.qy_drawable_book_cover_loading)).into((ImageView) findViewById(R.id.iv_cover));
            findViewById(R.id.btn_read).setOnClickListener(v -> PageRouter.openReader(this, book));
        } else if (MODE_SEARCH.equals(mode)) {
            setTitle("搜索");
            findViewById(R.id.layout_search).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_search).setOnClickListener(v -> search(((EditText) findViewById(R.id.et_keyword)).getText().toString()));
        } else {
            setTitle("阅读历史");
            List<BookInfo> read = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // Newest first by read time. Each entry's book is loaded from the local book table by
            // the stored book id.
            for (ReadHistory history : AppContext.getInstance().getDaoSession().getReadHistoryDao().queryBuilder()
                    .orderDesc(ReadHistoryDao.Properties.Time).list()) {
                BookInfoDatabase stored = AppContext.getInstance().getDaoSession().getBookInfoDatabaseDao().load(history.getBookId());
                // A history entry with no stored book still gets a row: an empty BookInfo carrying
                // only the id and the history.
                BookInfo book = stored != null ? BookInfo.parse(stored) : new BookInfo();
                book.setId(history.getBookId());
                book.setReadHistory(history);
                read.add(book);
                // The label falls back to the id when the book isn't stored. Example: id "123",
                // last chapter "第5章" gives "123 · 第5章".
                names.add((stored != null ? book.getName() : book.getId()) + " · " + history.getLastChapterName());
            }
            show(read, names);
        }
    }

    private void search(String keyword) {
        // The keyword is trimmed first. bindToLifecycle drops the answer if the screen ends first,
        // and a rejected answer or an error is shown as a toast.
        ApiManager.getInstance().getBookService().search(keyword.trim())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(result -> {
                    if (!result.checkParams()) {
                        showError(this, result.getMsg());
                        return;
                    }
                    List<String> names = new ArrayList<>();
                    for (BookInfo book : result.getData()) {
                        names.add(book.getName());
                    }
                    show(result.getData(), names);
                }, e -> showError(this, e.getMessage()));
    }

    private void show(List<BookInfo> found, List<String> names) {
        // Both lists are replaced, not appended, so a new search fully replaces the old results.
        books.clear();
        books.addAll(found);
        adapter.clear();
        adapter.addAll(names);
    }
}
