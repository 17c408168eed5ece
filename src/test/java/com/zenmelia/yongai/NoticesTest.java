/*
 * Logs in and opens ForumNoteActivity to check the replies others left on the user's threads and
 * comments. A notice must start OtherCenterActivity positioned at the reply. The second test
 * checks the personal tab's marks: after login the notice mark and the latest writer's photo
 * appear, and once the notices have been listed the mark goes while the message dot stays.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;
import com.zenmelia.yongai.ui.personalcenter.ForumNoteActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Community notices: replies by others to my threads and to my comments, each leading to the thread at its floor. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends AppTestBase {

    @Test
    public void repliesToMyThreadsAndCommentsLeadToTheirFloor() throws Exception {
        logIn("ayue@example.com", "123456");
        Activity notices = launch(new Intent(RuntimeEnvironment.getApplication(), ForumNoteActivity.class));
        waitFor(() -> view(notices, "rl_loading") == null);
        // All rows are read as one text: the writer, what was replied to with its quoted text, the
        // forum section in brackets, and so on.
        String shown = texts(view(notices, "lv_my_forum_note"));
        assertTrue(shown.startsWith("小鹿\n"));
        assertTrue(shown.contains("回复了你的评论:一般半年到一年吧，变形了就该换了。\n【保养知识】\n阿琳\n"));
        assertTrue(shown.contains("太好了，祝你们幸福"));
        assertTrue(shown.contains("回复了你的话题:异地恋三年，终于要见面了\n【情感树洞】\n"));
        row(notices, "lv_my_forum_note", 1);
        Intent thread = nextStarted();
        assertEquals(OtherCenterActivity.class.getName(), thread.getComponent().getClassName());
        // tid, porder, page and replynum together tell the thread which floor to show.
        HashMap<?, ?> at = (HashMap<?, ?>) thread.getSerializableExtra("data");
        assertEquals("5", at.get("tid"));
        assertEquals("1", at.get("porder"));
        assertEquals("1", at.get("page"));
        assertEquals("2", at.get("replynum"));
        // The started intent is launched on its own to check that the thread view honours those
        // values.
        ListView floors = (ListView) launch(thread).findViewById(R.id.friendcircle_tiedetail_listview);
        waitFor(() -> floors.getFirstVisiblePosition() > 0); // the thread scrolls to the reply's floor
    }

    @Test
    public void thePersonalTabMarksNoticesUntilListedWithTheLatestWritersPhotoAndUnreadMessages() throws Exception {
        Activity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        view(main, "ll_user").performClick();
        waitFor(() -> view(main, "n_login") != null); // the tab a guest sees first
        // Logging in after the guest tab is built means the existing tab has to update itself.
        logIn("ayue@example.com", "123456");
        // iv_mes_dot2 is the notice mark, while iv_mes_dot belongs to the unread messages of the
        // same account.
        waitFor(() -> view(main, "iv_mes_dot2") != null);
        assertNotNull(view(main, "iv_mes_dot"));
        assertNotNull(view(main, "iv_forum_latest_photo"));
        // Once a latest writer is known, the default photo view is not shown.
        assertNull(view(main, "iv_forum_latest_photo_def"));
        view(main, "ll_forum_notification").performClick();
        Activity notices = settle();
        waitFor(() -> view(notices, "rl_loading") == null);
        back(notices);
        assertEquals(main, settle());
        // Listing the notices clears their mark, but the message dot stays because no conversation
        // was read.
        waitFor(() -> view(main, "iv_mes_dot2") == null);
        assertNotNull(view(main, "iv_mes_dot"));
    }
}
