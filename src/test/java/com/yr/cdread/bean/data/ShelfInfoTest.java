/*
 * Tests the shelf entry model, which holds either a single book or a group of books, together with
 * the group and JSON beans beside it. They pin down when an entry is valid and what id it
 * computes. They also cover how updateFrom merges another entry, what clone copies and what it
 * shares, and which JSON keys Gson reads and writes.
 */
package com.yr.cdread.bean.data;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShelfInfoTest {

    private static BookInfo book(String id) {
        BookInfo b = new BookInfo();
        b.setId(id);
        return b;
    }

    private static ShelfInfo bookEntry(String id) {
        ShelfInfo info = new ShelfInfo();
        info.setBookInfo(book(id));
        return info;
    }

    private static ShelfGroupInfo group(String id, BookInfo... books) {
        List<BookInfo> list = new ArrayList<>();
        Collections.addAll(list, books);
        // Every group gets the same fixed first argument, name g and time 5, so the tests vary
        // only the id and the books. The clone checks rely on that name and time.
        return new ShelfGroupInfo("7", id, "g", list, 5L);
    }

    @Test
    public void validityAndIdFollowTypeAndContent() {
        assertFalse(ShelfInfo.isValid(null));
        assertFalse(ShelfInfo.isValid(new ShelfInfo()));
        // The id is the type number, a dash, then the book or group id. The default type 0 with
        // book 42 gives 0-42, and GROUP with group g7 gives 1-g7; an entry with nothing set gives
        // an empty string.
        assertEquals("", new ShelfInfo().computeId());
        assertEquals("0-42", bookEntry("42").computeId());

        ShelfInfo groupEntry = new ShelfInfo();
        groupEntry.setType(ShelfInfo.GROUP);
        groupEntry.setGroupInfo(group("g7"));
        assertFalse("a group without books is not valid", ShelfInfo.isValid(groupEntry));
        groupEntry.setGroupInfo(group("g7", book("1")));
        assertEquals("1-g7", groupEntry.computeId());

        ShelfInfo other = bookEntry("1");
        // An unknown type makes an entry invalid even though it has a book.
        other.setType(5);
        assertFalse(ShelfInfo.isValid(other));
        assertFalse(ShelfGroupInfo.isValid(null));
    }

    @Test
    public void updateFromCopiesMetadataAndReplacesOnlySameId() {
        ShelfInfo entry = bookEntry("1");
        BookInfo original = entry.getBookInfo();
        ShelfInfo other = bookEntry("2");
        other.setTime(99L);
        other.setSynced(true);
        other.setUid(3L);
        other.setIsTranslate(1);
        // Metadata is copied from an entry with a different book id, but the book object stays in
        // place.
        entry.updateFrom(other);
        assertEquals(99L, entry.getTime());
        assertTrue(entry.isSynced());
        assertEquals(3L, entry.getUid());
        assertEquals(1, entry.getIsTranslate());
        assertSame("another id keeps the book", original, entry.getBookInfo());

        ShelfInfo same = bookEntry("1");
        same.setTime(100L);
        entry.updateFrom(same);
        assertSame(same.getBookInfo(), entry.getBookInfo());

        // An invalid source changes nothing, so the time stays at 100 from the previous merge.
        ShelfInfo invalid = new ShelfInfo();
        invalid.setTime(1L);
        entry.updateFrom(invalid);
        assertEquals(100L, entry.getTime());

        // A valid entry of another type is ignored as well.
        ShelfInfo groupEntry = new ShelfInfo();
        groupEntry.setType(ShelfInfo.GROUP);
        groupEntry.setGroupInfo(group("g", book("9")));
        groupEntry.setTime(7L);
        entry.updateFrom(groupEntry);
        assertEquals("another type is ignored", 100L, entry.getTime());
    }

    @Test
    public void clonesShareBooksButCopyGroupsAndLists() {
        ShelfGroupInfo g = group("g", book("1"));
        g.setSelectedBookMap(Collections.singletonMap("1", g.getBookInfoList().get(0)));
        ShelfInfo entry = new ShelfInfo();
        entry.setType(ShelfInfo.GROUP);
        entry.setGroupInfo(g);
        entry.setBookInfo(book("5"));
        // clone deep-copies the group but keeps the same BookInfo reference, so the computed ids
        // match.
        ShelfInfo copy = entry.clone();
        assertNotSame(g, copy.getGroupInfo());
        assertSame(entry.getBookInfo(), copy.getBookInfo());
        assertEquals(entry.computeId(), copy.computeId());

        ShelfGroupInfo groupCopy = copy.getGroupInfo();
        // The group copy drops the selected-book map but keeps the name and time. Its book list is
        // a new list that holds the same book objects, so adding to the copy leaves the original
        // at size 1.
        assertNull(groupCopy.getSelectedBookMap());
        assertEquals("g", groupCopy.getName());
        assertEquals(5L, groupCopy.getTime());
        groupCopy.getBookInfoList().add(book("2"));
        assertEquals(1, g.getBookInfoList().size());
        assertSame(g.getBookInfoList().get(0), groupCopy.getBookInfoList().get(0));

        // An empty book list comes back null in the clone, not empty.
        assertNull(group("e").clone().getBookInfoList());
    }

    @Test
    public void jsonKeysComeFromSerializedNames() {
        Gson gson = new Gson();
        ShelfGroupInfo g = gson.fromJson("{\"group_id\":\"g1\",\"group_name\":\"n\",\"create_at\":12}", ShelfGroupInfo.class);
        assertEquals("g1", g.getId());
        assertEquals("n", g.getName());
        assertEquals(12L, g.getTime());
        // is_crawl maps onto the translate flag.
        assertEquals(1, gson.fromJson("{\"is_crawl\":1}", ShelfInfo.class).getIsTranslate());

        DomainInfo d = gson.fromJson("{\"backup_domain\":\"b\",\"notice_h5\":\"h\"}", DomainInfo.class);
        assertEquals("b", d.getBackupDomain());
        assertEquals("h", d.getNoticeH5());
        // isHttps has no serialized name, so only the plain field name sets it, and it defaults to
        // false.
        assertFalse(d.isHttps());
        assertTrue(gson.fromJson("{\"isHttps\":true}", DomainInfo.class).isHttps());

        VoucherInfo v = gson.fromJson("{\"book_voucher\":3,\"ending_title\":\"e\",\"use_title\":\"u\","
                + "\"voucher_name\":\"v\",\"use_book_voucher\":\"2\",\"origin\":\"o\"}", VoucherInfo.class);
        assertEquals(3, v.getBookVoucher());
        assertEquals("e", v.getEndingTitle());
        assertEquals("u", v.getUseTitle());
        assertEquals("v", v.getVoucherName());
        // use_book_voucher is read back through getUsedBookVoucher and stays a string.
        assertEquals("2", v.getUsedBookVoucher());
        assertEquals("o", v.getOrigin());

        // Gson skips transient fields when it writes, so id is absent while is_crawl is present.
        JsonObject json = gson.toJsonTree(bookEntry("1")).getAsJsonObject();
        assertTrue(json.has("is_crawl"));
        assertFalse("the transient id is not sent", json.has("id"));
    }
}
