/*
 * Maps ReadHistory objects to rows of READ_HISTORY, keyed by the book id string rather than by a
 * row id. Because the key is bookId alone, the table holds at most one row per book whatever the
 * uid, and insertOrReplace of a second history for the same book replaces the first. Properties,
 * the CREATE statement, bindValues and readEntity share one column order, with bind parameter i+1
 * and cursor column offset+i for ordinal i. Primitive fields are always bound, so their columns
 * are NOT NULL; only the four text columns can hold NULL.
 */
package com.yr.cdread.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yr.cdread.dao.bean.ReadHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "READ_HISTORY". */
public class ReadHistoryDao extends AbstractDao<ReadHistory, String> {

    public static final String TABLENAME = "READ_HISTORY";

    public static class Properties {
        /**
         * bookId is the primary key, so it must be set before insert; if it is null it is left
         * unbound and the NOT NULL constraint rejects the row.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property LastChapterIndex = new Property(2, int.class, "lastChapterIndex", false, "LAST_CHAPTER_INDEX");
        public final static Property LastChapterName = new Property(3, String.class, "lastChapterName", false, "LAST_CHAPTER_NAME");
        public final static Property LastContent = new Property(4, String.class, "lastContent", false, "LAST_CONTENT");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property ReadProgress = new Property(6, float.class, "readProgress", false, "READ_PROGRESS");
        public final static Property ChapterId = new Property(7, int.class, "chapterId", false, "CHAPTER_ID");
    }

    public ReadHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"READ_HISTORY\" (\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL,"
                + "\"UID\" TEXT,\"LAST_CHAPTER_INDEX\" INTEGER NOT NULL,\"LAST_CHAPTER_NAME\" TEXT,\"LAST_CONTENT\" TEXT,"
                + "\"TIME\" INTEGER NOT NULL,\"READ_PROGRESS\" REAL NOT NULL,\"CHAPTER_ID\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_HISTORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadHistory entity) {
        stmt.clearBindings();
        DaoMaster.bindString(stmt, 1, entity.getBookId());
        DaoMaster.bindString(stmt, 2, entity.getUid());
        stmt.bindLong(3, entity.getLastChapterIndex());
        DaoMaster.bindString(stmt, 4, entity.getLastChapterName());
        DaoMaster.bindString(stmt, 5, entity.getLastContent());
        stmt.bindLong(6, entity.getTime());
        // readProgress is a float widened to double for the REAL column and narrowed back by
        // getFloat on read.
        stmt.bindDouble(7, entity.getReadProgress());
        stmt.bindLong(8, entity.getChapterId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadHistory entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // No null check is needed: BOOK_ID is declared NOT NULL, so a stored row always has a key.
        return cursor.getString(offset);
    }

    @Override
    public ReadHistory readEntity(Cursor cursor, int offset) {
        // The no-argument constructor leaves the numeric fields at 0 until readEntity overwrites
        // them.
        ReadHistory entity = new ReadHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadHistory entity, int offset) {
        entity.setBookId(cursor.getString(offset));
        entity.setUid(cursor.getString(offset + 1));
        entity.setLastChapterIndex(cursor.getInt(offset + 2));
        entity.setLastChapterName(cursor.getString(offset + 3));
        entity.setLastContent(cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setReadProgress(cursor.getFloat(offset + 6));
        entity.setChapterId(cursor.getInt(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(ReadHistory entity, long rowId) {
        // The key is the text bookId, so the SQLite row id is ignored and the entity keeps the key
        // it already had.
        return entity.getBookId();
    }

    @Override
    public String getKey(ReadHistory entity) {
        return entity != null ? entity.getBookId() : null;
    }

    @Override
    public boolean hasKey(ReadHistory entity) {
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
