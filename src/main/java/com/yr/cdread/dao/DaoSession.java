/*
 * Builds the four DAOs that share one database and makes them reachable both by entity class and
 * by getter. Each DAO gets its own copy of the config registered by DaoMaster, with an identity
 * scope of the requested type, so entity caches are not shared between sessions. Active entities
 * such as ShelfRecordInfo keep a reference to this session to reach other DAOs.
 */
package com.yr.cdread.dao;

import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.PurchaseRecord;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.dao.bean.ShelfRecordInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** Holds one DAO per entity over one database, each with its own identity scope. */
public class DaoSession extends AbstractDaoSession {
    private final BookInfoDatabaseDao bookInfoDatabaseDao;
    private final PurchaseRecordDao purchaseRecordDao;
    private final ReadHistoryDao readHistoryDao;
    private final ShelfRecordInfoDao shelfRecordInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each DAO is constructed before registration because registerDao needs the instance; the
        // session passed as this is also what attachEntity hands to active entities.
        bookInfoDatabaseDao = new BookInfoDatabaseDao(config(daoConfigMap, BookInfoDatabaseDao.class, type), this);
        purchaseRecordDao = new PurchaseRecordDao(config(daoConfigMap, PurchaseRecordDao.class, type), this);
        readHistoryDao = new ReadHistoryDao(config(daoConfigMap, ReadHistoryDao.class, type), this);
        shelfRecordInfoDao = new ShelfRecordInfoDao(config(daoConfigMap, ShelfRecordInfoDao.class, type), this);
        registerDao(BookInfoDatabase.class, bookInfoDatabaseDao);
        registerDao(PurchaseRecord.class, purchaseRecordDao);
        registerDao(ReadHistory.class, readHistoryDao);
        registerDao(ShelfRecordInfo.class, shelfRecordInfoDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map, Class<?> daoClass, IdentityScopeType type) {
        // Cloning leaves the master's config untouched, so each session's identity scope is
        // separate; a DAO class absent from the map makes get return null and the clone throw
        // NullPointerException.
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public BookInfoDatabaseDao getBookInfoDatabaseDao() {
        return bookInfoDatabaseDao;
    }

    public PurchaseRecordDao getPurchaseRecordDao() {
        return purchaseRecordDao;
    }

    public ReadHistoryDao getReadHistoryDao() {
        return readHistoryDao;
    }

    public ShelfRecordInfoDao getShelfRecordInfoDao() {
        return shelfRecordInfoDao;
    }
}
