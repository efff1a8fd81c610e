/*
 * Starts the app from its launcher intent against the account and weather servers, follows every
 * screen it opens, and records where it lands. Each stop is saved as a PNG under target, and its
 * visible texts are printed. On the first-run screen the box is ticked and the button pressed, and
 * the result it sets is handed back to the screen that opened it, which then moves on. follow
 * keeps that opener in a static field that the test reads afterwards.
 */
package com.sr.cejuyiczclds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start (README): runs the app under Robolectric and shows where it lands. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        stub.AccountServer.start();
        stub.WeatherServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(screen, "first-run");
        // as a user would: tick the box, tap "open"; the answer goes back to the screen that asked
        screen.findViewById(R.id.imageSelect).performClick();
        screen.findViewById(R.id.open).performClick();
        // Delivers the first-run screen's own result code to its opener, as returning from a
        // screen started for a result would, using the intent that started it.
        shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        // Two seconds on the looper clock let delayed work run before the next started screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(follow(shadowOf(app).getNextStartedActivity()), "accepted");
    }

    /** The screen that started the last one that follow opened. */
    private static Activity opener;

    /** A screen, then each screen it starts, delays included. */
    private static Activity follow(Intent intent) throws Exception {
        // opener is set before each build, so when the loop ends it holds the screen that started
        // the last one.
        Activity screen = null;
        while (intent != null) {
            opener = screen;
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            // Advances the clock 2 s so timed hops such as a start-up delay fire; a screen that
            // starts nothing in that time ends the loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return screen;
    }

    private static void show(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        String file = "target/app-start-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getName() + " " + file + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped with its whole subtree; the rest are read depth-first in child
        // order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
