/*
 * Carries one book's reading position as the six JSON fields that Gson writes and reads, all set
 * together by the constructor. The local row the record came from rides along in a transient
 * field, which Gson skips.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.dao.bean.ShelfRecordInfo;

/** A book's reading place on the user's server shelf. */
public class NetShelfBook {

    @SerializedName("book_id")
    private int bookId;

    @SerializedName("uid")
    private int uid;

    @SerializedName("chapter_id")
    private int chapterId;

    @SerializedName("last_chapter_index")
    private int lastChapterIndex;

    @SerializedName("read_progress")
    private float readProgress;

    @SerializedName("time")
    private long time;

    /** The local shelf row this record was taken from. */
    private transient ShelfRecordInfo localShelfRecord;

    /**
     * Fills every serialized field; nothing else sets them, so a record is fixed once built.
     */
    public NetShelfBook(int bookId, int uid, int chapterId, int lastChapterIndex, float readProgress, long time) {
        this.bookId = bookId;
        this.uid = uid;
        this.chapterId = chapterId;
        this.lastChapterIndex = lastChapterIndex;
        this.readProgress = readProgress;
        this.time = time;
    }

    public void setLocalShelfRecord(ShelfRecordInfo localShelfRecord) {
        this.localShelfRecord = localShelfRecord;
    }
}
