/*
 * Opens coin tasks from the my-coins list as the demo account and checks each task screen's
 * progress, reward and next action. task logs in, waits until the list has at least eight rows,
 * and taps the given row. The tests use row 4 for inviting, row 0 for signing in and row 1 for the
 * profile.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenmelia.yongai.finals.OtherFinals;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.personalcenter.InfoActivity;
import com.zenmelia.yongai.ui.personalcenter.MyCoinsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The coin tasks opened from my coins: complete the profile, daily sign-in, invite friends. */
@RunWith(RobolectricTestRunner.class)
public class PerfectTest extends AppTestBase {

    /** The task in that row of my coins' list (daily sign-in, profile, thread, essence, invite, ...). */
    private Activity task(int row) throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        logIn("demo@example.com", "123456");
        Activity coins = launch(new Intent(RuntimeEnvironment.getApplication(), MyCoinsActivity.class));
        // Index 7 existing means rows 0 to 7 have been built, so any row the tests tap is present
        // before the click.
        waitFor(() -> view(coins, "ll_item", 7) != null);
        view(coins, "ll_item", row).performClick();
        return settle();
    }

    @Test
    public void theInviteTaskShowsItsOwnRuleAndSharesTheInviteCode() throws Exception {
        Activity invite = task(4);
        // The invite task shows progress 0/10 and a reward of +30. tv_next puts the inviter's code
        // into the static share title. Sharing through ll_wxpyq then posts exactly one
        // notification titled with the ShareSuccess text.
        waitFor(() -> texts(view(invite, "tv_rulecom")).equals("0/10\n"));
        assertEquals("+30\n", texts(view(invite, "tv_num")));
        view(invite, "tv_next").performClick();
        waitFor(() -> "凌晨一点 邀请码：YA10001".equals(OtherFinals.shareTitle));
        view(invite, "ll_wxpyq").performClick();
        NotificationManager notices = (NotificationManager) invite.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).size() == 1);
        assertEquals(invite.getString(R.string.ShareSuccess), shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void signsInOnceADay() throws Exception {
        Activity signIn = task(0);
        // The daily task goes from 0/1 to 1/1 on the first tap; a second tap on the same day is
        // refused with the already-claimed toast.
        waitFor(() -> texts(view(signIn, "tv_rulecom")).equals("0/1\n"));
        view(signIn, "tv_next").performClick();
        waitFor(() -> texts(view(signIn, "tv_rulecom")).equals("1/1\n"));
        view(signIn, "tv_next").performClick();
        waitFor(() -> ShadowToast.showedToast("今天已经领取过了"));
    }

    @Test
    public void theProfileTaskLeadsToTheProfile() throws Exception {
        Activity profile = task(1);
        // The reward of +20 matches the coins the profile test sees awarded when the profile is
        // completed; tv_next starts the profile screen.
        waitFor(() -> texts(view(profile, "tv_num")).equals("+20\n"));
        view(profile, "tv_next").performClick();
        assertEquals(InfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
