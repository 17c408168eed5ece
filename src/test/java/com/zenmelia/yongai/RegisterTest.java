/*
 * Covers registration by email in two steps, its refusals, and the phone number check, all against
 * the stub server. Step one takes account, password and invite code, and after the server answers
 * it starts step two for a result. Step two takes nickname and sex. On success it finishes, the
 * login screen finishes with it, and the user is stored in preferences. The refusal test also
 * registers the same account straight through HttpUtil between the two steps, so that the app's
 * step two meets an account that is already taken.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenmelia.yongai.net.HttpUtil;
import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.personalcenter.RegisterActivity;
import com.zenmelia.yongai.ui.personalcenter.RegisterOneActivity;
import com.zenmelia.yongai.ui.personalcenter.RegisterRuleActivity;
import com.zenmelia.yongai.ui.personalcenter.RegisterTwoActivity;
import com.zenmelia.yongai.util.PreferencesUtil;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering in two steps from the login screen, the rules, and the phone check nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestBase {

    @Test
    public void registersInTwoStepsWithAnInviteCodeAndEndsLoggedIn() throws Exception {
        MainActivity main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity login = launch(new Intent(main, LoginActivity.class));
        // Registration starts from the login screen so the end of the test can check that login
        // closes and main is back on top.
        view(login, "tv_register").performClick();
        Activity one = settle();
        view(one, "tv_reg_rule").performClick();
        Activity rules = settle();
        assertTrue(rules instanceof RegisterRuleActivity);
        waitFor(() -> texts(view(rules, "reg_rule_know")).contains("一个邮箱只能注册一个账号"));
        view(rules, "reg_rule_back").performClick();
        // Backing out of the rules returns to the same step-one activity instead of a new one.
        assertEquals(one, settle());

        type(one, "et_register_name", "xiaoyu@example.com");
        // A five-character password is refused locally with pass_length; the six-character one
        // below goes on.
        type(one, "et_register_password", "12345");
        view(one, "tv_nextone").performClick();
        assertEquals(one.getString(R.string.pass_length), ShadowToast.getTextOfLatestToast());
        type(one, "et_register_password", "xy2026");
        type(one, "et_Invitation_code", "YA10003");
        view(one, "tv_nextone").performClick();
        // Step two is started for a result only after the server answers, so the test waits for
        // that intent before settling.
        waitFor(() -> shadowOf(one).peekNextStartedActivityForResult() != null);
        Activity two = settle();
        assertTrue(two instanceof RegisterTwoActivity);
        type(two, "et_nickname", "小雨");
        view(two, "ll_sex_girl").performClick();
        view(two, "tv_nexttwo").performClick();
        waitFor(() -> two.isFinishing());

        // Finishing step two also finishes the login screen; the stored user carries the nickname
        // and sex "0" for the girl choice.
        assertEquals(main, settle());
        assertTrue(login.isFinishing());
        UserObj user = (UserObj) PreferencesUtil.getPreferences(main, "user");
        assertEquals("小雨", user.getNickname());
        assertEquals("0", user.getSex());
    }

    @Test
    public void aTakenAccountOrAWrongInviteCodeIsRefusedAndTheFormStaysUsable() throws Exception {
        Activity one = launch(new Intent(RuntimeEnvironment.getApplication(), RegisterOneActivity.class));
        type(one, "et_register_name", "ayue@example.com");
        type(one, "et_register_password", "xy2026");
        view(one, "tv_nextone").performClick();
        // A taken account is refused by toast and the loading overlay is removed, so the same form
        // can be used again.
        waitFor(() -> ShadowToast.showedToast("该账号已注册"));
        assertNull(view(one, "loading_rl"));

        type(one, "et_register_name", "new@example.com");
        type(one, "et_Invitation_code", "YA99999");
        view(one, "tv_nextone").performClick();
        // An unknown invite code is refused and step one stays on top; with the code emptied, the
        // same account goes on to step two.
        waitFor(() -> ShadowToast.showedToast("邀请码不存在"));
        assertEquals(one, settle());

        type(one, "et_Invitation_code", "");
        view(one, "tv_nextone").performClick();
        waitFor(() -> shadowOf(one).peekNextStartedActivityForResult() != null);
        Activity two = settle();
        HashMap<String, String> meanwhile = new HashMap<>(); // another phone registers the account before the second step
        meanwhile.put("email", "new@example.com");
        meanwhile.put("password", "xy2026");
        meanwhile.put("nickname", "小新");
        meanwhile.put("page", "2");
        // Posting to user/new_reg with page 2 registers the account first, so the app's own step
        // two is then refused with the taken-account toast and drops its overlay.
        HttpUtil.httpPost(server.baseUrl() + "?url=user/new_reg", meanwhile);
        type(two, "et_nickname", "小新");
        view(two, "tv_nexttwo").performClick();
        waitFor(() -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(view(two, "loading_rl"));
    }

    @Test
    public void thePhoneCheckGoesOnToRegistrationWhenTheNumberIsFree() throws Exception {
        Activity phone = launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // An empty number is refused locally with please_enter_phone before any request is sent.
        view(phone, "tv_nextone").performClick();
        assertEquals(phone.getString(R.string.please_enter_phone), ShadowToast.getTextOfLatestToast());
        type(phone, "et_register_name", "demo@example.com");
        view(phone, "tv_nextone").performClick();
        // A number the server already knows is refused and the overlay removed; a free number goes
        // on to RegisterOneActivity.
        waitFor(() -> ShadowToast.showedToast("该手机号已注册"));
        assertNull(view(phone, "loading_rl"));

        type(phone, "et_register_name", "13800138000");
        view(phone, "tv_nextone").performClick();
        waitFor(() -> shadowOf(phone).peekNextStartedActivityForResult() != null);
        assertTrue(settle() instanceof RegisterOneActivity);
    }
}
