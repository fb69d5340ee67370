/*
 * Represents a book placed on one user's shelf and, once attached by ShelfRecordInfoDao, reaches
 * other DAOs through the session it was given. getBookInfo lazily loads the stored book for bookId
 * and caches it together with the key it was loaded for, so changing bookId makes the next call
 * load again. update writes the entity through its own DAO. Both throw DaoException until
 * __setDaoSession has run, for example on a freshly constructed object before the DAO attaches it.
 */
package com.yr.cdread.dao.bean;

import com.yr.cdread.dao.DaoSession;
import com.yr.cdread.dao.ShelfRecordInfoDao;

import org.greenrobot.greendao.DaoException;

/** Active entity: a book on one user's local shelf, with its stored book (to-one by bookId). */
public class ShelfRecordInfo {
    private Long id;
    private String bookId;
    private int uid;
    private long time;
    private boolean synced;

    /**
     * transient keeps the session and DAO out of serialization, since they are only valid inside
     * this process.
     */
    private transient DaoSession daoSession;
    private transient ShelfRecordInfoDao myDao;
    private BookInfoDatabase bookInfo;
    private transient String bookInfo__resolvedKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /** To-one relationship, resolved on first access and again when bookId changes. */
    public BookInfoDatabase getBookInfo() {
        String __key = this.bookId;
        if (bookInfo__resolvedKey == null || !bookInfo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BookInfoDatabase bookInfoNew = daoSession.getBookInfoDatabaseDao().load(__key);
            // The load runs outside the lock; the lock only makes bookInfo and its resolved key
            // change together, so another thread never sees a book paired with the wrong key.
            synchronized (this) {
                bookInfo = bookInfoNew;
                bookInfo__resolvedKey = __key;
            }
        }
        return bookInfo;
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Called by the DAO when the entity is attached. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getShelfRecordInfoDao() : null;
    }
}
