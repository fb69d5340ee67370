/*
 * The launcher is brought up, and the main looper is stepped in 20ms rounds until the launcher's
 * shadow reports a started activity. The activity named in that intent is built with the intent
 * itself, given two seconds of looper time, and its decor view is drawn into an ARGB bitmap and
 * compressed to PNG. Native graphics mode makes that canvas produce real pixels instead of
 * recorded calls.
 */
package com.yr.cdread;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.yr.cdread.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command's host, run by name against a running API server: launches the launcher, starts the screen it
 * opens and writes that screen to target/start-screen.png. -Dstart.sex=1 starts as a user who chose before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // When the start.sex property is given, its integer is stored under sp_key_sex_type before
        // launch, so the launcher sees a saved choice.
        if (System.getProperty("start.sex") != null) {
            AppContext.putInt("sp_key_sex_type", Integer.parseInt(System.getProperty("start.sex")));
        }
        Activity launcher = Robolectric.setupActivity(StartActivity.class);
        Intent next = null;
        // Polls for up to 500 rounds of 20ms for the launcher's next started activity.
        for (int i = 0; i < 500 && next == null; i++) {
            run(20);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        // The class is loaded by name from the intent's component, and the same intent is passed
        // in so the screen gets the launcher's extras.
        Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        run(2000);
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup and two seconds of running.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory has to exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void run(long millis) throws InterruptedException {
        // Time advances in 20ms steps, so run(2000) is 100 rounds of idle plus sleep.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
