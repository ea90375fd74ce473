/*
 * Pins down AppUtils helpers and list navigation against the bundled database. searchDishes
 * filters titles by a keyword within a category id, with -1 meaning all, and a fourth argument
 * narrows the match further. formatHtml turns lines into HTML and marks some of them red and bold
 * depending on the category. getCountLabel picks a label per category, and back from
 * ListDinhDuongActivity returns to the screen that owns its category or mode. HelpActivity serves
 * only as a context, and the last test checks that ImageLoader shows a picture read from a file:
 * URI.
 */
package talvalio.monngon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;

import talvalio.common.AppUtils;

public class RulesTest extends AppTest {

    @Test
    public void searchMatchesTitlesWithinTheCategoryUnlessItIsMinusOne() {
        Activity activity = start(HelpActivity.class);
        // With -1, all four titles with "bò" match. Category 20 keeps two, "Phở" as the fourth
        // argument keeps one, and "gà" in 9 gives an empty list.
        assertEquals(List.of("Mẹo làm thịt bò mềm", "Bún bò Huế", "Phở bò Hà Nội", "Mì xào bò"),
                titles(AppUtils.searchDishes(activity, -1, "bò", "")));
        assertEquals(List.of("Phở bò Hà Nội", "Mì xào bò"), titles(AppUtils.searchDishes(activity, 20, "bò", "")));
        assertEquals(List.of("Phở bò Hà Nội"), titles(AppUtils.searchDishes(activity, -1, "bò", "Phở")));
        assertEquals(List.of(), titles(AppUtils.searchDishes(activity, 9, "gà", "")));
    }

    @Test
    public void formatHtmlMarksShortLinesInTheHealthGroupAndTaggedLinesElsewhere() {
        Activity activity = start(HelpActivity.class);
        // Every output line ends in <br>: the red format carries its own and plain lines get one
        // appended, so the empty line in the third case yields "Bún<br><br>".
        String red = "<font color=\"#ef211d\"><b>%s</b></font><br>";
        String longLine = "Rau ngót giàu vitamin C và chất xơ, giúp thanh nhiệt và lợi tiểu.";
        // In category 1 the short first line is marked and its apostrophe dropped, while the long
        // line stays plain. In 9 and 24, lines such as "Nguyên liệu:" and "Nguồn: sưu tầm" are the
        // ones marked.
        assertEquals(String.format(red, "Rau ngót mát") + longLine + "<br>",
                AppUtils.formatHtml(activity, "Rau ng'ót mát\n" + longLine, 1));
        assertEquals(String.format(red, "Nguyên liệu:") + "Bún<br>" + String.format(red, "Cách làm:"),
                AppUtils.formatHtml(activity, "Nguyên liệu:\nBún\nCách làm:", 9));
        assertEquals("Bún<br><br>" + String.format(red, "Nguồn: sưu tầm"),
                AppUtils.formatHtml(activity, "Bún\n\nNguồn: sưu tầm", 24));
    }

    @Test
    public void countLabelsFollowTheCategory() {
        Activity activity = start(HelpActivity.class);
        // -1 gives the search-results label and 0 the favourites label, while 15, 25 and 100 each
        // give a label of their own.
        assertEquals("Số kết quả tìm được: ", AppUtils.getCountLabel(activity, -1));
        assertEquals("Số món gỏi: ", AppUtils.getCountLabel(activity, 15));
        assertEquals("Số món xôi chè: ", AppUtils.getCountLabel(activity, 25));
        assertEquals("Số món đãi tiệc: ", AppUtils.getCountLabel(activity, 100));
        assertEquals("Số món yêu thích: ", AppUtils.getCountLabel(activity, 0));
    }

    @Test
    public void listBackGoesToTheMenuThatOpenedIt() {
        // Categories 3, 4 and 100, favourites mode and search mode all lead home. In search mode
        // the CURRENT_CATEGORY of 9, an id the recipe menu opens, does not change that.
        int[] homeCategories = { 3, 4, 100 };
        for (int id : homeCategories) {
            back(start(ListDinhDuongActivity.class, new Intent().putExtra("CURRENT_CATEGORY", id)), HomeScreenActivity.class);
        }
        back(start(ListDinhDuongActivity.class, new Intent().putExtra("MODE_SCREEN", "MODE_SCREEN_YEU_THICH")), HomeScreenActivity.class);
        back(start(ListDinhDuongActivity.class, new Intent().putExtra("MODE_SCREEN", "MODE_SCREEN_SEARCH")
                .putExtra("TITLE_SEARCH", "bò").putExtra("CURRENT_CATEGORY", 9)), HomeScreenActivity.class);
        // These ids match the ones the drinks, recipe and health menus open in MenusTest, with 8
        // and 22 being the two ends of the recipe range.
        for (int id : new int[] { 2, 23, 24, 25 }) {
            back(start(ListDinhDuongActivity.class, new Intent().putExtra("CURRENT_CATEGORY", id)), ThucUongActivity.class);
        }
        for (int id : new int[] { 8, 22 }) {
            back(start(ListDinhDuongActivity.class, new Intent().putExtra("CURRENT_CATEGORY", id)), CongThucNauAnActivity.class);
        }
        for (int id : new int[] { 1, 7 }) {
            back(start(ListDinhDuongActivity.class, new Intent().putExtra("CURRENT_CATEGORY", id)), DinhDuongSucKhoeActivity.class);
        }
    }

    @Test
    public void imageLoaderShowsAPictureFromALocalFile() throws Exception {
        Activity activity = start(HelpActivity.class);
        // The PNG is written to the files dir and handed over as a file: URI, so no server is
        // involved.
        File picture = new File(activity.getFilesDir(), "dish.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String url = picture.toURI().toString();
        ImageView view = new ImageView(activity);
        view.setTag(url);

        new ImageLoader(activity).displayImage(url, activity, view);
        // Each round sleeps 50 ms and then drains the main looper, for up to 100 rounds (about 5
        // s), so a drawable set through a main-thread post from another thread can arrive.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        // A width of 8 shows that the bitmap shown is the 8 by 6 one written above.
        assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
