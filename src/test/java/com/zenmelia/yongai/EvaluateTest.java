/*
 * Starts two order screens straight from the test: the goods evaluation screen and the courier
 * tracking page. Each gets the "data" extra its code reads. evaluateOrder() builds that extra for
 * a received order with two goods, and rate() fills in one goods item's stars and comment. The
 * evaluation tests submit bad input first and check the toasts. Then they submit valid input and
 * check, on the product's reviews and on the order counters, that the comments were stored.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.ui.order.ComEvaluateActivity;
import com.zenmelia.yongai.ui.order.ExpressInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The two order screens nothing in the app starts, started by the host with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest extends AppTestBase {

    /** Rates the n-th goods and types its comment, tapping into the field first as a user does. */
    private static void rate(Activity a, int n, float stars, String comment) {
        ((RatingBar) view(a, "rb_ratingBar", n)).setRating(stars);
        // The test taps the field before setting its text, as a user would, so that its focus
        // handling runs first.
        View field = view(a, "et_editText", n);
        tap(field);
        ((TextView) field).setText(comment);
    }

    /** The demo user's received order 2 and its two goods, to evaluate, started as the order list starts it. */
    private static Activity evaluateOrder() throws Exception {
        logIn("demo@example.com", "123456");
        // The map holds the order id under "id" and the goods under "data". The goods are a list
        // of GoodObj built from JSON with a TypeToken.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("id", "2");
        extras.put("data", new Gson().fromJson("[{\"goods_id\":\"1003\",\"goods_name\":\"超薄隐形安全套 12只装\",\"product_id\":\"2\","
                + "\"img_url\":\"\"},{\"goods_id\":\"1001\",\"goods_name\":\"蕾丝无钢圈聚拢文胸\",\"product_id\":\"5\",\"img_url\":\"\"}]",
                new TypeToken<ArrayList<GoodObj>>() {}.getType()));
        return launch(new Intent(RuntimeEnvironment.getApplication(), ComEvaluateActivity.class).putExtra("data", extras));
    }

    @Test
    public void ratesAndCommentsTheGoodsOfAReceivedOrderAndRefusesACommentWithoutStars() throws Exception {
        Activity evaluate = evaluateOrder();
        // A comment with no stars is refused with the evaluate_hint text, and the screen stays
        // open.
        rate(evaluate, 1, 0, "尺码合适，蕾丝柔软不勒");
        view(evaluate, "btn_submit").performClick();
        assertEquals(evaluate.getString(R.string.evaluate_hint), ShadowToast.getTextOfLatestToast());
        rate(evaluate, 0, 5, "很薄很舒服，包装隐秘");
        rate(evaluate, 1, 4, "尺码合适，蕾丝柔软不勒");
        view(evaluate, "btn_submit").performClick();
        // A successful submit finishes the screen with RESULT_OK and shows a toast with its own
        // layout that reports the 5 coins earned.
        waitFor(evaluate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
        assertEquals("恭喜~获得5个金币", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.gm_text)).getText().toString());

        view(ProductDetailTest.detail("1001"), "ll_evaluate").performClick();
        Activity list = settle();
        calm(0);
        assertTrue(CartTest.shown(list), CartTest.shown(list).contains("小佣\n") && CartTest.shown(list).contains("尺码合适，蕾丝柔软不勒\n肤色 75B\n"));
        // After the evaluation, the order counters read by MyOrdersTest.counts() come to "0 0 1
        // 0".
        assertEquals("0 0 1 0", MyOrdersTest.counts(MyOrdersTest.personal()));
    }

    @Test
    public void aFirstGoodsWithoutStarsOrAShortSecondCommentIsRefusedAndBothCommentsGoInOnceFixed() throws Exception {
        Activity evaluate = evaluateOrder();
        rate(evaluate, 0, 5, "很薄很舒服，包装隐秘");
        // "好" is one character, under the five needed. This is refused even though both goods have
        // stars.
        rate(evaluate, 1, 4, "好");
        view(evaluate, "btn_submit").performClick();
        assertEquals("评论内容不得少于5个汉字哦!", ShadowToast.getTextOfLatestToast());
        // Once the second comment is long enough, missing stars on the first goods are refused
        // with the hint.
        rate(evaluate, 0, 0, "很薄很舒服，包装隐秘");
        rate(evaluate, 1, 4, "尺码合适，蕾丝柔软不勒");
        view(evaluate, "btn_submit").performClick();
        assertEquals(evaluate.getString(R.string.evaluate_hint), ShadowToast.getTextOfLatestToast());
        rate(evaluate, 0, 5, "很薄很舒服，包装隐秘");
        view(evaluate, "btn_submit").performClick();
        waitFor(evaluate::isFinishing);

        view(ProductDetailTest.detail("1003"), "ll_evaluate").performClick();
        Activity list = settle();
        calm(0);
        assertTrue(CartTest.shown(list), CartTest.shown(list).contains("很薄很舒服，包装隐秘\n"));
    }

    @Test
    public void theCourierPageLoadsTheWaybillsTrackingAddress() throws Exception {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("invoice_no", "ST3345678901");
        extras.put("express_name", "申通快递");
        // The page's title is fixed. Its web view loads a tracking address that ends with the
        // waybill number passed in.
        Activity express = launch(new Intent(RuntimeEnvironment.getApplication(), ExpressInfoActivity.class).putExtra("data", extras));
        assertEquals("快递详情", ((TextView) view(express, "tv_title")).getText().toString());
        assertEquals("http://wap.kuaidi100.com/wap_result.jsp?rand=20120517&id=shentong&fromWeb=null&&postid=ST3345678901",
                shadowOf((WebView) view(express, "expressapi")).getLastLoadedUrl());
    }
}
