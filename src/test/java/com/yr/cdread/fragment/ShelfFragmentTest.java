/*
 * Tests ShelfFragment inside a minimal AppCompat host that records its edit-layer callbacks, with
 * books placed both in the local database and on the local API server. Each test waits for app
 * start-up and subscribes to EventBus to catch pager events. It then opens the shelf with chosen
 * books and drives it with clicks, popup items and CollectionEvent posts. The checks cover the
 * adapter order, texts and the screens started. Asynchronous work is awaited by alternately idling
 * the main looper and sleeping, and the host is destroyed after each test.
 */
package com.yr.cdread.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yr.cdread.AppContext;
import com.yr.cdread.AppContextTest;
import com.yr.cdread.R;
import com.yr.cdread.activity.BookScreenActivity;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.CollectionEvent;
import com.yr.cdread.bean.event.PagerControlEvent;
import com.yr.cdread.bean.event.ReadTimeUpdateEvent;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.helper.GuideDialogHelper;
import com.yr.cdread.manager.ApiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.LocalApiServer;

/** The shelf page in a plain host activity, with books in the database and on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShelfFragmentTest {

    /**
     * Records each show and hide call in order, so tests can compare the exact sequence of
     * edit-layer toggles.
     */
    public static class Host extends AppCompatActivity implements ShelfFragment.ShelfListener {
        final List<String> calls = new ArrayList<>();
        public void showShelfEditLayer() { calls.add("show"); }
        public void hideShelfEditLayer() { calls.add("hide"); }
    }

    /**
     * Action of the last PagerControlEvent received.
     */
    private int pagerAction;
    private ActivityController<Host> host;
    private ShelfFragment shelf;
    /**
     * The current user id as text, read after start-up; shelf records and server calls are keyed
     * by it.
     */
    private String uid;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalApiServer.start();
    }

    @Before
    public void start() throws Exception {
        AppContextTest.awaitStart();
        uid = String.valueOf(AppContext.getInstance().getUserInfo().getuId());
        // Registered for each test and unregistered in stop, so a finished test instance receives
        // no more events.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        // host is set only by open, so every test has to call open before this runs.
        host.destroy();
    }

    @Subscribe
    public void onPagerControl(PagerControlEvent event) {
        pagerAction = event.getAction();
    }

    private static BookInfo book(String id, long time) {
        BookInfo book = new BookInfo();
        book.setId(id);
        book.setName("书" + id);
        book.setTime(time);
        return book;
    }

    /** Opens the shelf with the books put on the user's local and server shelves, newest last. */
    private void open(String... ids) throws Exception {
        for (String id : ids) {
            BookInfoDatabaseHelper.getInstance().addToShelf(uid, book(id, 0));
            // blockingFirst waits until the server has taken the book before the next one is
            // added.
            ApiManager.getInstance().getBookService().addToShelf(uid, book(id, 0)).blockingFirst();
            // The 5 ms pause gives consecutive books distinct add times, so the shelf can order
            // them newest first: opening 1, 3, 2 shows 2, 3, 1.
            Thread.sleep(5);
        }
        host = Robolectric.buildActivity(Host.class).setup();
        shelf = new ShelfFragment();
        // commitNow attaches the fragment synchronously, so its view exists before the queued work
        // is idled.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
        idle();
    }

    private void history(String id, long time, String chapter) {
        ReadHistory history = new ReadHistory(book(id, 0));
        history.setTime(time);
        history.setLastChapterName(chapter);
        AppContext.getInstance().getDaoSession().getReadHistoryDao().insert(history);
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs everything due by then,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of a looper idle plus a 20 ms sleep, so about five seconds of real time
        // pass before the final assertion fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private View view(int id) {
        return shelf.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void clickBook(int position) {
        ((RecyclerView) view(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        shelf.getShelfAdapter().getBooks().forEach(book -> ids.add(book.getId()));
        return ids;
    }

    /** The screen the last tap started (a null mode: the reader), checked for its book. */
    private BookScreenActivity started(String mode, String id) {
        // Reading the next started intent consumes it, so successive calls check the screens in
        // the order they were started.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        if (id != null) {
            assertEquals(id, ((BookInfo) intent.getSerializableExtra("bookInfo")).getId());
        }
        if (mode == null) {
            assertEquals("com.yr.cdread.activity.SMReaderActivity", intent.getComponent().getClassName());
            return null;
        }
        assertEquals(mode, intent.getStringExtra("mode"));
        // Screens other than the reader are built from the intent so the test can go on to use
        // them.
        return Robolectric.buildActivity(BookScreenActivity.class, intent).setup().get();
    }

    private void more(int item) {
        click(R.id.title_layout_more);
        // The popup's items are in its own content view, not in the fragment's layout, so the item
        // is looked up there.
        shadowOf(AppContext.getInstance()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    private static void post(int action, BookInfo... books) {
        Bundle bundle = new Bundle();
        // Books travel as an ArrayList under the set key, the same shape the helper posts.
        bundle.putSerializable("set", new ArrayList<>(asList(books)));
        EventBus.getDefault().post(new CollectionEvent(action, bundle));
    }

    @Test
    public void recommendedBookOnTopOpensItsDetailWhoseButtonOpensTheReader() throws Exception {
        open();
        BookInfo top = AppContext.getInstance().getInitDataResult().getShelfRecommendBooks().get(0);
        assertEquals(top.getName(), text(R.id.top_book_name));
        assertEquals(top.getDescription(), text(R.id.top_book_desc));
        click(R.id.top_book_layout);
        BookScreenActivity detail = started(BookScreenActivity.MODE_DETAIL, top.getId());
        assertEquals(top.getName(), ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        detail.findViewById(R.id.btn_read).performClick();
        started(null, top.getId());
    }

    @Test
    public void userShelfIsNewestFirstWithItsHistoryAndOpensTheReader() throws Exception {
        // A book on another user's shelf (the uid with a 0 appended) must not appear.
        BookInfoDatabaseHelper.getInstance().addToShelf(uid + "0", book("2", 0));
        // Only book 3 has history, and it must show up on that book's row at position 1.
        history("3", 1, "第二章");
        // List mode is stored before opening, so the shelf starts with a non-grid layout.
        AppContext.putBoolean("shelf_show_mode_is_list", true);
        open("1", "3", "2");
        assertEquals(asList("2", "3", "1"), ids());
        assertFalse(((RecyclerView) view(R.id.recycler_view)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals("第二章", shelf.getShelfAdapter().getBooks().get(1).getReadHistory().getLastChapterName());
        clickBook(1);
        started(null, "3");
    }

    @Test
    public void searchShowsTheApiResultsAndOneOpensItsDetail() throws Exception {
        open();
        click(R.id.title_layout_search);
        BookScreenActivity search = started(BookScreenActivity.MODE_SEARCH, null);
        ((TextView) search.findViewById(R.id.et_keyword)).setText("剑");
        search.findViewById(R.id.btn_search).performClick();
        ListView results = search.findViewById(R.id.list_view);
        // The search goes through the API, so the result count is polled.
        waitFor(() -> results.getCount() == 1);
        assertEquals("剑影江湖", results.getAdapter().getItem(0));
        shadowOf(results).performItemClick(0);
        started(BookScreenActivity.MODE_DETAIL, "2");
    }

    @Test
    public void morePopupSwitchesGridAndListOpensHistoryAndEntersEditMode() throws Exception {
        history("1", 20, "第一章");
        history("2", 10, "第三章");
        open("1", "2");
        RecyclerView list = (RecyclerView) view(R.id.recycler_view);
        // Grid mode shows three columns until the popup switches to list mode and stores that
        // choice.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        more(R.id.pop_show_mode);
        assertTrue(AppContext.getBoolean("shelf_show_mode_is_list", false));
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);

        more(R.id.pop_history);
        ListView rows = started(BookScreenActivity.MODE_HISTORY, null).findViewById(R.id.list_view);
        // Rows read as name and last chapter. Book 1 at time 20 comes before book 2 at time 10, so
        // the list is newest first, and position 1 opens the reader on book 2.
        assertEquals("书1 · 第一章", rows.getAdapter().getItem(0));
        shadowOf(rows).performItemClick(1);
        started(null, "2");

        // Both the manage and edit items enter edit mode; exitEditMode in between resets it so the
        // second check means something.
        more(R.id.pop_manage);
        assertTrue(shelf.getShelfAdapter().isEditMode());
        shelf.exitEditMode();
        more(R.id.pop_edit);
        assertTrue(shelf.getShelfAdapter().isEditMode());
    }

    @Test
    public void editModeSelectsOneOrAllAndDeletesFromDatabaseAndServer() throws Exception {
        open("1", "2", "3");
        // Edit mode is entered through GuideDialogHelper; after that a tap on a book selects it
        // instead of opening it.
        GuideDialogHelper.openBookManager(host.get());
        idle();
        clickBook(0);
        // With one of three books selected, the left title button shows 全选 and delete counts 1.
        // Selecting all flips the label and counts 3, and a second tap clears the selection and
        // the count.
        assertEquals("全选", text(R.id.title_layout_block_b_btn_l));
        assertEquals("删除（1本）", text(R.id.bottom_btn_delete));
        click(R.id.title_layout_block_b_btn_l);
        assertEquals("取消全选", text(R.id.title_layout_block_b_btn_l));
        assertEquals("删除（3本）", text(R.id.bottom_btn_delete));
        click(R.id.title_layout_block_b_btn_l);
        assertEquals("删除", text(R.id.bottom_btn_delete));
        // Books 3 and 2 sit at positions 0 and 1 because the list is newest first, so deleting
        // them leaves only book 1.
        clickBook(0);
        clickBook(1);
        click(R.id.bottom_btn_delete);

        waitFor(() -> ids().equals(asList("1")));
        assertFalse(BookInfoDatabaseHelper.getInstance().contains("3", uid));
        // The delete bar is moved down from its resting place once the deletion ends edit mode.
        assertTrue(view(R.id.bottom_layout_delete).getTranslationY() > 0);
        // The server shelf is polled through syncShelf with an empty list until it holds one book,
        // showing that the deletion reached the server too.
        waitFor(() -> ApiManager.getInstance().getBookService().syncShelf(uid, new ArrayList<>()).blockingFirst().getData().size() == 1);

        GuideDialogHelper.openBookManager(host.get());
        // handleBackPressed returns false when it leaves edit mode and true when there is no edit
        // mode to leave.
        assertFalse("back left edit mode", shelf.handleBackPressed());
        assertTrue("nothing to leave", shelf.handleBackPressed());
        // Two edit sessions give show then hide, twice.
        assertEquals(asList("show", "hide", "show", "hide"), host.get().calls);
    }

    @Test
    public void collectionEventsAddRemoveUpdateAndReload() throws Exception {
        open("1", "2");
        long now = System.currentTimeMillis();
        // Action 288 adds books: book 2 is already there, and book 3, timed a second ahead, goes
        // to the front. Action 290 gives book 1 a later time and moves it to the front, and action
        // 289 removes book 3.
        post(288, book("2", 0), book("3", now + 1000));
        waitFor(() -> ids().equals(asList("3", "2", "1")));
        post(290, book("1", now + 2000));
        waitFor(() -> ids().equals(asList("1", "3", "2")));
        post(289, book("3", 0));
        waitFor(() -> ids().equals(asList("1", "2")));
        // Action 291 rebuilds the list with no wait: only the books from open remain, newest
        // first.
        EventBus.getDefault().post(new CollectionEvent(291, null));
        assertEquals(asList("2", "1"), ids());
    }

    /**
     * Stores a week's read time in milliseconds and the last update instant, posts the update
     * event, and returns the minute count the shelf shows.
     */
    private String minutes(long readTime, long lastUpdate) {
        AppContext.putLong("week_read_time_key", readTime);
        AppContext.putLong("last_update_read_time_key", lastUpdate);
        EventBus.getDefault().post(new ReadTimeUpdateEvent());
        return text(R.id.readed_time_tv);
    }

    @Test
    public void weekMinutesRoundUpAndCountFromMondayMidnight() throws Exception {
        // Finds midnight of the latest Monday, today included, in the default time zone by
        // stepping back one day at a time.
        Calendar monday = Calendar.getInstance();
        monday.set(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DATE), 0, 0, 0);
        monday.set(Calendar.MILLISECOND, 0);
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DATE, -1);
        }
        open();
        // 90 000 ms is 1.5 minutes and shows 2, and even 1 ms shows 1, so minutes round up. An
        // update exactly at Monday midnight counts, but one millisecond earlier falls in the
        // previous week and shows 0.
        assertEquals("2", minutes(90_000, System.currentTimeMillis()));
        assertEquals("1", minutes(1, System.currentTimeMillis()));
        assertEquals("2", minutes(120_000, monday.getTimeInMillis()));
        assertEquals("0", minutes(120_000, monday.getTimeInMillis() - 1));
    }

    @Test
    public void activityEditLayerFollowsEditModeItsBarDeletesAllAndTheEmptyViewLeadsToTheMall() throws Exception {
        open("1", "2");
        // The group fragment is created once and then reused.
        assertSame(shelf.getShelfGroupFragment(), shelf.getShelfGroupFragment());
        // The edit fragment is added to the host so that its view exists and can be clicked.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf.getShelfEditFragment()).commitNow();
        GuideDialogHelper.openBookManager(host.get());
        shelf.exitEditMode();
        GuideDialogHelper.openBookManager(host.get());
        // Select all, then a click on the edit fragment's view deletes every selected book and
        // empties the shelf.
        click(R.id.title_layout_block_b_btn_l);
        shelf.getShelfEditFragment().getView().performClick();
        waitFor(() -> ids().isEmpty());
        assertEquals(asList("show", "hide", "show", "hide"), host.get().calls);
        // An empty shelf shows the empty layout instead of the list, and its skip button posts a
        // pager event with action 281.
        assertEquals(View.VISIBLE, view(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, view(R.id.recycler_view).getVisibility());
        click(R.id.pager_skip_btn);
        assertEquals(281, pagerAction);
    }
}
