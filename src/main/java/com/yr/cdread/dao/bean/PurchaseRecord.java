/*
 * Holds one chapter purchase, recording who bought it, in which book and chapter, and of what
 * type; it is the row type of PurchaseRecordDao.
 */
package com.yr.cdread.dao.bean;

/** Entity: a chapter the user bought; type is the kind of purchase (the reader uses 1). */
public class PurchaseRecord {
    /**
     * Null until insert; PurchaseRecordDao then sets it to the row id SQLite assigned.
     */
    private Long id;
    private String uid;
    private String bookId;
    private String chapterId;
    /**
     * Boxed so that it can be null; BookInfoModel queries purchases by this value.
     */
    private Integer type;

    public PurchaseRecord(Long id, String uid, String bookId, String chapterId, Integer type) {
        this.id = id;
        this.uid = uid;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
