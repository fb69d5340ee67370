/*
 * Checks how a book's type decides whether a priced chapter needs buying, the whole book needs
 * buying or a VIP is needed. The books are built from JSON that holds only the type.
 */
package com.yr.cdread.bean.data;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.yr.cdread.bean.ChapterInfo;

import org.junit.Test;

import java.util.Collections;
import java.util.Set;

public class BookInfoTest {

    private static BookInfo ofType(int type) {
        // Gson's fromJson is lenient, so it accepts the unquoted key and single quotes; the type
        // arrives as a string.
        return new Gson().fromJson("{type:'" + type + "'}", BookInfo.class);
    }

    /** A chapter with a price is locked in a book of the lock's type until it is bought. */
    @Test
    public void paidChaptersAreLockedByTheBooksTypeUntilBought() {
        ChapterInfo free = new Gson().fromJson("{chapter_id:1}", ChapterInfo.class);
        ChapterInfo paid = new Gson().fromJson("{chapter_id:2,price:30}", ChapterInfo.class);
        Set<String> none = Collections.emptySet();
        assertTrue(ofType(2).isTypeOf(2) && !ofType(2).isTypeOf(0));
        assertTrue(ofType(2).isChapterNeedBuy(paid, none));
        assertFalse(ofType(2).isChapterNeedBuy(free, none));
        // The bought set holds chapter ids as strings, so "2" marks the paid chapter as bought and
        // it is no longer locked.
        assertFalse(ofType(2).isChapterNeedBuy(paid, Collections.singleton("2")));
        assertFalse(ofType(2).isBookNeedBuy(paid, none) || ofType(2).isChapterNeedVip(paid, none));
        assertTrue(ofType(3).isBookNeedBuy(paid, none) && !ofType(3).isChapterNeedBuy(paid, none));
        assertTrue(ofType(4).isChapterNeedVip(paid, none) && !ofType(4).isBookNeedBuy(paid, none));
        assertFalse(ofType(0).isChapterNeedBuy(paid, none) || ofType(0).isBookNeedBuy(paid, none) || ofType(0).isChapterNeedVip(paid, none));
    }
}
