/*
 * Exercises a thread's screen on a tall screen with native graphics. It covers paging replies, the
 * all, picture and poster filters, and replying with a face code or a photo. It also covers the
 * men-only rule, tipping, reporting, sharing and the links from names. The screen is opened by
 * thread(tid, fid) or by launching with a data map. rows() counts the reply adapter's items on
 * screen, while newest() asks the server for a thread's latest reply, so each reply is checked
 * both in the list and in the server's data. Server data is created and read through ask() and
 * coins(), and every count is waited for because loading is asynchronous.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmelia.yongai.ui.friendscircle.CircleDetailActivity;
import com.zenmelia.yongai.ui.friendscircle.ThreadCoinDetailActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.personalcenter.MsgBoxActivity;
import com.zenmelia.yongai.ui.personalcenter.OtherInfoActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A thread: its replies and filters, replying, tipping, reporting, sharing, and where its names lead. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class ThreadTest extends CommunityTestBase {

    private static int rows(Activity thread) {
        // The waits below compare this adapter total after each load or filter.
        return ((ListView) view(thread, "friendcircle_tiedetail_listview")).getAdapter().getCount();
    }

    /** The newest reply of a thread as the stand-in holds it. */
    private JsonObject newest(String tid) {
        // search_order "new" puts the latest reply first, so item 0 of post_info is the newest.
        return ask("bbs/post", "tid", tid, "search_order", "new").getAsJsonObject("data").getAsJsonArray("post_info").get(0).getAsJsonObject();
    }

    @Test
    public void theThreadWithItsRepliesAndQuotesThePosterAndPictureFiltersAndAReplysPrivateMessage() throws Exception {
        // Another account signs in only to get the sid that bbs/add needs to post to thread 3.
        String sid = ask("user/signin", "email", "qingtian@example.com", "password", "123456").getAsJsonObject("data").get("sid").getAsString();
        for (int i = 0; i < 6; i++) { // eleven replies: a second page
            ask("bbs/add", "sid", sid, "tid", "3", "message", Base64.encodeToString(("顶" + i).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        }
        Activity thread = thread("3", "66");
        assertEquals("护理液怎么选", ((TextView) view(thread, "friendcircle_tiedetail_title")).getText().toString().replace("\uFFFC", ""));
        assertEquals("阿月", ((TextView) view(thread, "friendcircle_tiedetail_name")).getText().toString());
        ListView replies = (ListView) view(thread, "friendcircle_tiedetail_listview");
        // The first load shows 11 items, and selecting the last one loads the second page, giving
        // 12.
        waitFor(() -> rows(thread) == 11);
        replies.setSelection(10); // the list's end brings the second page
        waitFor(() -> rows(thread) == 12);

        view(thread, "tall").performClick(); // a filter starts at the first page, whichever page came last
        waitFor(() -> rows(thread) == 11);
        replies.setSelection(10);
        waitFor(() -> rows(thread) == 12);
        // tpic keeps the replies with pictures: two items, one containing 我用的这款.
        view(thread, "tpic").performClick();
        waitFor(() -> rows(thread) == 2 && texts(replies).contains("我用的这款"));
        view(thread, "tall").performClick();
        waitFor(() -> rows(thread) == 11);
        replies.setSelection(10);
        waitFor(() -> rows(thread) == 12);
        // tposter must drop back to two items, although the full list had paged to 12.
        view(thread, "tposter").performClick();
        waitFor(() -> rows(thread) == 2);

        // With nobody logged in, the private-message button on a reply starts LoginActivity.
        view(thread, "othercenter_listitem_pop").performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void aNoticeOpensTheThreadAtTheFloorItNames() throws Exception {
        // porder names the floor to open at; with the shorter h470dp screen, the list must scroll
        // until its first visible position is 4.
        Activity thread = launch(data(com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity.class,
                "tid", "3", "fid", "66", "replynum", "5", "is_join", "false", "page", "1", "porder", "3"));
        ListView replies = (ListView) view(thread, "friendcircle_tiedetail_listview");
        waitFor(() -> replies.getFirstVisiblePosition() == 4);
    }

    @Test
    public void aCrownMemberRepliesToAReplyWithAFaceThenWithAPhotoAndThenWithoutOne() throws Exception {
        logIn("ayue@example.com", "123456");
        Activity thread = thread("2", "66");
        waitFor(() -> rows(thread) == 3);
        // Replying to the second item fills the box with an "@name:" prefix, and the typed text
        // keeps it and adds a <<微笑>> face code.
        view(thread, "ll_reply", 1).performClick();
        assertEquals("@小鹿:", ((TextView) view(thread, "friendcircle_tiedetail_etcontent")).getText().toString());
        type(thread, "friendcircle_tiedetail_etcontent", "@小鹿:说得对<<微笑>>");
        view(thread, "friendcircle_tiedetail_send").performClick();
        waitFor(() -> rows(thread) == 4);
        JsonObject reply = newest("2");
        // On the server the message is stored without the prefix, with the face code turned into
        // an img tag, and sub_post links the reply to pid 2.
        assertEquals("说得对<img src='f101'/>", new String(Base64.decode(reply.get("message").getAsString(), Base64.DEFAULT)));
        assertEquals("2", reply.getAsJsonArray("sub_post").get(0).getAsJsonObject().get("pid").getAsString());
        // The reward toast is a custom view whose rp_text ends with 加1分.
        assertTrue(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.rp_text)).getText().toString().endsWith("加1分"));

        // Storage is marked mounted for the camera flow, and a 300 by 200 PNG in a temp file is
        // handed to pick as the chosen photo after entry 0 of the camera dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = File.createTempFile("reply", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        view(thread, "friendcircle_tiedetail_camera").performClick();
        row(thread, "select_dialog_listview", 0);
        settle();
        pick(photo);
        type(thread, "friendcircle_tiedetail_etcontent", "拍一张图");
        view(thread, "friendcircle_tiedetail_send").performClick();
        waitFor(() -> rows(thread) == 5);
        // The photo reply must reach the server with exactly one attachment.
        assertEquals(1, newest("2").getAsJsonArray("attachment").size());
        // The next text-only reply must have no attachment, so the earlier photo must not carry
        // over.
        type(thread, "friendcircle_tiedetail_etcontent", "再说一句");
        view(thread, "friendcircle_tiedetail_send").performClick();
        waitFor(() -> rows(thread) == 6);
        assertEquals(0, newest("2").getAsJsonArray("attachment").size());
    }

    @Test
    public void aWomanIsToldAMenOnlyThreadTakesNoReplyFromHer() throws Exception {
        logIn("ayue@example.com", "123456");
        Activity thread = thread("6", "68");
        type(thread, "friendcircle_tiedetail_etcontent", "我也想说");
        // Unlike the other sends, no wait is needed before reading the toast.
        view(thread, "friendcircle_tiedetail_send").performClick();
        assertEquals("抱歉，该主贴仅限男生回复哦~~", ShadowToast.getTextOfLatestToast()); // refused before any request
    }

    @Test
    public void aTipMovesTwoCoinsAndTheMoreCellListsEveryTipper() throws Exception {
        logIn("demo@example.com", "123456");
        Activity thread = thread("5", "68");
        // Thread 5 starts with 16 tippers. One tip raises the count to 17 and moves two coins, so
        // the two accounts' balances must read 118 and 562.
        waitFor(() -> "已有16人打赏".contentEquals(((TextView) view(thread, "no_thread_coin")).getText()));
        view(thread, "friendcircle_tiedetail_givecoin").performClick();
        waitFor(() -> "已有17人打赏".contentEquals(((TextView) view(thread, "no_thread_coin")).getText()));
        assertEquals(118, coins("demo@example.com"));
        assertEquals(562, coins("ayue@example.com"));

        // The tippers screen lists all 17 rows. Tipping again there is refused by toast, and row 1
        // opens that tipper's data with user_id 10004.
        view(thread, "thread_coin_more").performClick();
        Activity tippers = settle();
        assertEquals(ThreadCoinDetailActivity.class, tippers.getClass());
        assertEquals(17, ((ListView) view(tippers, "lv_threadcoindetail")).getAdapter().getCount());
        view(tippers, "ll_threadcoindetail_give").performClick();
        waitFor(() -> ShadowToast.showedToast("您已经打赏过这个帖子了"));
        row(tippers, "lv_threadcoindetail", 1);
        assertEquals("10004", ((HashMap<?, ?>) nextStarted().getSerializableExtra("data")).get("user_id"));
    }

    @Test
    public void reportShareAndTheNamesOpenTheirProfilesAndTheCircle() throws Exception {
        logIn("demo@example.com", "123456");
        Activity thread = thread("2", "66");
        // Reporting confirms with a toast. Sharing through ll_wxhy ends in a notification whose
        // ticker text is 分享成功.
        view(thread, "friendcircle_tiedetail_jubao").performClick();
        waitFor(() -> ShadowToast.showedToast("您已成功举报此人"));

        view(thread, "friendcircle_tiedetail_share").performClick();
        view(thread, "ll_wxhy").performClick();
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(notices).getAllNotifications().isEmpty());
        Notification shared = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("分享成功", shared.tickerText.toString());

        // The poster's name starts an intent whose data holds user_id 10003. The reply's avatar is
        // tapped only once it exists and must open OtherInfoActivity.
        view(thread, "friendcircle_tiedetail_name").performClick();
        assertEquals("10003", ((HashMap<?, ?>) nextStarted().getSerializableExtra("data")).get("user_id"));
        waitFor(() -> view(thread, "othercenter_listitem_userpic") != null);
        view(thread, "othercenter_listitem_userpic").performClick();
        assertEquals(OtherInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        view(thread, "othercenter_listitem_pop").performClick(); // 私信 opens the conversation with the replier
        // The conversation starts asynchronously, so the test waits for a started activity. That
        // activity must be MsgBoxActivity for user 10002 with the replier's nickname.
        waitFor(() -> shadowOf(thread).peekNextStartedActivity() != null);
        Intent chat = nextStarted();
        assertEquals(MsgBoxActivity.class.getName() + " 10002 阿月", chat.getComponent().getClassName() + " "
                + ((HashMap<?, ?>) chat.getSerializableExtra("data")).get("user_id") + " " + ((HashMap<?, ?>) chat.getSerializableExtra("data")).get("nickname"));
        // The circle name opens CircleDetailActivity with fid 66 in its data map.
        view(thread, "friendcircle_tiedetail_fname").performClick();
        Activity circle = settle();
        assertEquals(CircleDetailActivity.class, circle.getClass());
        assertEquals("66", ((HashMap<?, ?>) circle.getIntent().getSerializableExtra("data")).get("fid"));
    }
}
