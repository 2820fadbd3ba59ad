/*
 * Drives the bookmarks tab of MainActivity end to end. Bookmarks are made by tapping the star on
 * the detail and encyclopedia screens, and the list is checked after returning to the main screen,
 * after the activity is recreated, and after rows are tapped. The last two tests feed location
 * fixes of different precision and check the distances shown in the bookmarks and directory lists.
 * The controller field holds the main activity built by openTab, and comeBack, recreate and
 * started-intent checks all act on it. openTab must therefore run before any of them.
 */
package com.vallenia.weedypedia.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookmarksTest extends Screens {

    private ActivityController<MainActivity> controller;

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T openTab(int page) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(page);
        idle();
        return (T) controller.get().getSupportFragmentManager().getFragments().get(page);
    }

    private void comeBack() {
        // Runs the lifecycle calls the main screen gets when the user returns from another screen,
        // then lets the location client connect again.
        controller.pause().stop().restart().resume();
        letLocationConnect();
    }

    /**
     * Builds the screen from the intent and taps its star menu item. The built activity is not
     * destroyed afterwards.
     */
    private static void star(Intent intent, Class<? extends android.app.Activity> screen) {
        android.app.Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        clickMenuItem(activity, R.id.action_favorites);
    }

    /**
     * Makes four bookmarks: card 1, Spain's article, Spain's country entry and the Netherlands'
     * country entry. In the list they form six rows, counting the "Encyclopedia" and "Reference"
     * headers.
     */
    private static void bookmarkOnTheirScreens() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        star(new Intent(app, DetailsActivity.class).putExtra(DetailsActivity.EXTRA_CARD_ID, 1L), DetailsActivity.class);
        star(new Intent(app, EncyclopediaActivity.class).putExtra(EncyclopediaActivity.EXTRA_ID, "002_spain")
                .putExtra(EncyclopediaActivity.EXTRA_IS_ARTICLE, true), EncyclopediaActivity.class);
        star(new Intent(app, EncyclopediaActivity.class).putExtra(EncyclopediaActivity.EXTRA_ID, "002_spain"), EncyclopediaActivity.class);
        star(new Intent(app, EncyclopediaActivity.class).putExtra(EncyclopediaActivity.EXTRA_ID, "001_netherlands"), EncyclopediaActivity.class);
    }

    @Test
    public void emptyTabSaysThereAreNoBookmarks() {
        ListFragment bookmarks = openTab(MainActivity.PagerAdapter.PAGE_FAVORITES);
        assertEquals(Arrays.asList("No bookmarks yet"), texts(bookmarks.getView()));
    }

    @Test
    public void bookmarksMadeOnOtherScreensShowWhenComingBack() throws Exception {
        final ListFragment bookmarks = openTab(MainActivity.PagerAdapter.PAGE_FAVORITES);
        bookmarkOnTheirScreens();
        // The tab was opened before the bookmarks were made, so it shows them only after returning
        // to the screen.
        comeBack();
        // Rows 0 to 5 are the Encyclopedia header, the two country rows in country order, Spain's
        // article after its country row, the Reference header and card 1.
        final List<String> expected = Arrays.asList("Encyclopedia", "Netherlands | Country", "Spain | Country", "Spain | Article",
                "Reference", "Bulldog | Coffee shop");
        waitFor(() -> rows(bookmarks.getListView()).equals(expected));

        // Tapping the star on a country that is already bookmarked removes it, which leaves five
        // rows.
        star(new Intent(RuntimeEnvironment.getApplication(), EncyclopediaActivity.class)
                .putExtra(EncyclopediaActivity.EXTRA_ID, "001_netherlands"), EncyclopediaActivity.class);
        comeBack();
        waitFor(() -> rows(bookmarks.getListView()).size() == 5);
        assertFalse(rows(bookmarks.getListView()).contains("Netherlands | Country"));
    }

    @Test
    public void bookmarksStayListedWhenTheScreenTurns() throws Exception {
        bookmarkOnTheirScreens();
        final ListFragment bookmarks = openTab(MainActivity.PagerAdapter.PAGE_FAVORITES);
        waitFor(() -> rows(bookmarks.getListView()).size() == 6);
        List<String> shown = rows(bookmarks.getListView());
        controller.recreate();
        idle();
        // Recreating the activity replaces its fragments, so the list has to be fetched again from
        // the new activity.
        ListFragment turned = (ListFragment) controller.get().getSupportFragmentManager().getFragments()
                .get(MainActivity.PagerAdapter.PAGE_FAVORITES);
        assertEquals(shown, rows(turned.getListView()));
    }

    @Test
    public void aCardWithoutAPositionCanBeBookmarked() throws Exception {
        // Card 6 has no position, and it is still listed under Reference with no distance.
        addCardWithoutPosition();
        star(new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra(DetailsActivity.EXTRA_CARD_ID, 6L), DetailsActivity.class);
        final ListFragment bookmarks = openTab(MainActivity.PagerAdapter.PAGE_FAVORITES);
        waitFor(() -> rows(bookmarks.getListView()).equals(Arrays.asList("Reference", "Nowhere | Dispensary")));
    }

    @Test
    public void rowsOpenTheArticleTheCountryOrTheCard() throws Exception {
        bookmarkOnTheirScreens();
        final ListFragment bookmarks = openTab(MainActivity.PagerAdapter.PAGE_FAVORITES);
        waitFor(() -> rows(bookmarks.getListView()).size() == 6);
        ListView list = bookmarks.getListView();

        // Row 3 is Spain's article. Its intent carries the id and the article flag, and the
        // encyclopedia screen opened with it shows pager page 3.
        clickRow(list, 3);
        Intent article = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("002_spain", article.getStringExtra(EncyclopediaActivity.EXTRA_ID));
        assertTrue(article.getBooleanExtra(EncyclopediaActivity.EXTRA_IS_ARTICLE, false));
        EncyclopediaActivity encyclopedia = Robolectric.buildActivity(EncyclopediaActivity.class, article).setup().get();
        assertEquals(3, ((ViewPager) encyclopedia.findViewById(R.id.pager)).getCurrentItem());

        clickRow(list, 2);
        Intent country = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("002_spain", country.getStringExtra(EncyclopediaActivity.EXTRA_ID));
        // A default of true makes this check prove that the flag is present and explicitly false.
        assertFalse(country.getBooleanExtra(EncyclopediaActivity.EXTRA_IS_ARTICLE, true));

        // Row 5 is card 1. The default of -1 distinguishes a missing extra from a real id.
        clickRow(list, 5);
        Intent card = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1L, card.getLongExtra(DetailsActivity.EXTRA_CARD_ID, -1));
    }

    @Test
    public void aFineFixUpdatesTheDistancesOfTheDirectoryAndTheBookmarks() throws Exception {
        bookmarkOnTheirScreens();
        // The fix is given before the tab opens. Its third argument, 50 here against 300 in the
        // coarse-fix test, marks it as a fine fix.
        giveLocation(52.378, 4.885, 50);
        final ListFragment bookmarks = openTab(MainActivity.PagerAdapter.PAGE_FAVORITES);
        // The directory is fragment 1 of the main screen, and its list of companies is the child
        // fragment tagged "company_map".
        final DirectoryFragment directory = (DirectoryFragment) controller.get().getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> rows(bookmarks.getListView()).size() == 6);
        letLocationConnect();
        // Card 1 is about 1.1 km from the fix, and the bookmarks and the directory list show the
        // same distance.
        assertEquals("Bulldog | Coffee shop | 1.1 km", rows(bookmarks.getListView()).get(5));
        ListView companies = ((ListFragment) directory.getChildFragmentManager().findFragmentByTag("company_map")).getListView();
        assertEquals("Bulldog | Coffee shop | 1.1 km", rows(companies).get(1));
    }

    @Test
    public void aCoarseFixAsksForUpdatesUntilAFinerOneComes() throws Exception {
        bookmarkOnTheirScreens();
        openTab(MainActivity.PagerAdapter.PAGE_DIRECTORY);
        // Navigation item 2 of the action bar switches the directory to the company list. The test
        // waits until that list holds all five companies.
        controller.get().getSupportActionBar().setSelectedNavigationItem(2);
        final DirectoryFragment directory = (DirectoryFragment) controller.get().getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> directory.getChildFragmentManager().findFragmentByTag("company_map") != null
                && ((ListFragment) directory.getChildFragmentManager().findFragmentByTag("company_map")).getListAdapter().getCount() == 5);
        ListView companies = ((ListFragment) directory.getChildFragmentManager().findFragmentByTag("company_map")).getListView();

        giveLocation(41.39, 2.17, 300);
        comeBack();
        // After a coarse fix with a third argument of 300, even across a return to the screen or a
        // repeated fix, the first row still has no distance.
        assertEquals("Bulldog | Coffee shop", rows(companies).get(0));
        giveLocation(41.39, 2.17, 300);
        assertEquals("Bulldog | Coffee shop", rows(companies).get(0));

        giveLocation(39.74, -104.99, 40);
        idle();
        // The first fix with a third argument of 40 sorts the list from that point and adds
        // distances.
        assertEquals("Rocky Grow | Grow shop | 0.1 km", rows(companies).get(0));
        giveLocation(41.39, 2.17, 10);
        idle();
        // A later, finer fix back at the first position does not change the list, so the first
        // fine fix is the one that stays.
        assertEquals("Rocky Grow | Grow shop | 0.1 km", rows(companies).get(0));
    }
}
