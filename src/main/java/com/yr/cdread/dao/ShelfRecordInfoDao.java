/*
 * Maps ShelfRecordInfo objects to rows of SHELF_RECORD_INFO, keyed by an autoincrement Long id,
 * and makes the entities it returns active. Properties, the CREATE statement, bindValues and
 * readEntity share one column order. Whenever the base DAO attaches an entity, attachEntity hands
 * it the session, which its getBookInfo and update calls need. Lookups by book and user go through
 * BookInfoModel's query on BOOK_ID and UID.
 */
package com.yr.cdread.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yr.cdread.dao.bean.ShelfRecordInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SHELF_RECORD_INFO". */
public class ShelfRecordInfoDao extends AbstractDao<ShelfRecordInfo, Long> {

    public static final String TABLENAME = "SHELF_RECORD_INFO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        /**
         * Unlike the other tables, the user id here is an int, so callers parse the string uid
         * before storing or querying it.
         */
        public final static Property Uid = new Property(2, int.class, "uid", false, "UID");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Synced = new Property(4, boolean.class, "synced", false, "SYNCED");
    }

    /**
     * Kept so that attachEntity can pass the session on to each entity.
     */
    private final DaoSession daoSession;

    public ShelfRecordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SHELF_RECORD_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"BOOK_ID\" TEXT,\"UID\" INTEGER NOT NULL,\"TIME\" INTEGER NOT NULL,\"SYNCED\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHELF_RECORD_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShelfRecordInfo entity) {
        stmt.clearBindings();
        // A null id stays unbound so SQLite assigns the next autoincrement id, which addToShelf
        // relies on for a first shelf entry; an existing id makes insertOrReplace overwrite that
        // row.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        DaoMaster.bindString(stmt, 2, entity.getBookId());
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getTime());
        // SQLite has no boolean type, so synced is stored as 1 or 0 and read back as true for any
        // nonzero value.
        stmt.bindLong(5, entity.getSynced() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShelfRecordInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(ShelfRecordInfo entity) {
        // The session is set after the base attach, so entities loaded from a query or from the
        // cache can resolve their book and update themselves.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ShelfRecordInfo readEntity(Cursor cursor, int offset) {
        ShelfRecordInfo entity = new ShelfRecordInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShelfRecordInfo entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setBookId(cursor.getString(offset + 1));
        entity.setUid(cursor.getInt(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setSynced(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ShelfRecordInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShelfRecordInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ShelfRecordInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
