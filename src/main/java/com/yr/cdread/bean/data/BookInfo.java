/*
 * Holds a book parsed by Gson or rebuilt from the local database through parse, and travels
 * between components as Serializable. Its type string drives the three lock checks, which all go
 * through isLocked with a chapter and the set of bought chapter ids. Two transient fields carry
 * in-memory links that neither Gson nor Java serialization keeps.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.NetShelfBook;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.ReadHistory;

import java.io.Serializable;
import java.util.Set;

public class BookInfo implements Serializable {

    @SerializedName("book_id")
    private String id;

    @SerializedName("book_name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("cover")
    private String cover;

    @SerializedName("type")
    private String type;

    @SerializedName("read_chapter")
    private int readChapter;

    /**
     * The pay fields stay as the raw JSON strings and ints; nothing here interprets them.
     */
    @SerializedName("is_pay")
    private String isPay;

    @SerializedName("is_free")
    private int isFree;

    @SerializedName("pay_price")
    private String payPrice;

    @SerializedName("novel_chapter_ispay")
    private String novelChapterIspay;

    @SerializedName("from")
    private int from;

    private long time;

    /**
     * Transient: dropped by Java serialization and ignored by Gson, so a deserialized copy has it
     * null.
     */
    private transient ReadHistory readHistory;

    /** The book's reading place on the user's shelf; kept in memory only. */
    private transient NetShelfBook shelfRecord;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The id as a number; 0 for an id that is not one, such as a local file's. */
    public int getIdInInt() {
        // Integer.parseInt throws on null, on non-digits and on values beyond the int range, and
        // each of these gives 0; e.g. "1024" gives 1024, while "9999999999" gives 0.
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getReadChapter() {
        return readChapter;
    }

    public void setReadChapter(int readChapter) {
        this.readChapter = readChapter;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static BookInfo parse(BookInfoDatabase stored) {
        // Copies only the six stored columns; the pay fields, readChapter and from stay at their
        // defaults.
        BookInfo book = new BookInfo();
        book.id = stored.getId();
        book.name = stored.getName();
        book.cover = stored.getCover();
        book.description = stored.getDescription();
        book.type = stored.getType();
        book.time = stored.getTime();
        return book;
    }

    public ReadHistory getReadHistory() {
        return readHistory;
    }

    public void setReadHistory(ReadHistory readHistory) {
        this.readHistory = readHistory;
    }

    public String getIsPay() {
        return isPay;
    }

    public int getIsFree() {
        return isFree;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getNovelChapterIspay() {
        return novelChapterIspay;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public NetShelfBook getShelfRecord() {
        return shelfRecord;
    }

    public void setShelfRecord(NetShelfBook shelfRecord) {
        this.shelfRecord = shelfRecord;
    }

    /** Whether the book is of the type: 0 free, 1 free for a time, 2 paid by chapter, 3 paid as a whole, 4 for VIPs. */
    public boolean isTypeOf(int type) {
        // Compares string forms, so type "2" matches isTypeOf(2), but "02" or a null type never
        // match.
        return String.valueOf(type).equals(this.type);
    }

    public boolean isChapterNeedBuy(ChapterInfo chapter, Set<String> boughtChapterIds) {
        return isLocked(2, chapter, boughtChapterIds);
    }

    public boolean isBookNeedBuy(ChapterInfo chapter, Set<String> boughtChapterIds) {
        return isLocked(3, chapter, boughtChapterIds);
    }

    public boolean isChapterNeedVip(ChapterInfo chapter, Set<String> boughtChapterIds) {
        return isLocked(4, chapter, boughtChapterIds);
    }

    /** A chapter is locked in a book of the type when it has a price and is not among the bought chapters. */
    private boolean isLocked(int type, ChapterInfo chapter, Set<String> boughtChapterIds) {
        // The checks short-circuit: the bought set is queried only for a paid chapter of the right
        // type, using the chapter id as a decimal string. E.g. type "2", price 5, id 17 and set
        // {"17"} gives false; an empty set gives true.
        return isTypeOf(type) && chapter.getPriceInInt() > 0 && !boughtChapterIds.contains(String.valueOf(chapter.getChapterID()));
    }
}
