/*
 * Robolectric tests that open screens directly by intent and check that each works with no caller:
 * the level description, the share chooser with its message screen, and the older home screen's
 * exit. Results that arrive later are awaited with waitFor, and toasts are read through
 * ShadowToast.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenmelia.yongai.obj.ShareObj;
import com.zenmelia.yongai.ui.HomeActivity;
import com.zenmelia.yongai.ui.personalcenter.DescriptionActivity;
import com.zenmelia.yongai.ui.share.ShareMsgActivity;
import com.zenmelia.yongai.ui.share.ShareOptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account screens that nothing in the app starts, started by the host: they work on their own. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest extends AppTestBase {

    /**
     * Checks one level line, Lv3 at 120 experience, and the crown rank at 500 accumulated coins.
     * The first check is awaited because the text fills in after launch.
     */
    @Test
    public void theDescriptionShowsTheLevelsAndTheCrownRank() throws Exception {
        Activity description = launch(new Intent(RuntimeEnvironment.getApplication(), DescriptionActivity.class));
        waitFor(() -> texts(view(description, "tv_content")).contains("Lv3：120 经验"));
        assertTrue(texts(view(description, "tv_content")).contains("金币累计达到 500 个即成为皇冠会员"));
    }

    /**
     * The chooser takes a ShareObj as its data extra. Choosing btn_wechant starts ShareMsgActivity
     * titled 分享到微信好友. Sharing there finishes that screen with the ShareSuccess toast.
     */
    @Test
    public void theShareChooserHandsThePlatformToTheShareScreenWhichShares() throws Exception {
        ShareObj share = new ShareObj();
        share.setContent("凌晨一点，情趣交友");
        share.setUrl("http://203.0.113.10/download/android/app.apk");
        Activity chooser = launch(new Intent(RuntimeEnvironment.getApplication(), ShareOptionDialog.class).putExtra("data", share));
        view(chooser, "btn_wechant").performClick();
        Activity message = settle();
        assertTrue(message instanceof ShareMsgActivity);
        assertEquals("分享到微信好友", texts(view(message, "tv_title")).trim());
        view(message, "btn_share").performClick();
        waitFor(message::isFinishing);
        assertEquals(message.getString(R.string.ShareSuccess), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A first back only shows the pressAgain toast and keeps the screen. A second back finishes
     * it, and settle gives null because nothing else was started.
     */
    @Test
    public void theOlderHomeScreenExitsTheAppOnADoubleBack() throws Exception {
        Activity home = launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        back(home);
        assertEquals(home.getString(R.string.pressAgain), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        waitFor(home::isFinishing);
        assertNull(settle());
    }
}
