/*
 * Runs the whole app start as a runnable example rather than a check. It launches WelcomeActivity,
 * taps the privacy button and advances simulated time until the next screen is started. It then
 * builds that screen from its intent, prints every visible text view and renders the decor view to
 * a PNG file. printTexts walks the view tree depth-first.
 */
package com.dorsanix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsanix.mall.R;
import com.dorsanix.telescreen.activity.WelcomeActivity;
import com.dorsanix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example: launches the app against the server stand-in, agrees to the privacy dialog,
 * lets the update check answer, and prints the screen that then shows (and saves it as
 * target/start-screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends ServerTest {
    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in at " + server.url());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The first dialog on a fresh launch is the privacy consent, and its button agrees.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        waitFor(() -> {
            // Each round advances simulated time by 100 ms, letting the welcome screen's timed
            // wait elapse; the plain idle in waitFor runs only tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Robolectric only records the start, so the intent is replayed into a new controller;
        // asSubclass fails at once if the named class is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size after setup; GraphicsMode NATIVE is what
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view stops the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Empty text falls back to the hint in parentheses, and a view with no hint prints
            // "(null)".
            String text = textView.getText().length() > 0 ? textView.getText().toString() : "(" + textView.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
