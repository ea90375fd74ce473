/*
 * Checks the launch path under Robolectric. Setting up FlashActivity must leave the MonNgonMoiNgay
 * database file in place, readable as 25 categories, with no activity started yet. Only after 1.6
 * s of main-looper time has passed must HomeScreenActivity have been started and the splash be
 * finishing.
 */
package talvalio.monngon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import talvalio.common.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashCopiesTheDatabaseThenOpensHome() {
        FlashActivity splash = Robolectric.buildActivity(FlashActivity.class).setup().get();

        assertTrue(splash.getDatabasePath("MonNgonMoiNgay").exists());
        assertEquals(25, AppUtils.loadCategories(splash).size());
        // Checked before any looper time passes, so starting the home screen must not happen
        // during setup itself.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 1600 ms of main-looper time is enough for whatever delay the splash waits before it
        // moves on.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
