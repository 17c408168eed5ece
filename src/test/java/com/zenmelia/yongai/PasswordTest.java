/*
 * Runs both ways of changing a password end to end and proves each one by logging in again. The
 * reset test reads the mailed six-digit code from standard output. It tries a mismatched pair and
 * a wrong code first, and only then the mailed code. The profile test tries a mismatched
 * confirmation and a wrong old password before the right one. Each refusal is checked by its
 * toast, and each success by the screen finishing.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.personalcenter.AmendPasswordActivity;
import com.zenmelia.yongai.ui.personalcenter.InfoActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.util.PreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password reset with the code the server mails, and a password changed from the profile. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTestBase {

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCodeAndAWrongCodeIsRefused() throws Exception {
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        view(login, "tv_forgetpas").performClick();
        Activity forget = settle();
        type(forget, "et_email", "qingtian@example.com");
        // The mail is read from standard output, so output is redirected into a buffer around the
        // send click. The finally block restores the real stream even if the click or the wait
        // throws, so later output is not swallowed.
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            view(forget, "tv_send").performClick();
            waitFor(() -> texts(view(forget, "tv_send")).contains("60"));
        } finally {
            System.setOut(out);
        }
        // Captures the six digits after the code label in the line mailed to that address; find
        // fails the test if no such line was printed.
        Matcher mail = Pattern.compile("mail to qingtian@example.com: .*验证码：(\\d{6})").matcher(console.toString(StandardCharsets.UTF_8));
        assertTrue(mail.find());

        // Picks a code sure to differ from the mailed one: 000000, unless that is the mailed code,
        // in which case 111111.
        type(forget, "et_code", mail.group(1).equals("000000") ? "111111" : "000000");
        // The two new passwords differ, so the inconsistency message appears at once, before any
        // code check. After the pair is fixed, the next save fails on the wrong code instead.
        type(forget, "et_newpass", "qt2026");
        type(forget, "et_newpass2", "qt2027");
        view(forget, "tv_savepass").performClick();
        assertEquals(forget.getString(R.string.Two_input_password_is_not_consistent), ShadowToast.getTextOfLatestToast());
        type(forget, "et_newpass2", "qt2026");
        view(forget, "tv_savepass").performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        type(forget, "et_code", mail.group(1));
        view(forget, "tv_savepass").performClick();
        waitFor(forget::isFinishing);
        assertEquals(forget.getString(R.string.resetpass_ok), ShadowToast.getTextOfLatestToast());

        // The reset returns to the same login screen. Logging in with the new password stores the
        // user under the user preference, which is read back here.
        assertEquals(login, settle());
        logIn("qingtian@example.com", "qt2026");
        assertEquals("晴天", ((UserObj) PreferencesUtil.getPreferences(login, "user")).getNickname());
    }

    @Test
    public void theProfileChangesThePasswordWhenTheOldOneIsRight() throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        logIn("demo@example.com", "123456");
        Activity info = launch(new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class));
        view(info, "ll_amendpass").performClick();
        Activity amend = settle();
        assertTrue(amend instanceof AmendPasswordActivity);
        // Three attempts in order: a mismatched confirmation refused with towpass_error, then a
        // wrong old password refused by toast, then the right old password, which finishes the
        // screen.
        type(amend, "et_enter_pass", "111111");
        type(amend, "et_enter_newpass", "654321");
        type(amend, "et_enter_surepass", "654320");
        view(amend, "tv_confirm").performClick();
        assertEquals(amend.getString(R.string.towpass_error), ShadowToast.getTextOfLatestToast());
        type(amend, "et_enter_surepass", "654321");
        view(amend, "tv_confirm").performClick();
        waitFor(() -> ShadowToast.showedToast("原密码错误"));
        type(amend, "et_enter_pass", "123456");
        view(amend, "tv_confirm").performClick();
        waitFor(amend::isFinishing);

        assertEquals(info, settle());
        // A fresh login proves the change: the old password is refused by toast, and the new one
        // finishes the login screen.
        Activity login = launch(new Intent(info, LoginActivity.class));
        type(login, "et_username", "demo@example.com");
        type(login, "et_password", "123456");
        view(login, "tv_login").performClick();
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        type(login, "et_password", "654321");
        view(login, "tv_login").performClick();
        waitFor(login::isFinishing);
    }
}
