/*
 * Robolectric tests of the after-sale screens reached from the personal tab, logged in as the demo
 * account. They tap views by id and index, then check the screen text through CartTest.shown, the
 * toasts and the popup windows. Applying, checking progress and going back are chained, so each
 * test also checks what the list shows when it is opened again.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;

import com.zenmelia.yongai.ui.order.AfterSaleApplyActivity;
import com.zenmelia.yongai.ui.order.AfterSaleOrderActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** After-sale from the personal tab: the orders that qualify, help, applying (photos too), receipt first, my requests. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest extends AppTestBase {

    /** demo's after-sale order list: 2024061000003 (shipped), 2024052000002 (received; a free gift between its goods). */
    private static Activity orders() throws Exception {
        logIn("demo@example.com", "123456");
        view(MyOrdersTest.personal(), "rl_after_sale").performClick();
        Activity list = settle();
        // Checking the class here makes a change in navigation fail at this point rather than in a
        // later step.
        assertEquals(AfterSaleOrderActivity.class, list.getClass());
        calm(0);
        return list;
    }

    private static Activity progress(Activity from, String link) throws Exception {
        view(from, link).performClick();
        Activity progress = settle();
        calm(0);
        return progress;
    }

    @Test
    public void appliesForTheGoodsTappedNotTheFreeGiftBeforeItAndOnlyThatOneShowsApplied() throws Exception {
        Activity list = orders();
        // Apply buttons are counted in list order. Per orders()' comment a free gift sits between
        // the goods, and the assertion confirms that index 2 opened the goods line rather than the
        // gift.
        view(list, "tv_aftersalegood_apply", 2).performClick();
        Activity apply = settle();
        assertTrue(CartTest.shown(apply), CartTest.shown(apply).contains("蕾丝无钢圈聚拢文胸\n￥129.0  数量：1\n"));
        view(apply, "tv_swap").performClick();
        type(apply, "et_descript", "罩杯偏小，想换大一码");
        // Marks the storage card as mounted, as AppRunner does, before the photo option is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        view(apply, "iv_pic1").performClick();
        view(apply, "perfectinfo_dialog_takefhoto").performClick();
        settle();
        // A 2x2 PNG written to a temp file answers the camera that the photo option starts.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(new int[] {Color.RED, Color.BLUE, Color.GREEN, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(photo);
        view(apply, "tv_right").performClick();
        // The form finishes once the request is answered, and the success screen follows.
        waitFor(apply::isFinishing);
        Activity done = settle();
        assertTrue(CartTest.shown(done), CartTest.shown(done).contains("服务单号：100002\n") && CartTest.shown(done).contains("申请类型：换货\n"));

        // The success screen links to the progress of the new service number.
        Activity progress = progress(done, "tv_aftersalesuccess_progress");
        String shown = CartTest.shown(progress);
        assertTrue(shown, shown.startsWith("进度查询\n服务单号：100002\n服务类型：换货\n状态：待审核\n蕾丝无钢圈聚拢文胸 ×1 肤色 75B\n"));
        // Two Backs return through the success screen, and orders() then opens a fresh list that
        // reflects the request.
        back(progress);
        back(settle());
        settle();
        Activity again = orders(); // the order's other goods are still open for after-sale
        shown = CartTest.shown(again);
        // The other goods of the order still offer applying, while the tapped goods shows as
        // applied.
        assertTrue(shown, shown.contains("超薄隐形安全套 12只装\n数量：2\n申请售后\n蕾丝无钢圈聚拢文胸\n数量：1\n已申请售后\n"));
        // The first two apply buttons still share the same background state, so the applied look
        // went only to the tapped line.
        assertEquals(view(again, "tv_aftersalegood_apply", 0).getBackground().getConstantState(),
                view(again, "tv_aftersalegood_apply", 1).getBackground().getConstantState());
    }

    @Test
    public void showsTheHelpAndTheReturnAddressAndCancelsARequest() throws Exception {
        Activity list = orders();
        view(list, "tv_after_sale_help").performClick();
        Activity help = settle();
        // The help screen must begin with its title and the return rule.
        assertTrue(CartTest.shown(help).startsWith("售后帮助\n1. 确认收货后7天内可申请退货"));
        back(help);

        // After Back, settle gives the list again, and its tv_progress opens the existing request.
        Activity progress = progress(settle(), "tv_progress");
        view(progress, "tv_address").performClick();
        // The return address opens in a popup window, so its text is read from the first of the
        // screen's extra windows.
        assertEquals("寄回地址\n收件人：凌晨一点售后部\n电话：400-800-0101\n地址：广东省深圳市南山区科技南路88号3栋2楼\n邮编：518057\n关闭\n",
                texts(windows(progress).get(0)));
        view(progress, "tv_close").performClick();
        // Cancelling asks for confirmation, and button1 is the dialog's positive button.
        view(progress, "tv_cancel").performClick();
        view(progress, "button1").performClick();
        calm(0);
        assertTrue(CartTest.shown(progress).contains("服务单号：100001\n服务类型：换货\n状态：用户关单\n"));
        back(progress);
        // Reopening the progress screen shows that the closed status was kept.
        assertTrue(CartTest.shown(progress(settle(), "tv_progress")).contains("状态：用户关单\n"));
    }

    @Test
    public void anOrderNotYetReceivedIsConfirmedFirst() throws Exception {
        Activity list = orders();
        // Index 0 is the shipped order's apply button, which opens a confirm screen before the
        // form.
        view(list, "tv_aftersalegood_apply").performClick();
        Activity confirm = settle();
        view(confirm, "tv_aftersaleconfirm_confirm").performClick();
        Activity receipt = settle();
        assertEquals("确认收货\n已经发货（申通快递 ST3345678901），请收到商品并确认无误后再确认收货。\n确认收货\n", CartTest.shown(receipt));
        view(receipt, "tv_submit").performClick();
        waitFor(receipt::isFinishing);
        // The reward toast uses its own layout, so its text is read from the gm_text view.
        assertEquals("恭喜~获得10个金币", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.gm_text)).getText().toString());
        // After receipt is confirmed, the app goes straight on to the apply form for the same
        // goods.
        Activity apply = settle();
        assertEquals(AfterSaleApplyActivity.class, apply.getClass());
        assertTrue(CartTest.shown(apply).contains("真丝吊带睡裙\n￥239.0  数量：1\n"));
        back(apply);
        settle();
        // The reopened list shows the order moved on to awaiting review.
        assertTrue(CartTest.shown(orders()).contains("2024061000003\n等待评价\n"));
    }
}
