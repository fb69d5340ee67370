/*
 * A singleton that reaches the server shelf through ShelfApi and keeps the local shelf database in
 * step with what the server answers.
 */
package com.yr.cdread.manager;

import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.corelib.bean.BaseResult;

import java.util.List;

import io.reactivex.Observable;

public class BookshelfRepositoryManager {

    private static final BookshelfRepositoryManager INSTANCE = new BookshelfRepositoryManager();
    private final ShelfApi api = new ShelfApi();

    public static BookshelfRepositoryManager getInstance() {
        return INSTANCE;
    }

    public ShelfApi getApi() {
        return api;
    }

    public static class ShelfApi {

        /** Sends the books to the server shelf and keeps the shelf it answers in the local database. */
        public Observable<BaseResult<List<BookInfo>>> uploadShelfBooks(String uid, List<BookInfo> books) {
            // doOnNext runs before the subscriber sees the result, so the database is already
            // updated when the caller gets it. Like any Retrofit observable, nothing is sent until
            // someone subscribes.
            return ApiManager.getInstance().getBookService().uploadShelfBooks(uid, books).doOnNext(result -> {
                // The database is written only for a result that passes checkParams and carries
                // data; each returned book is stored under the same uid.
                if (result.checkParams() && result.getData() != null) {
                    for (BookInfo book : result.getData()) {
                        BookInfoDatabaseHelper.getInstance().addToShelf(uid, book);
                    }
                }
            });
        }
    }
}
