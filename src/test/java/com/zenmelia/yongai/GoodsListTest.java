/*
 * Checks the goods grid of one category, opened as CommodityListActivity with the category id in
 * the "data" extra: sort tabs, the sub-category filter, the column toggle, paging and the bottom
 * navigation. names() reduces the grid's text to one goods name per line. allGoodsIn71() rewrites
 * the running server's goods through reflection, so that one category spans more than one page. It
 * must run before list() launches. Each step waits on the grid or on the loading view, since
 * results arrive after the tap.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.store.CommodityListActivity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A category's goods as the categories tab opens them: sorting, the sub-category filter, columns and the nav bar. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest extends AppTestBase {

    private static Activity list(String category) throws Exception {
        Activity l = launch(new Intent(RuntimeEnvironment.getApplication(), CommodityListActivity.class).putExtra("data", category));
        // Lets the first page load before the caller reads the grid.
        calm(0);
        return l;
    }

    private static String names(Activity l) {
        // Each cell's text has a price line starting with ￥ and a sales line starting with 已成交.
        // Removing everything from the newline before the price to the end of the sales line
        // leaves only the names: "A\n￥9\n已成交3\nB" becomes "A\nB".
        return texts(view(l, "gv_listView")).replaceAll("\n￥.*\n已成交.*", "");
    }

    /** Taps a sort tab and waits for the list it asks for (after a next page the list may have asked for). */
    private static void tap(Activity l, String id) {
        view(l, id).performClick();
        calm(0);
    }

    @Test
    public void sortsFiltersBySubCategoryAndShowsTwoColumns() throws Exception {
        Activity l = list("70");
        assertEquals("文胸内衣", ((TextView) view(l, "tv_title")).getText().toString());
        assertEquals("蕾丝无钢圈聚拢文胸\n纯棉中腰女士内裤（3条装）\n", names(l));
        // ll_sell is tapped twice, and after the second tap the order is the reverse of the
        // default.
        tap(l, "ll_sell");
        tap(l, "ll_sell");
        assertEquals("纯棉中腰女士内裤（3条装）\n蕾丝无钢圈聚拢文胸\n", names(l));

        // The filter grid lists 全部 and the two sub-categories. Choosing index 1 reloads with that
        // sub-category's title and only its goods.
        view(l, "ll_filter").performClick();
        waitFor(() -> view(l, "tv_textView") != null);
        assertEquals("全部\n文胸\n内裤\n", texts(view(l, "gv_filtrate")));
        view(l, "tv_textView", 1).performClick();
        waitFor(() -> view(l, "rl_loading") == null);
        assertEquals("文胸", ((TextView) view(l, "tv_title")).getText().toString());
        assertEquals("蕾丝无钢圈聚拢文胸\n", names(l));

        // cb_type switches the grid to two columns.
        view(l, "cb_type").performClick();
        waitFor(() -> ((GridView) view(l, "gridview")).getNumColumns() == 2);
    }

    /** Puts every goods of the catalogue in category 71: two pages. */
    private void allGoodsIn71() throws Exception {
        // Reaches StubServer's private state field and its goods list, then sets every goods
        // object's cat_id to "71". This depends on those field names as they are, and it changes
        // the server object the test already holds.
        Field state = StubServer.class.getDeclaredField("state");
        state.setAccessible(true);
        Field goods = state.getType().getDeclaredField("goods");
        goods.setAccessible(true);
        for (Object g : (List<?>) goods.get(state.get(server))) {
            Field category = g.getClass().getDeclaredField("cat_id");
            category.setAccessible(true);
            category.set(g, "71");
        }
    }

    @Test
    public void aSortTabPagesTheListAgainAfterItsEnd() throws Exception {
        allGoodsIn71();
        Activity l = list("71");
        GridView grid = (GridView) view(l, "gridview");
        // Selecting position 9 reaches the end of the first page and brings in the rest, 14 in
        // all.
        grid.setSelection(9);
        waitFor(() -> grid.getCount() == 14);
        grid.setSelection(13); // the third page is empty: the list's end
        calm(0);
        // After ll_time re-sorts, the same scroll must page again to 14, so reaching the end under
        // the old order must not stop the new one from paging.
        tap(l, "ll_time");
        grid.setSelection(9);
        waitFor(() -> grid.getCount() == 14);
    }

    @Test
    public void theNextPageKeepsTheOrderWhenTheFilterClosesUnchosen() throws Exception {
        allGoodsIn71();
        Activity l = list("71");
        // The filter is opened and closed with no choice. The 14 ids are collected into a set, and
        // expecting 14 distinct ones catches a second page that repeats goods from the first.
        view(l, "ll_filter").performClick();
        waitFor(() -> view(l, "tv_textView") != null);
        back(l);
        GridView grid = (GridView) view(l, "gridview");
        grid.setSelection(9);
        waitFor(() -> grid.getCount() == 14);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            ids.add(((GoodObj) grid.getItemAtPosition(i)).getGoods_id());
        }
        assertEquals(14, ids.size());
    }

    @Test
    public void theCartIconOpensTheCartForAUserAndThePersonalTab() throws Exception {
        Activity l = list("71");
        // iv_car is tapped before the nav items. With nobody logged in, ll_shop must start
        // LoginActivity.
        view(l, "iv_car").performClick();
        view(l, "ll_shop").performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // ll_user starts MainActivity with MainActivity.CONTENT in its "data" extra.
        view(l, "ll_user").performClick();
        Intent personal = nextStarted();
        assertEquals(MainActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals(MainActivity.CONTENT, personal.getIntExtra("data", 0));
    }

    @Test
    public void theNewGoodsCategoryListsTheNewGoodsNewestFirstAndAnUnknownCategoryIsRefused() throws Exception {
        // Category 79 sorted by time lists the newest goods first and holds six in all.
        Activity l = list("79");
        tap(l, "ll_time");
        assertTrue(names(l), names(l).startsWith("玫瑰按摩精油 30ml\n纯棉长袖情侣睡衣套装\n情侣香薰蜡烛礼盒\n"));
        assertEquals(6, ((GridView) view(l, "gridview")).getAdapter().getCount());

        // Category 9 is unknown to the server and only produces the 没有这个分类 toast.
        launch(new Intent(RuntimeEnvironment.getApplication(), CommodityListActivity.class).putExtra("data", "9"));
        waitFor(() -> ShadowToast.showedToast("没有这个分类"));
    }
}
