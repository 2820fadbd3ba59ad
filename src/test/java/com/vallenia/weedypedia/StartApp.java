/*
 * Starts the app the way the launcher does and writes the main screen to target/screenshot.png as
 * a PNG. Robolectric runs the splash first, and the test advances the main looper's clock so the
 * splash starts its next screen. MainActivity is then built from the intent the splash recorded.
 * Native graphics mode makes drawing the decor view produce real pixels. The fixed qualifiers give
 * the window an 800 by 1280 dp size at mdpi, where one dp is one pixel.
 */
package com.vallenia.weedypedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.vallenia.weedypedia.ui.MainActivity;
import com.vallenia.weedypedia.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, lets the splash pass, and saves the main screen as
 * target/screenshot.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The intent carries the same action and category as a launcher tap, so the splash sees
        // what it would see on a device.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Moves the main looper's clock 1500 ms ahead so that any delayed work the splash posted
        // runs, including starting the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Robolectric records started activities instead of launching them, so the intent has to
        // be taken from the splash's shadow.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs whatever the main screen posted during setup, so the drawing that follows shows its
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        // The bitmap matches the decor view's size after layout. Bitmap.createBitmap throws
        // IllegalArgumentException if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. FileOutputStream throws
        // FileNotFoundException if target/ does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved as target/screenshot.png");
    }
}
