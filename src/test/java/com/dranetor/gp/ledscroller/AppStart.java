/*
 * Gives every test class one shared way to start the app. launch() asks the package manager for
 * the manifest's launcher intent and loads the activity class it names. It then runs that activity
 * to the resumed, visible state and drains the main looper. start() draws the laid-out decor view
 * into a bitmap and writes it out as a PNG.
 */
package com.dranetor.gp.ledscroller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's host here, not a test (Surefire's default run leaves it out): launches the app from
 * the manifest's launcher intent and saves a PNG of the visible screen under target/.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the manifest's launcher activity; Robolectric has made its application first. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and the next line needs it
        // to be set.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs the work the activity posted while starting, so callers see its views settled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        View screen = launch().getWindow().getDecorView();
        // Width and height come from the layout done in setup(); createBitmap rejects a size of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
