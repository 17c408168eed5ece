/*
 * Tests the circles tab that circles() opens. It checks the user's circles, the recommended ones,
 * the coins shown in the header and the header's shortcuts. It also checks the left menu and what
 * happens for a guest. Some steps change the server directly through ask() and then check that the
 * tab picks up the change after a refresh.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.friendscircle.CircleDetailActivity;
import com.zenmelia.yongai.ui.friendscircle.FriendsCircleFragment;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.personalcenter.MyCoinsActivity;
import com.zenmelia.yongai.ui.personalcenter.MyTopicActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The circles tab: my and recommended circles, the header's sign-in and shortcuts, the left menu. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest extends CommunityTestBase {

    private static String money(Activity main) {
        return ((TextView) view(main, "friendcircle_textmymoney")).getText().toString();
    }

    @Test
    public void myCirclesAndTheRecommendedOnesAndAPullShowsACircleJoinedMeanwhile() throws Exception {
        logIn("demo@example.com", "123456");
        MainActivity main = circles();
        // At first the demo user is in only one circle, and 保养知识 is only among the recommended
        // ones.
        assertEquals("情感树洞\n心事、恋爱和婚姻，说出来会好受些\n", texts(view(main, "friendcricle_gridview")));
        assertTrue(texts(view(main, "friendcricle_gridview_perfect")).startsWith("保养知识"));
        assertEquals("120金币", money(main));

        // This signs in and joins circle 66 on the server, without the app knowing. Calling
        // onHeaderRefresh(null) then acts like a pull on the list, so the change shows.
        String sid = ask("user/signin", "email", "demo@example.com", "password", "123456").getAsJsonObject("data").get("sid").getAsString();
        ask("user/add_circle", "sid", sid, "fid", "66");
        ((FriendsCircleFragment) main.getSupportFragmentManager().findFragmentByTag("FriendsCircleFragment")).onHeaderRefresh(null);
        waitFor(() -> texts(view(main, "friendcricle_gridview")).contains("保养知识"));
        // A circle the user has joined moves out of the recommended grid.
        assertFalse(texts(view(main, "friendcricle_gridview_perfect")).contains("保养知识"));

        // Row 1 is the circle just joined, so the screen it opens carries fid 66.
        row(main, "friendcricle_gridview", 1);
        Activity detail = settle();
        assertEquals(CircleDetailActivity.class, detail.getClass());
        assertEquals("66", ((HashMap<?, ?>) detail.getIntent().getSerializableExtra("data")).get("fid"));
    }

    @Test
    public void theHeaderPictureSignsInEvenBeforeTheCoinRuleIsLoaded() throws Exception {
        logIn("demo@example.com", "123456");
        MainActivity main = circles();

        view(main, "friendcircle_toprightpic").performClick();

        // Signing in adds 5 coins, from 120 to 125. The server is checked as well, not just the
        // text.
        waitFor(() -> "125金币".equals(money(main)));
        assertEquals(125, coins("demo@example.com"));
    }

    @Test
    public void theLeftMenuAndTheHeaderOpenMyTopicsAndCoinsAndAGuestLogsInFirst() throws Exception {
        // With no login, the header's centre opens the login screen. After a login, it opens the
        // coins screen instead.
        MainActivity guest = circles();
        view(guest, "friendcircle_topcenter").performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The guest's screen is finished and settled before logging in, so the next circles() call
        // starts with the logged-in session.
        guest.finish();
        settle();

        logIn("demo@example.com", "123456");
        MainActivity main = circles();
        view(main, "friendcircle_showleft").performClick();
        view(main, "leftfragment_topic").performClick();
        Intent topics = nextStarted();
        assertEquals(MyTopicActivity.class.getName(), topics.getComponent().getClassName());
        // The topics screen gets the logged-in user's id in its "data" map.
        assertEquals("10001", ((HashMap<?, ?>) topics.getSerializableExtra("data")).get("user_id"));
        view(main, "friendcircle_topcenter").performClick();
        assertEquals(MyCoinsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
