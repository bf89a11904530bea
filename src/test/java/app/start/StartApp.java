/*
 * Launches the app under Robolectric the way the launcher would, then follows its start sequence
 * until it settles. Each round idles the main looper. It then either launches the activity the
 * current screen started, or presses one welcome-slide button when no activity was started. The
 * local variable activity carries the current screen from round to round. Once the sequence
 * settles, the last screen's visible texts are printed and its decor view is drawn into a PNG.
 */
package app.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the app as the launcher icon does, in Robolectric. The launcher
 * activity is found through the manifest, so the Application class runs first; every screen that the
 * start sequence opens is started in turn. Prints the texts that the last screen shows and writes its
 * PNG to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest's launcher entry. A null result, or one without
        // a component, means there is nothing to start, so the run prints a note and ends without
        // failing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null || intent.getComponent() == null) {
            System.out.println("The app can't start yet: the manifest declares no launcher activity.");
            return;
        }
        Activity activity = launch(intent);
        // There are at most ten rounds. A round either launches a started activity or presses one
        // slide button, and the walk stops early once a round finds neither.
        for (int i = 0; i < 10; i++) {
            // Runs messages posted with a delay of up to three seconds, so a screen that moves on
            // after a timed delay has done so before the check below.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            // Reading the next started activity consumes it, so each started intent is launched
            // once.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = launch(next);
            } else if (!pressNext(activity.getWindow().getDecorView())) {
                break;
            }
        }
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // Bitmap.createBitmap rejects a zero width or height, so a decor view that was never laid
        // out still gets a 1x1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // Because the class runs in NATIVE graphics mode, drawing renders real pixels into the
        // bitmap.
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class named in the intent's component is loaded directly. A name that is not on the
        // test classpath ends the run with ClassNotFoundException.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Starting " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the looper is idled.
        controller.setup();
        ShadowLooper.idleMainLooper(Duration.ofSeconds(3).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        return controller.get();
    }

    /** Presses the welcome slides' next or done button, as a user reads through them. */
    private static boolean pressNext(View view) {
        // A hidden view and its whole subtree are skipped, so a button on a slide that is not
        // showing is never pressed.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && view.hasOnClickListeners()) {
            String text = String.valueOf(((TextView) view).getText());
            if (text.equals("\u203a") || text.equals("\u2713")) {
                // Returns whether a click listener ran. The search stops at the first press, so
                // each round of the start loop advances by at most one slide.
                return view.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (pressNext(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null or empty texts are left out of the printout; hidden subtrees were already cut
            // off above.
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
