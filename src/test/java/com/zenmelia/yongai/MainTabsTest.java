/*
 * Launches MainActivity with no user and checks the bottom tabs. ll_discovery is selected at
 * start, and ll_cat adds the fragment tagged "CatFragment" and moves the selection to itself.
 * ll_shop starts LoginActivity for a result instead of showing the cart, and the selection stays
 * where it was.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.store.CatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The main screen's bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTestBase {

    @Test
    public void tabsSwitchAndTheCartAsksALoggedOutUserToLogIn() throws Exception {
        FragmentActivity main = (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(view(main, "ll_discovery").isSelected());

        view(main, "ll_cat").performClick();
        // Fragment transactions are committed after the click, so the test waits for the tag
        // before looking the fragment up.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("CatFragment") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("CatFragment") instanceof CatFragment);
        assertTrue(view(main, "ll_cat").isSelected());
        assertFalse(view(main, "ll_discovery").isSelected());

        view(main, "ll_shop").performClick();
        // The cart tab uses startActivityForResult, so the started intent and its request code are
        // read from the activity's shadow.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(9999, login.requestCode);
        // Without a login no cart fragment is added, and the categories tab stays selected.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ShopCarFragment"));
        assertTrue(view(main, "ll_cat").isSelected());
    }
}
