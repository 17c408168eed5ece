/*
 * Tests the coins exchange centre. It checks the list of goods for coins, an item's detail with
 * its stock, and the exchange screen. item() and exchange() start those two screens with the goods
 * id as the "data" extra, and each waits until its coin fields are filled. The exchange test
 * changes the server's stock and the user's coins, and then reads them back through a new item
 * screen.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenmelia.yongai.ui.order.ConfigureRecipientActivity;
import com.zenmelia.yongai.ui.personalcenter.ConvictionBuyActivity;
import com.zenmelia.yongai.ui.personalcenter.ExchangeActivity;
import com.zenmelia.yongai.ui.personalcenter.GoodsDetatilsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The exchange centre: goods for coins, one item and its stock, and the exchange itself. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest extends AppTestBase {

    /** An item's detail as the exchange centre opens it. */
    private static Activity item(String goodsId) throws Exception {
        Activity item = launch(new Intent(RuntimeEnvironment.getApplication(), GoodsDetatilsActivity.class).putExtra("data", goodsId));
        // The loading view can go away before the coin field is filled, so the wait also needs
        // text in tv_xycoins.
        waitFor(() -> view(item, "rl_loading") == null && texts(view(item, "tv_xycoins")).length() > 0);
        return item;
    }

    @Test
    public void theCentreListsTheGoodsForCoinsAndOpensOne() throws Exception {
        logIn("demo@example.com", "123456");
        Activity centre = launch(new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class));
        waitFor(() -> view(centre, "rl_loading") == null);
        assertEquals("120\n", texts(view(centre, "tv_coins")));
        // The "金币" lines are removed, so the list reads as name, price, name, price.
        assertEquals("凌晨一点定制抱枕\n300\n香薰蜡烛小样套装\n100\n情侣钥匙扣一对\n60\n超薄安全套体验装 3只\n50\n真丝遮光眼罩\n150\n",
                texts(view(centre, "pull_view")).replace("金币\n", ""));
        // Row 1 is the candle sample set, so the detail screen gets "2002".
        view(centre, "ll_item", 1).performClick();
        Intent item = nextStarted();
        assertEquals(GoodsDetatilsActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("2002", item.getStringExtra("data"));
    }

    @Test
    public void anItemInStockGoesOnToTheExchangeAndOneSoldOutSaysSo() throws Exception {
        logIn("demo@example.com", "123456");
        Activity soldOut = item("2003");
        assertEquals("情侣钥匙扣一对\n", texts(view(soldOut, "tv_name")));
        // Item 2003 has 0 in stock. Tapping to exchange only shows a toast and starts nothing.
        assertEquals("0件\n", texts(view(soldOut, "tv_number")));
        view(soldOut, "tv_goexchange").performClick();
        assertEquals("此商品库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        Activity candles = item("2002");
        // On this screen, tv_mycoins shows the item's price of 100 and tv_xycoins shows the user's
        // 120 coins.
        assertEquals("100\n", texts(view(candles, "tv_mycoins")));
        assertEquals("50件\n", texts(view(candles, "tv_number")));
        assertEquals("120\n", texts(view(candles, "tv_xycoins")));
        view(candles, "tv_goexchange").performClick();
        Intent exchange = nextStarted();
        assertEquals(ConvictionBuyActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("2002", exchange.getStringExtra("data"));
    }

    private static Activity exchange(String goodsId) throws Exception {
        Activity exchange = launch(new Intent(RuntimeEnvironment.getApplication(), ConvictionBuyActivity.class).putExtra("data", goodsId));
        waitFor(() -> view(exchange, "rl_loading") == null && texts(view(exchange, "tv_mycoins")).length() > 0);
        return exchange;
    }

    @Test
    public void anExchangeTakesTheCoinsAndAPieceForMyAddressAndTooFewCoinsAreRefused() throws Exception {
        logIn("demo@example.com", "123456");
        Activity exchange = exchange("2002");
        assertEquals("收货人:小佣\n手机:13800138000\n地址:广东深圳南山区科技园路1号\n",
                texts(view(exchange, "tv_consignee")) + texts(view(exchange, "tv_mobile")) + texts(view(exchange, "tv_address")));
        assertEquals("120\n", texts(view(exchange, "tv_mycoins")));
        view(exchange, "tv_sure_exchange").performClick();
        waitFor(() -> view(exchange, "tv_cancel") != null);
        // tv_cancel is the dialog button the exchange goes through with. The coins drop from 120
        // by 100 to 20.
        view(exchange, "tv_cancel").performClick();
        waitFor(() -> texts(view(exchange, "tv_mycoins")).equals("20\n"));
        // 20 coins is less than the 100 price, so a second exchange is refused before any dialog
        // opens.
        view(exchange, "tv_sure_exchange").performClick();
        assertEquals("金币不够，不能兑换哦~~~", ShadowToast.getTextOfLatestToast());
        // The item screen is opened again to show that the exchange took one piece, from 50 to 49.
        assertEquals("49件\n", texts(view(item("2002"), "tv_number")));
    }

    @Test
    public void withoutAnAddressTheExchangeAsksForOne() throws Exception {
        logIn("ayue@example.com", "123456");
        // This account has no address, so the consignee shows as not filled in.
        Activity exchange = exchange("2004");
        assertEquals("收货人:未填写\n", texts(view(exchange, "tv_consignee")));
        view(exchange, "tv_sure_exchange").performClick();
        assertEquals("请先填写收货地址", ShadowToast.getTextOfLatestToast());
        // button1 on the dialog goes to the address form. The form is started for a result, so it
        // is read with getNextStartedActivityForResult.
        view(exchange, "button1").performClick();
        waitFor(() -> windows(exchange).isEmpty());
        Intent book = shadowOf(exchange).getNextStartedActivityForResult().intent;
        assertEquals(ConfigureRecipientActivity.class.getName(), book.getComponent().getClassName());
    }
}
