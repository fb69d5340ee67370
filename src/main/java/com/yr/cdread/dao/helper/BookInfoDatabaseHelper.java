/*
 * Keeps the local shelf as a single shared instance. Adding stores the book's data and a shelf
 * record for the user, removing deletes those records, and each change posts a CollectionEvent on
 * the default EventBus. Events carry the affected books as an ArrayList of BookInfo under the key
 * "set" of a Bundle, with action 288 for an add and 289 for a removal. Shelf lookups go through
 * BookInfoModel, which parses uid as an int.
 */
package com.yr.cdread.dao.helper;

import android.os.Bundle;

import com.yr.cdread.AppContext;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.CollectionEvent;
import com.yr.cdread.dao.DaoSession;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.ShelfRecordInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/** The local shelf: which books each user keeps, told to the shelf page by CollectionEvents. */
public class BookInfoDatabaseHelper {
    private static final BookInfoDatabaseHelper INSTANCE = new BookInfoDatabaseHelper();
    private final BookInfoModel model = new BookInfoModel();

    public static BookInfoDatabaseHelper getInstance() {
        return INSTANCE;
    }

    public boolean contains(String bookId, String uid) {
        return model.getShelfRecord(bookId, uid) != null;
    }

    /** Stores the book and puts it on the user's shelf as the newest, then posts 288 (add). */
    public void addToShelf(String uid, BookInfo book) {
        DaoSession session = AppContext.getInstance().getDaoSession();
        BookInfoDatabase stored = BookInfoDatabase.parse(book);
        stored.setTime(System.currentTimeMillis());
        session.getBookInfoDatabaseDao().insertOrReplace(stored);
        ShelfRecordInfo record = model.getShelfRecord(book.getId(), uid);
        if (record == null) {
            record = new ShelfRecordInfo();
            record.setBookId(book.getId());
            // uid must be a decimal integer string; otherwise parseInt throws
            // NumberFormatException before the shelf record is saved.
            record.setUid(Integer.parseInt(uid));
        }
        // Reusing an existing record keeps its id, so insertOrReplace updates that row's time
        // instead of adding a second entry for the same book and user.
        record.setTime(stored.getTime());
        record.setSynced(false);
        session.getShelfRecordInfoDao().insertOrReplace(record);
        postEvent(288, stored);
    }

    /** Takes the books off the user's shelf (their stored copies stay), then posts 289 (remove). */
    public void removeFromShelf(String uid, List<BookInfo> books) {
        for (BookInfo book : books) {
            ShelfRecordInfo record = model.getShelfRecord(book.getId(), uid);
            if (record != null) {
                AppContext.getInstance().getDaoSession().getShelfRecordInfoDao().delete(record);
            }
        }
        post(289, new ArrayList<>(books));
    }

    public void postEvent(int action, BookInfoDatabase book) {
        ArrayList<BookInfo> books = new ArrayList<>();
        books.add(BookInfo.parse(book));
        post(action, books);
    }

    private void post(int action, ArrayList<BookInfo> books) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("set", books);
        EventBus.getDefault().post(new CollectionEvent(action, bundle));
    }
}
