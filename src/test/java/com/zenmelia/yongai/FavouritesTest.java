/*
 * Drives the star on a goods detail screen, iv_right, against the stub server. It checks that a
 * tap adds or removes the favourite, that the state comes back on a freshly opened detail, that it
 * belongs to the account that set it, and that a guest is sent to the login. Each check opens a
 * new detail activity, so the selected state is read from what the server returns and not from the
 * view that was tapped.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenmelia.yongai.ui.personalcenter.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The favourite star of a goods item's detail: kept per user on the server, and only for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestBase {

    @Test
    public void theStarAddsAndRemovesTheUsersFavourite() throws Exception {
        logIn("demo@example.com", "123456");
        Activity d = ProductDetailTest.detail("1001");
        // The star starts unselected, so the first tap adds the favourite rather than removing it.
        assertFalse(view(d, "iv_right").isSelected());
        // The star's current state image is kept so a change can be seen after the click;
        // assertNotSame compares object identity, not the picture.
        Drawable star = ((ImageView) view(d, "iv_right")).getDrawable().getCurrent();
        view(d, "iv_right").performClick();
        // The success toast marks the server's answer, so the image is compared only after it
        // appears.
        waitFor(() -> ShadowToast.showedToast("修改成功"));
        assertNotSame(star, ((ImageView) view(d, "iv_right")).getDrawable().getCurrent());

        // A second detail for the same goods reloads its state, which proves the favourite was
        // stored on the server and not only drawn.
        Activity again = ProductDetailTest.detail("1001");
        assertTrue(view(again, "iv_right").isSelected());
        view(again, "iv_right").performClick();
        // The removal shows the same toast text, so only the count reaching two tells that this
        // second answer has arrived.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(view(ProductDetailTest.detail("1001"), "iv_right").isSelected());
    }

    @Test
    public void aFavouriteIsTheUsersOwn() throws Exception {
        logIn("demo@example.com", "123456");
        view(ProductDetailTest.detail("1002"), "iv_right").performClick();
        waitFor(() -> ShadowToast.showedToast("修改成功"));
        // The first account's favourite is left in place while the other account logs in, and that
        // account must still see the goods unstarred.
        logIn("ayue@example.com", "123456");
        assertFalse(view(ProductDetailTest.detail("1002"), "iv_right").isSelected());
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        // There is no logIn here, so the tap runs with no user, and the test reads the started
        // activity instead of waiting for a toast.
        view(ProductDetailTest.detail("1002"), "iv_right").performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
