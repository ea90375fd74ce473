/*
 * Robolectric tests of the list, detail and create-edit screens against the seeded database. They
 * cover row numbering and stars, search kept within a category, favourites and party modes, paging
 * with wrap-around and swipes, sharing, favouriting, deleting, editing and adding. Each test opens
 * screens with intents carrying extras such as CURRENT_CATEGORY, CURRENT_MON_NGON_INDEX and
 * MODE_SCREEN, and follows the next started intent into the following screen. It then checks
 * titles, counters and stored data through AppUtils. The expected strings come from the asset
 * database, so changing the seed data breaks them.
 */
package talvalio.monngon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talvalio.common.AppUtils;

public class CatalogueTest extends AppTest {

    /**
     * Builds an intent that opens a screen on one category, given by its id.
     */
    private static Intent category(int id) {
        return new Intent().putExtra("CURRENT_CATEGORY", id);
    }

    /**
     * Builds every row through the adapter with no recycled view and reads the title exactly as
     * shown, including the number and the *** mark.
     */
    private static List<String> rowTitles(ListDinhDuongActivity list) {
        ListView rows = list.findViewById(R.id.lstDinhDuong);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            titles.add(((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryListNumbersRowsStarsFavouritesAndSwitchesCategory() {
        ListDinhDuongActivity list = start(ListDinhDuongActivity.class, category(9));
        // Category 9 holds three dishes and only the first is a favourite, so only that row
        // carries the star prefix.
        assertEquals(List.of("*** 1/ Bún bò Huế", "2/ Bún chả Hà Nội", "3/ Bún riêu cua"), rowTitles(list));
        assertEquals("Số món bún: 3", text(list, R.id.txtNumOfMsg));
        // The bottom bar shows in a category list; the search test expects it hidden in results.
        assertEquals(View.VISIBLE, list.findViewById(R.id.containerBottom).getVisibility());

        ((Spinner) list.findViewById(R.id.spinnerListCategory)).setSelection(15);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, next(list, ListDinhDuongActivity.class).getIntExtra("CURRENT_CATEGORY", 0));
    }

    @Test
    public void searchInAListStaysInItsCategory() {
        ListDinhDuongActivity list = start(ListDinhDuongActivity.class, category(20));
        list.findViewById(R.id.btnSearchList).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // Searching with no keyword only shows a toast and opens nothing.
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(list.getString(R.string.search_notify), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.txtKeyword)).setText("bò");
        // Robolectric only records the started intent, so the test starts the result screen with
        // it by hand.
        Intent searchIntent = click(list, search.findViewById(R.id.btnSearch), ListDinhDuongActivity.class);
        ListDinhDuongActivity results = start(ListDinhDuongActivity.class, searchIntent);
        // Both matches are in category 20. Numbering starts again at 1, and only Phở bò Hà Nội is
        // starred.
        assertEquals(List.of("*** 1/ Phở bò Hà Nội", "2/ Mì xào bò"), rowTitles(results));
        assertEquals(View.GONE, results.findViewById(R.id.containerBottom).getVisibility());
    }

    @Test
    public void favouritesListShowsEveryFavourite() {
        // With MODE_SCREEN set to favourites, no category extra is needed.
        ListDinhDuongActivity list = start(ListDinhDuongActivity.class, new Intent().putExtra("MODE_SCREEN", "MODE_SCREEN_YEU_THICH"));
        // Six favourites, every row starred, in the order the favourites query returns them.
        assertEquals(List.of("*** 1/ Trà xanh và sức khỏe", "*** 2/ Mẹo luộc rau xanh mướt", "*** 3/ Bún bò Huế",
                "*** 4/ Canh chua cá lóc", "*** 5/ Gỏi cuốn tôm thịt", "*** 6/ Phở bò Hà Nội"), rowTitles(list));
        assertEquals("Số món yêu thích: 6", text(list, R.id.txtNumOfMsg));
    }

    @Test
    public void partyListShowsEveryDish() {
        // 100 is the party list, which gathers every dish, 40 in the seed data.
        ListDinhDuongActivity list = start(ListDinhDuongActivity.class, category(100));
        List<String> rows = rowTitles(list);
        assertEquals(40, rows.size());
        assertEquals("1/ Công dụng của rau ngót", rows.get(0));
        // Row 15 is Bún bò Huế and it is starred, so in this list the stars come from each dish's
        // own favourite flag.
        assertEquals("*** 15/ Bún bò Huế", rows.get(14));
        assertEquals("Số món đãi tiệc: 40", text(list, R.id.txtNumOfMsg));
    }

    @Test
    public void aRowOpensItsDishAndPagingWrapsAround() {
        ListDinhDuongActivity list = start(ListDinhDuongActivity.class, category(9));
        ((ListView) list.findViewById(R.id.lstDinhDuong)).performItemClick(null, 1, 0);
        DetailDinhDuongActivity detail = start(DetailDinhDuongActivity.class, next(list, DetailDinhDuongActivity.class));
        assertEquals("Bún chả Hà Nội", text(detail, R.id.txtTitle));
        assertTrue(text(detail, R.id.txtContent).contains("Nguyên liệu:"));
        // The counter is 1-based and zero-padded: index 1 of 3 shows as 02 / 03.
        assertEquals("02 / 03", text(detail, R.id.txtCurrentIndex));

        detail.findViewById(R.id.btnNext).performClick();
        assertEquals("03 / 03", text(detail, R.id.txtCurrentIndex));
        // Next on the last dish wraps round to the first.
        detail.findViewById(R.id.btnNext).performClick();
        assertEquals("01 / 03", text(detail, R.id.txtCurrentIndex));
        assertEquals("Bún bò Huế", text(detail, R.id.txtTitle));
        assertEquals("Ăn nóng với rau sống.", text(detail, R.id.txtNote));
        // btnBack on the first dish wraps round to the last.
        detail.findViewById(R.id.btnBack).performClick();
        assertEquals("03 / 03", text(detail, R.id.txtCurrentIndex));

        // a swipe to the left pages forward
        View content = detail.findViewById(R.id.txtContent);
        long now = SystemClock.uptimeMillis();
        // A press at x 200 released at x 100 is a 100-pixel move to the left with 5 pixels of
        // drift. It counts as a page forward, so 03 / 03 wraps to 01 / 03.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 105, 0));
        assertEquals("01 / 03", text(detail, R.id.txtCurrentIndex));

        ((Spinner) detail.findViewById(R.id.spinnerList)).setSelection(24);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, next(detail, DetailDinhDuongActivity.class).getIntExtra("CURRENT_CATEGORY", 0));
    }

    @Test
    public void shareCopiesTheDishAndOpensAChooser() {
        // With no CURRENT_MON_NGON_INDEX the detail opens on the first dish of category 20, Phở bò
        // Hà Nội.
        DetailDinhDuongActivity detail = start(DetailDinhDuongActivity.class, category(20));
        detail.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the title and a CRLF and ends with a CRLF and the note, and
        // the clipboard must hold the same text.
        assertTrue(shared.startsWith("Phở bò Hà Nội\r\nNguyên liệu:"));
        assertTrue(shared.endsWith("\r\nĂn kèm quẩy."));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void favouriteButtonSavesTheFlag() {
        DetailDinhDuongActivity detail = start(DetailDinhDuongActivity.class, category(9).putExtra("CURRENT_MON_NGON_INDEX", 1));
        View favourite = detail.findViewById(R.id.btnFavor);
        // The button's tag mirrors the favourite flag as the strings 0 and 1.
        assertEquals("0", favourite.getTag());
        favourite.performClick();
        assertEquals("1", favourite.getTag());
        // Starring index 1 adds Bún chả Hà Nội beside the already starred Bún bò Huế, in id order,
        // and a second click removes it again.
        assertEquals(List.of("Bún bò Huế", "Bún chả Hà Nội"), titles(AppUtils.loadFavoriteDishesByCategory(detail, 9)));
        favourite.performClick();
        assertEquals("0", favourite.getTag());
        assertEquals(List.of("Bún bò Huế"), titles(AppUtils.loadFavoriteDishesByCategory(detail, 9)));
    }

    @Test
    public void favouritingInThePartyListKeepsTheOtherStars() {
        // In the party list, index 15 comes after Bún bò Huế at index 14. Starring it and paging
        // back must leave Bún bò Huế still starred.
        DetailDinhDuongActivity detail = start(DetailDinhDuongActivity.class, category(100).putExtra("CURRENT_MON_NGON_INDEX", 15));
        detail.findViewById(R.id.btnFavor).performClick();
        detail.findViewById(R.id.btnBack).performClick();
        assertEquals("Bún bò Huế", text(detail, R.id.txtTitle));
        assertEquals("1", detail.findViewById(R.id.btnFavor).getTag());
    }

    @Test
    public void removingAFavouriteInTheFavouritesListDropsIt() {
        // The favourites mode opens on the first favourite.
        DetailDinhDuongActivity detail = start(DetailDinhDuongActivity.class, new Intent().putExtra("MODE_SCREEN", "MODE_SCREEN_YEU_THICH"));
        assertEquals("Trà xanh và sức khỏe", text(detail, R.id.txtTitle));
        detail.findViewById(R.id.btnFavor).performClick();
        // Unstarring a dish in the favourites list removes it there: 6 becomes 5, the next
        // favourite moves into view, and the counter reads 01 / 05.
        assertEquals(5, AppUtils.loadFavoriteDishes(detail).size());
        assertEquals("Mẹo luộc rau xanh mướt", text(detail, R.id.txtTitle));
        assertEquals("01 / 05", text(detail, R.id.txtCurrentIndex));
    }

    @Test
    public void deleteRemovesTheDishAfterConfirmation() {
        // Opens on the first dish of category 9, Bún bò Huế, which the confirmed delete then
        // removes.
        DetailDinhDuongActivity detail = start(DetailDinhDuongActivity.class, category(9));
        detail.findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.confirm_delete_message), shadowOf(confirm).getMessage());
        // The positive button confirms the delete, and running the looper lets the work posted by
        // the click finish.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Bún chả Hà Nội", "Bún riêu cua"), titles(AppUtils.loadDishesByCategory(detail, 9)));
        // The screen stays on index 0, which now shows Bún chả Hà Nội, and the total drops to 2.
        assertEquals("01 / 02", text(detail, R.id.txtCurrentIndex));
        assertEquals(detail.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks delete, confirms it in the alert, then runs the main looper.
     */
    private static void confirmDelete(DetailDinhDuongActivity detail) {
        detail.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteInThePartyListStaysInThePartyList() {
        DetailDinhDuongActivity detail = start(DetailDinhDuongActivity.class, category(100).putExtra("CURRENT_MON_NGON_INDEX", 14));
        confirmDelete(detail);
        // Deleting at 15 / 40 keeps the position: the next dish, Bún chả Hà Nội, moves into 15 /
        // 39, and the screen stays in the party list.
        assertEquals("15 / 39", text(detail, R.id.txtCurrentIndex));
        assertEquals("Bún chả Hà Nội", text(detail, R.id.txtTitle));
    }

    @Test
    public void editAfterDeletingTheLastDishOfACategoryOpensNothing() {
        // Category 5 holds one dish, so deleting it leaves 00 / 00, and edit then starts no
        // screen.
        DetailDinhDuongActivity detail = start(DetailDinhDuongActivity.class, category(5));
        confirmDelete(detail);
        assertEquals("00 / 00", text(detail, R.id.txtCurrentIndex));
        detail.findViewById(R.id.btnEdit).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void pagingLeavesNoLoadingDialogTicking() throws InterruptedException {
        DetailDinhDuongActivity detail = start(DetailDinhDuongActivity.class, category(100));
        // 300 quick page turns, each of which may start a loading-dialog timer; after the drain
        // none may still be running.
        for (int i = 0; i < 300; i++) {
            detail.findViewById(R.id.btnNext).performClick();
        }
        letLoadingDialogsClose();
        assertFalse(timerRunning());
    }

    @Test
    public void editSavesTheChangesAndTheDetailShowsThem() {
        DetailDinhDuongActivity detail = start(DetailDinhDuongActivity.class, category(20).putExtra("CURRENT_MON_NGON_INDEX", 1));
        // Edit opens from index 1 of category 20, which is Mì xào bò.
        Intent editIntent = click(detail, detail.findViewById(R.id.btnEdit), CreateEditDinhDuongActivity.class);
        CreateEditDinhDuongActivity edit = start(CreateEditDinhDuongActivity.class, editIntent);
        assertEquals("Mì xào bò", text(edit, R.id.txtTitle));
        ((EditText) edit.findViewById(R.id.txtTitle)).setText("Mì xào bò rau cải");
        ((EditText) edit.findViewById(R.id.txtNote)).setText("Dùng nóng");
        // Saving returns to the detail screen with an intent that shows the edited dish.
        Intent back = click(edit, edit.findViewById(R.id.btnSave), DetailDinhDuongActivity.class);

        DetailDinhDuongActivity shown = start(DetailDinhDuongActivity.class, back);
        assertEquals("Mì xào bò rau cải", text(shown, R.id.txtTitle));
        assertEquals("Dùng nóng", text(shown, R.id.txtNote));
        // The title and note change while the content is kept.
        assertTrue(text(shown, R.id.txtContent).contains("Cách làm:"));
    }

    @Test
    public void backWithChangesAsksToSave() {
        DetailDinhDuongActivity detail = start(DetailDinhDuongActivity.class, category(24));
        CreateEditDinhDuongActivity edit = start(CreateEditDinhDuongActivity.class,
                click(detail, detail.findViewById(R.id.btnEdit), CreateEditDinhDuongActivity.class));
        ((EditText) edit.findViewById(R.id.txtNote)).setText("Ít đường");
        // Back with an unsaved note asks to save, and the positive answer saves and returns to the
        // detail screen.
        edit.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(edit.getString(R.string.confirm_save_title), shadowOf(prompt).getMessage());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(edit, DetailDinhDuongActivity.class);
        // The first dish of category 24 now carries the new note.
        assertEquals("Ít đường", AppUtils.loadDishesByCategory(edit, 24).get(0).getNote());
    }

    @Test
    public void addSavesANewDishInTheListsCategory() {
        ListDinhDuongActivity list = start(ListDinhDuongActivity.class, category(12));
        // Adding from the list of category 12 carries that category into the new dish and back to
        // the list.
        CreateEditDinhDuongActivity add = start(CreateEditDinhDuongActivity.class,
                click(list, list.findViewById(R.id.btnAddArticle), CreateEditDinhDuongActivity.class));
        ((EditText) add.findViewById(R.id.txtTitle)).setText("Canh nấm chay");
        ((EditText) add.findViewById(R.id.txtContent)).setText("Nguyên liệu:\nNấm rơm");
        Intent back = click(add, add.findViewById(R.id.btnSave), ListDinhDuongActivity.class);
        assertEquals(12, back.getIntExtra("CURRENT_CATEGORY", 0));
        List<Dish> dishes = AppUtils.loadDishesByCategory(add, 12);
        // The new dish comes after the existing one because its id is higher.
        assertEquals(List.of("Đậu hũ sốt cà chua", "Canh nấm chay"), titles(dishes));
        // The typed text is stored as HTML: the Nguyên liệu: line comes back wrapped in a font
        // colour tag and bold, followed by a br.
        assertTrue(dishes.get(1).getContent().startsWith("<font color=\"#ef211d\"><b>Nguyên liệu:</b></font><br>"));
    }
}
