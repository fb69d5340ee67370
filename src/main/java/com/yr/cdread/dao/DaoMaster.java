/*
 * Defines the version-1 SQLite schema of four entity tables and builds sessions over it.
 * createAllTables and dropAllTables fan out to each DAO's static DDL method. The constructor
 * registers the same four DAO classes, so the inherited daoConfigMap holds a config for each, and
 * newSession passes that map to DaoSession. OpenHelper creates the tables when the database is
 * new. DevOpenHelper answers any version change by dropping every table and recreating it, so
 * stored rows are lost on upgrade.
 */
package com.yr.cdread.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 1): knows all DAOs. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * ifNotExists adds IF NOT EXISTS to each CREATE; with false, a table that already exists makes
     * its statement fail.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BookInfoDatabaseDao.createTable(db, ifNotExists);
        PurchaseRecordDao.createTable(db, ifNotExists);
        ReadHistoryDao.createTable(db, ifNotExists);
        ShelfRecordInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        BookInfoDatabaseDao.dropTable(db, ifExists);
        PurchaseRecordDao.dropTable(db, ifExists);
        ReadHistoryDao.dropTable(db, ifExists);
        ShelfRecordInfoDao.dropTable(db, ifExists);
    }

    /** Binds a nullable text column; a null stays unbound (NULL). */
    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks configs up in daoConfigMap by DAO class, so a DAO missing from this
        // list would give it no config.
        registerDaoClass(BookInfoDatabaseDao.class);
        registerDaoClass(PurchaseRecordDao.class);
        registerDaoClass(ReadHistoryDao.class);
        registerDaoClass(ShelfRecordInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one object per key for the session's lifetime, so repeated loads of
        // a row return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates all tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // With ifExists true, the drop succeeds even for a table that was never created.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
