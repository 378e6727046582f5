/*
 * A manual harness rather than an assertion test: it resolves an activity class from a system
 * property, runs it through its full start-up, lets delayed main-thread work run, and then turns
 * the laid-out decor view into a PNG file and a printed list of visible texts.
 */
package com.torlenex.android.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=AppStart -Dactivity=<ActivityName>` starts the application and the
 * named activity (MainCompass by default), runs the main looper for a few seconds, draws the window to
 * target/screens/<ActivityName>.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "MainCompass");
        // The simple name is looked up inside the app package. An unknown name throws
        // ClassNotFoundException, and a class that is not an activity throws ClassCastException
        // from asSubclass; either one fails the run.
        Class<? extends Activity> type = Class.forName("com.torlenex.android.compass." + name).asSubclass(Activity.class);
        // setup() drives create, start, resume and visibility, so the window is attached and laid
        // out before it is measured here.
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Advances the simulated main-looper clock by three seconds, so posted and delayed
        // runnables run before capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if either size is zero, so this depends on the decor view having
        // been laid out. The NATIVE graphics mode on the class is what makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The mkdirs result is ignored; if the directory cannot be made, the FileOutputStream
        // below throws.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + " drawn to target/screens/" + name + ".png; texts shown:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE prunes its whole subtree, so texts inside hidden or gone
        // parents are never printed. Visible views are walked depth-first, and empty TextViews are
        // skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
