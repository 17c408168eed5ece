/*
 * Opens an unpaid order from my orders as the second account and presses pay. The payment does not
 * go through, so the toast, the state label and the still-enabled pay button all read unpaid.
 * After going back, the list still shows the order as awaiting payment.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Paying an order from my orders: the billing stand-in takes no money, so the order stays unpaid and the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestBase {

    @Test
    public void theBillingStandInLeavesTheOrderUnpaid() throws Exception {
        logIn("qingtian@example.com", "123456");
        Activity personal = MyOrdersTest.personal();
        Activity list = MyOrdersTest.orders(personal, "rl_to_pay");
        view(list, "ll_item").performClick();
        Activity pay = settle();
        calm(0);
        assertTrue(CartTest.shown(pay).contains("订单状态：等待付款\n下单时间：2024-06-15 09:30:21\n订单金额：￥74.00\n支付方式：微信支付\n"));

        view(pay, "btn_pay").performClick();
        calm(0);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals("订单未支付", ((TextView) view(pay, "tv_pay_state")).getText().toString());
        assertTrue(view(pay, "btn_pay").isEnabled());
        // After going back, the order list must still show the same order number with the
        // awaiting-payment status.
        back(pay);
        settle();
        calm(0);
        assertTrue(CartTest.shown(list).contains("2024061500005\n等待付款\n"));
    }
}
