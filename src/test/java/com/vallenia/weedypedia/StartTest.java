/*
 * Checks that the app starts correctly. The splash must hand over to MainActivity and finish
 * itself, and the main screen must show its five tabs in order. A second test reads every activity
 * the package manager lists for the app's package and runs each one through setup. Any exception
 * thrown during creation therefore fails the test.
 */
package com.vallenia.weedypedia;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.vallenia.weedypedia.ui.MainActivity;
import com.vallenia.weedypedia.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends Screens {

    @Test
    public void splashLeadsToMainWithItsFiveTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the clock 1500 ms, the same delay StartApp uses, so the splash's delayed start
        // of MainActivity has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish after starting MainActivity. Otherwise it would stay on the back
        // stack.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The tab labels are compared as one ordered list, so reordering or renaming any tab
        // breaks this assertion.
        assertEquals(Arrays.asList("Countries", "Reference", "Personalities", "Dictionary", "Bookmarks"),
                texts(main.findViewById(R.id.tabs)));
    }

    @Test
    public void everyActivityOfTheManifestIsCreated() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.vallenia.weedypedia", PackageManager.GET_ACTIVITIES).activities;
        // The count must be updated whenever an activity is added to or removed from the manifest.
        assertEquals(8, activities.length);
        for (ActivityInfo info : activities) {
            // asSubclass throws ClassCastException if a listed name is not an Activity. setup
            // drives the lifecycle through resume, so a crash in any of those callbacks surfaces
            // here.
            Robolectric.buildActivity(Class.forName(info.name).asSubclass(android.app.Activity.class)).setup();
        }
    }
}
