/*
 * Launches the app from its splash screen under Robolectric and prints the class of the activity
 * it ends on, with every visible text in its window. launch builds the splash activity and
 * advances the main looper's clock so delayed routing runs; if the splash started another
 * activity, launch builds that one from the same intent. collectTexts then walks the view tree
 * depth first. start calls Host.setUp before launching, so what it prints follows from the state
 * that call leaves.
 */
package com.welvatix.qugo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as the host starts the app: Robolectric builds QugoApplication from the manifest,
 * the device's part is set up (Host), the launcher activity is launched, lets the splash screen route, and this prints the activity that
 * then shows with its visible texts. Run: mvn -q test -Dtest=QugoStart
 */
@RunWith(RobolectricTestRunner.class)
public class QugoStart {

    /** Launches SplashScreenActivity, waits out the splash and builds the activity it routes to. */
    static Activity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Thirty seconds of looper time lets delayed posts from the splash screen fire; an
        // activity the splash has not started by then counts as none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            // No route taken: the splash screen itself is what shows.
            return splash;
        }
        // asSubclass throws ClassCastException if the routed class is not an Activity.
        Class<? extends Activity> shown = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Building from the started intent hands the routed activity the extras the splash put on
        // it.
        Activity activity = Robolectric.buildActivity(shown, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void collectTexts(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // One indented line per non-empty text, in tree order.
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Host.setUp();
        Activity activity = launch();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Showing: " + activity.getClass().getName());
        System.out.print(texts);
    }
}
