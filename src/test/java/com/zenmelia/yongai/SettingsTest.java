/*
 * Exercises the settings screen and the screens reached from it, with demo logged in. The settings
 * helper launches main, logs in and then starts SetActivity on top. The tests cover clearing the
 * cache, turning images off, the version dialog and its download intent, and sharing with the
 * invite code. They also cover logging out, with the old session checked on the server, and the
 * about, customer-service and feedback screens.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenmelia.yongai.finals.OtherFinals;
import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.personalcenter.AboutActivity;
import com.zenmelia.yongai.ui.personalcenter.ServiceActivity;
import com.zenmelia.yongai.ui.personalcenter.SetActivity;
import com.zenmelia.yongai.util.PreferencesUtil;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings (cache, images, sharing the app, version, log out), about us, feedback and customer service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    private Activity settings() throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        logIn("demo@example.com", "123456");
        return launch(new Intent(RuntimeEnvironment.getApplication(), SetActivity.class));
    }

    @Test
    public void clearsTheCacheTurnsImagesOffAndOffersTheNewVersion() throws Exception {
        Activity set = settings();
        // A file is placed in DIR_CACHE first, so the clear can be seen to remove it.
        File cached = new File(OtherFinals.DIR_CACHE, "a.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        view(set, "ll_clear_cache").performClick();
        view(set, "tv_clear_sure").performClick();
        assertFalse(cached.exists());
        assertEquals(set.getString(R.string.cleardata), ShadowToast.getTextOfLatestToast());

        // Turning images off stores an "image" preference and switches the label to closeSet.
        view(set, "ll_img_set").performClick();
        view(set, "ll_imageSet_close").performClick();
        view(set, "tv_imageSet_confirm").performClick();
        assertNotNull(PreferencesUtil.getPreferences(set, "image"));
        assertEquals(set.getString(R.string.closeSet), texts(view(set, "tv_imageSet")).trim());

        // The positive button of the version dialog starts a VIEW intent on the apk's download
        // path.
        view(set, "ll_version").performClick();
        waitFor(() -> view(set, "button1") != null);
        view(set, "button1").performClick();
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent update = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertTrue(update.getDataString().endsWith("/paopaotang/download/yongai_1.1.apk"));
    }

    @Test
    public void sharesTheAppWithTheInviteCodeToWechat() throws Exception {
        Activity set = settings();
        view(set, "ll_app_share").performClick();
        // The share title holds the account's invite code only after the server answers, so the
        // test waits on it before picking the first share target.
        waitFor(() -> "凌晨一点 邀请码：YA10001".equals(OtherFinals.shareTitle));
        view(set, "ll_wxhy").performClick();
        NotificationManager notices = (NotificationManager) set.getSystemService(Context.NOTIFICATION_SERVICE);
        // The share is expected to end in exactly one notification, titled ShareSuccess.
        waitFor(() -> shadowOf(notices).size() == 1);
        assertEquals(set.getString(R.string.ShareSuccess), shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void loggingOutEndsTheSession() throws Exception {
        Activity set = settings();
        // The session id is read before logging out, because the stored user is removed
        // afterwards.
        String sid = ((UserObj) PreferencesUtil.getPreferences(set, "user")).getSid();
        view(set, "ll_exit").performClick();
        view(set, "button1").performClick();
        waitFor(set::isFinishing);
        assertNull(PreferencesUtil.getPreferences(set, "user"));
        // The old sid is then sent to user/info directly; status 5 in the answer shows the server
        // has ended that session.
        String answer = new String(new URL(server.baseUrl() + "?url=user/info&sid=" + sid).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(answer.contains("\"status\":5"));
    }

    @Test
    public void aboutUsFeedbackAndCustomerService() throws Exception {
        Activity set = settings();
        view(set, "ll_about_us").performClick();
        Activity about = settle();
        assertTrue(about instanceof AboutActivity);
        waitFor(() -> texts(view(about, "tv_content")).contains("隐私发货"));
        back(about);
        settle();

        clockAt(3); // out of the service's hours, which the answer tells (the layout already shows 在线客服)
        Activity service = launch(new Intent(set, ServiceActivity.class));
        waitFor(() -> texts(view(service, "tv_service_online")).equals("在线客服(下线)\n"));
        // Confirming the hotline starts a CALL intent with the service number.
        view(service, "service_hotline").performClick();
        view(service, "tv_confirm").performClick();
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:400-000-0000", call.getAction() + " " + call.getDataString());

        view(service, "service_feedback").performClick();
        Activity feedback = settle();
        // An empty feedback is refused with feedback_content; a filled one finishes the screen
        // with the thanks toast.
        view(feedback, "tv_submit").performClick();
        assertEquals(feedback.getString(R.string.feedback_content), ShadowToast.getTextOfLatestToast());
        type(feedback, "et_content", "希望增加夜间模式");
        view(feedback, "tv_submit").performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }
}
