/*
 * Exercises the bookmark provider for country entries through the app's ContentResolver. A
 * descendant-wide observer counts change notifications in the changes field. The test then checks
 * that inserting the same country id a second time is refused without a notification. It also
 * checks that a delete by selection notifies only when it actually removes a row.
 */
package com.vallenia.weedypedia.db.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.vallenia.weedypedia.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class WeedyFavoriteProviderTest extends Screens {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Counts onChange calls from the observer registered in the test.
     */
    private int changes;

    private Uri bookmark(String countryId) {
        ContentValues values = new ContentValues();
        values.put(WeedyFavoriteContent.CountryInfo.Columns.COUNTRY_ID.getName(), countryId);
        return resolver.insert(WeedyFavoriteContent.CountryInfo.CONTENT_URI, values);
    }

    private int bookmarks() {
        Cursor cursor = resolver.query(WeedyFavoriteContent.CountryInfo.CONTENT_URI, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void refusesASecondBookmarkOfACountryDeletesBySelectionAndNotifies() {
        // With a null handler, ContentObserver delivers onChange directly on the notifying thread,
        // so changes is current right after each resolver call. Passing true also covers
        // notifications for child URIs.
        resolver.registerContentObserver(WeedyFavoriteContent.CountryInfo.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes++;
            }
        });
        assertNotNull(bookmark("002_spain"));
        assertNotNull(bookmark("001_netherlands"));
        // A second bookmark for the same country id returns null instead of a URI. It adds no row
        // and sends no notification, so the totals stay at 2 rows and 2 changes.
        assertNull(bookmark("002_spain"));
        assertEquals(2, bookmarks());
        assertEquals(2, changes);

        // The delete returns the number of rows removed. Removing one row raises the count of
        // changes to 3.
        assertEquals(1, resolver.delete(WeedyFavoriteContent.CountryInfo.CONTENT_URI,
                WeedyFavoriteContent.CountryInfo.Columns.COUNTRY_ID.getName() + " = ?", new String[]{"002_spain"}));
        assertEquals(1, bookmarks());
        assertEquals(3, changes);
        // A delete that matches nothing returns 0 and sends no notification, so changes stays at
        // 3.
        assertEquals(0, resolver.delete(WeedyFavoriteContent.CountryInfo.CONTENT_URI,
                WeedyFavoriteContent.CountryInfo.Columns.COUNTRY_ID.getName() + " = ?", new String[]{"002_spain"}));
        assertEquals(3, changes);
    }
}
