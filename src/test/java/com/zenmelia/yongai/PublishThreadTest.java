/*
 * Drives the circle publishing form from start to finish and then reads the result back from the
 * server. The picture helper writes real PNG files of known sizes, which the camera and album
 * paths hand to the form. The form helper logs in and opens the publish screen of circle 68. The
 * main test first trips the title-length check. It then fills the title, a tag, the sex
 * restriction, a face and photos, publishes, and checks the stored thread in the circle's newest
 * list and in its tag-filtered list.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmelia.yongai.ui.friendscircle.CommunityKnowActivity;
import com.zenmelia.yongai.ui.friendscircle.ImgsActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a thread in a circle: title, text with a face, tags, a sex restriction and photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishThreadTest extends CommunityTestBase {

    /**
     * Writes a blank RGB image of the given size as a temporary PNG; only its width and height
     * matter, since the attachment widths asserted later come from here.
     */
    private static File picture(String name, int w, int h) throws Exception {
        File file = File.createTempFile("picture_" + name, ".png");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Each call logs in again and clicks the publish button on circle 68's screen; the activity
     * returned by settle is the form the tests type into.
     */
    private static Activity form() throws Exception {
        logIn("demo@example.com", "123456");
        view(circle("68"), "circledetail_publish").performClick();
        return settle();
    }

    @Test
    public void aThreadWithATagAFaceAWomenOnlyRuleAndTwoOfThreePhotos() throws Exception {
        // Reports external storage as mounted before the gallery and camera steps run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Three pictures are offered in all: the camera one 640 wide and these two, 480 and 500,
        // from the album; the form ends with two photos and the server stores widths 480 and 500.
        Gallery.add(picture("b", 480, 640));
        Gallery.add(picture("c", 500, 500));
        Activity form = form();
        // A one-character title is refused with the toast asserted below, even though the body
        // text is already filled in.
        type(form, "circledetail_publish_title", "好");
        type(form, "circledetail_publish_text", "今天想和大家分享一件开心的事情");
        view(form, "circledetail_publish_tie").performClick();
        assertTrue(ShadowToast.showedToast("标题至少需要6个字符（2个汉字）哟~~~"));

        type(form, "circledetail_publish_title", "周末的小确幸");
        view(form, "publish_choosetag").performClick();
        // The tag views sit two layers deep in publish_taglist; the first one must read 恋爱, and
        // the thread is later found under tag_id 6.
        ViewGroup tags = (ViewGroup) ((ViewGroup) ((ViewGroup) view(form, "publish_taglist")).getChildAt(0)).getChildAt(0);
        assertEquals("恋爱", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        view(form, "publish_tag_confirm").performClick();
        // The female choice comes back from the server as sex_chose 2.
        view(form, "radio_female").performClick();
        // The body field takes focus before the face panel opens; rows 0 and 39 of the face grid
        // are both tapped, yet the stored message ends with a single face tag after the text.
        view(form, "circledetail_publish_text").requestFocus();
        view(form, "circledetail_publish_smile").performClick();
        row(form, "publishtie_smile_gridview", 0);
        row(form, "publishtie_smile_gridview", 39);

        view(form, "circledetail_publish_camera").performClick();
        view(form, "perfectinfo_dialog_takefhoto").performClick();
        settle();
        pick(picture("a", 640, 480));
        view(form, "circledetail_publish_camera").performClick();
        view(form, "perfectinfo_dialog_selectfromphotograph").performClick();
        Activity album = settle();
        assertEquals(ImgsActivity.class, album.getClass());
        row(album, "gridView1", 0);
        row(album, "gridView1", 1);
        view(album, "button2").performClick();
        settle();
        // Tapping row 0 of the form's photo grid leaves two of the three photos, as the count
        // below checks.
        row(form, "publishtie_gridview", 0);
        assertEquals(2, ((GridView) view(form, "publishtie_gridview")).getAdapter().getCount());

        view(form, "circledetail_publish_tie").performClick();
        // The form finishing marks a completed post; only then are the toast and the server state
        // checked.
        waitFor(form::isFinishing);
        assertTrue(ShadowToast.showedToast("发布成功"));
        // The first thread in circle 68 ordered by new is taken to be the one just posted.
        JsonObject thread = ask("bbs/circle_info", "fid", "68", "order_type", "new").getAsJsonObject("data")
                .getAsJsonArray("post_list").get(0).getAsJsonObject();
        // Subject and message are stored Base64-encoded and are decoded before comparing.
        assertEquals("周末的小确幸", new String(Base64.decode(thread.get("subject").getAsString(), Base64.DEFAULT)));
        assertEquals("今天想和大家分享一件开心的事情<img src='f101'/>", new String(Base64.decode(thread.get("message").getAsString(), Base64.DEFAULT)));
        assertEquals(2, thread.get("sex_chose").getAsInt());
        assertEquals("[480, 500]", thread.getAsJsonArray("attachment").asList().stream()
                .map(a -> a.getAsJsonObject().get("width").getAsInt()).toList().toString());
        // The same circle filtered by tag_id 6 must also list the new thread's tid, which shows
        // the chosen tag was saved.
        assertTrue(ask("bbs/circle_info", "fid", "68", "tag_id", "6").getAsJsonObject("data").getAsJsonArray("post_list")
                .toString().contains("\"tid\":" + thread.get("tid")));
    }

    @Test
    public void thePostingRulesOpenFromTheForm() throws Exception {
        // The rules link opens CommunityKnowActivity, whose text is filled later, so the test
        // waits for its heading.
        view(form(), "circledetail_publish_shequ").performClick();
        Activity rules = settle();
        assertEquals(CommunityKnowActivity.class, rules.getClass());
        waitFor(() -> ((TextView) view(rules, "tv_know")).getText().toString().startsWith("发帖须知"));
    }
}
