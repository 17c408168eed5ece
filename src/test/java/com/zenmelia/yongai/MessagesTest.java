/*
 * Two accounts of the stub server exchange a private message. MyMessageActivity lists each partner
 * with the last message and an unread dot. MsgBoxActivity is opened with a HashMap of nickname,
 * user_id and message_id in "data" and lists and sends the messages. Logging in as the other
 * account afterwards checks that the message arrives unread and turns read once its conversation
 * is opened.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenmelia.yongai.ui.personalcenter.MsgBoxActivity;
import com.zenmelia.yongai.ui.personalcenter.MyMessageActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Private messages: my conversations, one conversation read and answered, and what the other user sees. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestBase {

    /**
     * Opens the conversation list and returns once rl_loading has been removed, which is when the
     * rows are shown.
     */
    private static Activity conversations() throws Exception {
        Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
        waitFor(() -> view(list, "rl_loading") == null);
        return list;
    }

    /** Whether the unread dot of that row of my conversations shows. */
    private static boolean unread(Activity list, int row) {
        // getChildAt counts the rows on screen, so the row must be visible, and iv_mes_dot is
        // looked up inside that row because each row has its own dot.
        return ((ListView) view(list, "lv_mymessage")).getChildAt(row).findViewById(R.id.iv_mes_dot).isShown();
    }

    @Test
    public void myConversationsShowTheLastWordAndOpenOne() throws Exception {
        logIn("demo@example.com", "123456");
        Activity list = conversations();
        // The first account has one conversation, shown as the partner's name, the time and the
        // last message.
        assertEquals("阿月\n2024-05-09 20:31:16\n不客气，那款香薰蜡烛你用过吗？\n", texts(view(list, "lv_mymessage")));
        assertTrue(unread(list, 0));
        // Tapping the row starts MsgBoxActivity, and the partner's map is read back from the
        // started intent.
        view(list, "ll_item").performClick();
        Intent box = nextStarted();
        assertEquals(MsgBoxActivity.class.getName(), box.getComponent().getClassName());
        // The message_id joins the two user ids with an underscore, as in "10001_10002", and is
        // the same for both sides.
        HashMap<?, ?> with = (HashMap<?, ?>) box.getSerializableExtra("data");
        assertEquals("阿月", with.get("nickname"));
        assertEquals("10002", with.get("user_id"));
        assertEquals("10001_10002", with.get("message_id"));
    }

    @Test
    public void aMessageSentIsSeenByTheOtherUserUnreadUntilRead() throws Exception {
        logIn("demo@example.com", "123456");
        HashMap<String, String> with = new HashMap<>();
        with.put("nickname", "阿月");
        with.put("user_id", "10002");
        with.put("message_id", "10001_10002");
        // The map is built by hand with the same keys the list passes, so the conversation opens
        // without going through the list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgBoxActivity.class).putExtra("data", with);
        Activity box = launch(open);
        ListView messages = (ListView) view(box, "lv_message");
        // The conversation holds three messages before sending; a count of four marks the send as
        // done, and the input must then be empty.
        waitFor(() -> messages.getCount() == 3);
        type(box, "et_send", "用过，玫瑰味的很好闻");
        view(box, "tv_send").performClick();
        waitFor(() -> messages.getCount() == 4);
        assertTrue(texts(messages).endsWith("用过，玫瑰味的很好闻\n"));
        assertEquals("", texts(view(box, "et_send")));

        logIn("ayue@example.com", "123456");
        Activity list = conversations();
        assertTrue(texts(view(list, "lv_mymessage")).startsWith("小佣\n"));
        // In the other account's list, the sent text is followed by the next row's partner name,
        // so it is now the last message of that conversation.
        assertTrue(texts(view(list, "lv_mymessage")).contains("用过，玫瑰味的很好闻\n晴天\n"));
        assertTrue(unread(list, 0));
        // The same intent is reused, with the map now naming the first account as the other
        // account sees it.
        with.put("nickname", "小佣");
        with.put("user_id", "10001");
        Activity read = launch(open.putExtra("data", with));
        waitFor(() -> ((ListView) view(read, "lv_message")).getCount() == 4);
        Activity again = conversations();
        // Reading the conversation clears its dot, while the second row, which was not opened,
        // stays unread.
        assertFalse(unread(again, 0));
        assertTrue(unread(again, 1));
    }
}
