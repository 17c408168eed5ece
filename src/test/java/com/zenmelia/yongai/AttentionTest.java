/*
 * Follows a user from their profile, then checks that the attention screen lists that user's
 * thread and name, and that tapping each starts the thread or profile screen with the right id.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;
import com.zenmelia.yongai.ui.personalcenter.MyAttentionActivity;
import com.zenmelia.yongai.ui.personalcenter.OtherInfoActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My attention: the threads of the users I follow and those users, each leading to the thread or the profile. */
@RunWith(RobolectricTestRunner.class)
public class AttentionTest extends AppTestBase {

    @Test
    public void aUserFollowedBringsTheirThreadsAndProfile() throws Exception {
        // The login screen runs and closes before any screen of the test is opened.
        logIn("demo@example.com", "123456");
        HashMap<String, String> ayue = new HashMap<>();
        ayue.put("user_id", "10002");
        // The profile gets its user id in a HashMap under "data", the same form checked on the
        // starts below.
        Activity profile = launch(new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class).putExtra("data", ayue));
        waitFor(() -> texts(view(profile, "tv_name")).equals("阿月\n")); // the profile's answer, which the follow tap needs
        view(profile, "ll_add").performClick();
        // The button's text changes only once the follow answer has arrived, so the follow is
        // stored before the list loads.
        waitFor(() -> texts(view(profile, "ll_add")).equals("取消关注\n"));

        Activity attention = launch(new Intent(RuntimeEnvironment.getApplication(), MyAttentionActivity.class));
        // Both conditions together mean the list's answer has arrived and its rows are laid out.
        waitFor(() -> view(attention, "myattention_loading") == null && view(attention, "mytopic_ll_item") != null);
        assertTrue(texts(view(attention, "myattention_lv")).startsWith("异地恋三年，终于要见面了\n阿月\n"));
        view(attention, "mytopic_ll_item").performClick();
        // nextStarted only reads the start and never shows the thread screen, so the attention
        // screen stays on top for the next step.
        Intent thread = nextStarted();
        assertEquals(OtherCenterActivity.class.getName(), thread.getComponent().getClassName());
        // The thread id is compared as a string, the form the intent's map carries.
        assertEquals("5", ((HashMap<?, ?>) thread.getSerializableExtra("data")).get("tid"));

        view(attention, "myattention_lookperson").performClick();
        // The users tab shows its rows only after its own answer arrives.
        waitFor(() -> view(attention, "lookperson_lay") != null);
        assertEquals("阿月\n", texts(view(attention, "myattention_user_lv")));
        view(attention, "lookperson_lay").performClick();
        Intent user = nextStarted();
        assertEquals(OtherInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10002", ((HashMap<?, ?>) user.getSerializableExtra("data")).get("user_id"));
    }
}
