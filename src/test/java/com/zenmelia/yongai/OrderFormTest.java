/*
 * Builds the first account's order form for one candle box through CartTest's add, cart and
 * checkOut. It then checks how the way of paying, coins, invoice and note change the form and the
 * placed order. Coins count ten to a yuan, so 50 coins take 5.00 off 99.00 and leave 94.00. Cash
 * on delivery adds 10.0 postage and allows no coins, while the online ways ship free here. Orders
 * change the stub server's state, so coins spent on one order show in the next form.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.zenmelia.yongai.ui.order.PayActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order form from the cart: ways of paying and their postage, coins, invoice, note, placing the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest extends AppTestBase {

    /** demo's order form for one scented candle box (99 yuan, below cash on delivery's free shipping). */
    private static Activity form() throws Exception {
        logIn("demo@example.com", "123456");
        CartTest.add("1010", 0, 1);
        return CartTest.checkOut(CartTest.cart());
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * Opens the coin popup, types the amount and confirms it; the popup's views are read from the
     * same activity.
     */
    private static void useCoins(Activity form, String coins) {
        view(form, "tv_gold").performClick();
        type(form, "et_pop_num", coins);
        view(form, "btn_gold_confirm").performClick();
    }

    @Test
    public void placesAnOrderPaidOnlineWithCoinsAnInvoiceAndANote() throws Exception {
        Activity form = form();
        view(form, "ll_aipay").performClick();
        calm(0);
        useCoins(form, "50");
        // 50 coins at ten to a yuan give a deduction of 5.00.
        assertEquals("－ ￥5.00", text(form, "tv_gold_deduction"));
        assertEquals("￥94.00", text(form, "tv_total"));
        assertEquals("94", text(form, "tv_gold_num"));
        view(form, "ll_have_invoice").performClick();
        // Item 1 of the invoice dialog asks for an invoice, after which the company type, its
        // title and the goods content are chosen.
        row(form, "select_dialog_listview", 1);
        view(form, "rb_company").performClick();
        type(form, "et_invoice", "深圳某某科技有限公司");
        view(form, "rb_commodity").performClick();
        type(form, "et_desc", "请用隐私包装");

        view(form, "btn_settle").performClick();
        // button1 confirms placing the order. A second dialog follows whose positive button reads
        // "view order", and tapping it opens the order.
        view(form, "button1").performClick();
        waitFor(() -> view(form, "button1") != null && "查看订单".equals(((TextView) view(form, "button1")).getText().toString()));
        view(form, "button1").performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Activity pay = settle();
        assertEquals(PayActivity.class, pay.getClass());
        waitFor(() -> view(pay, "rl_loading") == null);
        String shown = CartTest.shown(pay);
        // The new order waits for payment, totals 94.00 after the coins and is paid by Alipay.
        assertTrue(shown, shown.contains("订单状态：等待付款\n") && shown.contains("订单金额：￥94.00\n支付方式：支付宝\n"));
        assertTrue(shown, shown.contains("情侣香薰蜡烛礼盒\n玫瑰+檀香\n￥99.0\n数量:1\n"));
        assertEquals(2, ((android.widget.ListView) view(pay, "lv_listView")).getCount());

        // Placing the order empties the cart.
        assertTrue(CartTest.shown(CartTest.cart()).contains("购物车还是空的"));
        CartTest.add("1002", 0, 1);
        // The next form shows 70 coins left, that is the balance of 120 minus the 50 just spent.
        assertEquals("70", text(CartTest.checkOut(CartTest.cart()), "tv_have_gold"));
    }

    @Test
    public void theWayOfPayingSetsThePostageAndCashOnDeliveryTakesNoCoins() throws Exception {
        Activity form = form();
        view(form, "ll_cod").performClick();
        calm(0);
        assertEquals("快递（货到付款）", text(form, "tv_dis_type"));
        // Cash on delivery adds 10.0 postage, so 99.00 + 10.0 = 109.00.
        assertEquals("￥10.0", text(form, "tv_freight"));
        assertEquals("￥109.00", text(form, "tv_total"));
        assertEquals("0", text(form, "tv_gold_num"));
        view(form, "iv_add").performClick();
        // Under cash on delivery the plus button is refused with a toast and no coins are added.
        assertEquals("货到付款不能使用金币", ShadowToast.getTextOfLatestToast());

        view(form, "ll_weixin").performClick();
        calm(0);
        // Switching to WeChat pay sets the postage back to 0.0 and the total back to 99.00.
        assertEquals("￥0.0", text(form, "tv_freight"));
        assertEquals("￥99.00", text(form, "tv_total"));
        view(form, "iv_add").performClick();
        // One tap on the plus adds a single coin, worth 0.10.
        assertEquals("－ ￥0.10", text(form, "tv_gold_deduction"));
    }

    @Test
    public void anInvoiceTakenBackAfterARefusedSubmitIsNotAskedFor() throws Exception {
        Activity form = form();
        view(form, "ll_aipay").performClick();
        calm(0);
        view(form, "ll_have_invoice").performClick();
        row(form, "select_dialog_listview", 1);
        view(form, "btn_settle").performClick();
        // Asking for an invoice without choosing its type is refused with a toast, and no order is
        // placed.
        assertEquals("请选择发票类型", ShadowToast.getTextOfLatestToast());
        view(form, "ll_have_invoice").performClick();
        // Item 0 takes the invoice back, so the next submit goes through without a type.
        row(form, "select_dialog_listview", 0);

        view(form, "btn_settle").performClick();
        view(form, "button1").performClick();
        waitFor(() -> view(form, "button1") != null && "查看订单".equals(((TextView) view(form, "button1")).getText().toString()));
    }

    @Test
    public void coinsBeyondTheBalanceAreRefusedAndNoCoinsDeductNothing() throws Exception {
        Activity form = form();
        view(form, "ll_aipay").performClick();
        calm(0);
        useCoins(form, "300");
        // 300 coins is more than the balance of 120, so an alert is shown with this message, and
        // button2 closes it.
        assertEquals("您的金币余额不足", ((TextView) view(form, "message")).getText().toString());
        view(form, "button2").performClick();

        // The coin popup is still open after the refusal, so 0 can be typed into it straight away.
        type(form, "et_pop_num", "0");
        view(form, "btn_gold_confirm").performClick();
        assertEquals("0", text(form, "tv_gold"));
        // Zero coins deduct 0.00 and the total stays 99.00.
        assertEquals("－ ￥0.00", text(form, "tv_gold_deduction"));
        assertEquals("￥99.00", text(form, "tv_total"));
    }
}
