/*
 * Exercises the promotion flow against a PromoServer process on loopback. The first test starts
 * the home screen, waits for promotion pairs to land in SharedPreferences under the ExitPrompt
 * keys and for their images to reach the cache dir, then stops the server. InterstitialDialog must
 * then show a cached image whose click opens a matching market link. The second test clears the
 * preferences and expects one of two bundled drawables with its fixed store link. The app reaches
 * the server only through the monngon.soap.url property, which startServer sets.
 */
package talvalio.monngon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import talvalio.common.AppUtils;
import talvalio.common.BitmapIo;
import talvalio.common.ExitPrompt;
import talvalio.common.InterstitialDialog;

public class PromotionTest extends AppTest {

    /** Starts the stand-in promotion server as the README does, on a free loopback port. */
    private static Process startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which the probe releases again before the server
        // process binds it.
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/promo-server/PromoServer.java", String.valueOf(port)).inheritIO().start();
        // Polls up to 300 times with 100 ms pauses, about 30 s in all. The url property is set
        // only after a connect succeeds, so the app never gets a url with nothing listening.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                System.setProperty("monngon.soap.url", "http://127.0.0.1:" + port + "/Service1.asmx");
                return server;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("promotion stand-in did not start");
    }

    @Test
    public void homeScreenPrefetchesPromotionsAndTheDialogShowsACachedOne() throws Exception {
        // Kept so the finally block can restore the property for later tests.
        String serviceUrl = System.getProperty("monngon.soap.url");
        Process server = startServer();
        HomeScreenActivity home;
        SharedPreferences prefs;
        try {
            home = start(HomeScreenActivity.class);
            prefs = home.getSharedPreferences(ExitPrompt.prefsName, 0);
            // Waits up to about 30 s for at least 12 decodable files in the cache dir: 4 images
            // from the ExitPrompt data plus 8 interstitial images, the counts asserted below.
            for (int i = 0; i < 300 && decodableFiles(home.getCacheDir()) < 12; i++) {
                Thread.sleep(100);
            }
        } finally {
            // The server is gone before any assertion, so everything checked afterwards comes from
            // prefs and the cache.
            server.destroy();
            System.setProperty("monngon.soap.url", serviceUrl);
        }
        // The data alternates image URL and store id, so 8 parts make 4 pairs and apps[1] is the
        // first pair's id.
        String[] apps = prefs.getString(ExitPrompt.dataKey, "").split(ExitPrompt.separator);
        assertEquals(8, apps.length);
        assertEquals("id=talvalio.promo.bunbo", apps[1]);
        assertEquals(4, cachedImages(home, prefs.getString(ExitPrompt.dataKey, "")));
        String interstitials = prefs.getString(ExitPrompt.interstitialKey, "");
        assertEquals(8, cachedImages(home, interstitials));

        // the server is gone: what shows comes from the cache
        new InterstitialDialog(home).showInterstitial();
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.imgPrGame);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        image.performClick();
        String store = shadowOf(home).getNextStartedActivity().getDataString();
        assertTrue(store, store.startsWith("market://details?id=talvalio.promo.")
                && List.of(interstitials.split(ExitPrompt.separator)).contains(store.substring("market://details?".length())));
    }

    /**
     * Files for which BitmapIo.loadBitmap returns null are not counted, so the wait above ends
     * only on images that decode.
     */
    private static int decodableFiles(File dir) {
        int decodable = 0;
        for (File file : dir.listFiles()) {
            if (BitmapIo.loadBitmap(file) != null) {
                decodable++;
            }
        }
        return decodable;
    }

    /** With the server gone, AppUtils finds only what the prefetch cached. */
    private static int cachedImages(HomeScreenActivity home, String answer) {
        // Steps two parts at a time and tests only the even entries, the image URLs. The i + 1
        // bound skips an odd trailing part, so 8 parts check 4 URLs.
        String[] pairs = answer.split(ExitPrompt.separator);
        int cached = 0;
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (AppUtils.loadCachedBitmap(home.getCacheDir(), pairs[i]) != null) {
                cached++;
            }
        }
        return cached;
    }

    @Test
    public void withNoPromotionDataTheDialogShowsABundledImage() {
        HomeScreenActivity home = start(HomeScreenActivity.class);
        // Removing all promotion data leaves the dialog nothing cached, so it must fall back on a
        // bundled drawable.
        home.getSharedPreferences(ExitPrompt.prefsName, 0).edit().clear().commit();
        new InterstitialDialog(home).showInterstitial();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.imgPrGame);
        // Either of two bundled drawables may be chosen, so the test reads the resource the
        // background came from and expects that one's store link.
        int bundled = shadowOf(image.getBackground()).getCreatedFromResId();
        image.performClick();
        String store = shadowOf(home).getNextStartedActivity().getDataString();
        if (bundled == R.drawable.pr_cookie_blast) {
            assertEquals("market://details?id=com.asqteam.cookieblast", store);
        } else {
            assertEquals(R.drawable.pr_jelly_pop, bundled);
            assertEquals("market://details?id=com.asqteam.jellypop", store);
        }
        dialog.findViewById(R.id.btnClose).performClick();
        assertTrue(!dialog.isShowing());
    }
}
