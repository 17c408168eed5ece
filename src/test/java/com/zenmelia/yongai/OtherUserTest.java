/*
 * Drives another user's profile screen through the UI as the demo account, and checks results both
 * on screen and in the server's own answer. profile opens the screen for a user id and waits until
 * it has loaded. flags reads that user's follow and blacklist state back from the server. Each UI
 * toggle is therefore checked against stored state, not only against the label it changes.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;
import com.zenmelia.yongai.ui.friendscircle.SendJingBiPersonActivity;
import com.zenmelia.yongai.ui.friendscircle.SendJingbiActivity;
import com.zenmelia.yongai.ui.personalcenter.OtherInfoActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile: givers and threads, following, the blacklist, reports and gifts of coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OtherUserTest extends CommunityTestBase {

    /**
     * Waits for both the thread title view and the expected nickname, because the views can exist
     * before the user's data has filled them; callers can then read lists and labels without
     * racing the load.
     */
    private static Activity profile(String uid) throws Exception {
        logIn("demo@example.com", "123456");
        Activity profile = launch(data(OtherInfoActivity.class, "user_id", uid));
        waitFor(() -> view(profile, "mytopic_title") != null && "晴天".contentEquals(((TextView) view(profile, "tv_name")).getText()));
        return profile;
    }

    private static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /**
     * Builds an "is_follow,is_black" pair such as "true,false" for user 10003 as seen by 10001,
     * the ids these tests use; a reply without data or user_info makes it fail with an exception.
     */
    private String flags() {
        JsonObject info = ask("user/firend", "user_id", "10003", "my_user_id", "10001").getAsJsonObject("data").getAsJsonObject("user_info");
        return info.get("is_follow").getAsString() + "," + info.get("is_black").getAsString();
    }

    @Test
    public void theProfileWithGiversAndThreadsAndFollowBlacklistReportAndMessageEvenAfterAGiversProfile() throws Exception {
        Activity profile = profile("10003");
        assertTrue(texts(view(profile, "gv_fridly")).startsWith("阿月\n10"));
        assertEquals(3, ((ListView) view(profile, "lv_post")).getAdapter().getCount());
        // Opens the first giver's profile and comes back, so the rest of the test shows that the
        // profile still responds after that round trip.
        row(profile, "gv_fridly", 0);
        back(settle());
        settle();

        // The same ll_add view follows and then unfollows, and the tv_attention caption flips
        // between the two states; the server pair is read while following.
        view(profile, "ll_add").performClick();
        waitFor(() -> "取消关注".equals(text(profile, "tv_attention")));
        assertEquals("true,false", flags());
        view(profile, "ll_add").performClick();
        waitFor(() -> "添加关注".equals(text(profile, "tv_attention")));
        // Blacklisting is turned on with ll_delnaem but turned off through the menu that
        // otherinfo_function opens. The final pair false,false shows that both following and the
        // blacklist are left cleared after the report.
        view(profile, "ll_delnaem").performClick();
        waitFor(() -> "已加入黑名单".equals(text(profile, "tv_black")));
        assertEquals("false,true", flags());
        view(profile, "otherinfo_function").performClick();
        view(profile, "otherinfo_toblacklist").performClick();
        waitFor(() -> "加入黑名单".equals(text(profile, "tv_black")));
        view(profile, "otherinfo_report").performClick();
        waitFor(() -> ShadowToast.showedToast("已成功举报此人"));
        assertEquals("false,false", flags());

        // Messaging is refused with a toast for a user who is not a crown member; the thread title
        // then opens the thread, whose id travels under tid in the data map.
        view(profile, "ll_sixin").performClick();
        assertTrue(ShadowToast.showedToast("只有成为皇冠会员才能发送消息哦"));
        view(profile, "mytopic_title").performClick();
        Activity thread = settle();
        assertEquals(OtherCenterActivity.class, thread.getClass());
        assertEquals("8", ((HashMap<?, ?>) thread.getIntent().getSerializableExtra("data")).get("tid"));
    }

    @Test
    public void coinsGivenWithANoteAndEveryGiverListed() throws Exception {
        Activity profile = profile("10003");
        // The balance shown is 120, so 500 is refused with the not-enough-coins toast. The note is
        // not typed again, so the retry of 5 is sent with the same field contents.
        view(profile, "ll_money").performClick();
        Activity give = settle();
        assertEquals(SendJingbiActivity.class, give.getClass());
        waitFor(() -> "120".equals(text(give, "tv_jingbi")));
        type(give, "tv_send", "500");
        type(give, "et_liuyan", "谢谢分享");
        view(give, "ll_send").performClick();
        assertTrue(ShadowToast.showedToast("对不起，您的金币不足"));
        type(give, "tv_send", "5");
        view(give, "ll_send").performClick();
        waitFor(give::isFinishing);
        settle();
        // After the gift, the giver grid lists the sender with 5, and the balances move by the
        // gift: 120 - 5 = 115 for the sender, and the receiver ends at 40.
        waitFor(() -> texts(view(profile, "gv_fridly")).contains("小佣\n5"));
        assertEquals(115, coins("demo@example.com"));
        assertEquals(40, coins("qingtian@example.com"));

        // The full givers list holds two rows; the contact button of the first row starts a screen
        // whose data map carries user_id 10002.
        view(profile, "tv_all").performClick();
        Activity givers = settle();
        assertEquals(SendJingBiPersonActivity.class, givers.getClass());
        waitFor(() -> ((ListView) view(givers, "sendjinbi_lv")).getAdapter().getCount() == 2);
        view(givers, "ll_contact").performClick();
        assertEquals("10002", ((HashMap<?, ?>) nextStarted().getSerializableExtra("data")).get("user_id"));
    }
}
