/*
 * Robolectric tests of the main screen and launcher routing, run against the local API server
 * after AppContext's start load. Each test sets CommonConfig by reflection or writes preferences,
 * opens MainActivity through open(), then drives tabs, pager, popups and EventBus posts. It checks
 * pager position, started intents and the windows shown. open() records each controller so close()
 * can tear them all down. The helpers find windows by text across all window roots and step the
 * main looper in 20ms slices with real sleeps, so background responses can arrive.
 */
package com.yr.cdread.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.yr.cdread.AppContext;
import com.yr.cdread.AppContextTest;
import com.yr.cdread.bean.CommonConfig;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.PagerControlEvent;
import com.yr.cdread.bean.event.YoungEvent;
import com.yr.cdread.bean.result.FirstOpenResult;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.helper.GuideDialogHelper;
import com.yr.cdread.utils.DateUtil;
import com.yr.qmzs.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tests append an id to this base and compare it with the url extra of started intents.
     */
    private static final String URL = "http://localhost:8866/page?id=";
    /**
     * Every activity opened in a test, so close() can pause, stop and destroy each one after it.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        LocalApiServer.start();
    }

    @Before
    public void awaitStart() throws Exception {
        // Runs before each test so the user and start configuration exist before any screen opens.
        AppContextTest.awaitStart();
    }

    @After
    public void close() {
        opened.forEach(controller -> controller.pause().stop().destroy());
    }

    @Test
    public void launcherRoutesToSexChoiceOrMain() throws Exception {
        Activity launcher = Robolectric.setupActivity(StartActivity.class);
        run(40);
        // With no saved sex type the launcher routes to SexActivity and finishes; once 1 is stored
        // it routes to MainActivity.
        assertEquals(SexActivity.class.getName(), started(launcher).getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        AppContext.putInt("sp_key_sex_type", 1);
        launcher = Robolectric.setupActivity(StartActivity.class);
        run(40);
        assertEquals(MainActivity.class.getName(), started(launcher).getComponent().getClassName());
    }

    @Test
    public void pagesTabsShelfGuideAndPagerEvents() throws Exception {
        MainActivity activity = open();
        assertEquals(1, pager(activity).getCurrentItem());
        // Child 1 of page 1's root view is the book list, which is waited on until it has three
        // rows.
        ListView books = (ListView) ((ViewGroup) page(activity, 1).getView()).getChildAt(1);
        until(() -> books.getCount() == 3);
        Object shown = books.getAdapter();
        tab(activity, 1).performClick();
        // Clicking tab 1 while already on page 1 is expected to put a new adapter on the list,
        // detected by identity.
        until(() -> books.getAdapter() != shown);
        tab(activity, 3).performClick();
        // Tab 3 selects pager item 2, while tab 2 opens URL id 1 in a new activity and leaves the
        // pager where it was.
        assertEquals(2, pager(activity).getCurrentItem());
        tab(activity, 2).performClick();
        assertEquals(URL + 1, started(activity).getStringExtra("url"));
        PagerControlEvent event = new PagerControlEvent();
        // Action 279 is expected to move the pager to item 0, and action 281 back to item 1 with
        // the first mall tab selected again.
        event.setAction(279);
        EventBus.getDefault().post(event);
        assertEquals(0, pager(activity).getCurrentItem());
        run(300);
        // The shelf guide shows after 300ms on item 0 and is stepped past with its next button;
        // after tab 0 is clicked later it must not be shown again.
        click(window(R.string.shelf_guide_next), R.id.next_btn_layout);
        ViewGroup mallTabs = (ViewGroup) ((ViewGroup) page(activity, 1).getView()).getChildAt(0);
        mallTabs.getChildAt(2).performClick();
        event.setAction(281);
        EventBus.getDefault().post(event);
        assertEquals(1, pager(activity).getCurrentItem());
        assertTrue(mallTabs.getChildAt(0).isSelected());
        tab(activity, 0).performClick();
        run(300);
        assertNull(window(R.string.shelf_guide_next));
    }

    @Test
    public void h5TabPositionsPagesAndIcons() throws Exception {
        // An inline data-URL image, so icon loading needs no network.
        String icon = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAMAAAAECAIAAADETxJQAAAAEElEQVR42mN4EeoHQQx4WQB5vxKF9ra/RgAAAABJRU5ErkJggg==";
        // Three H5 tabs: one at position 1 shown in the pager, one at position 9 with
        // open_new_page 1, and one at position 9 shown in the pager.
        config("{bottom_tab_info:{tab_info_list:[{h5_url:'" + URL + "2',position:'1',open_new_page:'0',image_url:'" + icon
                + "',un_selected_icon:'" + icon + "'},{h5_url:'" + URL + "3',position:'9',open_new_page:'1'},{h5_url:'" + URL + "4',position:'9',open_new_page:'0'}]}}");
        MainActivity activity = open();
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildCount());
        assertEquals(5, pager(activity).getAdapter().getCount());
        // Expected result: six tabs, five pager pages, opening on item 2; tab 1 then selects item
        // 1, tab 4 starts URL id 3 and tab 5 selects item 4.
        assertEquals(2, pager(activity).getCurrentItem());
        tab(activity, 1).performClick();
        assertEquals(1, pager(activity).getCurrentItem());
        assertTrue(tab(activity, 1).isSelected());
        tab(activity, 4).performClick();
        assertEquals(URL + 3, started(activity).getStringExtra("url"));
        tab(activity, 5).performClick();
        assertEquals(4, pager(activity).getCurrentItem());
        // Icons load asynchronously, so the test waits until tab 1 holds a StateListDrawable.
        until(() -> ((ImageView) tab(activity, 1)).getDrawable() instanceof StateListDrawable);
        WebView web = (WebView) ((ViewGroup) page(activity, 1).getView()).getChildAt(0);
        assertEquals(URL + 2, shadowOf(web).getLastLoadedUrl());
        EventBus.getDefault().post(AppContext.getInstance().getUserInfo());
        // Posting the user info on EventBus must reload the H5 page exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void startupPopups() throws Exception {
        // An upgrade without the forced flag, so button2 dismisses it.
        config("{upgrade_info:{url:'" + URL + "1',upgrade_code:5}}");
        MainActivity activity = open();
        click(window(R.string.update_title), android.R.id.button2);
        click(window(R.string.young_tip), R.id.btn_positive);
        // Confirming the young-mode tip stores today's date and hides the bottom bar until
        // YoungEvent(false) is posted.
        assertEquals(DateUtil.today(), AppContext.getLong("sp_key_show_young_time", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_bottom).getVisibility());
        EventBus.getDefault().post(new YoungEvent(false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_bottom).getVisibility());
        config("{}");
        open();
        run(300);
        // The recommend popup stays hidden until sp_key_is_open_young is stored as false; then it
        // shows and the young tip does not.
        assertNull(window(R.string.recommend_text));
        AppContext.putBoolean("sp_key_is_open_young", false);
        open();
        until(() -> window(R.string.recommend_text) != null);
        assertNull(window(R.string.young_tip));
        // After it is dismissed with the negative button, the next open must not show it again.
        click(window(R.string.recommend_text), R.id.btn_negative);
        open();
        run(500);
        assertNull(window(R.string.recommend_text));
        // With is_forced_upgrade 1, the positive button starts the download URL while the update
        // dialog stays shown.
        config("{upgrade_info:{url:'" + URL + "1',upgrade_code:5,is_forced_upgrade:1}}");
        activity = open();
        click(window(R.string.update_title), android.R.id.button1);
        assertEquals(URL + 1, started(activity).getStringExtra("url"));
        assertNotNull("a forced upgrade stays", window(R.string.update_title));
    }

    @Test
    public void backOrder() throws Exception {
        // app_exit_url is the page started when the exit dialog is confirmed.
        config("{param_info:{app_exit_url:'" + URL + "3'}}");
        MainActivity activity = open();
        // Back presses are checked in order: the first hides loading, the next closes the book
        // manager layer (given 400ms), the next shows the exit dialog.
        activity.showLoading();
        activity.onBackPressed();
        assertFalse(activity.isLoading());
        GuideDialogHelper.openBookManager(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shelf_edit_fg_layout).getVisibility());
        activity.onBackPressed();
        run(400);
        assertEquals(View.GONE, activity.findViewById(R.id.shelf_edit_fg_layout).getVisibility());
        activity.onBackPressed();
        click(window(R.string.exit_title), R.id.id_application_exit_textview_02);
        assertEquals(URL + 3, started(activity).getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideElseUrlJumpElseHistory() throws Exception {
        guide(1);
        // show_style 1 routes to GuideActivity, while show_style 2 opens the reader on the guide's
        // book at chapter 1.
        assertEquals(GuideActivity.class.getName(), started(open()).getComponent().getClassName());
        guide(2);
        assertEquals(1, reader(open()).getReadChapter());
        // The continue-reading dialog is found by formatting history_read_go_on with the saved
        // novel name N.
        String history = RuntimeEnvironment.getApplication().getString(R.string.history_read_go_on, "N");
        AppContext.putString("novel_history_info", "{novel_id:'1',novel_name:'N',chapter_index:'2'}");
        AppContext.putString("sp_key_url_jump_novel_id", "2");
        AppContext.putString("sp_key_url_jump_novel_chapter", "3");
        MainActivity activity = open();
        // With both a read history and URL-jump keys saved, the jump wins: the reader opens at
        // chapter 3.
        assertEquals(3, reader(activity).getReadChapter());
        AppContext.putString("sp_key_url_jump_novel_id", "3");
        // onNewIntent reads the jump keys again, so the reader opens book 3.
        activity.onNewIntent(new Intent());
        assertEquals("3", reader(activity).getId());
        AppContext.putString("novel_history_info", "{novel_id:'1',novel_name:'N',chapter_index:'2'}");
        activity = open();
        // This time only the history dialog appears, and confirming it opens the saved chapter 2.
        click(window(history), R.id.btn_positive);
        assertEquals(2, reader(activity).getReadChapter());
    }

    @Test
    public void channelBookShelvedAndOpenedOnce() throws Exception {
        AppContext.getInstance().setFirstOpenResult(new Gson().fromJson("{channel_book:{book_id:'3'}}", FirstOpenResult.class));
        // A channel book in the first-open result opens the reader and is added to the shelf; a
        // second open must start nothing.
        assertEquals("3", reader(open()).getId());
        String uid = String.valueOf(AppContext.getInstance().getUserInfo().getuId());
        until(() -> BookInfoDatabaseHelper.getInstance().contains("3", uid));
        assertNull(started(open()));
    }

    @Test
    public void resumeRefreshesMessagesHalfHourly() throws Exception {
        // Twenty minutes ago is inside the half hour, so the timestamp must stay as it was; moving
        // it back another 11 minutes (31 in all) triggers a message fetch.
        long recent = System.currentTimeMillis() - 20 * 60_000L;
        AppContext.putLong("main_repeat_update_message_key", recent);
        open();
        assertEquals(recent, AppContext.getLong("main_repeat_update_message_key", 0));
        AppContext.putLong("main_repeat_update_message_key", recent - 11 * 60_000L);
        open();
        until(() -> !AppContext.getInstance().getMessages().isEmpty());
        run(1100);
        List<String> messages = AppContext.getInstance().getMessages();
        // After the messages arrive, the last one is expected as a toast within about a second.
        assertEquals(messages.get(messages.size() - 1), ShadowToast.getTextOfLatestToast());
    }

    private MainActivity open() throws InterruptedException {
        opened.add(Robolectric.buildActivity(MainActivity.class).setup());
        // 300ms of looper time lets startup popups and requests settle before the test looks.
        run(300);
        return opened.get(opened.size() - 1).get();
    }

    private static void config(String json) {
        // Replaces AppContext's private commonConfig; the JSON uses single quotes and unquoted
        // names, which Gson's fromJson accepts.
        ReflectionHelpers.setField(AppContext.getInstance(), "commonConfig", new Gson().fromJson(json, CommonConfig.class));
    }

    private static void guide(int showStyle) {
        String json = "{guide_result:{sex:0,show_style:" + showStyle + ",data:[{book_id:'1'}]}}";
        AppContext.getInstance().setFirstOpenResult(new Gson().fromJson(json, FirstOpenResult.class));
        AppContext.putBoolean("sp_key_have_guide_result", true);
    }

    private static Intent started(Activity activity) {
        // Robolectric's shadow removes the intent from its queue, so each call takes the next one,
        // or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static BookInfo reader(Activity activity) {
        return (BookInfo) started(activity).getSerializableExtra("bookInfo");
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    private static View tab(Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(index);
    }

    private static Fragment page(Activity activity, int index) {
        // Gets the page fragment the adapter gives for the index, whose view the tests inspect.
        return (Fragment) pager(activity).getAdapter().instantiateItem(pager(activity), index);
    }

    private static View window(int text) {
        return window(RuntimeEnvironment.getApplication().getString(text));
    }

    /** The newest shown popup or dialog window holding the text, or null. */
    private static View window(String text) {
        // Every root is scanned and a later match replaces an earlier one, so the last matching
        // root in the window manager's list is returned.
        View found = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ArrayList<View> views = new ArrayList<>();
            root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            found = views.isEmpty() ? found : root;
        }
        return found;
    }

    private static void click(View window, int id) throws InterruptedException {
        window.findViewById(id).performClick();
        // 40ms of looper time lets the click's dismiss and follow-up posts run.
        run(40);
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 single-slice runs, about five seconds, before the assertion fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            run(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            // idleFor moves the looper clock on by 20ms, so delayed posts come due as the wall
            // clock advances.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
