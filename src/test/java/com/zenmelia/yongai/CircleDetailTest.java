/*
 * Exercises one circle's screen, opened through circle(): the thread list with its sort and tag
 * filters, paging, opening threads, membership actions and the ranking screen. tids() reads thread
 * ids off the list adapter, and withText() walks the view tree to reach tag views that have no id.
 * Each check waits on these readings, because the list reloads after a tap rather than during it.
 * Server data is also changed or read directly through ask() and coins(), either to set up what
 * the screen should show or to verify what it did.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.yongai.obj.CircleDetailListItemObj;

import com.zenmelia.yongai.ui.friendscircle.CircleTopActivity;
import com.zenmelia.yongai.ui.friendscircle.CommunityActivity;
import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;
import com.zenmelia.yongai.ui.personalcenter.OtherInfoActivity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A circle: its threads, tags, pinned threads, joining, signing in, its coins and its ranking. */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailTest extends CommunityTestBase {

    /** The threads listed under the circle's header, by tid. */
    private static String tids(Activity detail) {
        ListView list = (ListView) view(detail, "circledetail_listView");
        StringBuilder tids = new StringBuilder();
        // Starts at 1 to skip the header at position 0. Ids are joined with spaces and trimmed, so
        // two threads read "2 3".
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            tids.append(((CircleDetailListItemObj) list.getAdapter().getItem(i)).getTid()).append(' ');
        }
        return tids.toString().trim();
    }

    /** The view showing that text under a view (a tag the screen made without an id). */
    private static View withText(View v, String text) {
        // Depth-first search. contentEquals compares against the CharSequence, so styled text
        // matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The condition stops at once for a view that is not a ViewGroup. Children are searched in
        // order, the first hit is returned, and null means nothing under v matched.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void threadsByLatestAndHottestWithThePinnedOnesAndByTag() throws Exception {
        Activity detail = circle("66");
        assertEquals("保养知识", ((TextView) view(detail, "circledetail_top_name")).getText().toString());
        assertTrue(texts(view(detail, "circledetail_zhiding_listView")).contains("【置顶】保养知识圈发帖须知"));
        // The default order gives thread 2 then 3. The ll_bottom check is repeated after paging in
        // the next test.
        assertEquals("2 3", tids(detail));
        assertNull(view(detail, "ll_bottom"));

        // threadhot reverses the order to 3 then 2; calm lets that reload finish before the tag
        // panel opens.
        view(detail, "threadhot").performClick();
        waitFor(() -> "3 2".equals(tids(detail)));
        calm(0);

        view(detail, "circledetail_top_forumtag").performClick();
        // The tag has no id, so it is found by its text; choosing it leaves only thread 2.
        withText(view(detail, "circledetail_taglist"), "内衣").performClick();
        waitFor(() -> "2".equals(tids(detail)));
    }

    @Test
    public void aPullAfterTheLastPageShowsANewThread() throws Exception {
        Activity detail = circle("66"); // its threads fit on the screen: the empty second page ends the list
        // The thread is posted through the server after the screen loaded, so it is not on screen
        // yet. The subject and message go as Base64 of UTF-8 bytes, and the sid comes from a
        // separate sign-in.
        String sid = ask("user/signin", "email", "qingtian@example.com", "password", "123456").getAsJsonObject("data").get("sid").getAsString();
        ask("bbs/add", "sid", sid, "fid", "66", "subject", Base64.encodeToString("新帖".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT),
                "message", Base64.encodeToString("刚发的".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        // Pulling the list must bring the new thread in, making three ids.
        drag(view(detail, "circledetail_listView"), true);
        waitFor(() -> tids(detail).split(" ").length == 3);
        calm(0);
        assertNull(view(detail, "ll_bottom"));
    }

    @Test
    public void aThreadAndAPinnedThreadOpenWithTheirCircle() throws Exception {
        logIn("demo@example.com", "123456");
        Activity detail = circle("66");
        // ll_thread opens the first listed thread, whose intent carries a HashMap with the circle
        // id and the reply count.
        view(detail, "ll_thread").performClick();
        Activity thread = settle();
        HashMap<?, ?> data = (HashMap<?, ?>) thread.getIntent().getSerializableExtra("data");
        assertEquals("66", data.get("fid"));
        assertEquals("2", data.get("replynum"));
        back(thread);
        settle();

        // A pinned thread opens OtherCenterActivity. The poster's name is tapped only once loading
        // has ended and the name exists, and the tap must start OtherInfoActivity.
        view(detail, "ll_zhiding").performClick();
        Activity pinned = settle();
        assertEquals(OtherCenterActivity.class, pinned.getClass());
        waitFor(() -> view(pinned, "rl_loading") == null && view(pinned, "friendcircle_tiedetail_name") != null);
        view(pinned, "friendcircle_tiedetail_name").performClick();
        assertEquals(OtherInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void joinSignInClaimTheCoinsAndLeave() throws Exception {
        logIn("demo@example.com", "123456");
        Activity detail = circle("66");
        // For a non-member, the sign icon brings up tv_addnow, which joins the circle.
        view(detail, "circledetail_top_signpic").performClick();
        view(detail, "tv_addnow").performClick();
        waitFor(() -> ShadowToast.showedToast("您已成功加入保养知识"));
        calm(0);

        // Once joined, the same icon signs in, and a second tap only shows the already-signed
        // toast.
        view(detail, "circledetail_top_signpic").performClick();
        waitFor(() -> "已签到".contentEquals(((TextView) view(detail, "signingtext")).getText()));
        view(detail, "circledetail_top_signpic").performClick();
        assertTrue(ShadowToast.showedToast("您已经签过到了"));
        // tagpic claims the coins, and the server balance for the account must reach 123.
        view(detail, "circledetail_top_tagpic").performClick();
        waitFor(() -> coins("demo@example.com") == 123);

        // defaultpic leaves the circle, after which bbs/index for user 10001 must no longer list
        // "66" in my_circle.
        view(detail, "circledetail_top_defaultpic").performClick();
        waitFor(() -> ShadowToast.showedToast("您已成功退出保养知识"));
        assertFalse(ask("bbs/index", "user_id", "10001").getAsJsonObject("data").get("my_circle").toString().contains("\"66\""));
    }

    @Test
    public void theRankingShowsTheMonthsPointsAndOpensAMembersProfileAndTheRules() throws Exception {
        logIn("demo@example.com", "123456");
        // The ranking's first row starts with rank 1, and the user picture opens a profile whose
        // data holds user_id 10002.
        view(circle("66"), "circledetail_top_circletop").performClick();
        Activity top = settle();
        assertEquals(CircleTopActivity.class, top.getClass());
        waitFor(() -> view(top, "circletop_listitem_userpic") != null);
        assertEquals("小佣", ((TextView) view(top, "community_username")).getText().toString());
        assertTrue(texts(view(top, "community_list")).startsWith("1\n阿月"));

        view(top, "circletop_listitem_userpic").performClick();
        Activity profile = settle();
        assertEquals("10002", ((HashMap<?, ?>) profile.getIntent().getSerializableExtra("data")).get("user_id"));
        back(profile);
        settle();
        // community_other opens the rules page, whose text is checked only once it has loaded.
        view(top, "community_other").performClick();
        Activity rules = settle();
        assertEquals(CommunityActivity.class, rules.getClass());
        waitFor(() -> ((TextView) view(rules, "community_content")).getText().toString().startsWith("社区公约"));
    }
}
