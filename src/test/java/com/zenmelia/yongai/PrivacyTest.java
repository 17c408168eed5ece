/*
 * Sets a four-digit privacy code through the settings. It then checks that leaving the app and
 * coming back shows the lock screen until the code is typed, and that the code can be changed and
 * turned off. enter types one digit into each of the boxes et_1 to et_4. No confirm button is
 * pressed, so each outcome is checked right after the fourth digit.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.home.LockActivity;
import com.zenmelia.yongai.ui.personalcenter.PrivacyActivity;
import com.zenmelia.yongai.ui.personalcenter.SetActivity;
import com.zenmelia.yongai.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The privacy code: set, asked for when the app comes back, changed and turned off. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest extends AppTestBase {

    private static void enter(Activity screen, String code) {
        // Needs a code of at least four characters; a shorter one throws from substring.
        for (int i = 0; i < 4; i++) {
            type(screen, "et_" + (i + 1), code.substring(i, i + 1));
        }
    }

    @Test
    public void aCodeSetLocksTheAppOnReturnUntilItIsEnteredAndCanBeChangedAndTurnedOff() throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        logIn("demo@example.com", "123456");
        Activity set = launch(new Intent(RuntimeEnvironment.getApplication(), SetActivity.class));
        view(set, "ll_f_password").performClick();
        Activity privacy = settle();
        // tv_clear starts setting a code here, while none exists, yet later it turns the code off.
        // The first pair of entries differs and is refused; the second pair matches and closes the
        // screen.
        view(privacy, "tv_clear").performClick();
        enter(privacy, "1234");
        enter(privacy, "1243");
        assertEquals(privacy.getString(R.string.setprivacy_error), ShadowToast.getTextOfLatestToast());
        enter(privacy, "1234");
        enter(privacy, "1234");
        assertTrue(privacy.isFinishing());
        assertEquals(set, settle());

        // pressHome brings up the lock screen on return; a wrong code shows errorpassword, and the
        // right one returns to the settings.
        pressHome();
        Activity lock = settle();
        assertTrue(lock instanceof LockActivity);
        enter(lock, "9999");
        assertEquals(lock.getString(R.string.errorpassword), ShadowToast.getTextOfLatestToast());
        enter(lock, "1234");
        assertEquals(set, settle());

        view(set, "ll_f_password").performClick();
        privacy = settle();
        // Changing the code takes the old code first, then the new one twice; the result is stored
        // under the preference key pricavy.
        view(privacy, "tv_confirm").performClick();
        enter(privacy, "1234");
        enter(privacy, "5678");
        enter(privacy, "5678");
        assertEquals("5678", PreferencesUtil.getStringPreferences(privacy, "pricavy"));
        assertEquals(set, settle());

        view(set, "ll_f_password").performClick();
        privacy = settle();
        assertTrue(privacy instanceof PrivacyActivity);
        // Turning the code off needs only the current code; afterwards, leaving and returning
        // stays on the settings with no lock.
        view(privacy, "tv_clear").performClick();
        enter(privacy, "5678");
        assertEquals(privacy.getString(R.string.setprivacy_close), ShadowToast.getTextOfLatestToast());
        assertEquals(set, settle());
        pressHome();
        assertEquals(set, settle());
    }
}
