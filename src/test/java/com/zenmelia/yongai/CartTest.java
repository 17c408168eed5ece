/*
 * Drives the cart tab through the app's own screens. add() puts goods in the cart from a product's
 * detail screen. cart() then opens the main screen on the cart tab, so the tab loads whatever the
 * earlier add() calls stored. Each test logs in first, fills the cart, and checks the text of the
 * whole window through shown(). checkOut() carries a loaded cart on to the order form.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.order.EditOrderActivity;
import com.zenmelia.yongai.ui.store.StorePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The cart tab: its lines and totals, a line's quantity, deleting, checking out, and the empty cart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTestBase {

    /** Puts pieces of a goods item's n-th spec into the cart on its detail screen. */
    static void add(String goodsId, int spec, int number) throws Exception {
        // A fresh detail screen is opened for every call, so each add() starts from that product's
        // own state.
        Activity d = ProductDetailTest.detail(goodsId);
        view(d, "btn_add").performClick();
        // The spec views appear only after the add button opens its pop, so the wait must come
        // before the n-th spec is tapped.
        waitFor(() -> view(d, "tv_textView", spec) != null);
        view(d, "tv_textView", spec).performClick();
        // The loop taps the plus button number - 1 times, because the pop starts at one piece: 1
        // taps nothing, 2 taps once and 29 taps 28 times.
        for (int i = 1; i < number; i++) {
            view(d, "iv_pop_add").performClick();
        }
        // This counts toasts instead of matching their text, so a second add() still sees its new
        // confirmation even when the text is the same.
        int toasts = ShadowToast.shownToastCount();
        view(d, "btn_confirm").performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        back(d);
        settle();
    }

    /** The cart tab, as detail's "buy now" opens it. */
    static Activity cart() throws Exception {
        // The SHOP_CAR extra makes the main screen open on the cart tab, not on its first tab.
        Activity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("data", MainActivity.SHOP_CAR));
        waitFor(() -> view(main, "rl_loading") == null);
        return main;
    }

    static String shown(Activity a) {
        // The assertions expect each view's text to be followed by a newline, so a line reads as
        // name, stock, "数量：", the count and then the price.
        return texts(a.getWindow().getDecorView());
    }

    /** Ticks "select all" and checks out, confirming; gives the order form. */
    static Activity checkOut(Activity cart) throws Exception {
        // Without this tick nothing is selected, and tv_total and the checkout button have nothing
        // to count.
        view(cart, "ll_total").performClick();
        view(cart, "btn_settle").performClick();
        // button3 confirms the dialog that checking out opens. The order form starts only after
        // that.
        view(cart, "button3").performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        return settle();
    }

    @Test
    public void showsTheLinesAndTotalsAndChangesAQuantity() throws Exception {
        logIn("demo@example.com", "123456");
        add("1010", 0, 1);
        add("1003", 0, 2);
        Activity cart = cart();
        String shown = shown(cart);
        // The 1003 line holds 2 pieces at 29.90 each, so it shows ￥59.8. Together with the ￥99.0
        // candle set, the total comes to 158.80.
        assertTrue(shown, shown.contains("超薄隐形安全套 12只装") && shown.contains("12只装\n有货\n数量：\n2\n￥59.8"));
        assertTrue(shown, shown.contains("情侣香薰蜡烛礼盒") && shown.contains("玫瑰+檀香\n有货\n数量：\n1\n￥99.0"));
        view(cart, "ll_free_shop").performClick();
        assertEquals("全场满88元包邮（货到付款满188元包邮），不满收运费10元", ((TextView) view(cart, "tv_free_shop")).getText().toString());
        view(cart, "btn_free_cancel").performClick();

        view(cart, "ll_total").performClick();
        assertEquals("158.80", ((TextView) view(cart, "tv_total")).getText().toString());
        // Index 1 is the 1003 line, as the check below shows. One tap on plus raises its count
        // from 2 to 3.
        view(cart, "tv_num", 1).performClick();
        view(cart, "iv_pop_add").performClick();
        view(cart, "btn_confirm").performClick();
        // The total is read again only after the cart reloads, so the wait needs both the toast
        // and the loading view to be gone.
        waitFor(() -> ShadowToast.showedToast("修改成功") && view(cart, "rl_loading") == null);
        // 3 × 29.90 = 89.70 and 89.70 + 99.0 = 188.70. "结算(4)" counts pieces (3 + 1), not lines.
        assertEquals("188.70", ((TextView) view(cart, "tv_total")).getText().toString());
        assertTrue(shown(cart), shown(cart).contains("12只装\n有货\n数量：\n3\n￥89.70\n"));
        assertEquals("结算(4)", ((TextView) view(cart, "btn_settle")).getText().toString());
    }

    @Test
    public void deletedLinesLeaveNothingSelected() throws Exception {
        logIn("demo@example.com", "123456");
        add("1010", 0, 1);
        add("1002", 1, 1);
        Activity cart = cart();
        // This ticks only the first line. iv_right then deletes it, and button3 confirms the
        // deletion.
        view(cart, "cb_checkBox", 0).performClick();
        view(cart, "iv_right").performClick();
        view(cart, "button3").performClick();
        waitFor(() -> ShadowToast.showedToast("修改成功") && view(cart, "rl_loading") == null);
        // One of the two lines is left, nothing stays ticked, and the delete icon goes away.
        assertEquals(1, ((android.widget.ListView) view(cart, "lv_listView")).getCount());
        assertEquals("结算(0)", ((TextView) view(cart, "btn_settle")).getText().toString());
        assertNull(view(cart, "iv_right"));

        // When nothing is selected, checking out only shows a toast and opens no form.
        view(cart, "btn_settle").performClick();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkingOutOpensTheOrderFormWithTheGoodsGiftsAndDefaultAddress() throws Exception {
        logIn("demo@example.com", "123456");
        // Spec 1 of 1003 is the 24-piece pack at ￥72.0. That is under the ￥88 free-shipping mark,
        // so the form adds ￥10.0 freight.
        add("1003", 1, 1);
        Activity form = checkOut(cart());
        assertEquals(EditOrderActivity.class, form.getClass());
        String shown = shown(form);
        assertTrue(shown, shown.startsWith("填写订单\n收货人：\n小佣\n13800138000\n收货地址：\n广东深圳南山区科技园路1号\n"));
        assertTrue(shown, shown.contains("商品金额\n￥72.0\n") && shown.contains("运费\n￥10.0\n"));

        // The goods list shows the bought line and then the gifts the order comes with, each with
        // its own price.
        view(form, "ll_commodity_list").performClick();
        assertEquals("商品清单\n商品\n超薄隐形安全套 12只装\n规格：24只装\n￥72.0   1\nX1\n赠品\n水溶性人体润滑液 100ml\n数量1件\n￥45.00\n"
                + "早孕检测试纸 5条装\n数量1件\n￥19.90\n", shown(settle()));
    }

    @Test
    public void aQuantityBeyondTheStockIsRefused() throws Exception {
        logIn("ayue@example.com", "123456");
        // The line starts at 29 pieces, so two more taps ask for 31. That is above the stock limit
        // of 30.
        add("1009", 1, 29);
        Activity cart = cart();
        view(cart, "tv_num").performClick();
        view(cart, "iv_pop_add").performClick();
        view(cart, "iv_pop_add").performClick();
        view(cart, "btn_confirm").performClick();
        waitFor(() -> ShadowToast.showedToast("库存不足，最多可购买30件"));
        // A newly opened cart reads the count the server kept, which is still 29 after the
        // refusal.
        assertEquals("29", ((TextView) view(cart(), "tv_num")).getText().toString());
    }

    @Test
    public void anEmptyCartLeadsToTheStore() throws Exception {
        // This account has an empty cart, so the tab shows its empty note and a button that leads
        // to the store.
        logIn("qingtian@example.com", "123456");
        Activity cart = cart();
        assertTrue(shown(cart).contains("购物车还是空的"));
        view(cart, "btn_stroll").performClick();
        assertEquals(StorePage.class, settle().getClass());
    }
}
