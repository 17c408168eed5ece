/*
 * Opens goods detail screens by id and checks what they show and where their buttons lead. detail
 * starts the screen with the goods id as a string extra and waits until the loading view is gone.
 * choose drives the spec panel behind the add-to-cart or buy-now button. Cart counts are read from
 * tv_car_num, and the screens the detail starts are checked through nextStarted or settle.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.personalcenter.ChattingActivity;
import com.zenmelia.yongai.ui.store.CommodityDetailActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A goods item's detail as the lists open it: its data, the cart, buy now, gifts, evaluations, the free-shipping text, chat. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends AppTestBase {

    static Activity detail(String goodsId) throws Exception {
        Activity d = launch(new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class).putExtra("data", goodsId));
        // The checks read views that hold data only after the load, so callers get the screen once
        // the loading overlay has been removed.
        waitFor(() -> view(d, "rl_loading") == null);
        return d;
    }

    /** Chooses the n-th spec and the quantity in the spec panel the button opens, and confirms. */
    private static void choose(Activity d, String button, int spec, int number) {
        view(d, button).performClick();
        waitFor(() -> view(d, "tv_textView", spec) != null);
        view(d, "tv_textView", spec).performClick();
        // The loop starts at 1 because the quantity begins at one: a number of 3 clicks add twice,
        // and a number of 1 clicks it not at all.
        for (int i = 1; i < number; i++) {
            view(d, "iv_pop_add").performClick();
        }
        view(d, "btn_confirm").performClick();
    }

    @Test
    public void showsTheGoodsWithItsFlashSaleEvaluationsDescriptionAndRelatedGoods() throws Exception {
        Activity d = detail("1003");
        String shown = texts(d.getWindow().getDecorView());
        // The price is split over two views, the currency sign and the amount, hence the line
        // break inside the expected text.
        assertTrue(shown, shown.contains("超薄隐形安全套 12只装\n超薄 0.03 隐私发货\n￥\n29.90"));
        assertTrue(shown, shown.contains("秒杀5.1折") && shown.contains("已有3人评价"));
        assertEquals("1/2", ((TextView) view(d, "tv_dot")).getText().toString());
        // The description reaches the web view as HTML through loadDataWithBaseURL, so it is
        // checked in the shadow's last loaded data.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.wv_detail_webview)).getLastLoadDataWithBaseURL().data.contains("0.03mm超薄"));
        assertTrue(shown, shown.contains("螺纹颗粒安全套 10只装\n￥32.00"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void opensOnADeviceThatWritesDecimalsWithAComma() throws Exception {
        // Under a French locale the price must still read 29.90 with a point, so the amount is not
        // formatted with the device's decimal separator.
        String shown = texts(detail("1003").getWindow().getDecorView());
        assertTrue(shown, shown.contains("超薄隐形安全套 12只装\n超薄 0.03 隐私发货\n￥\n29.90"));
    }

    @Test
    public void addsTheChosenSpecToTheCartAndBuyNowOpensTheCart() throws Exception {
        logIn("demo@example.com", "123456");
        Activity d = detail("1003");
        // Three of spec 1 show 3 in the cart. Buy now with one of spec 0 also adds to the cart: it
        // shows a second toast and opens the main screen on its cart page, and a fresh detail then
        // shows 4.
        choose(d, "btn_add", 1, 3);
        waitFor(() -> ShadowToast.showedToast("加入购物车成功"));
        assertEquals("3", ((TextView) view(d, "tv_car_num")).getText().toString());

        choose(d, "btn_buy_now", 0, 1);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        Intent cart = nextStarted();
        assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(MainActivity.SHOP_CAR, cart.getIntExtra("data", 0));
        assertEquals("4", ((TextView) view(detail("1003"), "tv_car_num")).getText().toString());
    }

    @Test
    public void theCartTakesNoMoreThanASpecsStock() throws Exception {
        logIn("ayue@example.com", "123456");
        Activity d = detail("1009");
        // Asking for 31 of spec 0 leaves 30 in the cart, the spec's stock. One more is refused
        // with the out-of-stock toast, and a reopened detail still shows 30.
        choose(d, "btn_add", 0, 31);
        waitFor(() -> ShadowToast.showedToast("加入购物车成功"));
        assertEquals("30", ((TextView) view(d, "tv_car_num")).getText().toString());

        choose(d, "btn_add", 0, 1);
        waitFor(() -> ShadowToast.showedToast("库存不足"));
        assertEquals("30", ((TextView) view(detail("1009"), "tv_car_num")).getText().toString());
    }

    @Test
    public void opensTheGiftsAndTheEvaluations() throws Exception {
        Activity d = detail("1003");
        view(d, "ll_discount").performClick();
        Activity gifts = settle();
        // The gift list also loads behind rl_loading; its whole text lists each gift with its
        // quantity and price.
        waitFor(() -> view(gifts, "rl_loading") == null);
        assertEquals("查看赠品\n水溶性人体润滑液 100ml\n数量1件\n￥45.00\n早孕检测试纸 5条装\n数量1件\n￥19.90\n",
                texts(gifts.getWindow().getDecorView()));

        back(gifts);
        // settle after going back returns the detail again, whose evaluation row opens the
        // evaluations with the praise rate first.
        view(settle(), "ll_evaluate").performClick();
        Activity evaluations = settle();
        waitFor(() -> view(evaluations, "rl_loading") == null);
        String shown = texts(evaluations.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("商品评价\n好评：67%\n晴天\n2024-05-11 20:12:59\n还可以，润滑稍微少了一点。\n12只装\n阿月"));
    }

    @Test
    public void aGoodsWithoutSpecsShowsAndOpensItsFreeShippingText() throws Exception {
        Activity d = detail("1014");
        // Goods 1014 has no specs, so the spec label shows the no-spec text. The free-shipping
        // rule (free from 88, otherwise 10) is shown here and also opens as its own screen.
        assertEquals("暂无规格", ((TextView) view(d, "tv_norms")).getText().toString());
        assertEquals("全场满88元包邮，不满88元运费10元", ((TextView) view(d, "tv_free_shop")).getText().toString());

        view(d, "ll_free_shop").performClick();
        Activity text = settle();
        assertEquals("包邮说明\n全场满88元包邮，不满88元运费10元\n", texts(text.getWindow().getDecorView()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chatOpensWithTheGoodsAndTheServicesStatus() throws Exception {
        clockAt(3); // out of the customer service's hours
        logIn("demo@example.com", "123456");
        view(detail("1005"), "rl_chat").performClick();
        Intent chat = nextStarted();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets a map describing the goods: its id, the price as a two-decimal
        // string, source good, and the online flag expected at that hour.
        HashMap<String, String> goods = (HashMap<String, String>) chat.getSerializableExtra("data");
        assertEquals("1005", goods.get("goods_id"));
        assertEquals("32.00", goods.get("price"));
        assertEquals("good", goods.get("source"));
        assertEquals("2", goods.get("if_online"));
    }
}
