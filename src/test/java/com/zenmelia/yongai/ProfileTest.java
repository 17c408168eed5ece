/*
 * Exercises the personal tab and the profile editor as the demo account. The first test checks
 * that a guest is sent to login from the coins row and from the avatar, and that after login the
 * same views lead to the coins, profile and settings screens. The second edits the nickname,
 * birthday, hobbies and area in that order; setting the area completes the profile and awards 20
 * coins. The third uploads a generated image from the album and from the camera and checks the
 * stored photo path.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.personalcenter.EditAreaActivity;
import com.zenmelia.yongai.ui.personalcenter.InfoActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.personalcenter.ModificationActivity;
import com.zenmelia.yongai.ui.personalcenter.MyCoinsActivity;
import com.zenmelia.yongai.ui.personalcenter.SetActivity;
import com.zenmelia.yongai.ui.wheelview.WheelView;
import com.zenmelia.yongai.util.PreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal tab, and the profile: nickname, birthday, hobbies, area (completing it earns coins) and avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    /**
     * Gives the class name of the next screen started, which the tests compare after each click.
     */
    private static String startedName() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void thePersonalTabAsksAGuestToLogInThenShowsTheUserAndLeadsToEachSection() throws Exception {
        MainActivity main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        view(main, "ll_user").performClick();
        // n_login is the guest panel; with no user, both the coins row and the avatar lead to the
        // login screen.
        waitFor(() -> view(main, "n_login") != null);
        view(main, "ll_mycoins").performClick();
        assertEquals(LoginActivity.class.getName(), startedName());
        view(main, "iv_head").performClick();
        assertEquals(LoginActivity.class.getName(), startedName());

        logIn("demo@example.com", "123456");
        // After login, the y_login panel shows the nickname and the account, and the same two
        // views now lead to their own screens.
        waitFor(() -> texts(view(main, "y_login")).contains("小佣\ndemo@example.com"));
        view(main, "ll_mycoins").performClick();
        assertEquals(MyCoinsActivity.class.getName(), startedName());
        view(main, "iv_head").performClick();
        assertEquals(InfoActivity.class.getName(), startedName());
        view(main, "ll_set").performClick();
        assertEquals(SetActivity.class.getName(), startedName());
    }

    @Test
    public void nicknameBirthdayHobbiesAndAreaChangeAndCompletingTheProfileEarnsCoins() throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        logIn("demo@example.com", "123456");
        Activity info = launch(new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class));
        // Waits for the member level label, which shows the profile has loaded before any row is
        // tapped.
        waitFor(() -> "赤贫会员".equals(texts(view(info, "tv_lv")).trim()));

        view(info, "ll_my_nicheng").performClick();
        Activity nickname = settle();
        assertTrue(nickname instanceof ModificationActivity);
        type(nickname, "et_nickname", "小佣佣");
        view(nickname, "tv_save").performClick();
        waitFor(nickname::isFinishing);
        assertEquals(info, settle());
        // Saving the nickname finishes its screen, and the profile then shows the new name.
        waitFor(() -> texts(view(info, "tv_nickname")).equals("小佣佣\n"));

        // Wheel indexes count from zero from each wheel's first entry: 1995 - 1949 = 46 picks year
        // 1995, month index 5 gives month 06, and day index 17 gives day 18.
        view(info, "ll_birthday").performClick();
        ((WheelView) view(info, "year")).setCurrentItem(1995 - 1949);
        ((WheelView) view(info, "month")).setCurrentItem(5);
        ((WheelView) view(info, "day")).setCurrentItem(17);
        view(info, "btn_datetime_sure").performClick();
        waitFor(() -> ShadowToast.showedToast("修改成功"));
        waitFor(() -> texts(view(info, "tv_date")).equals("1995-06-18\n"));
        // The sign follows from the date. The age is only checked to be two digits starting with
        // 3, so the check holds while the current year keeps the age in the thirties.
        assertEquals("双子座\n", texts(view(info, "tv_constellation")));
        assertTrue(texts(view(info, "tv_age")).matches("3\\d\n"));

        view(info, "ll_interest").performClick();
        waitFor(() -> view(info, "select_dialog_listview") != null);
        // Four hobbies are refused with the morethree toast; reopening the list and choosing rows
        // 0 and 2 saves two, shown comma-separated.
        for (int i = 0; i < 4; i++) {
            row(info, "select_dialog_listview", i);
        }
        view(info, "button1").performClick();
        waitFor(() -> ShadowToast.showedToast(info.getString(R.string.morethree)));
        view(info, "ll_interest").performClick();
        waitFor(() -> view(info, "select_dialog_listview") != null);
        row(info, "select_dialog_listview", 0);
        row(info, "select_dialog_listview", 2);
        view(info, "button1").performClick();
        waitFor(() -> texts(view(info, "tv_hobby")).equals("旅行,音乐\n"));

        view(info, "ll_city").performClick();
        Activity area = settle();
        assertTrue(area instanceof EditAreaActivity);
        // Province row 2 is picked, and saving before a city is chosen is refused with
        // selected_c_please.
        view(area, "tv_province").performClick();
        waitFor(() -> view(area, "select_dialog_listview") != null);
        row(area, "select_dialog_listview", 2);
        waitFor(() -> texts(view(area, "tv_province")).equals("广东\n"));
        calm(0);
        view(area, "tv_areasave").performClick();
        assertEquals(area.getString(R.string.selected_c_please), ShadowToast.getTextOfLatestToast());
        view(area, "tv_city").performClick();
        row(area, "select_dialog_listview", 1);
        // With city row 1 chosen, the save finishes the screen and completes the profile. The
        // toast announces 20 coins, and the stored user's pay_points become 140.
        waitFor(() -> texts(view(area, "tv_city")).equals("深圳\n"));
        view(area, "tv_areasave").performClick();
        waitFor(area::isFinishing);
        assertEquals("资料已完善，获得20个金币", ShadowToast.getTextOfLatestToast());
        assertEquals(info, settle());
        waitFor(() -> texts(view(info, "tv_city")).equals("广东 深圳\n"));
        assertEquals("140", ((UserObj) PreferencesUtil.getPreferences(info, "user")).getPay_points());
    }

    @Test
    public void theAvatarIsUploadedFromTheAlbumOrTheCameraAndServedBack() throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        logIn("demo@example.com", "123456");
        Activity info = launch(new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class));
        // A 240 by 240 PNG written to the cache directory serves as the picked image for both
        // routes.
        File photo = new File(info.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The album route needs one pick before the upload and stores a path with u1_; the camera
        // route needs two picks, and that upload gets u2_.
        view(info, "iv_head").performClick();
        view(info, "tv_photo_album").performClick();
        settle();
        pick(photo);
        waitFor(() -> ((UserObj) PreferencesUtil.getPreferences(info, "user")).getUser_photo().contains("/paopaotang/upload/u1_"));

        view(info, "iv_head").performClick();
        view(info, "tv_photograph").performClick();
        settle();
        pick(photo);
        settle();
        pick(photo);
        waitFor(() -> ((UserObj) PreferencesUtil.getPreferences(info, "user")).getUser_photo().contains("/paopaotang/upload/u2_"));
    }
}
