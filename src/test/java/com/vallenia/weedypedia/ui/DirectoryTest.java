/*
 * Drives the main screen's directory page under Robolectric and checks what its list and map
 * children show. Every test first calls openDirectory, which builds the activity, moves the pager
 * to the directory page and waits for the first list. The controller, activity and directory
 * fields are set there and shared by the helpers, so none of them works before it runs. pick then
 * changes the action-bar mode. list and map wait until the child fragment tagged "company_map"
 * holds the expected kind of content before returning it.
 */
package com.vallenia.weedypedia.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DirectoryTest extends Screens {

    /**
     * Kept so a test can drive lifecycle steps, as the distance test does to make the directory
     * read a newly given location.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private DirectoryFragment directory;

    /**
     * idle runs after the pager switch so the directory fragment exists before it is looked up. It
     * is taken as the manager's fragment at index 1, which depends on the pager's fragments being
     * listed in page order. The closing list() call means the method returns only once the first
     * list has rows.
     */
    private void openDirectory() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(MainActivity.PagerAdapter.PAGE_DIRECTORY);
        idle();
        directory = (DirectoryFragment) main.getSupportFragmentManager().getFragments().get(1);
        list();
    }

    /** Picks a mode from the action bar's list navigation and waits for what it shows. */
    private void pick(int mode) throws Exception {
        main.getSupportActionBar().setSelectedNavigationItem(mode);
        idle();
        // In these tests modes 0 to 2 show a list (country, category, distance) and mode 3 shows
        // the map. The map is waited on through map() instead, so only the lower modes wait for
        // rows here.
        if (mode < 3) {
            list();
        }
    }

    private ListView list() throws Exception {
        // A wait is needed because the child under the "company_map" tag is replaced on each mode
        // change. The check asks for a list fragment whose adapter exists and has at least one
        // row, so an empty list never ends the wait.
        waitFor(() -> {
            Object child = directory.getChildFragmentManager().findFragmentByTag("company_map");
            return child instanceof CompanyListFragment && ((CompanyListFragment) child).getListAdapter() != null
                    && ((CompanyListFragment) child).getListAdapter().getCount() > 0;
        });
        return ((CompanyListFragment) directory.getChildFragmentManager().findFragmentByTag("company_map")).getListView();
    }

    private GoogleMap map() throws Exception {
        // The map counts as ready only once a marker titled "Rocky Grow" is present, so a map
        // still being filled is not handed back.
        waitFor(() -> directory.getChildFragmentManager().findFragmentByTag("company_map") instanceof CompaniesMapFragment
                && titles(((CompaniesMapFragment) directory.getChildFragmentManager().findFragmentByTag("company_map")).getMap()).contains("Rocky Grow"));
        return ((CompaniesMapFragment) directory.getChildFragmentManager().findFragmentByTag("company_map")).getMap();
    }

    /**
     * Titles are gathered in marker order, so tests can compare them as an ordered list and find a
     * marker by the title's index.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.markers) {
            titles.add(marker.options.title);
        }
        return titles;
    }

    @Test
    public void listsCardsByCountryAndOpensTheDetails() throws Exception {
        openDirectory();
        // Country headers are followed by "name | category" rows. Row 4 is "Barna Club |
        // Dispensary", so the details intent must carry card id 3.
        assertEquals(Arrays.asList("Netherlands", "Bulldog | Coffee shop", "Canal Grow | Grow shop",
                "Spain", "Barna Club | Dispensary", "USA", "Mile High | Dispensary", "Rocky Grow | Grow shop"), rows(list()));
        clickRow(list(), 4);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3L, details.getLongExtra(DetailsActivity.EXTRA_CARD_ID, -1));
    }

    @Test
    @Config(qualifiers = "ru")
    public void listsTheRussianTitlesWithTheRussianLocale() throws Exception {
        openDirectory();
        // With the "ru" qualifier rows are ordered by the Russian names, which puts Spain,
        // "Испания", first.
        assertEquals(Arrays.asList("Испания", "Клуб Барна | Диспансер"), rows(list()).subList(0, 2));
    }

    @Test
    public void listsCardsByCategory() throws Exception {
        openDirectory();
        pick(1);
        assertEquals(Arrays.asList("Coffee shop", "Bulldog | Coffee shop", "Dispensary", "Barna Club | Dispensary",
                "Mile High | Dispensary", "Grow shop", "Canal Grow | Grow shop", "Rocky Grow | Grow shop"), rows(list()));
    }

    @Test
    public void listsCardsByDistanceOnceALocationIsKnown() throws Exception {
        openDirectory();
        pick(2);
        View messageBar = directory.getView().findViewById(R.id.mbContainer);
        // With no location the message bar holds only the warning. The distance list has no header
        // rows, so its five rows are the five cards.
        assertEquals(Arrays.asList(main.getString(R.string.no_location_warning)), texts(messageBar));
        assertEquals(5, rows(list()).size());

        // After a location is given, the activity is cycled through pause, stop, restart and
        // resume so the directory connects again and reads it. Rows then gain a distance and come
        // nearest first, and Mile High, with no distance, comes last.
        giveLocation(52.378, 4.885, 20);
        controller.pause().stop().restart().resume();
        letLocationConnect();
        assertEquals(Arrays.asList("Canal Grow | Grow shop | 0.0 km", "Bulldog | Coffee shop | 1.1 km",
                "Barna Club | Dispensary | 1238.5 km", "Rocky Grow | Grow shop | 7772.3 km", "Mile High | Dispensary"),
                rows(list()));
    }

    @Test
    public void aCardWithoutAPositionIsListedButGetsNoPin() throws Exception {
        // The card is added before openDirectory so it is in the data when the list first loads.
        // It appears under USA between Mile High and Rocky Grow, at rows 5 to 8.
        addCardWithoutPosition();
        openDirectory();
        assertEquals(Arrays.asList("USA", "Mile High | Dispensary", "Nowhere | Dispensary", "Rocky Grow | Grow shop"),
                rows(list()).subList(5, 9));
        pick(3);
        // Still eight markers, the count of the map test below, so the card without a position
        // adds no pin.
        assertEquals(8, map().markers.size());
        assertFalse(titles(map()).contains("Nowhere"));
    }

    @Test
    public void mapShowsCardsAndCountriesAndOpensThem() throws Exception {
        openDirectory();
        pick(3);
        GoogleMap map = map();
        assertEquals(Arrays.asList("Netherlands", "Spain", "Uruguay", "USA", "Bulldog", "Canal Grow", "Barna Club", "Rocky Grow"),
                titles(map));
        Marker bulldog = map.markers.get(titles(map).indexOf("Bulldog"));
        assertEquals(R.drawable.pin_coffeeshop, bulldog.options.icon.resourceId);
        Marker spain = map.markers.get(titles(map).indexOf("Spain"));
        assertEquals(R.drawable.pin_country_sad, spain.options.icon.resourceId);
        assertEquals("Sadness", spain.options.snippet);

        // A card's info window opens details with that card's id (Bulldog is 1). A country's opens
        // the encyclopedia at the country's id.
        map.onInfoWindowClickListener.onInfoWindowClick(bulldog);
        assertEquals(1L, shadowOf(main).getNextStartedActivity().getLongExtra(DetailsActivity.EXTRA_CARD_ID, -1));
        map.onInfoWindowClickListener.onInfoWindowClick(spain);
        Intent country = shadowOf(main).getNextStartedActivity();
        assertEquals(EncyclopediaActivity.class.getName(), country.getComponent().getClassName());
        assertEquals("002_spain", country.getStringExtra(EncyclopediaActivity.EXTRA_ID));

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // A touch-down on the pager while the map mode is shown is neither intercepted nor
        // handled, so drags reach the map instead of swiping pages.
        MotionEvent drag = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onInterceptTouchEvent(drag));
        assertFalse(pager.onTouchEvent(drag));
    }

    @Test
    public void filterDrawerHidesCategoriesAndCountries() throws Exception {
        openDirectory();
        clickMenuItem(main, R.id.menu_filter);
        // settle lets the drawer finish opening before isDrawerOpen is read.
        settle(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));
        ListView filter = (ListView) main.findViewById(R.id.categories);
        // Each of the two sections is a header, a "Select all" row, then one row per item. Rows 1
        // and 6 are the two "Select all" rows.
        assertEquals(Arrays.asList("Categories", "Select all", "Coffee shop", "Dispensary", "Grow shop",
                "Countries", "Select all", "Netherlands", "Spain", "USA"), rows(filter));

        ListView list = list();
        // Unchecking "Coffee shop" at row 2 clears the categories' "Select all" but leaves the
        // countries' one checked. Bulldog drops out, leaving 7 of the 8 rows, as the Netherlands
        // header stays for Canal Grow.
        clickRow(filter, 2);
        assertFalse(filter.isItemChecked(1));
        assertTrue(filter.isItemChecked(6));
        assertFalse(rows(list()).contains("Bulldog | Coffee shop"));
        assertEquals(7, rows(list()).size());

        clickRow(filter, 6);
        // Unchecking every country empties the list, so the held list reference is read directly;
        // list() would wait for a row that never comes. The next two clicks re-check all countries
        // and all categories, bringing back all 8 rows.
        assertEquals(0, list.getAdapter().getCount());
        clickRow(filter, 6);
        clickRow(filter, 1);
        assertTrue(filter.isItemChecked(1));
        assertTrue(filter.isItemChecked(2));
        assertEquals(8, rows(list()).size());

        // Row 8 is Spain. The filter carries over to map mode, so Barna Club loses its pin while
        // Bulldog keeps its.
        clickRow(filter, 8);
        pick(3);
        assertFalse(titles(map()).contains("Barna Club"));
        assertTrue(titles(map()).contains("Bulldog"));
    }
}
