/*
 * Maps PurchaseRecord objects to rows of PURCHASE_RECORD, keyed by an autoincrement Long id. Each
 * Property's ordinal is its column position: bindValues writes field i to parameter i+1 and
 * readEntity reads it from cursor column offset+i. The Properties list, the CREATE statement and
 * both methods must therefore keep the same order. A new record with a null id is inserted without
 * a key, and updateKeyAfterInsert copies the row id SQLite assigns back into the entity.
 */
package com.yr.cdread.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yr.cdread.dao.bean.PurchaseRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "PURCHASE_RECORD". */
public class PurchaseRecordDao extends AbstractDao<PurchaseRecord, Long> {

    public static final String TABLENAME = "PURCHASE_RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(3, String.class, "chapterId", false, "CHAPTER_ID");
        /**
         * Type is a nullable Integer, so a record can be stored with no type; BookInfoModel
         * filters purchases by uid, bookId and type.
         */
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
    }

    public PurchaseRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"PURCHASE_RECORD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"UID\" TEXT,\"BOOK_ID\" TEXT,\"CHAPTER_ID\" TEXT,\"TYPE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PURCHASE_RECORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PurchaseRecord entity) {
        // Clearing first matters because the statement is reused: a null field skips its bind and
        // must read as NULL, not as the previous entity's value.
        stmt.clearBindings();
        // Leaving _id unbound for a new record lets AUTOINCREMENT pick the key; for example, with
        // ids 1 to 3 ever used, the next insert gets 4.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        DaoMaster.bindString(stmt, 2, entity.getUid());
        DaoMaster.bindString(stmt, 3, entity.getBookId());
        DaoMaster.bindString(stmt, 4, entity.getChapterId());
        if (entity.getType() != null) {
            stmt.bindLong(5, entity.getType());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PurchaseRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public PurchaseRecord readEntity(Cursor cursor, int offset) {
        // All five constructor fields start null and are filled from the cursor on the next line.
        PurchaseRecord entity = new PurchaseRecord(null, null, null, null, null);
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PurchaseRecord entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setUid(cursor.getString(offset + 1));
        entity.setBookId(cursor.getString(offset + 2));
        entity.setChapterId(cursor.getString(offset + 3));
        // The isNull check keeps a NULL TYPE as null instead of turning it into a number.
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(PurchaseRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PurchaseRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PurchaseRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
