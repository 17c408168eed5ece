/*
 * Starts on the main screen with no user, follows the cart tab to the login screen and tries two
 * passwords. A wrong password must leave nothing stored under "user". The right one stores the
 * user, finishes the login screen and returns to the main screen.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the cart tab of a logged-out user. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void theCartTabSendsToTheLoginAndAGoodPasswordLogsIn() throws Exception {
        MainActivity main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        view(main, "ll_shop").performClick();
        // settle returns the activity that the cart tab started, here the login screen.
        Activity login = settle();
        type(login, "et_username", "demo@example.com");
        type(login, "et_password", "wrong1");
        view(login, "tv_login").performClick();
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        // A refused login must store nothing under the "user" preference key.
        assertNull(PreferencesUtil.getPreferences(login, "user"));

        type(login, "et_password", "123456");
        view(login, "tv_login").performClick();
        // A successful login finishes the login activity, so the test waits for that rather than
        // for a toast.
        waitFor(login::isFinishing);

        // The main screen that asked for the login is the same instance that comes back.
        assertEquals(main, settle());
        UserObj user = (UserObj) PreferencesUtil.getPreferences(main, "user");
        assertEquals("小佣", user.getNickname());
        // After the login the main screen shows ll_friendscircle as the selected tab.
        assertTrue(view(main, "ll_friendscircle").isSelected());
    }
}
