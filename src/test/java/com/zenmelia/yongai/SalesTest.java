/*
 * Checks the flash-sale and group-buy lists once the server data is shown, and the two pages the
 * host starts with prepared extras. The start helper launches a screen and waits for its loading
 * overlay to go. Each list test reads the rendered rows as text and then follows a tap to the
 * goods detail intent. The image-text page is checked through the HTML the WebView was given. The
 * mixed page is checked through its goods grid and thread list and the intents their rows start.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;
import com.zenmelia.yongai.ui.home.PushMixActivity;
import com.zenmelia.yongai.ui.store.CommodityDetailActivity;
import com.zenmelia.yongai.ui.store.CountDownList;
import com.zenmelia.yongai.ui.store.PurchaseActivity;
import com.zenmelia.yongai.ui.store.WebViewActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flash-sale and group-buy lists, and the two screens the host starts: the image-text page and the "1 AM" page. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest extends AppTestBase {

    /**
     * Waits until rl_loading can no longer be found, which the tests take as the moment the list
     * data is in.
     */
    private static Activity start(Class<?> screen) throws Exception {
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), screen));
        waitFor(() -> view(a, "rl_loading") == null);
        return a;
    }

    @Test
    public void theFlashSaleListCountsDownToTheRoundsEndAndOpensTheGoods() throws Exception {
        Activity sale = start(CountDownList.class);
        String shown = texts(view(sale, "lv_countdown_item"));
        // A row reads name, price, discount, original price and button; 29.90 of 59.00 is 0.507,
        // shown as 5.1折.
        assertTrue(shown, shown.startsWith("超薄隐形安全套 12只装\n￥29.90\n5.1折\n59.00\n去抢购\n水溶性人体润滑液 100ml"));
        // The hour field of the countdown reads 01 for the time left in the round.
        assertEquals("01", ((TextView) view(sale, "tv_hour")).getText().toString());

        // The item at index 3 starts CommodityDetailActivity with goods id 1011 as a string extra.
        view(sale, "ll_countdown_item", 3).performClick();
        Intent detail = nextStarted();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1011", detail.getStringExtra("data"));
    }

    @Test
    public void theGroupBuyListShowsTheSaleGoodsAndItsEnd() throws Exception {
        Activity group = start(PurchaseActivity.class);
        assertTrue(((TextView) view(group, "tv_title_center")).getText().toString().startsWith("距结束还有1小时"));
        String shown = texts(view(group, "gv_purchase"));
        // Group-buy cells put the original price before the discount, unlike the flash-sale rows,
        // and the grid holds four goods.
        assertTrue(shown, shown.startsWith("超薄隐形安全套 12只装\n￥29.90\n￥59.00\n5.1折\n"));
        assertEquals(4, ((GridView) view(group, "gv_purchase")).getAdapter().getCount());
    }

    @Test
    public void theImageTextPageShowsTheHtmlItIsGiven() throws Exception {
        HashMap<String, String> page = new HashMap<>();
        // The page arrives as a HashMap extra under "data" with type IMAGE_TEXT, and its HTML must
        // reach the WebView unchanged.
        page.put("type", WebViewActivity.IMAGE_TEXT);
        page.put("data", "<p>真丝吊带睡裙</p>");
        Activity web = launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("data", page));
        assertEquals("图文详情", ((TextView) view(web, "tv_title")).getText().toString());
        assertEquals("<p>真丝吊带睡裙</p>", shadowOf((WebView) view(web, "wv_webView")).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theOneAmPageShowsTheBestGoodsAndTheEssenceThreadsAndOpensThem() throws Exception {
        Activity mix = launch(new Intent(RuntimeEnvironment.getApplication(), PushMixActivity.class).putExtra("flag", "4"));
        // Started with flag 4, the page fills a goods grid; the wait needs the grid to exist and
        // hold all six goods.
        waitFor(() -> view(mix, "gv_pushmix") != null && ((GridView) view(mix, "gv_pushmix")).getAdapter().getCount() == 6);
        assertTrue(texts(view(mix, "gv_pushmix")).startsWith("蕾丝无钢圈聚拢文胸\n￥129.00\n超薄隐形安全套 12只装\n"));

        row(mix, "gv_pushmix", 1);
        // Goods rows pass their id as a string extra, while thread rows pass a HashMap whose tid
        // is read below.
        assertEquals("1003", nextStarted().getStringExtra("data"));
        assertTrue(texts(view(mix, "lv_pushmix")).startsWith("【置顶】保养知识圈发帖须知\n护理液怎么选"));
        row(mix, "lv_pushmix", 1);
        Intent thread = nextStarted();
        assertEquals(OtherCenterActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("3", ((HashMap<?, ?>) thread.getSerializableExtra("data")).get("tid"));
    }
}
