/*
 * Reads the logged-in user's order counts from the personal tab of MainActivity, opens
 * MyOrderActivity from an entry there, and then either follows an order to PayActivity or deletes
 * a finished one. personal, counts and orders are package-visible, so other tests can call them.
 * Each tap is followed by calm(0) so the requests have been answered before the screen is read.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.order.MyOrderActivity;
import com.zenmelia.yongai.ui.order.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My orders from the personal tab: the counts of each kind, the list of a kind, an order's page, deleting a finished one. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends AppTestBase {

    /** The personal tab of a logged-in user, with its counts in. */
    static Activity personal() throws Exception {
        // Does not log in itself, so the caller must log in first or the guest tab is shown.
        Activity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        view(main, "ll_user").performClick();
        calm(0);
        return main;
    }

    static String counts(Activity personal) {
        StringBuilder s = new StringBuilder();
        // Reads four badges in the order pay, deliver, confirm, comment and joins them with
        // spaces; "0 0 1 1" means one order awaits confirmation and one awaits a comment.
        for (String kind : new String[] {"pay", "deliver", "confirm", "comment"}) {
            s.append(((TextView) view(personal, "number_to_" + kind)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    /** Opens a list from the personal tab and waits for its orders. */
    static Activity orders(Activity personal, String entry) throws Exception {
        view(personal, entry).performClick();
        // settle returns the activity that the entry started, which must be MyOrderActivity.
        Activity list = settle();
        assertEquals(MyOrderActivity.class, list.getClass());
        calm(0);
        return list;
    }

    @Test
    public void listsTheOrdersOfAKindAndOpensOne() throws Exception {
        logIn("demo@example.com", "123456");
        Activity personal = personal();
        assertEquals("0 0 1 1", counts(personal));
        Activity list = orders(personal, "rl_to_confirm");
        // The to-confirm list holds exactly this one order, compared after the refresh labels are
        // removed.
        assertEquals("待确认订单\n订单号：\n2024061000003\n已发货\n真丝吊带睡裙\n￥239.00\n2024-06-10 10:05:40\n确认收货\n",
                CartTest.shown(list).replace("下拉刷新\n", "").replace("上拉加载更多\n", ""));

        view(list, "ll_item").performClick();
        Activity pay = settle();
        assertEquals(PayActivity.class, pay.getClass());
        calm(0);
        assertTrue(CartTest.shown(pay).startsWith("订单详情\n订单编号：2024061000003\n订单状态：已发货\n下单时间：2024-06-10 10:05:40\n"
                + "订单金额：￥239.00\n支付方式：货到付款\n"));
    }

    @Test
    public void deletesAFinishedOrder() throws Exception {
        logIn("demo@example.com", "123456");
        Activity personal = personal();
        // ll_myorder opens the list of all orders, where the finished order has a remove button.
        Activity list = orders(personal, "ll_myorder");
        view(list, "tv_remove_order").performClick();
        // button1 is the positive button of the confirmation dialog.
        view(list, "button1").performClick();
        calm(0);
        assertTrue(CartTest.shown(list), !CartTest.shown(list).contains("2024052000002"));
        // Going back to the personal tab reloads its counts, and the last count drops from 1 to 0
        // because the deleted order was the one awaiting a comment.
        back(list);
        settle();
        calm(0);
        assertEquals("0 0 1 0", counts(personal));
    }
}
