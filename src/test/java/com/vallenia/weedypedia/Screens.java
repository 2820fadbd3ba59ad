package com.vallenia.weedypedia;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenia.weedypedia.db.data.provider.WeedyContent;
import com.vallenia.weedypedia.provider.JsonEncyclopediaDataProvider;
import com.vallenia.weedypedia.ui.CompanyListFragment;
import com.vallenia.weedypedia.ui.DirectoryFragment;
import com.vallenia.weedypedia.ui.FavoriteListFragment;
import com.vallenia.weedypedia.utils.iab.IabHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh app state, what a user reads on a screen, menu clicks, and the
 * main looper run as a user waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    @Before
    public void resetAppState() throws Exception {
        Filter.setFilteredCategoryIds(new HashSet<Long>());
        Filter.setFilteredCountryIds(new HashSet<Long>());
        DirectoryFragment.type = DirectoryFragment.Type.NONE;
        IabHelper.ownedSkus.clear();
        IabHelper.purchasesApproved = false;
        for (Class<?> type : new Class<?>[]{CompanyListFragment.class, FavoriteListFragment.class}) {
            java.lang.reflect.Field location = type.getDeclaredField("location");
            location.setAccessible(true);
            location.set(null, null);
        }
        JsonEncyclopediaDataProvider.init(RuntimeEnvironment.getApplication());
        JsonEncyclopediaDataProvider.getCountries(true);
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The rows of a list as shown, each row's texts joined by " | ". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(TextUtils.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** Taps the row of a list. */
    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    /** Lets a second pass with the screen drawn at each frame, so animations run to their end. */
    public static void settle(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Waits as long as a location client takes to connect. */
    public static void letLocationConnect() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as loaders finish on their own threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        idle();
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /** The options menu as the window builds and prepares it before showing it. */
    public static Menu optionsMenu(Activity activity) {
        idle();
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Selects the item of the options menu as a user's tap does. */
    public static void clickMenuItem(Activity activity, int id) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu(activity).findItem(id));
        idle();
    }

    /** Taps the action bar's Up. */
    public static void clickHome(Activity activity) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        idle();
    }

    /** Card 6, "Nowhere": card 4 again, with NULL in its latitude and longitude. */
    public static void addCardWithoutPosition() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor card = resolver.query(WeedyContent.Cards.CONTENT_URI, null, "_id = 4", null, null);
        card.moveToFirst();
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(card, values);
        card.close();
        values.put("_id", 6L);
        values.put("title_en", "Nowhere");
        values.putNull("latitude");
        values.putNull("longitude");
        resolver.insert(WeedyContent.Cards.CONTENT_URI, values);
    }

    private static long fixTime = System.currentTimeMillis();

    /** A fix given to the platform's location manager a minute after the one before. */
    public static Location giveLocation(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(fixTime += 60000);
        location.setElapsedRealtimeNanos(fixTime * 1000000);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        return location;
    }
}
