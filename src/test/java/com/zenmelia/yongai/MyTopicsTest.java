/*
 * Logs in as the account with id 10002 and opens MyTopicActivity with that id in a HashMap under
 * "data". It checks the five threads listed, that a title starts OtherCenterActivity with the
 * thread's tid, and that a deleted thread is gone both from this list and from one opened
 * afterwards.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;
import com.zenmelia.yongai.ui.personalcenter.MyTopicActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My topics: my threads, one opened, one deleted for good. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicsTest extends AppTestBase {

    private static Activity topics() throws Exception {
        HashMap<String, String> me = new HashMap<>();
        me.put("user_id", "10002");
        Activity topics = launch(new Intent(RuntimeEnvironment.getApplication(), MyTopicActivity.class).putExtra("data", me));
        // Waits both for the loading view to go and for a title to exist, because the loading view
        // alone could go before the rows are drawn.
        waitFor(() -> view(topics, "mytopic_loading") == null && view(topics, "mytopic_title") != null);
        return topics;
    }

    @Test
    public void myThreadsOpenAndOneDeletedIsGone() throws Exception {
        logIn("ayue@example.com", "123456");
        Activity topics = topics();
        ListView list = (ListView) view(topics, "mytopic_lv");
        assertEquals(5, list.getCount());
        // The first title found belongs to the thread with tid 5.
        view(topics, "mytopic_title").performClick();
        Intent thread = nextStarted();
        assertEquals(OtherCenterActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("5", ((HashMap<?, ?>) thread.getSerializableExtra("data")).get("tid"));

        // Index 1 is the second thread's remove button, and tv_removenow confirms the deletion.
        view(topics, "mytopic_remove", 1).performClick();
        view(topics, "tv_removenow").performClick();
        waitFor(() -> list.getCount() == 4);
        assertTrue(texts(list).startsWith("异地恋三年，终于要见面了\n"));
        assertFalse(texts(list).contains("护理液怎么选"));
        // A newly launched list also shows four threads, so the deletion reached the server and
        // not only the adapter.
        assertEquals(4, ((ListView) view(topics(), "mytopic_lv")).getCount());
    }
}
