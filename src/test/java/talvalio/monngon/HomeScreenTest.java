/*
 * Robolectric tests of the home screen. They check each section button's target screen and extras,
 * how the search dialog handles the keyword, the common keyword and the category, and the three
 * buttons of the exit dialog. Intents are taken one per click from the shadow's queue of started
 * activities.
 */
package talvalio.monngon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeScreenTest extends AppTest {

    @Test
    public void eachSectionButtonOpensItsScreen() {
        HomeScreenActivity home = start(HomeScreenActivity.class);
        // All the clicks run on the same home activity, and each takes the next intent from the
        // queue.
        click(home, home.findViewById(R.id.btnCongThucNauAn), CongThucNauAnActivity.class);
        click(home, home.findViewById(R.id.btnThucUong), ThucUongActivity.class);
        click(home, home.findViewById(R.id.btnDinhDuong), DinhDuongSucKhoeActivity.class);
        // btnMonTiec, btnMeoNauAn and btnDacSan all open the list screen and differ only in
        // CURRENT_CATEGORY 100, 4 and 3. btnYeuThich uses MODE_SCREEN instead.
        assertEquals(100, click(home, home.findViewById(R.id.btnMonTiec), ListDinhDuongActivity.class).getIntExtra("CURRENT_CATEGORY", 0));
        assertEquals(4, click(home, home.findViewById(R.id.btnMeoNauAn), ListDinhDuongActivity.class).getIntExtra("CURRENT_CATEGORY", 0));
        assertEquals(3, click(home, home.findViewById(R.id.btnDacSan), ListDinhDuongActivity.class).getIntExtra("CURRENT_CATEGORY", 0));
        assertEquals("MODE_SCREEN_YEU_THICH", click(home, home.findViewById(R.id.btnYeuThich), ListDinhDuongActivity.class).getStringExtra("MODE_SCREEN"));
        click(home, home.findViewById(R.id.btnVideo), ListVideoNauAnActivity.class);
        click(home, home.findViewById(R.id.btnHelp), HelpActivity.class);
        // The home screen has finished itself after opening the other screens.
        assertTrue(home.isFinishing());
    }

    /**
     * Opens the search dialog and returns it as the latest dialog shown.
     */
    private static Dialog openSearch(HomeScreenActivity home) {
        home.findViewById(R.id.btnSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchSendsKeywordCategoryAndCommonKeyword() {
        HomeScreenActivity home = start(HomeScreenActivity.class);
        Dialog search = openSearch(home);
        Spinner categories = search.findViewById(R.id.spinnerCategory);
        assertEquals(26, categories.getCount());
        // Position 0 is the all-categories entry, read from its map under the key category.
        assertEquals(home.getString(R.string.allCategory), ((Map<?, ?>) categories.getItemAtPosition(0)).get("category"));

        ((EditText) search.findViewById(R.id.txtKeyword)).setText("bò");
        // Choosing position 20 sends category 20 with the search.
        categories.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        Intent results = click(home, search.findViewById(R.id.btnSearch), ListDinhDuongActivity.class);
        assertEquals("MODE_SCREEN_SEARCH", results.getStringExtra("MODE_SCREEN"));
        assertEquals("bò", results.getStringExtra("TITLE_SEARCH"));
        // With no common keyword chosen, COMMON_TITLE_SEARCH is sent as an empty string rather
        // than left out.
        assertEquals("", results.getStringExtra("COMMON_TITLE_SEARCH"));
        assertEquals(20, results.getIntExtra("CURRENT_CATEGORY", 0));

        // a common keyword alone stands in for the typed one, across all categories
        home = start(HomeScreenActivity.class);
        search = openSearch(home);
        ((Spinner) search.findViewById(R.id.spinnerCommonKeyword)).setSelection(1);
        results = click(home, search.findViewById(R.id.btnSearch), ListDinhDuongActivity.class);
        assertEquals("gà", results.getStringExtra("TITLE_SEARCH"));
        assertEquals("gà", results.getStringExtra("COMMON_TITLE_SEARCH"));
        assertEquals(-1, results.getIntExtra("CURRENT_CATEGORY", 0));
    }

    @Test
    public void searchWithBothKeywordsBlankShowsAToast() {
        HomeScreenActivity home = start(HomeScreenActivity.class);
        Dialog search = openSearch(home);
        ((EditText) search.findViewById(R.id.txtKeyword)).setText("  ");
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(home.getString(R.string.search_notify), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The dialog stays open so the keyword can be corrected.
        assertTrue(search.isShowing());
    }

    @Test
    public void exitDialogNoClosesRateOpensTheStoreYesEndsTheApp() {
        HomeScreenActivity home = start(HomeScreenActivity.class);
        // Back opens the exit dialog instead of finishing the screen.
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.btnExit).performClick();
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnRateApp).performClick();
        // Rate opens a market URI for the app's own package.
        assertEquals("market://details?id=talvalio.monngon", shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.btnExit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Yes finishes the home screen.
        assertTrue(home.isFinishing());
    }
}
