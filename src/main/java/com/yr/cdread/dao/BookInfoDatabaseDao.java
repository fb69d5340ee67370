/*
 * greenDAO maps BookInfoDatabase rows to the BOOK_INFO_DATABASE table, keyed by the string ID
 * column rather than the SQLite row id. Three parts must agree on column order: the Property
 * ordinals 0 to 5, the 1-based bind indexes in bindValues and the offsets in readEntity. Moving a
 * column in one place without the others shifts every value.
 */
package com.yr.cdread.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yr.cdread.dao.bean.BookInfoDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "BOOK_INFO_DATABASE". */
public class BookInfoDatabaseDao extends AbstractDao<BookInfoDatabase, String> {

    public static final String TABLENAME = "BOOK_INFO_DATABASE";

    public static class Properties {
        /**
         * The true flag marks this as the primary key property.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Cover = new Property(2, String.class, "cover", false, "COVER");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
    }

    public BookInfoDatabaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists lets the call run on an existing database without failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"BOOK_INFO_DATABASE\" (\"ID\" TEXT PRIMARY KEY NOT NULL,"
                + "\"NAME\" TEXT,\"COVER\" TEXT,\"DESCRIPTION\" TEXT,\"TYPE\" TEXT,\"TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_INFO_DATABASE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookInfoDatabase entity) {
        // Clears the bindings so that a reused statement keeps no value from the previous entity.
        stmt.clearBindings();
        DaoMaster.bindString(stmt, 1, entity.getId());
        DaoMaster.bindString(stmt, 2, entity.getName());
        DaoMaster.bindString(stmt, 3, entity.getCover());
        DaoMaster.bindString(stmt, 4, entity.getDescription());
        DaoMaster.bindString(stmt, 5, entity.getType());
        // TIME is NOT NULL and the getter returns a primitive long, so it is bound directly.
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookInfoDatabase entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    public BookInfoDatabase readEntity(Cursor cursor, int offset) {
        BookInfoDatabase entity = new BookInfoDatabase();
        // The offset is where this entity's columns start in the cursor, which lets joined queries
        // put other columns first.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookInfoDatabase entity, int offset) {
        entity.setId(cursor.getString(offset));
        entity.setName(cursor.getString(offset + 1));
        entity.setCover(cursor.getString(offset + 2));
        entity.setDescription(cursor.getString(offset + 3));
        entity.setType(cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(BookInfoDatabase entity, long rowId) {
        // The key is the entity's own id, so the SQLite rowId goes unused.
        return entity.getId();
    }

    @Override
    public String getKey(BookInfoDatabase entity) {
        // Returns null for a null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BookInfoDatabase entity) {
        // A null id means the entity has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run update calls for this entity.
        return true;
    }
}
