/*
 * Stars two goods from their detail screens, then opens MyFavoritesActivity. It checks that both
 * goods are listed with the one starred last at the top, and that tapping a row starts
 * CommodityDetailActivity with that goods id as a String in "data".
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.zenmelia.yongai.ui.personalcenter.MyFavoritesActivity;
import com.zenmelia.yongai.ui.store.CommodityDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My favourites: the goods I starred, the latest first, each leading to its detail. */
@RunWith(RobolectricTestRunner.class)
public class MyFavouritesTest extends AppTestBase {

    @Test
    public void listsMyFavouriteGoodsAndOpensOne() throws Exception {
        logIn("demo@example.com", "123456");
        // 1004 is starred before 1003, so 1003 must lead the list.
        for (String goods : new String[] {"1004", "1003"}) {
            view(ProductDetailTest.detail(goods), "iv_right").performClick();
            // Both taps show the same toast text, so the count tells which answer has arrived: one
            // after the first tap, two after the second.
            waitFor(() -> ShadowToast.showedToast("修改成功") && ShadowToast.shownToastCount() == (goods.equals("1004") ? 1 : 2));
        }
        Activity favourites = launch(new Intent(RuntimeEnvironment.getApplication(), MyFavoritesActivity.class));
        waitFor(() -> view(favourites, "rl_loading") == null);
        // The pull-to-refresh labels are removed so only each goods name and its two prices are
        // compared.
        assertEquals("超薄隐形安全套 12只装\n￥39.90\n￥59.00\n螺纹颗粒安全套 10只装\n￥32.00\n￥45.00\n",
                texts(view(favourites, "lv_myfavorites")).replace("下拉刷新\n", "").replace("上拉加载更多\n", ""));
        // This position opens the second goods shown, 1004, so the positions count one row before
        // the goods.
        row(favourites, "list", 2);
        Intent detail = nextStarted();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1004", detail.getStringExtra("data"));
    }
}
