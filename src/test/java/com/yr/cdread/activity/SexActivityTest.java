/*
 * Drives the sex-choice screen under Robolectric against a local API server that is started once
 * per class. A tap stores the choice, then the screen starts the main screen and finishes. The
 * first test follows the main screen on to the guide screen. It then checks that every shelf book
 * from the first-open result is on the user's local shelf. The second test stops the server so the
 * request fails, and checks that the screen still moves on without storing a guide result.
 */
package com.yr.cdread.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yr.cdread.AppContext;
import com.yr.cdread.AppContextTest;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.net.HttpManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class SexActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalApiServer.start();
    }

    /**
     * Polls until the activity has started another screen. getNextStartedActivity hands each
     * intent out only once, so the one-element array keeps the intent after the poll that returned
     * it, and later polls read null.
     */
    private static Intent awaitNext(SexActivity activity) throws InterruptedException {
        Intent[] next = {null};
        AppContextTest.waitFor("a screen is started", () -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstChoiceSyncsTheShelfAndLeadsToTheGuide() throws Exception {
        AppContextTest.awaitStart();
        SexActivity activity = Robolectric.buildActivity(SexActivity.class).setup().get();
        // Back is pressed before any choice to show that it does not leave the screen.
        activity.onBackPressed();
        assertFalse("back does nothing", activity.isFinishing());

        activity.findViewById(R.id.iv_women).performClick();
        assertEquals(2, AppContext.getInt("sp_key_sex_type", 0));
        Intent main = awaitNext(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ActivityController<MainActivity> mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup();
        // Runs the tasks MainActivity queued during setup, so that the screen it starts can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the guide is shown", GuideActivity.class.getName(), shadowOf(mainActivity.get()).getNextStartedActivity().getComponent().getClassName());
        mainActivity.pause().stop().destroy();
        String uid = String.valueOf(AppContext.getInstance().getUserInfo().getuId());
        for (BookInfo book : AppContext.getInstance().getFirstOpenResult().getShelfBookList()) {
            assertTrue(BookInfoDatabaseHelper.getInstance().contains(book.getId(), uid));
        }
        assertFalse(AppContext.getInstance().getFirstOpenResult().getGuideResult().getData().isEmpty());
    }

    @Test
    public void failedRequestShowsTheDefaultAndFinishes() throws Exception {
        AppContextTest.awaitStart();
        // After the stop, pooled keep-alive connections are evicted so the next request has to
        // open a new connection and fail, rather than reuse a socket to the stopped server.
        LocalApiServer.stop();
        HttpManager.getClient().connectionPool().evictAll();
        try {
            SexActivity activity = Robolectric.buildActivity(SexActivity.class).setup().get();
            activity.findViewById(R.id.iv_man).performClick();
            assertEquals(1, AppContext.getInt("sp_key_sex_type", 0));
            assertEquals(MainActivity.class.getName(), awaitNext(activity).getComponent().getClassName());
            assertTrue(activity.isFinishing());
            assertFalse(AppContext.getBoolean("sp_key_have_guide_result", false));
        } finally {
            // Restarted in finally so later tests find the server up even when an assertion above
            // fails.
            LocalApiServer.start();
        }
    }
}
