/*
 * Robolectric tests of AppContext against the local API server, which is started once per class.
 * One test waits for the start load and checks that it filled the user, the configuration and the
 * initial data. The other checks that the static preference helpers and the accessor object read
 * and write one store. The static waitFor and awaitStart helpers are also used by other test
 * classes to drive the main looper until asynchronous work finishes.
 */
package com.yr.cdread;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalApiServer.start();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Each round runs the queued main-looper tasks, then sleeps 20ms so background threads can
        // post their results; 500 rounds bound the wait.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked again after the loop, so a timeout fails with the given
        // description.
        assertTrue(what, condition.getAsBoolean());
    }

    /** Runs the main looper until AppContext's start load has answered or failed. */
    public static void awaitStart() throws InterruptedException {
        // A one-element array lets the lambda set a flag that the enclosing method can read.
        boolean[] started = {false};
        AppContext.getInstance().whenStarted(() -> started[0] = true);
        waitFor("the start load ends", () -> started[0]);
    }

    @Test
    public void loadsTheDeviceUserAndTheStartConfiguration() throws Exception {
        awaitStart();
        AppContext app = AppContext.getInstance();
        assertTrue(app.getUserInfo().getuId() > 0);
        assertNotNull(app.getCommonConfig());
        assertNotNull(app.getADConfig());
        assertFalse(app.getInitDataResult().getShelfRecommendBooks().isEmpty());
        assertNotNull(app.getConfigInfo().getShareInfo());
        assertNotNull(app.getRule());
    }

    @Test
    public void staticMethodsAndAccessorShareOneStore() {
        // Each pair writes through one API and reads through the other, so the test fails if the
        // two sides used separate stores.
        AppContext.putLong("week_read_time_key", 42L);
        assertEquals(42L, AppContext.accessor.getLong("week_read_time_key", 0L));
        AppContext.accessor.put("sp_key_app_version_name", "9.9");
        assertEquals("9.9", AppContext.getString("sp_key_app_version_name", null));
        AppContext.putBoolean("sp_key_is_jietu", true);
        assertTrue(AppContext.accessor.get("sp_key_is_jietu", false));
        // A null written with putString must read back as null from the typed get with a null
        // default.
        AppContext.accessor.putString("novel_history_info", null);
        assertNull(AppContext.accessor.get("novel_history_info", (String) null));
    }
}
