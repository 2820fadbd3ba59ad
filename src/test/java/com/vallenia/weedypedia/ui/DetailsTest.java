/*
 * Tests the card detail screen built from a card id. It checks the fields shown, the intents
 * started by the contact views, what is hidden when a card lacks data, the map toggle, the route
 * link and the bookmark star. The open helper builds the screen and lets the location client
 * connect before checking. The handles helper registers a handler in the shadow package manager so
 * that the given intent resolves. Bookmark state is read back directly from the favorites
 * provider.
 */
package com.vallenia.weedypedia.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.Screens;
import com.vallenia.weedypedia.db.data.provider.WeedyFavoriteContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends Screens {

    /**
     * Builds the screen for one card id and lets the location client connect, so any fix given
     * earlier is already applied.
     */
    private static DetailsActivity open(long cardId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra(DetailsActivity.EXTRA_CARD_ID, cardId);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        letLocationConnect();
        return details;
    }

    /**
     * Makes the shadow package manager resolve exactly this intent to a placeholder activity, so a
     * lookup for a handler finds one.
     */
    private static void handles(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Returns the view's texts as a list string such as "[Bulldog]".
     */
    private static String shown(DetailsActivity details, int id) {
        return texts(details.findViewById(id)).toString();
    }

    @Test
    public void showsTheCardAndStartsItsContacts() {
        // Card 1's phone, website and email intents are registered first, before the screen is
        // built.
        handles(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+31200000001")));
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse("http://bulldog.example.org")));
        handles(new Intent(Intent.ACTION_SEND).setType("message/rfc822"));
        DetailsActivity details = open(1);

        assertEquals("Coffee shop", details.getSupportActionBar().getTitle());
        assertEquals("[Bulldog]", shown(details, R.id.title));
        assertEquals("[Oudezijds Voorburgwal 90, Amsterdam]", shown(details, R.id.address));
        assertEquals("[The oldest coffee shop of the city.]", shown(details, R.id.description));

        details.findViewById(R.id.phone).performClick();
        assertEquals("tel:+31200000001", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.website).performClick();
        assertEquals("http://bulldog.example.org", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.email).performClick();
        assertArrayEquals(new String[]{"info@bulldog.example.org"},
                shadowOf(details).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
        details.findViewById(R.id.photos).performClick();
        Intent gallery = shadowOf(details).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The photo names are passed to the gallery in the same order as on the card.
        assertEquals(Arrays.asList("bulldog_1.png", "bulldog_2.png"),
                Arrays.asList(gallery.getStringArrayExtra(GalleryActivity.EXTRA_NAMES)));
    }

    @Test
    public void hidesWhatACardLacks() {
        // Card 4 has a website but no phone, email, photos or position.
        DetailsActivity details = open(4);
        assertEquals(View.GONE, details.findViewById(R.id.phone_layout).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.website_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.email_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.photos_layout).getVisibility());
        // The map trigger is INVISIBLE rather than GONE, so it still keeps its place in the
        // layout. The route menu item is hidden as well.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.trigger).getVisibility());
        assertFalse(optionsMenu(details).findItem(R.id.action_route).isVisible());
    }

    @Test
    public void togglesTheMapAndBuildsTheRoute() {
        DetailsActivity details = open(2);
        View map = details.findViewById(R.id.container);
        // Each tap on the trigger switches the map container between VISIBLE and INVISIBLE.
        details.findViewById(R.id.trigger).performClick();
        assertEquals(View.VISIBLE, map.getVisibility());
        details.findViewById(R.id.trigger).performClick();
        assertEquals(View.INVISIBLE, map.getVisibility());

        assertTrue(optionsMenu(details).findItem(R.id.action_route).isVisible());
        clickMenuItem(details, R.id.action_route);
        // With no known location, the route link has only a destination, written with six decimal
        // places.
        assertEquals("http://maps.google.com/maps?daddr=52.378000,4.885000",
                shadowOf(details).getNextStartedActivity().getDataString());

        // The screen is built again after the fix, so the new screen starts with a known location.
        giveLocation(52.37, 4.89, 20);
        details = open(2);
        // The fix is about 1.0 km from card 2.
        assertEquals("[1.0 km]", shown(details, R.id.distance));
        clickMenuItem(details, R.id.action_route);
        // With a location, the route link also carries the start point before the destination.
        assertEquals("http://maps.google.com/maps?saddr=52.370000,4.890000&daddr=52.378000,4.885000",
                shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void starBookmarksTheCardAndRemovesIt() {
        DetailsActivity details = open(3);
        assertEquals("Add to bookmarks", optionsMenu(details).findItem(R.id.action_favorites).getTitle());
        clickMenuItem(details, R.id.action_favorites);
        Menu menu = optionsMenu(details);
        assertEquals("Remove from bookmarks", menu.findItem(R.id.action_favorites).getTitle());
        // The star's icon after bookmarking must be created from ic_action_star_10.
        assertEquals(R.drawable.ic_action_star_10, shadowOf(menu.findItem(R.id.action_favorites).getIcon()).getCreatedFromResId());
        assertEquals(1, bookmarkedCards());

        // A second tap removes the bookmark and restores the "Add to bookmarks" title.
        clickMenuItem(details, R.id.action_favorites);
        assertEquals("Add to bookmarks", optionsMenu(details).findItem(R.id.action_favorites).getTitle());
        assertEquals(0, bookmarkedCards());
    }

    /**
     * Counts the rows for card 3 in the favorites Cards table: 1 after bookmarking and 0 after
     * removal.
     */
    private static int bookmarkedCards() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                WeedyFavoriteContent.Cards.CONTENT_URI, null, "_id = 3", null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
