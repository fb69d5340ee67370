package com.yr.cdread.vm;

import androidx.lifecycle.ViewModel;

import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.manager.ApiManager;
import com.yr.corelib.bean.BaseResult;

import io.reactivex.Observable;

public class ShelfViewModel extends ViewModel {

    /** Adds the book to the user's shelf on the server and, once the server took it, to the local shelf. */
    public Observable<BaseResult<String>> addToShelf(Long uid, BookInfo book) {
        String id = String.valueOf(uid);
        return ApiManager.getInstance().getBookService().addToShelf(id, book)
                .doOnNext(result -> {
                    if (result.checkParams()) {
                        BookInfoDatabaseHelper.getInstance().addToShelf(id, book);
                    }
                });
    }
}
