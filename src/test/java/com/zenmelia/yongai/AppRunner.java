/*
 * Drives the app as a scripted user inside Robolectric. run starts a stub server when none is
 * configured and launches a first screen. It then turns each comma-separated step into a target
 * view and an action, performs it, and calls follow. follow runs the main looper until the top
 * activity stays the same, then shoot draws that screen with its extra windows and toast into a
 * numbered PNG and prints their texts along with news. The counters shots, toasts and
 * notifications are shared so every PNG gets a new number and every toast or notification is
 * printed once.
 */
package com.zenmelia.yongai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmelia.yongai.ui.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start: Robolectric as the app's host. Starts the launcher activity, runs the main looper, keeps the back
 * stack of the activities that are started, does in order the steps named in -Dclicks, and writes each screen it
 * lands on to target/screens/ as a PNG (with its popup, dialog and toast), printing the texts it shows.
 * Steps: ID taps (a finger's touch at the view's centre); ID#N taps the N-th shown view of that id; hold:ID long-presses
 * it; row:ID:N clicks item N of a list or grid; ID=text taps the field and types at the cursor (a rating bar takes the
 * rating); swipe:ID turns a pager, or drags another view's content up by the height of its shown part (a list
 * scrolls, a wheel turns on); pull:ID drags it down; wait:SECONDS lets that time pass; back presses Back; home
 * presses Home and comes back to the app; pick:FILE answers the camera or album with a picture file; text:WORDS taps
 * the shown view showing those words.
 * After each step a new toast and notification are printed. -Dstart and -Dextras start another screen from the host
 * instead of the launcher, or at a step "start" (see hostIntent); -Dgallery=FILE,... gives the device's album those
 * pictures.
 * Run with: mvn -B test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppTestBase.DeviceBroadcasts.class, AppRunner.StatusBar.class})
public class AppRunner {
    private final File screens = new File("target/screens");
    // Count of PNGs written; it prefixes the file names so they sort in step order.
    private int shots;
    // How many toasts have been printed, compared with ShadowToast's count to spot a new one.
    private int toasts;
    // Index into StatusBar.posted of the first notification not yet printed.
    private int notifications;

