/*
 * Checks the encyclopedia activity and its country and article pages under Robolectric. open
 * builds the activity from an intent carrying a country id and an article flag. page then finds
 * the fragment on screen, and map and webView reach into it. Tests read the map's marker, polygon
 * and camera fields directly, talk to the article page's JavaScript bridge through a prompt, and
 * count bookmarks through the favorites content provider.
 */
package com.vallenia.weedypedia.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.Screens;
import com.vallenia.weedypedia.db.data.provider.WeedyFavoriteContent;
import com.vallenia.weedypedia.model.encyclopedia.CountryEntry;
import com.vallenia.weedypedia.provider.JsonEncyclopediaDataProvider;
import com.vallenia.weedypedia.widgets.ReadyAwareMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EncyclopediaTest extends Screens {

    /**
     * Set by open or directly by a test. page, map and webView all read from it, so one of those
     * must run first.
     */
    private EncyclopediaActivity activity;

    private void open(String id, boolean isArticle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EncyclopediaActivity.class)
                .putExtra(EncyclopediaActivity.EXTRA_ID, id).putExtra(EncyclopediaActivity.EXTRA_IS_ARTICLE, isArticle);
        activity = Robolectric.buildActivity(EncyclopediaActivity.class, intent).setup().get();
        idle();
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** The fragment of the page on screen. */
    private Fragment page() {
        // Off-screen pager pages are fragments of this manager too. The page shown is picked as
        // the one whose menu is visible, and null slots are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isMenuVisible()) {
                return fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    private GoogleMap map() {
        // Relies on the map fragment being the country page's first child fragment.
        return ((ReadyAwareMapFragment) page().getChildFragmentManager().getFragments().get(0)).getMap();
    }

    private WebView webView() {
        return (WebView) page().getView().findViewById(R.id.webview);
    }

    @Test
    public void countriesTabListsCountriesAndOpensTheirPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // Row 1 is Spain, so the started intent carries "002_spain".
        assertEquals(Arrays.asList("Netherlands", "Spain", "Uruguay", "USA"), rows(list));
        clickRow(list, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("002_spain", intent.getStringExtra(EncyclopediaActivity.EXTRA_ID));

        activity = Robolectric.buildActivity(EncyclopediaActivity.class, intent).setup().get();
        assertEquals("Spain", activity.getSupportActionBar().getTitle());
        // Each country in list order gets an info page then an article page, so the country at
        // index i has pages 2i and 2i+1. Spain, the second country, opens on page 2.
        assertEquals(2, pager().getCurrentItem());
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianLocaleReadsTheRussianContent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Испания", "Нидерланды", "США", "Уругвай"),
                rows((ListView) main.findViewById(android.R.id.list)));
        open("001_netherlands", false);
        assertEquals("Нидерланды", activity.getSupportActionBar().getTitle());
        // texts gives a list, so its toString wraps the single capital in brackets.
        assertEquals("[Амстердам]", texts(page().getView().findViewById(R.id.capital)).toString());
    }

    @Test
    public void countryPageShowsTheEntryItsPinAndItsBorder() {
        open("001_netherlands", false);
        // The page's texts come back in view order, ending with the "Continue reading" button
        // label.
        assertEquals(Arrays.asList("Amsterdam", "17.9 million", "41,543 km²", "8%",
                "Cannabis is tolerated in licensed coffee shops.", "Personal use up to 5 g is tolerated.", "Wiet",
                "10 € per gram", "Sale is tolerated, growing is not.", "Continue reading"), texts(page().getView()));
        GoogleMap map = map();
        assertEquals(1, map.markers.size());
        assertEquals("It's cool", map.markers.get(0).options.snippet);
        assertEquals(R.drawable.pin_country_ok, map.markers.get(0).options.icon.resourceId);
        assertEquals(1, map.polygons.size());
        assertEquals(5, map.polygons.get(0).points.size());
        // The camera bounds are set to fit the border polygon, checked here at two of its corners.
        assertEquals(50.75, map.camera.bounds.southwest.latitude, 1e-9);
        assertEquals(7.23, map.camera.bounds.northeast.longitude, 1e-9);

        // "Continue reading" moves from the Netherlands info page, 0, to its article page, 1.
        page().getView().findViewById(R.id.continue_reading).performClick();
        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void aTurnedCountryPageKeepsOneMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EncyclopediaActivity.class)
                .putExtra(EncyclopediaActivity.EXTRA_ID, "001_netherlands");
        // recreate rebuilds the activity as on a screen turn. Each country page with a view must
        // then hold exactly one child in its container and a map with one marker, so the rebuild
        // adds no second map. The final count check makes sure at least one page was actually
        // examined.
        activity = Robolectric.buildActivity(EncyclopediaActivity.class, intent).setup().recreate().get();
        idle();
        int countryPages = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EncyclopediaCountryFragment && fragment.getView() != null) {
                assertEquals(1, ((ViewGroup) fragment.getView().findViewById(R.id.container)).getChildCount());
                GoogleMap map = ((ReadyAwareMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.container)).getMap();
                assertEquals(1, map.markers.size());
                countryPages++;
            }
        }
        assertTrue(countryPages > 0);
    }

    @Test
    public void countryPagesFitAMultiPolygonOrUseTheEntrysZoom() {
        open("002_spain", false);
        // Spain's border has two polygons and the camera bounds cover both.
        assertEquals(2, map().polygons.size());
        LatLngBounds bounds = map().camera.bounds;
        assertEquals(36.0, bounds.southwest.latitude, 1e-9);
        assertEquals(-9.3, bounds.southwest.longitude, 1e-9);
        assertEquals(43.1, bounds.northeast.latitude, 1e-9);
        assertEquals(4.3, bounds.northeast.longitude, 1e-9);

        open("004_uruguay", false);
        // Uruguay has no polygon, so the camera centres on the entry's position at its zoom, 6,
        // instead of fitting bounds.
        assertEquals(0, map().polygons.size());
        assertEquals(-32.52, map().camera.position.target.latitude, 1e-9);
        assertEquals(6, map().camera.position.zoom, 0);
    }

    @Test
    public void articlePageLoadsItsHtmlAndReadsNext() throws Exception {
        open("002_spain", true);
        // The article flag selects the country's odd page, so Spain's article is page 3.
        assertEquals(3, pager().getCurrentItem());
        WebView webView = webView();
        assertEquals("file:///android_asset/media/wiki/002_spain_article/index.html", shadowOf(webView).getLastLoadedUrl());

        // The "Client" JavaScript interface is the article fragment itself. Its answers are
        // checked both by direct calls and through a JSON prompt naming "method" and "params",
        // which is answered as {"result": ...}.
        EncyclopediaArticleFragment client = (EncyclopediaArticleFragment) shadowOf(webView).getJavascriptInterface("Client");
        assertFalse(client.isLast());
        assertEquals("Uruguay", client.getNextCountryName());
        assertEquals("{\"result\":false}", prompt(webView, "{\"method\": \"isLast\", \"params\": []}"));
        assertEquals("{\"result\":\"Uruguay\"}", prompt(webView, "{\"method\": \"getNextCountryName\", \"params\": []}"));

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weedypedia://readNext"));
        idle();
        assertEquals(4, pager().getCurrentItem());
        assertEquals("Uruguay", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void lastCountrysArticleHasNoNextCountry() throws Exception {
        open("003_usa", false);
        // USA is the last country: its info page is 6 and its article 7, so isLast answers true
        // and there is no next name.
        assertEquals(6, pager().getCurrentItem());
        open("003_usa", true);
        assertEquals(7, pager().getCurrentItem());
        assertEquals("{\"result\":true}", prompt(webView(), "{\"method\": \"isLast\", \"params\": []}"));
        assertNull(((EncyclopediaArticleFragment) page()).getNextCountryName());
        // Each country's article index.html is opened and closed, so a missing asset fails the
        // test with an exception.
        for (CountryEntry country : JsonEncyclopediaDataProvider.getCountries()) {
            RuntimeEnvironment.getApplication().getAssets().open("media/wiki/" + country.getId() + "_article/index.html").close();
        }
    }

    /**
     * The one-slot array lets the anonymous receiver hand back the prompt's string result.
     * onJsPrompt must return true. The answer stays null if the result never completes.
     */
    private static String prompt(WebView webView, String message) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answer[0] = ((JsPromptResult) result).getStringResult();
            }
        });
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "", message, "", result));
        return answer[0];
    }

    @Test
    public void starsBookmarkTheCountryAndTheArticleApart() {
        // Uruguay's info page is 4 and its article page 5. Each page has its own bookmark, so
        // starring the info page adds a row only to the CountryInfo table.
        open("004_uruguay", false);
        clickMenuItem(activity, R.id.action_favorites);
        assertEquals("Remove from bookmarks", optionsMenu(activity).findItem(R.id.action_favorites).getTitle());
        assertEquals(1, bookmarks(WeedyFavoriteContent.CountryInfo.CONTENT_URI));
        assertEquals(0, bookmarks(WeedyFavoriteContent.CountryArticle.CONTENT_URI));

        pager().setCurrentItem(5);
        idle();
        assertEquals("Add to bookmarks", optionsMenu(activity).findItem(R.id.action_favorites).getTitle());
        clickMenuItem(activity, R.id.action_favorites);
        // After the article is bookmarked, the star icon is created from ic_action_star_10.
        assertEquals(R.drawable.ic_action_star_10,
                shadowOf(optionsMenu(activity).findItem(R.id.action_favorites).getIcon()).getCreatedFromResId());
        assertEquals(1, bookmarks(WeedyFavoriteContent.CountryArticle.CONTENT_URI));

        clickMenuItem(activity, R.id.action_favorites);
        assertEquals(0, bookmarks(WeedyFavoriteContent.CountryArticle.CONTENT_URI));
        // Back on the info page, a second star click removes the country's bookmark and the menu
        // offers to add it again.
        pager().setCurrentItem(4);
        idle();
        clickMenuItem(activity, R.id.action_favorites);
        assertEquals("Add to bookmarks", optionsMenu(activity).findItem(R.id.action_favorites).getTitle());
        assertEquals(0, bookmarks(WeedyFavoriteContent.CountryInfo.CONTENT_URI));
    }

    /**
     * Counts the rows for "004_uruguay" in the given table and closes the cursor before returning.
     */
    private static int bookmarks(Uri uri) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null,
                "country_id = ?", new String[]{"004_uruguay"}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
