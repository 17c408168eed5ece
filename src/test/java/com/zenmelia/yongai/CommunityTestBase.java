/*
 * Opens the community's screens with the same extras their callers pass. Each helper waits until
 * the screen's content is shown before handing it back. It also gives the tests direct access to
 * the server: ask() posts a request the way the app does and parses the answer, and coins()
 * combines a sign-in with a coins query. ask() and coins() use the base class's server, so they
 * are instance methods. The screen openers are static.
 */
package com.zenmelia.yongai;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmelia.yongai.net.HttpUtil;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.friendscircle.CircleDetailActivity;
import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;

import java.util.HashMap;

import org.robolectric.RuntimeEnvironment;

/** The community's screens as their callers open them, and what the stand-in holds. */
public abstract class CommunityTestBase extends AppTestBase {

    /** The circles tab of the main screen, as MainActivity opens it with "data" 5, once its circles are shown. */
    static MainActivity circles() throws Exception {
        // The loading view may disappear before the recommended grid is filled, so the wait checks
        // for both.
        MainActivity main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("data", MainActivity.FRIENDCIRCLE));
        waitFor(() -> view(main, "friendcricle_loading") == null && view(main, "friendcricle_gridview_perfect") != null);
        return main;
    }

    /** A circle's screen as the circles tab opens it, once its threads are shown. */
    static Activity circle(String fid) throws Exception {
        // The circle's name only appears once its header data has loaded, so the wait checks for
        // it along with the loading view.
        Activity detail = launch(data(CircleDetailActivity.class, "fid", fid));
        waitFor(() -> view(detail, "friendcricle_loading") == null && view(detail, "circledetail_top_name") != null);
        calm(0);
        return detail;
    }

    /** A thread as a circle's row opens it, once it is shown. */
    static Activity thread(String tid, String fid) throws Exception {
        // replynum "0" and is_join "false" are the values passed for a thread the user has not
        // joined.
        Activity thread = launch(data(OtherCenterActivity.class, "tid", tid, "fid", fid, "replynum", "0", "is_join", "false"));
        waitFor(() -> view(thread, "rl_loading") == null && view(thread, "friendcircle_tiedetail_name") != null);
        calm(0);
        return thread;
    }

    /** An intent with the HashMap extra "data" the app's screens read. */
    static Intent data(Class<?> screen, String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        // Keys and values are read in pairs. A key left without a value at the end is ignored,
        // because the loop needs i + 1 to be inside the array.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", map);
    }

    /** Asks the stand-in as the app does (url, then names and values) and gives its answer. */
    JsonObject ask(String url, String... params) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // The endpoint goes in the "url" query parameter on the server's base address, and the
        // named values are sent as the POST body.
        return JsonParser.parseString(HttpUtil.httpPost(server.baseUrl() + "?url=" + url, map)).getAsJsonObject();
    }

    /** The coins a user holds now. */
    int coins(String email) {
        // Every call signs in again to get a fresh sid, using the password every test account
        // shares.
        String sid = ask("user/signin", "email", email, "password", "123456").getAsJsonObject("data").get("sid").getAsString();
        return ask("user/now_gold", "sid", sid).getAsJsonObject("data").get("pay_points").getAsInt();
    }
}