    /** The status bar: keeps each notification posted, which the app may cancel before the step ends. */
    @Implements(NotificationManager.class)
    public static class StatusBar extends ShadowNotificationManager {
        /**
         * Static and never cleared, so the notifications index into it stays valid for the whole
         * run.
         */
        static final List<Notification> posted = new ArrayList<>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            // Recorded before the normal handling, so a notification the app cancels later is
            // still reported.
            posted.add(notification);
            super.notify(tag, id, notification);
        }
    }

    @Test
    public void run() throws Exception {
        StubServer server = null;
        // Without -Dyongai.server, a stub server is started and its base URL is stored in that
        // property before the app launches. Only a server started here is stopped at the end.
        if (System.getProperty("yongai.server") == null) {
            server = StubServer.start(0);
            System.setProperty("yongai.server", server.baseUrl());
        }
        screens.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage card
        for (String picture : System.getProperty("gallery", "").split(",")) {
            // Splitting an empty property yields one empty string, which is skipped here.
            if (!picture.isEmpty()) {
                AppTestBase.Gallery.add(new File(picture)); // the device's pictures, as an album lists them
            }
        }
        String clicks = System.getProperty("clicks", "");
        // Wrapping in commas matches only a whole step named start: "a,start" becomes ",a,start,",
        // which contains ",start,", while a step "restart" would not match.
        boolean startLater = ("," + clicks + ",").contains(",start,");
        // With a start step, the launcher opens first and the host's screen opens at that step.
        Activity current = AppTestBase.launch(startLater
                ? new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoadingActivity.class) : hostIntent());
        // Gives the launcher 3500 ms of app time to move on before the first shot.
        current = follow(current, 3500);
        for (String step : clicks.split(",")) {
            // current is null once the app has closed, and every remaining step is then skipped.
            if (step.isEmpty() || current == null) {
                continue;
            }
            // Example: "row:list:2" gives ["row", "list", "2"].
            String[] part = step.split(":", 3);
            // A pick path is never read as typing, even if it contains '='.
            boolean typing = !step.startsWith("pick:") && step.contains("=");
            // Example: "et_name#1=abc" gives head "et_name#1", id "et_name" and n 1, and
            // "hold:btn" gives head "btn".
            String head = typing ? step.substring(0, step.indexOf('=')) : part.length > 1 ? part[1] : step;
            String id = head.replaceAll("#.*", "");
            int n = head.contains("#") ? Integer.parseInt(head.substring(head.indexOf('#') + 1)) : 0;
            // Steps without a target use the decor view, so v is non-null and they pass the check
            // below. text: steps search by words, and all other steps look up by id and n.
            View v = step.equals("back") || step.equals("home") || step.equals("start") || step.startsWith("pick:")
                    || step.startsWith("wait:") ? current.getWindow().getDecorView()
                    : step.startsWith("text:") ? withText(current, part[1])
                    : AppTestBase.view(current, id, n);
            System.out.println("== " + step + (v == null ? " (not on this screen)" : ""));
            // A missing target is printed and skipped instead of failing the run. follow is not
            // called, so no shot is taken.
            if (v == null) {
                continue;
            } else if (step.equals("back")) {
                AppTestBase.back(current);
            } else if (step.equals("home")) {
                AppTestBase.pressHome();
            } else if (step.startsWith("pick:")) {
                AppTestBase.pick(new File(part[1]));
            } else if (step.equals("start")) {
                AppTestBase.launch(hostIntent());
            } else if (step.startsWith("hold:")) {
                v.performLongClick();
            } else if (step.startsWith("row:")) {
                AppTestBase.row(current, id, Integer.parseInt(part[2]));
            } else if (step.startsWith("wait:")) {
                // Each round advances the main looper's clock by 100 ms and sleeps 100 ms, so
                // "wait:1.5" runs about 15 rounds.
                for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(part[1]) * 1000); System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the app's clock runs with the real one
                    Thread.sleep(100);
                }
            } else if (step.startsWith("pull:") || step.startsWith("swipe:") && !(v instanceof ViewPager)) {
                AppTestBase.drag(v, step.startsWith("pull:"));
            } else if (step.startsWith("swipe:")) {
                ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1);
            } else if (typing && v instanceof RatingBar) {
                ((RatingBar) v).setRating(Float.parseFloat(step.substring(step.indexOf('=') + 1)));
            } else if (typing) {
                // The tap first gives the field focus and places the cursor, then the looper runs.
                AppTestBase.tap(v);
                AppTestBase.calm(0);
                if (v.isFocused() && v instanceof EditText) {
                    Editable text = ((EditText) v).getText(); // a keyboard types at the cursor the tap put
                    // A bound of -1 means no cursor, and the text is then appended at the end. min
                    // and max handle a selection made backwards, and the selected range is
                    // replaced by the typed words.
                    int from = Selection.getSelectionStart(text), to = Selection.getSelectionEnd(text);
                    text.replace(from < 0 ? text.length() : Math.min(from, to), to < 0 ? text.length() : Math.max(from, to),
                            step.substring(step.indexOf('=') + 1));
                } else {
                    System.out.println("== the field did not take the tap: nothing typed");
                }
            } else {
                AppTestBase.tap(v);
            }
            // Each step gets 1000 ms of app time before the next shot.
            current = follow(current, 1000);
        }
        if (server != null) {
            server.stop();
        }
    }

    /** The shown view showing that text (a view the app made without an id, such as a tag), popups and dialogs first. */
    private static View withText(Activity activity, String text) {
        // Popup and dialog windows are searched before the decor view, so text in a dialog wins
        // over the same text behind it.
        List<View> roots = AppTestBase.windows(activity);
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View found = withText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        // contentEquals compares the whole text exactly, so "OK" does not match "OK!".
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child order and skips hidden subtrees, so the first visible
        // match wins.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The launcher, or the screen -Dstart names (under the app's package) as the host starts it, with the extras of
     * -Dextras=KEY=VALUE|...: true and false are booleans; CLASS:JSON a model object (see value); MAP.KEY=VALUE puts
     * the value into the HashMap extra MAP.
     * With a step "start" the run begins at the launcher and the host starts that screen at that step.
     */
    private static Intent hostIntent() throws ClassNotFoundException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LoadingActivity.class);
        if (System.getProperty("start") != null) {
            // Example: start=ui.order.EditOrderActivity names
            // com.zenmelia.yongai.ui.order.EditOrderActivity.
            intent.setClassName(app, app.getPackageName() + "." + System.getProperty("start"));
        }
        java.util.Map<String, java.util.HashMap<String, Object>> maps = new java.util.HashMap<>();
        // Entries are separated by '|'. Each entry is split at its first '=', so values may
        // themselves contain '='.
        for (String extra : System.getProperty("extras", "").split("\\|")) {
            String[] kv = extra.split("=", 2);
            String[] map = kv[0].split("\\.", 2);
            // Entries without '=' are skipped.
            if (kv.length < 2) {
                continue;
            } else if (map.length == 2) {
                // The map for that extra gathers every KEY. Putting it again after each entry
                // means the last put carries all of them, as in "m.a=1|m.b=2".
                maps.computeIfAbsent(map[0], k -> new java.util.HashMap<>()).put(map[1], value(kv[1]));
                intent.putExtra(map[0], maps.get(map[0]));
            } else if (kv[1].equals("true") || kv[1].equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else if (value(kv[1]) instanceof String) {
                intent.putExtra(kv[0], kv[1]);
            } else {
                intent.putExtra(kv[0], (java.io.Serializable) value(kv[1])); // a model object, or a list of them
            }
        }
        return intent;
    }

    /** CLASS:JSON (CLASS under the app's package, e.g. obj.GoodObj) gives that object, or an ArrayList of them for an array. */
    private static Object value(String v) throws ClassNotFoundException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([\\w.]+):([\\[{].*)").matcher(v);
        if (!m.matches()) {
            return v;
        }
        Class<?> c = Class.forName("com.zenmelia.yongai." + m.group(1));
        // For "obj.GoodObj:[{...}]", TypeToken builds ArrayList<GoodObj> as the target type; a
        // leading '{' gives a single GoodObj.
        return new com.google.gson.Gson().fromJson(m.group(2), m.group(2).startsWith("[")
                ? com.google.gson.reflect.TypeToken.getParameterized(java.util.ArrayList.class, c).getType() : c);
    }

    /**
     * Runs the looper until the app's requests are answered and at least the given time has passed on its clock,
     * lets the host start and close screens, and shows the one on top; null once none is left.
     */
    private Activity follow(Activity current, long millis) throws Exception {
        while (current != null) {
            AppTestBase.calm(millis);
            // settle may return a screen that was just started. The loop repeats until the top
            // stays the same across a calm, so the shot shows a screen that has stopped changing.
            Activity top = AppTestBase.settle();
            if (top == current) {
                shoot(current);
                return current;
            }
            current = top;
        }
        // Reached only when settle returned null, meaning no screen is left.
        System.out.println("== the app is closed\n" + news());
        return null;
    }

    /** The newest toast if not yet printed, with the texts of its view, and the notifications posted since the last step. */
    private String news() {
        StringBuilder out = new StringBuilder();
        if (ShadowToast.shownToastCount() > toasts) {
            // The counter is updated here, so each toast is printed only once.
            toasts = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            // A toast with its own view prints the texts of that view; otherwise its plain text is
            // printed.
            out.append("-- toast: ").append(toast.getView() != null ? AppTestBase.texts(toast.getView())
                    : ShadowToast.getTextOfLatestToast() + "\n");
        }
        for (; notifications < StatusBar.posted.size(); notifications++) {
            Notification n = StatusBar.posted.get(notifications);
            out.append("-- notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return out.toString();
    }

    private void shoot(Activity activity) throws Exception {
        // The bitmap takes the display's size, and the decor view fills it.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View decor = activity.getWindow().getDecorView();
        draw(canvas, decor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, w, h, Gravity.FILL,
                0, 0);
        StringBuilder out = new StringBuilder(AppTestBase.texts(decor));
        List<View> windows = AppTestBase.windows(activity);
        // Windows are drawn from last to first, so the first in the list ends up on top.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // Puts dimAmount*255 as the alpha of black over what was drawn so far; for
                // example, 0.5 gives 127, which is 0x7F000000.
                canvas.drawColor((int) (lp.dimAmount * 255) << 24);
            }
            draw(canvas, root, lp.width, lp.height, w, h, lp.gravity, lp.x, lp.y);
            out.append("-- popup or dialog:\n").append(AppTestBase.texts(root));
        }
        // This must run before news(), which advances toasts; otherwise a new toast would be left
        // out of the picture.
        if (ShadowToast.shownToastCount() > toasts) {
            Toast toast = ShadowToast.getLatestToast();
            // This view is built here to draw a toast that has only text.
            TextView text = new TextView(activity);
            text.setText(ShadowToast.getTextOfLatestToast());
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0xcc333333);
            text.setPadding(24, 12, 24, 12);
            draw(canvas, toast.getView() != null ? toast.getView() : text, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, w, h,
                    toast.getGravity() == 0 ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : toast.getGravity(),
                    toast.getXOffset(), toast.getGravity() == 0 ? h / 8 : toast.getYOffset());
        }
        out.append(news());
        // For example, the third shot on LoadingActivity is written as 03_LoadingActivity.png.
        File file = new File(screens, String.format("%02d_%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("== " + file + "\n" + out);
    }

    /** Lays a window's root out on the screen by its size and gravity, and draws it there. */
    private static void draw(Canvas canvas, View root, int width, int height, int w, int h, int gravity, int x, int y) {
        // Gravity.apply places the measured size within the screen. The view is laid out at its
        // own origin, and the canvas is moved to the place; save and restore keep that move from
        // affecting the next window.
        root.measure(spec(width, w), spec(height, h));
        Rect place = new Rect();
        // A gravity of 0 means top left.
        Gravity.apply(gravity == 0 ? Gravity.TOP | Gravity.LEFT : gravity, root.getMeasuredWidth(), root.getMeasuredHeight(),
                new Rect(0, 0, w, h), x, y, place);
        root.layout(0, 0, place.width(), place.height());
        canvas.save();
        canvas.translate(place.left, place.top);
        root.draw(canvas);
        canvas.restore();
    }

    private static int spec(int size, int screen) {
        // MATCH_PARENT takes exactly the screen size, WRAP_CONTENT at most the screen size, and
        // any other value is an exact pixel size.
        return size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY)
                : size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
