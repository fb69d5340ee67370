/*
 * Runs the generated DAO layer on an in-memory SQLite database. It checks that shelf records
 * filter by user, sort by time, resolve their linked book and persist updates. It also checks that
 * read history round-trips by book id.
 */
package com.yr.cdread.dao;

import static org.junit.Assert.assertEquals;

import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.dao.bean.ShelfRecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    /**
     * A null database name gives an in-memory database, and JUnit creates a new instance for each
     * test, so every test starts with empty tables.
     */
    private final DaoMaster master = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb());

    private static BookInfo book(String id) {
        BookInfo book = new BookInfo();
        book.setId(id);
        book.setName("n" + id);
        return book;
    }

    private void shelve(DaoSession session, String bookId, int uid, long time) {
        session.getBookInfoDatabaseDao().insertOrReplace(BookInfoDatabase.parse(book(bookId)));
        ShelfRecordInfo record = new ShelfRecordInfo();
        record.setBookId(bookId);
        record.setUid(uid);
        record.setTime(time);
        session.getShelfRecordInfoDao().insert(record);
    }

    private List<ShelfRecordInfo> shelf(DaoSession session, int uid) {
        return session.getShelfRecordInfoDao().queryBuilder().where(ShelfRecordInfoDao.Properties.Uid.eq(uid))
                .orderAsc(ShelfRecordInfoDao.Properties.Time).list();
    }

    @Test
    public void shelfOfOneUserByTimeWithItsBooks() {
        DaoSession session = master.newSession();
        shelve(session, "1", 7, 200);
        shelve(session, "2", 7, 100);
        shelve(session, "3", 8, 50);
        // A new session starts with an empty identity cache, so the records and their books are
        // read from the database rather than taken from the objects inserted above.
        List<ShelfRecordInfo> shelf = shelf(master.newSession(), 7);
        assertEquals(2, shelf.size());
        assertEquals("n2", shelf.get(0).getBookInfo().getName());
        assertEquals("n1", shelf.get(1).getBookInfo().getName());

        // Moving book 2 to time 300 puts it after book 1 at time 200 in ascending order.
        shelf.get(0).setTime(300);
        shelf.get(0).update();
        assertEquals("2", shelf(master.newSession(), 7).get(1).getBookId());
    }

    @Test
    public void readHistoryKeepsProgressByBook() {
        ReadHistory history = new ReadHistory(book("5"));
        history.setReadProgress(0.375f);
        history.setLastChapterIndex(3);
        master.newSession().getReadHistoryDao().insertOrReplace(history);
        // ReadHistory is keyed by book id, so load takes the book's id, "5".
        ReadHistory loaded = master.newSession().getReadHistoryDao().load("5");
        assertEquals(0.375f, loaded.getReadProgress(), 0f);
        assertEquals(3, loaded.getLastChapterIndex());
    }
}
