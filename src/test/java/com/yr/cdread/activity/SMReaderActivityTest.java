/*
 * Robolectric tests that open SMReaderActivity on books from the local API server and drive it
 * through the page widget, menu views, dialogs and popups. open() builds the activity with a
 * bookInfo extra and reads its private pagePresenter by reflection. It can then wait until the
 * page's first line starts with the expected text. touch() sends a down and an up at fractions of
 * the page width, so equal fractions are taps and different ones are swipes. Some tests register
 * the test object on EventBus to record posts, and some stop and restart the shared server to
 * force failures.
 */
package com.yr.cdread.activity;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yr.cdread.AppContext;
import com.yr.cdread.AppContextTest;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.CollectionEvent;
import com.yr.cdread.bean.event.ReadTimeUpdateEvent;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.manager.ApiManager;
import com.yr.cdread.manager.BookMarkManager;
import com.yr.cdread.manager.ChapterCacheManager;
import com.yr.readerlibrary.ReaderConfig;
import com.yr.readerlibrary.util.PagePresenter;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import billing.BillingActivity;
import server.LocalApiServer;

/** Each job of the reader, on the API stand-in's books. */
@RunWith(RobolectricTestRunner.class)
public class SMReaderActivityTest {

    /**
     * Opening lines of book 1's first and second chapters, each starting with two ideographic
     * spaces as an indent.
     */
    private static final String LINE1 = "\u3000\u3000春雨落了三天，山路上全是泥。", LINE2 = "\u3000\u3000屋后有一块荒了的菜园。";
    private ActivityController<SMReaderActivity> controller;
    private SMReaderActivity reader;
    private PagePresenter presenter;
    /**
     * A synchronized list, since EventBus delivers on the posting thread, which need not be the
     * test thread.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startServer() throws Exception {
        LocalApiServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // ReaderConfig is set up before each reader opens; the night-mode test reads it back
        // through getInstance.
        ReaderConfig.init(getApplication());
        AppContextTest.awaitStart();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    @Subscribe
    public void onEvent(Object event) {
        // CollectionEvents are recorded by their action code and any other event by its class, so
        // tests look for 290 or ReadTimeUpdateEvent.class.
        events.add(event instanceof CollectionEvent ? ((CollectionEvent) event).getAction() : event.getClass());
    }

    private static BookInfo book(String id) {
        // Fetches the book synchronously through the app's own API service, so the BookInfo is
        // what the reader would receive.
        return ApiManager.getInstance().getBookService().getNovelInfo(Integer.parseInt(id)).blockingFirst().getData().getInfo();
    }

    private static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        AppContextTest.waitFor(what, done);
    }

    private Object field(String name) throws Exception {
        Field field = SMReaderActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(reader);
    }

    private String firstLine() {
        List<String> lines = presenter.getCurrentPage().getLines();
        return lines.isEmpty() ? "" : lines.get(0);
    }

    private void awaitLine(String line) throws InterruptedException {
        // Both conditions must hold: the current page starts with the line, and no load is
        // running.
        idleUntil(line, () -> firstLine().startsWith(line) && !reader.isLoading());
    }

    private View view(int id) {
        return reader.findViewById(id);
    }

    private View dialog() {
        // The decor view of the dialog shown last, so clicks go to the newest dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void open(BookInfo book, String line) throws Exception {
        controller = Robolectric.buildActivity(SMReaderActivity.class,
                new Intent(getApplication(), SMReaderActivity.class).putExtra("bookInfo", book)).setup();
        reader = controller.get();
        presenter = (PagePresenter) field("pagePresenter");
        if (line != null) awaitLine(line);
    }

    private void touch(float from, float to) {
        View page = view(R.id.bookpage);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP 50ms apart at y = 300: 0.1→0.1 is a left-third tap (back), 0.5 a centre
        // click, 0.9 a right-third tap (forward), and 0.8→0.2 a leftward swipe that turns forward.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() * from, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, page.getWidth() * to, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitive substrings, so only the view with exactly
        // this text is clicked; get() throws if there is none.
        found.stream().filter(v -> ((TextView) v).getText().toString().equals(text)).findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAFreeBookTurnsItsPagesAndChaptersAndKeepsTheReadTime() throws Exception {
        // The weekly time starts at one hour and the last update is now, so the pause must add the
        // reading time on top.
        AppContext.putLong("week_read_time_key", 3_600_000L);
        AppContext.putLong("last_update_read_time_key", System.currentTimeMillis());
        open(book("1"), LINE1);
        assertEquals("第一章 老屋", presenter.getCurrentChapter().getTitle());
        // A back tap on the first page gives the start-of-book toast; a swipe reaches chapter two,
        // and a forward tap there gives the end-of-book toast for this two-chapter book.
        touch(0.1f, 0.1f);
        assertEquals("已到本书开头", ShadowToast.getTextOfLatestToast());
        touch(0.8f, 0.2f);
        awaitLine(LINE2);
        touch(0.9f, 0.9f);
        assertEquals("已到本书末尾", ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().register(this);
        // The test is registered only across the pause, so just the events it causes are recorded.
        controller.pause();
        EventBus.getDefault().unregister(this);
        assertTrue(events.contains(ReadTimeUpdateEvent.class));
        assertTrue(AppContext.getLong("week_read_time_key", 0) > 3_600_000L);
    }

    @Test
    public void menuTogglesNightModeChangesSettingsSharesAndGoesBack() throws Exception {
        open(book("1"), LINE1);
        // A centre tap opens the menu, which is detected by the app bar becoming visible.
        touch(0.5f, 0.5f);
        assertEquals(View.VISIBLE, view(R.id.appbar).getVisibility());
        view(R.id.tv_dayornight).performClick();
        assertTrue(ReaderConfig.getInstance().isNightMode());
        assertEquals("日间", ((TextView) view(R.id.tv_dayornight)).getText().toString());
        assertEquals(0xFF1C1C1E, presenter.getTheme().background);

        view(R.id.tv_setting).performClick();
        float textSize = presenter.getTextSize();
        // A+ must raise the text size, and the system brightness button must leave the window
        // brightness at 128/255.
        click(dialog(), "A+");
        assertTrue(presenter.getTextSize() > textSize);
        click(dialog(), "系统亮度");
        assertEquals(128 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);

        view(R.id.iv_share).performClick();
        click(dialog(), "微信");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The first ShareAction log line must end with the book's page URL.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.endsWith("http://localhost:8866/page?id=1"));

        view(R.id.icon_back).performClick();
        // Back from the reader of a book not on the shelf shows the add-to-shelf popup.
        assertTrue(((PopupWindow) field("addShelfPopup")).isShowing());
    }

    @Test
    public void tableOfContentsAndBookmarksJumpToChaptersAndAdsShowBetweenThem() throws Exception {
        open(book("1"), LINE1);
        view(R.id.tv_mark).performClick();
        click(dialog(), "添加书签");
        assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
        // The same page marked twice gives the success toast, then the already-exists toast.
        click(dialog(), "添加书签");
        assertEquals("书签已存在", ShadowToast.getTextOfLatestToast());

        view(R.id.tv_directory).performClick();
        assertEquals("共2章", ((TextView) view(R.id.tv_dic_count)).getText().toString());
        ListView toc = (ListView) view(R.id.lv_toc_list);
        // Clicking the count label reverses the list, so item 0 is the second chapter and item 1,
        // the current chapter, is selected.
        view(R.id.tv_dic_count).performClick();
        assertEquals("第二章 菜园", ((TextView) toc.getAdapter().getView(0, null, toc)).getText().toString());
        assertTrue(toc.getAdapter().getView(1, null, toc).isSelected());
        toc.performItemClick(null, 0, 0);
        awaitLine(LINE2);
        // Jumping chapters must log a COMMON_AD line starting "reader no ad" and leave the shade
        // hidden.
        assertTrue(ShadowLog.getLogsForTag("COMMON_AD").stream().anyMatch(log -> log.msg.startsWith("reader no ad")));
        assertEquals(View.GONE, view(R.id.rl_shade).getVisibility());

        view(R.id.tv_mark).performClick();
        ((ListView) dialog().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        awaitLine(LINE1);
    }

    @Test
    public void chapterChosenWhileAnotherLoadsLeavesEachChapterInItsOwnCache() throws Exception {
        open(book("1"), LINE1);
        // Chapter 2's cache file is deleted once it is stored, so choosing it later has to load it
        // from the server.
        idleUntil("the next chapter is cached", () -> ChapterCacheManager.getInstance().getChapterFile("1", 2) != null);
        assertTrue(ChapterCacheManager.getInstance().getChapterFile("1", 2).delete());
        view(R.id.tv_directory).performClick();
        view(R.id.tv_dic_count).performClick();
        ListView toc = (ListView) view(R.id.lv_toc_list);
        Object changes = field("pageChangeCount");
        toc.performItemClick(null, 0, 0);
        // Runs main-looper tasks one at a time, sleeping 5ms while idle, so the loop stops as soon
        // as pageChangeCount moves instead of draining the queue.
        for (int i = 0; i < 2000 && changes.equals(field("pageChangeCount")); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Chapter 1 is chosen while chapter 2's load may still be running; choosing it again
        // afterwards must show chapter 1's own first line.
        toc.performItemClick(null, 1, 0);
        idleUntil("the second chapter arrives", () -> !reader.isLoading());
        toc.performItemClick(null, 1, 0);
        awaitLine(LINE1);
    }

    private void awaitPayInfo(String title) throws InterruptedException {
        // Waits until the pay layer is visible on the chapter with this title and no load is
        // running.
        idleUntil(title, () -> view(R.id.layout_extra_info).getVisibility() == View.VISIBLE
                && title.equals(presenter.getCurrentChapter().getTitle()) && !reader.isLoading());
    }

    private void payThroughBilling(String button, int requestCode) throws InterruptedException {
        click(view(R.id.pay_info_view), button);
        // Each pay button starts an activity for a result with its own request code;
        // BillingActivity runs on that intent, and its result is passed back to the reader, after
        // which the pay layer must show again.
        ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        Activity billing = Robolectric.buildActivity(BillingActivity.class, request.intent).setup().get();
        shadowOf(reader).receiveResult(request.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        awaitPayInfo("第三章 归途");
    }

    @Test
    public void lockedChapterIsAutoBoughtWithCoinsOrSentToBilling() throws Exception {
        AppContext.getInstance().setAutoBuy(true);
        BookInfo book = book("3");
        book.setReadChapter(2);
        open(book, "\u3000\u3000领航员翻出一张旧星图。");
        // With auto-buy on, opening at chapter 2 buys it with coins: one purchase record, and the
        // balance drops to 20.
        assertEquals(1, AppContext.getInstance().getDaoSession().getPurchaseRecordDao().count());
        idleUntil("coins", () -> AppContext.getInstance().getUserInfo().getSurplusCoinNumInInt() == 20);

        // A forward tap reaches chapter 3, which must show the pay layer.
        touch(0.9f, 0.9f);
        awaitPayInfo("第三章 归途");
        payThroughBilling("购买本章", 17185);
        payThroughBilling("开通VIP", 4369);
        payThroughBilling("购买全本", 8738);
        ReflectionHelpers.setField(AppContext.getInstance().getUserInfo(), "surplusCoinNum", "999");
        // Even with a local balance of 999, the purchase is refused, and the refusal shows the
        // insufficient-balance toast.
        click(view(R.id.pay_info_view), "购买本章");
        idleUntil("a refused purchase", () -> !reader.isLoading());
        assertEquals("书币余额不足，请先充值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAddsTheBookToTheShelfAndSavesTheReadHistory() throws Exception {
        String uid = String.valueOf(AppContext.getInstance().getUserInfo().getuId()), line = "\u3000\u3000师父只说了一句：去吧。";
        EventBus.getDefault().register(this);
        open(book("2"), line);
        reader.onBackPressed();
        // Adding to the shelf must finish the reader and post CollectionEvent action 290.
        click(((PopupWindow) field("addShelfPopup")).getContentView(), "加入书架");
        idleUntil("saved", () -> reader.isFinishing() && events.contains(290));
        EventBus.getDefault().unregister(this);
        assertTrue(BookInfoDatabaseHelper.getInstance().contains("2", uid));
        // The saved read history for book 2 keeps the current page's text, which starts with its
        // first line.
        assertTrue(AppContext.getInstance().getDaoSession().getReadHistoryDao().load("2").getLastContent().startsWith(line));
        // The shelf list that syncShelf returns must contain book 2.
        assertTrue(ApiManager.getInstance().getBookService().syncShelf(uid, Collections.emptyList()).blockingFirst()
                .getData().stream().anyMatch(book -> book.getId().equals("2")));

        // Reopened once it is on the shelf, the reader finishes on back without asking.
        controller.destroy();
        open(book("2"), line);
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void failedLoadShowsTheEmptyViewAndIsRetried() throws Exception {
        BookInfo book = book("1");
        // With the server stopped and no user in AppContext, the load fails into the empty view,
        // and the retry fails the same way.
        LocalApiServer.stop();
        ReflectionHelpers.setField(AppContext.getInstance(), "userInfo", null);
        try {
            open(book, null);
            idleUntil("empty", () -> view(R.id.layout_empty_content).getVisibility() == View.VISIBLE && !reader.isLoading());
            view(R.id.tv_try_again).performClick();
            idleUntil("retried", () -> !reader.isLoading());
            assertEquals(View.VISIBLE, view(R.id.layout_empty_content).getVisibility());
            // The menu and table of contents are opened with nothing loaded, and these steps must
            // not throw.
            touch(0.5f, 0.5f);
            view(R.id.tv_directory).performClick();
            view(R.id.tv_dic_count).performClick();
        } finally {
            // Restarted in finally, so the server runs again for later tests even if an assertion
            // fails.
            LocalApiServer.start();
        }
        // the first broadcast stands for the sticky one that a receiver gets on registering
        for (int i = 0; i < 2; i++) reader.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After the broadcasts the reader reloads: chapter one appears and the empty view is
        // hidden.
        awaitLine(LINE1);
        assertEquals(View.GONE, view(R.id.layout_empty_content).getVisibility());

        controller.destroy();
        // Id 99 gets an error answer from the running server, which must also end in the empty
        // view.
        book.setId("99");
        open(book, null);
        idleUntil("an error answer shows the empty view", () -> view(R.id.layout_empty_content).getVisibility() == View.VISIBLE && !reader.isLoading());
    }

    @Test
    public void localTextBookOpensFromItsFile() throws Exception {
        String text = "第一章 雨夜\n窗外下着雨。\n第二章 天晴\n太阳出来了。\n";
        File file = new File(getApplication().getFilesDir(), "book.txt");
        // The file is written in GBK, and the reader has to decode it to show the first chapter
        // title.
        Files.write(file.toPath(), text.getBytes("GBK"));
        BookInfo book = new Gson().fromJson("{book_name:'雨'}", BookInfo.class);
        // The local_file type string together with the file path as id makes the reader load the
        // book from disk.
        book.setType(getApplication().getString(R.string.local_file));
        book.setId(file.getPath());
        open(book, "第一章 雨夜");
        touch(0.9f, 0.9f);
        assertTrue(firstLine().startsWith("第二章 天晴"));
        // The stored position counts characters of the decoded text: 第二章 starts at index 14 (7 + 7
        // characters with newlines), not at a GBK byte offset.
        assertEquals(text.indexOf("第二章"), BookMarkManager.getInstance().getReadPosition(file.getPath())[1]);
    }
}
