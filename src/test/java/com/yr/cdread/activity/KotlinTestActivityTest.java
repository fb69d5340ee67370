/*
 * Builds KotlinTestActivity through setup and checks that its content frame holds exactly one
 * child and that the activity is not finishing.
 */
package com.yr.cdread.activity;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KotlinTestActivityTest {

    @Test
    public void opensWithItsLayout() {
        KotlinTestActivity activity = Robolectric.buildActivity(KotlinTestActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertFalse(activity.isFinishing());
    }
}
