package com.zenmelia.yongai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenmelia.yongai.ui.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: Robolectric as the app's host. Starts the launcher activity, runs the main looper, follows each
 * activity that is started, taps the views named in -Dclicks (id names, in order; swipe:ID turns a pager to its
 * next page), and writes each screen it lands on to target/screens/ as a PNG, printing the texts it shows.
 * Run with: mvn -B test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void run() throws Exception {
        StubServer server = null;
        if (System.getProperty("yongai.server") == null) {
            server = StubServer.start(0);
            System.setProperty("yongai.server", server.baseUrl());
        }
        screens.mkdirs();
        Activity current = AppTestBase.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoadingActivity.class));
        current = follow(current);
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            boolean swipe = click.startsWith("swipe:");
            View v = AppTestBase.view(current, swipe ? click.substring(6) : click);
            System.out.println("== " + (swipe ? "" : "tap ") + click + (v == null ? " (not on this screen)" : ""));
            if (v instanceof ViewPager && swipe) {
                ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1);
            } else if (v != null) {
                v.performClick();
            }
            current = follow(current);
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the looper for a while, then lands on each activity started meanwhile; returns the one showing. */
    private Activity follow(Activity current) throws Exception {
        while (true) {
            long end = System.currentTimeMillis() + 3000;
            AppTestBase.waitFor(() -> System.currentTimeMillis() > end);
            shoot(current);
            Intent next = AppTestBase.nextStarted();
            if (next == null) {
                return current;
            }
            current = AppTestBase.launch(next);
        }
    }

    private void shoot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d_%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + file + (activity.isFinishing() ? " (finishing)" : "") + "\n" + AppTestBase.texts(decor));
    }
}
