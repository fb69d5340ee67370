/*
 * Checks that the shelf helper keeps books per user id. It also checks that the helper posts a
 * CollectionEvent on the default EventBus for each add and remove, which this test records by
 * subscribing itself.
 */
package com.yr.cdread.dao.helper;

import static org.junit.Assert.*;

import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.CollectionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookInfoDatabaseHelperTest {

    /**
     * Filled on the posting thread by default, so the list is complete as soon as the helper calls
     * return.
     */
    private final List<CollectionEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(CollectionEvent event) {
        events.add(event);
    }

    @Test
    public void addAndRemoveKeepTheUsersShelfAndPostEvents() {
        EventBus.getDefault().register(this);
        BookInfo book = new BookInfo();
        book.setId("7");
        book.setName("书");
        BookInfoDatabaseHelper helper = BookInfoDatabaseHelper.getInstance();
        helper.addToShelf("5", book);
        assertTrue(helper.contains("7", "5"));
        assertFalse("another user's shelf", helper.contains("7", "6"));
        helper.removeFromShelf("5", Collections.singletonList(book));
        assertFalse(helper.contains("7", "5"));
        // Unregistering before the assertions keeps later posts from reaching this instance.
        EventBus.getDefault().unregister(this);

        assertEquals(2, events.size());
        assertEquals(288, events.get(0).getAction());
        assertEquals(289, events.get(1).getAction());
        // The remove event carries the removed books as a serializable list under the set key.
        List<?> removed = (List<?>) events.get(1).getBundle().getSerializable("set");
        assertEquals("7", ((BookInfo) removed.get(0)).getId());
    }
}
