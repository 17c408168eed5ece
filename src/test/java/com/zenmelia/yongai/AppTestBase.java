/*
 * Lets Robolectric tests drive the app's activities by doing what the device would do around them.
 * Each test gets a fresh server whose base URL the app reads from a system property. At the end,
 * the test drains pending requests, destroys every screen still open and restores the time zone. A
 * static stack holds the screens: launch and settle push the activities the app starts in its own
 * package, pop the ones that finished, and queue their results for the caller. Helpers search
 * popups and dialogs before the screen, send touches and Back, and answer outside camera or album
 * requests through pick; a ContextImpl shadow delivers broadcasts to the activity that holds each
 * receiver.
 */
package com.zenmelia.yongai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Runs the server stand-in for a test and does the host's part as a device would: drives the main looper while
 * requests run on real threads, keeps the back stack of screens, delivers results, finds views in a showing popup
 * or dialog before the screen, and answers requests to other apps (camera, album) with a picture file.
 */
@Config(shadows = AppTestBase.DeviceBroadcasts.class)
public abstract class AppTestBase {
    /**
     * Created in startServer before each test and stopped in stopServer; the app reaches it only
     * through the yongai.server property.
     */
    protected StubServer server;

    /** The machine's time zone, which clockAt changes for a test. */
    private static final TimeZone ZONE = TimeZone.getDefault();

    /** The screens shown, bottom first. */
    private static final List<Screen> stack = new ArrayList<>();
    /** The last request to another app that waits for a result, and the screen that made it. */
    private static IntentForResult outside;
    /**
     * The activity that made the request in outside; pick checks it is still on the stack before
     * handing it the answer.
     */
    private static Activity outsideCaller;

