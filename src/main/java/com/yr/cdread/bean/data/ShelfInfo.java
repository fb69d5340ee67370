/*
 * Models one shelf entry that is either a single book or a group of books, chosen by type. isValid
 * decides whether the entry holds the payload its type needs, and computeId and updateFrom act
 * only on valid input. clone copies the entry with a fresh group copy but the same book object.
 * The id field is transient, so Java serialization and Gson both skip it.
 */
package com.yr.cdread.bean.data;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.yr.corelib.util.StringUtil;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class ShelfInfo implements Serializable, Cloneable {

    /**
     * True only for a BOOK entry with a non-null book or a GROUP entry whose group passes
     * ShelfGroupInfo.isValid; any other type value yields false.
     */
    public static boolean isValid(@Nullable ShelfInfo item) {
        return item != null && ((item.getType() == BOOK && item.getBookInfo() != null)
                || (item.getType() == GROUP && ShelfGroupInfo.isValid(item.getGroupInfo())));
    }

    /**
     * Source retention means lint flags ints other than BOOK and GROUP where Type is applied, but
     * nothing checks them at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BOOK, GROUP})
    public @interface Type {}

    public static final int BOOK = 0;

    public static final int GROUP = 1;

    private long uid;

    /**
     * A fresh entry counts as a book until setType changes it.
     */
    private int type = BOOK;

    private long time;

    private boolean synced;

    private BookInfo bookInfo;

    private ShelfGroupInfo groupInfo;

    @SerializedName("is_crawl")
    private int isTranslate;

    private transient String id;

    public String computeId() {
        if (isValid(this)) {
            // Builds type, dash, payload id: a group with id l-7 gives 1-l-7 and a book with id 42
            // gives 0-42. The fixed locale keeps %d output independent of the device locale.
            return String.format(Locale.CHINA, "%d-%s", getType(), getType() == GROUP ? getGroupInfo().getId() : getBookInfo().getId());
        } else {
            return "";
        }
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public ShelfGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public int getIsTranslate() {
        return isTranslate;
    }

    public long getTime() {
        return time;
    }

    @Type
    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setGroupInfo(ShelfGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setIsTranslate(int isTranslate) {
        this.isTranslate = isTranslate;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Does nothing unless newInfo is valid and has the same type. The metadata is copied even when
     * the ids differ. The book or group object is replaced only when the two ids are equal.
     */
    public void updateFrom(ShelfInfo newInfo) {
        if (isValid(newInfo) && newInfo.getType() == getType()) {
            setUid(newInfo.getUid());
            setSynced(newInfo.isSynced());
            setTime(newInfo.getTime());
            setIsTranslate(newInfo.getIsTranslate());
            // getBookInfo() and getGroupInfo() here read this entry's own payload and are
            // dereferenced directly, so this entry must already hold the payload matching its
            // type.
            if (newInfo.getType() == BOOK && StringUtil.equals(newInfo.getBookInfo().getId(), getBookInfo().getId())) {
                setBookInfo(newInfo.getBookInfo());
            } else if (newInfo.getType() == GROUP && StringUtil.equals(newInfo.getGroupInfo().getId(), getGroupInfo().getId())) {
                setGroupInfo(newInfo.getGroupInfo());
            }
        }
    }

    @Override
    public ShelfInfo clone() {
        try {
            // The copy is built by hand below rather than from the super.clone() result.
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        ShelfInfo other = new ShelfInfo();
        other.setUid(getUid());
        other.setType(getType());
        other.setTime(getTime());
        other.setSynced(isSynced());
        // The book object is shared with the copy. The group goes through ShelfGroupInfo.clone,
        // which gives a new book list holding the same BookInfo objects, or a null list if the
        // original was empty; the transient id is not copied.
        other.setBookInfo(getBookInfo());
        other.setGroupInfo(getGroupInfo() == null ? null : getGroupInfo().clone());
        other.setIsTranslate(getIsTranslate());
        return other;
    }
}
