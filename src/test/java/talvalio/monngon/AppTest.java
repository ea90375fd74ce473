/*
 * Shared base for the Robolectric screen tests. Every test starts from a freshly copied database
 * and ends by letting the loading-dialog timers run out. The static helpers start a screen from an
 * intent, press views or the back key, and check which activity was asked to open next. They
 * return that intent, so a test can start the next screen with it and follow the app's flow screen
 * by screen.
 */
package talvalio.monngon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talvalio.common.DatabaseHelper;

/** Base of the screen tests: the database copied from the asset as on first launch. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void copyDatabase() throws Exception {
        // Runs before each test, so the edits, deletes and favourites made by one test never reach
        // the next.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).prepareDatabase();
    }

    /**
     * The screens' loading dialogs close on a Timer whose ticks run on the main looper; they are
     * let run out here, so that none closes its dialog in the next test.
     */
    @After
    public void letLoadingDialogsClose() throws InterruptedException {
        // The wait is at most 80 rounds of 100 ms, about 8 seconds. Each round runs the main
        // looper so that pending timer ticks get handled.
        for (int i = 0; i < 80 && timerRunning(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean timerRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer threads are named Timer- followed by a number by default, and that
            // prefix is how they are found here.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    static List<String> titles(List<Dish> dishes) {
        List<String> titles = new ArrayList<String>();
        for (Dish dish : dishes) {
            titles.add(dish.getTitle());
        }
        return titles;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup takes the activity through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Running the main looper lets tasks posted during startup finish before the test asserts
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** Clicks the view and gives the intent the screen started, checking which screen it opens. */
    static Intent click(Activity activity, View view, Class<?> opens) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(activity, opens);
    }

    static Intent next(Activity activity, Class<?> opens) {
        // Removes and returns the oldest recorded start, so each call uses up one intent. When
        // nothing was started it returns null, and the getComponent call then throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Intent back(Activity activity, Class<?> opens) {
        // The back key goes straight to the screen's onKeyDown, the same path a hardware back
        // press takes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return next(activity, opens);
    }
}