    /**
     * One entry of the stack: the controller that steps the activity through its lifecycle, the
     * activity that started it, and the request code it used. The code is -1 for launch, so no
     * result goes back.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int request;
        /**
         * True while a screen above covers it. start, settle and stopServer test it so that an
         * already stopped screen is never paused or stopped a second time.
         */
        boolean stopped;
        /** A result to hand to this screen when it shows again. */
        Runnable onReturn;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int request) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
        }
    }

    @Before
    public void startServer() throws Exception {
        // This state is static and outlives a test in the same JVM, so the stack, the waiting
        // outside request and the gallery's pictures are reset here.
        stack.clear();
        outside = null;
        Gallery.pictures.clear();
        server = StubServer.start(0);
        // Set before any activity is created, so every screen of this test sees this server's
        // address.
        System.setProperty("yongai.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        calm(0); // answers still on their way reach their screens while the stand-in runs, not a later test's start
        // The screens left close, as when the app ends: their windows go, so the timers some leave running (banners,
        // countdowns) lay out no view in a later test's start.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            // Goes top first; a screen that is already stopped under another goes straight to
            // destroy.
            if (!s.stopped) {
                s.controller.pause().stop();
            }
            s.controller.destroy();
        }
        stack.clear();
        // A second drain runs what the closing screens posted or started, before the server stops.
        calm(0);
        server.stop();
        System.clearProperty("yongai.server");
        // Undoes any clockAt, so the next test runs in the machine's own zone.
        TimeZone.setDefault(ZONE);
    }

    /** Puts the machine in a time zone whose clock now reads the given hour (the test's end restores the zone). */
    public static void clockAt(int hour) {
        // The offset is the wanted hour minus the current UTC hour, taken mod 24, then folded into
        // -11..+12. For example, hour 9 at 20:00 UTC gives floorMod(-11, 24) = 13, which becomes
        // -11, and UTC-11 then reads 09:00. Minutes are left as they are.
        int offset = Math.floorMod(hour - LocalTime.now(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
    }

    /** Lets time pass on the main looper (posted delays, answers of requests) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // A fixed 15-second real-time budget; the AssertionError ends the test instead of letting
        // it hang.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round moves the paused main looper's clock on by 100 ms and runs what falls
            // due. The 20 ms real sleep then gives background request threads time to finish and
            // post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until no request of the app is running and their answers are handled (a list's next page
     * too), and at least the given time has passed on the app's clock.
     */
    public static void calm(long millis) {
        long start = SystemClock.uptimeMillis();
        // AsyncTask's shared pool is a ThreadPoolExecutor, so its active count and queue can be
        // polled.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // A one-element array lets the lambda update the count. quiet counts polls in a row in
        // which the pool is idle with an empty queue, and any busy poll resets it to 0. Needing
        // four in a row (about 400 ms of looper time) lets an answer start a follow-up request
        // before calm returns.
        int[] quiet = {0};
        // The time test uses the uptime clock that idleFor advances, so calm(0) returns as soon as
        // the pool has stayed quiet.
        waitFor(() -> (quiet[0] = requests.getActiveCount() == 0 && requests.getQueue().isEmpty() ? quiet[0] + 1 : 0) > 3
                && SystemClock.uptimeMillis() - start >= millis);
    }

    /** The next activity the app started, or null; the host does not start it. */
    public static Intent nextStarted() {
        if (!stack.isEmpty()) {
            // A start is recorded on both the activity and the application. Popping the activity's
            // record too keeps the two in step, so a later settle will not start this intent.
            shadowOf(top()).getNextStartedActivityForResult();
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the intent names on top of the back stack, as the system would. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // There is no caller and the code is -1, so finishing this screen hands no result to
        // anyone.
        return start(intent, null, -1);
    }

    /** Logs a user in on the login screen as a user does, and comes back to the screen under it. */
    public static void logIn(String email, String password) throws Exception {
        // The login screen goes on top of the current screen, which is paused and stopped.
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, "et_username", email);
        type(login, "et_password", password);
        view(login, "tv_login").performClick();
        // The login answer has to arrive through the looper first; a login that never finishes the
        // screen times out here.
        waitFor(login::isFinishing);
        // Pops the finished login screen and restarts the screen under it.
        settle();
    }

    /** The screen showing, or null once the last one has closed. */
    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * The host's part after the app acted: starts the screens it started (printing requests to other apps), closes
     * the screens that finished, hands a result to the screen that asked for it and shows the one under again.
     * Returns the screen showing.
     */
    public static Activity settle() throws ClassNotFoundException {
        // Repeats until a pass changes nothing, because starting, closing or restarting a screen
        // can each make the app start or finish more screens.
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            changed = false;
            List<IntentForResult> started = new ArrayList<>();
            // Drains the top activity's recorded starts and pops the matching application record
            // with each. Adding each at the front reverses the order the shadow hands them out in.
            for (IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                started.add(0, r);
            }
            for (IntentForResult r : started) {
                // Only explicit intents for this app's own package become screens. Implicit ones
                // and other packages are printed instead.
                if (r.intent.getComponent() != null
                        && r.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    // The current top becomes the caller, so its result comes back to it when the
                    // new screen closes.
                    start(r.intent, top(), r.requestCode);
                    changed = true;
                } else {
                    System.out.println("== intent for another app: " + r.intent.getAction()
                            + (r.intent.getData() == null ? "" : " " + r.intent.getData())
                            + (r.requestCode < 0 ? "" : " (waits for a result: pick:FILE answers it)"));
                    // Only one outside request is kept, and a later one replaces it. A negative
                    // code means nothing waits for a result.
                    if (r.requestCode >= 0) {
                        outside = r;
                        outsideCaller = top();
                    }
                }
            }
            // Scans top down, so removing index i leaves the lower, unscanned indices in place.
            // Any finished screen closes, not only the top.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (!s.controller.get().isFinishing()) {
                    continue;
                }
                stack.remove(i);
                if (!s.stopped) {
                    s.controller.pause().stop();
                }
                s.controller.destroy();
                Screen caller = screenOf(s.caller);
                // The result is stored on the caller's Screen, not delivered now. The restart step
                // below runs it between restart and resume. Nothing is kept if the caller has
                // already closed or the screen was launched with -1.
                if (caller != null && s.request >= 0) {
                    int code = shadowOf(s.controller.get()).getResultCode();
                    Intent data = shadowOf(s.controller.get()).getResultIntent();
                    caller.onReturn = () -> shadowOf(s.caller).callOnActivityResult(s.request, code, data);
                }
                changed = true;
            }
            // Only the new top is brought back; screens further down stay stopped until they reach
            // the top.
            if (!stack.isEmpty() && stack.get(stack.size() - 1).stopped) {
                Screen under = stack.get(stack.size() - 1);
                under.controller.restart();
                if (under.onReturn != null) {
                    // Run once and cleared, so a second return to this screen does not deliver the
                    // result again.
                    under.onReturn.run();
                    under.onReturn = null;
                }
                under.controller.resume();
                under.stopped = false;
                changed = true;
            }
        }
        return top();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent, Activity caller, int request) throws ClassNotFoundException {
        // The intent must name a component; its class is loaded by name, so an unknown class
        // throws ClassNotFoundException to the test.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (stack.isEmpty()) {
            // Registers Gallery under MediaStore's authority whenever the stack is empty, so the
            // app's media queries and calls reach it.
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }
        Screen under = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The covered screen is paused before the new one is set up and stopped only after it, the
        // order a device uses.
        if (under != null && !under.stopped) {
            under.controller.pause();
        }
        // setup() takes the new activity through create, start and resume.
        Screen s = new Screen(Robolectric.buildActivity(cls, intent).setup(), caller, request);
        stack.add(s);
        if (under != null && !under.stopped) {
            under.controller.stop();
            under.stopped = true;
        }
        return s.controller.get();
    }

    /**
     * Matches by identity. It returns null once the activity has been popped, which is how settle
     * and pick drop results meant for closed screens.
     */
    private static Screen screenOf(Activity activity) {
        for (Screen s : stack) {
            if (s.controller.get() == activity) {
                return s;
            }
        }
        return null;
    }

    /** The roots of the popups and dialogs that the activity shows, topmost first. */
    public static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        // Only the latest popup Robolectric recorded is checked, and only while it shows and
        // belongs to this activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && activityOf(popup.getContentView().getContext()) == activity) {
            roots.add(popup.getContentView().getRootView());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the last dialog shown, giving topmost first. The contains check keeps a decor
        // view from being added twice.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && activityOf(d.getContext()) == activity && !roots.contains(d.getWindow().getDecorView())) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers until an Activity is reached, and returns null if the
        // chain ends at some other context.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The shown view of the given id name (the app's, else android's, as a dialog's button1 and button2) in a showing
     * popup or dialog of the activity, else on its screen; or null.
     */
    public static View view(Activity activity, String idName) {
        return view(activity, idName, 0);
    }

    /** The n-th shown view (from 0) of the given id name, in the topmost window that holds one. */
    public static View view(Activity activity, String idName, int n) {
        List<View> roots = windows(activity);
        // The screen's own decor view is searched last, after every popup and dialog.
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            // In each window the app's ids are tried before android's. The first that matches any
            // shown view decides, so an n past that count gives null rather than searching further
            // windows.
            for (String pkg : new String[] {activity.getPackageName(), "android"}) {
                List<View> found = new ArrayList<>();
                shown(root, activity.getResources().getIdentifier(idName, "id", pkg), found);
                if (!found.isEmpty()) {
                    return n < found.size() ? found.get(n) : null;
                }
            }
        }
        return null;
    }

    /** Enters text into the shown field of that id. */
    public static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    /** The item click of a position of the list or grid of that id (or in that pull-to-refresh view), as a tap on that row gives. */
    public static void row(Activity activity, String idName, int position) {
        View v = view(activity, idName);
        // A pull-to-refresh view is unwrapped to the list it holds; any other view must itself be
        // an AdapterView.
        AdapterView<?> list = (AdapterView<?>) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
        // The child index is the position minus the first visible one, so the row must be laid
        // out, or getChildAt gives null and the click carries no view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    /** Presses Home and comes back to the app: the system tells the app's receivers, stops the screen on top and restarts it. */
    public static void pressHome() {
        // This broadcast goes through DeviceBroadcasts, which posts each receiver's call, so the
        // idle below runs them before the lifecycle steps.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // Needs a screen on the stack. The top is cycled without settle, so its stopped flag stays
        // as it was.
        Screen s = stack.get(stack.size() - 1);
        s.controller.pause().stop().restart().resume();
    }

    /**
     * A finger put down inside the part of the view that shows in its window, dragging its content by that part's
     * height, through the window: up (a list scrolls on, and at its end pulls up; a wheel turns on to its next rows) or
     * down (a list at its top pulls down).
     */
    public static void drag(View v, boolean down) {
        // Finishes pending scrolls first, so the visible rectangle is taken where the view now
        // lies.
        place(v);
        android.graphics.Rect shown = new android.graphics.Rect();
        v.getGlobalVisibleRect(shown); // the part of the view that shows in its window
        long t = SystemClock.uptimeMillis();
        // One pixel short of the shown height, so the last point stays inside the visible part.
        int h = shown.height() - 1;
        // Twelve events 10 ms apart: DOWN at i=0, MOVE for i=1..10 in tenths of h, then UP at the
        // far end. For example, a visible part 201 px high gives h=200 and 20 px per step.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float moved = h * Math.min(i, 10) / 10f;
            // Going down starts at the top edge and moves down; going up starts at top+h and moves
            // up.
            finger(v, t, t + 10 * i, action, shown.exactCenterX(), shown.top + (down ? moved : h - moved));
        }
    }

    /**
     * A finger's tap at the centre of the shown view, scrolled into sight first: a touch down and up dispatched
     * through its window, so that what lies under the finger gets it (a loading overlay, or the parent of a child
     * that takes no clicks).
     */
    public static void tap(View v) {
        // Asks the parents to scroll the whole view into sight at once, before its window position
        // is read.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] at = place(v);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, share the down time t. Sent from the root,
        // they let parents and overlays decide who gets the touch.
        finger(v, t, t, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        finger(v, t, t + 50, MotionEvent.ACTION_UP, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    /** Where the view lies in its window once the frames a device has drawn by now have ended their scrolls. */
    private static int[] place(View v) {
        // A 1x1 canvas is enough: drawing is used only to advance scrolls and animations, and its
        // pixels are never read.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // At most 20 draws, so a view that keeps making itself dirty cannot loop forever.
        for (int i = 0; i < 20 && v.getRootView().isDirty(); i++) {
            v.getRootView().draw(frame); // a pager's turn, say, goes on as frames are drawn
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at;
    }

    /** A touch event at a point of the view's window, dispatched from the window's root as the screen hands it on. */
    private static void finger(View v, long down, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        // Marks the event as coming from a touchscreen.
        e.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        v.getRootView().dispatchTouchEvent(e);
    }

    /** Presses Back on what is showing: a focusable popup or a dialog first, else the screen. */
    public static void back(Activity activity) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<View> roots = windows(activity);
        View target = roots.isEmpty() ? null : roots.get(0);
        // A popup that is not focusable takes no keys, so the key goes to the next window instead,
        // or to the screen if there is none.
        if (target != null && popup != null && target == popup.getContentView().getRootView() && !popup.isFocusable()) {
            target = roots.size() > 1 ? roots.get(1) : null;
        }
        // Sends both DOWN and UP, as one press of the key does.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (target == null) {
                activity.dispatchKeyEvent(key);
            } else {
                target.dispatchKeyEvent(key);
            }
        }
    }

    /**
     * Answers the pending camera, album or crop request with a picture file, as a device does: a camera given an
     * output file gets the picture written there; a request for the picture itself ("return-data", or a camera
     * without an output file) gets the bitmap in "data"; an album gets the picture's content Uri.
     */
    public static void pick(File file) throws Exception {
        // Fails if nothing is waiting, or if the screen that asked has since closed.
        if (outside == null || screenOf(outsideCaller) == null) {
            throw new IllegalStateException("no camera or album request is waiting");
        }
        Intent asked = outside.intent;
        Intent answer = null;
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With an output Uri, the picture is copied over that file and answer stays null, so the
        // caller gets RESULT_OK with no data. A content Uri's last segment is a Gallery id counted
        // from 1.
        if (output != null) {
            File to = "content".equals(output.getScheme()) ? Gallery.pictures.get(Integer.parseInt(output.getLastPathSegment()) - 1)
                    : new File(output.getPath());
            Files.copy(file.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else if (asked.getBooleanExtra("return-data", false) || MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Bitmap picture;
            try (java.io.InputStream in = new java.io.FileInputStream(file)) {
                picture = BitmapFactory.decodeStream(in);
            }
            // The width defaults to 160 and the height keeps the aspect ratio: a 640x480 picture
            // with neither extra comes back as 160x120.
            int w = asked.getIntExtra("outputX", 160);
            int h = asked.getIntExtra("outputY", w * picture.getHeight() / picture.getWidth());
            answer = new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, w, h, true));
        } else {
            // An album gets a new Gallery Uri, whose query gives the file's path in DATA.
            answer = new Intent().setData(Gallery.add(file));
        }
        IntentForResult r = outside;
        // Cleared before the call, so a new outside request that a later settle records is not
        // wiped. The result goes straight to the caller, without settle.
        outside = null;
        shadowOf(outsideCaller).callOnActivityResult(r.requestCode, Activity.RESULT_OK, answer);
    }

    /** The texts shown in a view and its children, one a line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // A hidden view adds nothing, and neither do its children; an empty TextView adds no blank
        // line. Parents come before their children, depth first.
        boolean visible = view.getVisibility() == View.VISIBLE;
        if (visible && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (visible && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static void shown(View view, int id, List<View> found) {
        // Skips a whole hidden subtree, so a match under a hidden parent is not found.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * A broadcast as a device delivers it: each receiver gets the context that registered it, an activity itself.
     * Robolectric gives every activity one base context, so the registrant is told by the screen holding the receiver.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class DeviceBroadcasts extends ShadowContextImpl {
        /**
         * Replaces the shadow's delivery completely; the superclass method is never called.
         */
        @Implementation
        @Override
        protected void sendBroadcast(Intent intent) {
            // Each receiver starts with the context stored when it registered. An activity whose
            // own instance field holds that very receiver replaces it.
            for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                Context to = w.context;
                for (Screen s : stack) {
                    // Walks the app's classes up to, but not including, Activity, so framework
                    // fields are never read.
                    for (Class<?> c = s.controller.get().getClass(); c != Activity.class; c = c.getSuperclass()) {
                        for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                            // There is no break, so a later screen holding the same receiver wins
                            // over an earlier one.
                            to = holds(s.controller.get(), f, w.broadcastReceiver) ? s.controller.get() : to;
                        }
                    }
                }
                Context registrant = to;
                // Only the filter's action is matched; its categories and data are not checked.
                if (w.intentFilter.matchAction(intent.getAction())) {
                    // Posted to the main looper, so receivers run only when a test idles or
                    // advances it.
                    new Handler(Looper.getMainLooper()).post(() -> w.broadcastReceiver.onReceive(registrant, intent));
                }
            }
        }

        private static boolean holds(Activity activity, java.lang.reflect.Field f, Object receiver) {
            try {
                f.setAccessible(true);
                // Static fields belong to no one screen and are skipped; a field that can't be
                // read counts as not holding the receiver.
                return !java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.get(activity) == receiver;
            } catch (ReflectiveOperationException | RuntimeException e) {
                return false;
            }
        }
    }

    /** The device's picture store (MediaStore's images) as the host gives it: the picture files it was handed. */
    public static class Gallery extends ContentProvider {
        /**
         * Entry i is picture id i+1; startServer clears it before each test.
         */
        private static final List<File> pictures = new ArrayList<>();

        static Uri add(File file) {
            pictures.add(file.getAbsoluteFile());
            // The id is the size after adding, so ids start at 1 and are never reused in a test;
            // adding one file twice gives two ids.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(pictures.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are exactly the projection, which must not be null.
            MatrixCursor rows = new MatrixCursor(projection);
            String last = uri.getLastPathSegment();
            for (int i = 1; i <= pictures.size(); i++) {
                // A last segment of "media" (the images collection Uri) selects every picture and
                // a number selects one; anything else gives an empty cursor.
                if (last.equals(String.valueOf(i)) || last.equals("media")) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // Only _ID and DATA are filled in; every other column is null.
                        row[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? (Object) i
                                : MediaStore.Images.Media.DATA.equals(projection[c]) ? pictures.get(i - 1).getPath() : null;
                    }
                    rows.addRow(row);
                }
            }
            return rows;
        }

        /** MediaStore.scanFile: a file the app will have a camera write to becomes a picture of the store. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // Takes arg as a file path and returns the new picture's Uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Nothing to load, so the provider reports it is ready.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the same generic image type.
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not stored: insert gives no Uri, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
