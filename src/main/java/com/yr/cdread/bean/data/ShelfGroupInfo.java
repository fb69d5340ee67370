package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;
import com.yr.corelib.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShelfGroupInfo implements Serializable, Cloneable {

    public static final String LOCAL_ID_PREFIX = "l-";

    /**
     * A group is valid only when it is non-null and its book list is not empty. ShelfInfo.isValid
     * relies on this for GROUP entries.
     */
    public static boolean isValid(ShelfGroupInfo item) {
        return item != null && CollectionUtil.isNotEmpty(item.getBookInfoList());
    }

    @SerializedName("group_id")
    private String id;

    @SerializedName("group_name")
    private String name;

    @SerializedName("create_at")
    private long time;

    private String uid;

    private List<BookInfo> bookInfoList;

    /* 不作为网络数据 */
    private transient Map<String, BookInfo> selectedBookMap;

    /**
     * Gson can build instances through this constructor; every field then starts as null or zero.
     */
    public ShelfGroupInfo() {}

    public ShelfGroupInfo(String uid, String id, String name, List<BookInfo> bookInfoList, long time) {
        this.uid = uid;
        this.id = id;
        this.name = name;
        this.bookInfoList = bookInfoList;
        this.time = time;
    }

    public List<BookInfo> getBookInfoList() {
        return bookInfoList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, BookInfo> getSelectedBookMap() {
        return selectedBookMap;
    }

    public long getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public void setBookInfoList(List<BookInfo> bookInfoList) {
        this.bookInfoList = bookInfoList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectedBookMap(Map<String, BookInfo> selectedBookMap) {
        this.selectedBookMap = selectedBookMap;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public ShelfGroupInfo clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The copy is a fresh instance filled field by field. The transient selectedBookMap is not
        // carried over, so the copy starts with no selection.
        ShelfGroupInfo newInfo = new ShelfGroupInfo();
        newInfo.setTime(time);
        newInfo.setId(id);
        newInfo.setName(name);
        newInfo.setUid(uid);
        // The book list is copied into a new ArrayList, so adding to or removing from the copy
        // leaves this list untouched; the BookInfo elements are shared. If the list is null or
        // empty, the copy's list stays null.
        if (CollectionUtil.isNotEmpty(bookInfoList)) {
            newInfo.setBookInfoList(new ArrayList<>(bookInfoList));
        }
        return newInfo;
    }
}
