/*
 * Checks the launcher start in both its forms through LoadingActivity. Without the isFirst
 * preference the intro pager shows. Entering from it finishes the loading screen and opens
 * MainActivity on the store page. With isFirst set to false there is no pager, and the splash
 * finishes by itself and starts MainActivity. The launch ad address is saved for the next start.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenmelia.yongai.ui.LoadingActivity;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.store.StorePageFragment;
import com.zenmelia.yongai.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start from the launcher: the intro on the first launch, the splash on later ones, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheIntroAndEntersTheStoreHome() throws Exception {
        Activity loading = launch(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        assertEquals(View.VISIBLE, view(loading, "vp_loading").getVisibility());
        // The first picture goes away before the pager is moved to its second page, where
        // btn_enter is clicked.
        waitFor(() -> view(loading, "iv_fpic") == null);
        ((ViewPager) view(loading, "vp_loading")).setCurrentItem(1);

        view(loading, "btn_enter").performClick();

        assertTrue(loading.isFinishing());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity main = (FragmentActivity) launch(next);
        // The main screen opens on the store page, found by StorePageFragment.TAG, and its data
        // loads after the loading overlay goes.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(StorePageFragment.TAG));
        waitFor(() -> view(main, "rl_loading") == null);
    }

    @Test
    public void laterLaunchGoesFromTheSplashToTheMainScreen() throws Exception {
        // Setting isFirst to false makes this a later launch, so the intro pager is never
        // inflated.
        PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "isFirst", false);
        Activity loading = launch(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        assertNull(view(loading, "vp_loading"));

        waitFor(loading::isFinishing);

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the launch ad is kept for the next start, once its answer is in (the splash's timer does not wait for it)
        waitFor(() -> PreferencesUtil.getStringPreferences(loading, "INF_AD").startsWith("http://127.0.0.1:" + server.port()));
    }
}
