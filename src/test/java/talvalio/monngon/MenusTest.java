/*
 * Drives the three sub-menus that HomeScreenActivity leads to. Each button on a menu must open
 * ListDinhDuongActivity with a given CURRENT_CATEGORY, and after its clicks the menu must be
 * finishing. Back on a fresh copy of the menu must return to HomeScreenActivity. The recipe menu
 * maps its fifteen buttons in order to ids 8 to 22, while the health and drinks menus map theirs
 * to listed ids.
 */
package talvalio.monngon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class MenusTest extends AppTest {

    /**
     * Buttons and categories are paired by index, so categories needs at least buttons.length
     * entries. A missing extra reads as 0, which no case here expects.
     */
    private static void assertOpensCategories(Activity menu, int[] buttons, int[] categories) {
        for (int i = 0; i < buttons.length; i++) {
            int category = click(menu, menu.findViewById(buttons[i]), ListDinhDuongActivity.class).getIntExtra("CURRENT_CATEGORY", 0);
            assertEquals(categories[i], category);
        }
        assertTrue(menu.isFinishing());
    }

    @Test
    public void recipeMenuOpensItsFifteenKindsAndBackGoesHome() {
        int[] buttons = { R.id.btnBanhMan, R.id.btnMonBun, R.id.btnMonCanh, R.id.btnMonChao, R.id.btnMonChay,
                R.id.btnChienXao, R.id.btnMonCom, R.id.btnMonGoi, R.id.btnMonKhac, R.id.btnMonKho, R.id.btnMonLau,
                R.id.btnLuocHap, R.id.btnMiPho, R.id.btnNemCha, R.id.btnMonNuong };
        // Button i opens category 8 + i, so btnBanhMan gives 8 and btnMonNuong gives 22.
        int[] categories = new int[15];
        for (int i = 0; i < 15; i++) {
            categories[i] = 8 + i;
        }
        assertOpensCategories(start(CongThucNauAnActivity.class), buttons, categories);
        // A new menu is started because the first one is already finishing after its clicks.
        back(start(CongThucNauAnActivity.class), HomeScreenActivity.class);
    }

    @Test
    public void healthMenuOpensItsFourGroupsAndBackGoesHome() {
        assertOpensCategories(start(DinhDuongSucKhoeActivity.class),
                new int[] { R.id.btnTreEm, R.id.btnPhuNu, R.id.btnNguoiBenh, R.id.btnCongDung }, new int[] { 7, 6, 5, 1 });
        back(start(DinhDuongSucKhoeActivity.class), HomeScreenActivity.class);
    }

    @Test
    public void drinksMenuOpensItsFourKindsAndBackGoesHome() {
        assertOpensCategories(start(ThucUongActivity.class),
                new int[] { R.id.btnCongDungTra, R.id.btnThucUong, R.id.btnTrangMieng, R.id.btnMonChe }, new int[] { 2, 24, 23, 25 });
        back(start(ThucUongActivity.class), HomeScreenActivity.class);
    }
}
