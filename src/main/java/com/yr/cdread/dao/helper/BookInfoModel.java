package com.yr.cdread.dao.helper;

import com.yr.cdread.AppContext;
import com.yr.cdread.dao.PurchaseRecordDao;
import com.yr.cdread.dao.ShelfRecordInfoDao;
import com.yr.cdread.dao.bean.PurchaseRecord;
import com.yr.cdread.dao.bean.ShelfRecordInfo;

import java.util.List;

/** Reads the local shelf records and chapter purchases. */
public class BookInfoModel {

    /** The user's shelf record of the book, or null when the book is not on that shelf. */
    public ShelfRecordInfo getShelfRecord(String bookId, String uid) {
        List<ShelfRecordInfo> records = AppContext.getInstance().getDaoSession().getShelfRecordInfoDao().queryBuilder()
                .where(ShelfRecordInfoDao.Properties.BookId.eq(bookId), ShelfRecordInfoDao.Properties.Uid.eq(Integer.parseInt(uid)))
                .limit(1).list();
        return records.isEmpty() ? null : records.get(0);
    }

    public List<PurchaseRecord> getPurchaseRecords(String uid, String bookId, int type) {
        return AppContext.getInstance().getDaoSession().getPurchaseRecordDao().queryBuilder()
                .where(PurchaseRecordDao.Properties.Uid.eq(uid), PurchaseRecordDao.Properties.BookId.eq(bookId),
                        PurchaseRecordDao.Properties.Type.eq(type))
                .list();
    }
}
