/*
 * Hosts a five-tab pager of list fragments under a sliding tab strip, a right-hand drawer for
 * filtering by category and country, and a location client that sends distance updates to the
 * directory and bookmarks pages. The pager adapter stores the live directory and favorites
 * fragments in activity fields when it instantiates them and clears them when it destroys them.
 * Filter clicks, action-bar list navigation and location fixes all push into those fields, so each
 * push checks them for null first. The location client connects in onStart and disconnects in
 * onStop. onConnected keeps the more accurate fix and then either pushes distances at once or
 * requests high-accuracy updates until a good enough fix arrives.
 */
package com.vallenia.weedypedia.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.vallenia.weedypedia.Filter;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.Weedypedia;
import com.vallenia.weedypedia.adapters.FilterListAdapter;
import com.vallenia.weedypedia.comparators.CategoryByAlphabetComparator;
import com.vallenia.weedypedia.comparators.CountryByAlphabetComparator;
import com.vallenia.weedypedia.db.data.provider.WeedyContent;
import com.vallenia.weedypedia.model.Category;
import com.vallenia.weedypedia.model.Country;
import com.vallenia.weedypedia.model.DictionaryType;
import com.vallenia.weedypedia.model.SelectAllItem;
import com.vallenia.weedypedia.utils.AppLocale;
import com.vallenia.weedypedia.utils.LocaleHelper;
import com.vallenia.weedypedia.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends ActivityWithAdBanner
        implements ViewPager.OnPageChangeListener,
        ActionBar.OnNavigationListener, DrawerLayout.DrawerListener,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    /**
     * Intent extra naming the screen that opened this activity. onCreate defaults it to
     * FROM_LAUNCHER, and only FROM_DETAILS and FROM_FAVORITES change the starting tab.
     */
    public static final String EXTRA_FROM = "from";
    private static final int FROM_LAUNCHER = 0;
    public static final int FROM_DETAILS = 2;
    public static final int FROM_FAVORITES = 3;

    /**
     * Intervals in milliseconds for the high-accuracy LocationRequest that onConnected builds when
     * the current fix is not accurate enough.
     */
    private static final long UPDATE_INTERVAL = 5000;
    private static final long FASTEST_INTERVAL = 1000;

    /**
     * Accuracy radius in meters. A fix at or above it keeps location updates running, and the
     * first fix below it stops them and pushes distances to the fragments.
     */
    public static final int DESIRED_ACCURACY = 300;

    /**
     * Holds the filter list. It stays locked closed except while toggleDrawer has opened it.
     */
    private DrawerLayout drawerLayout;


    /**
     * The class is inner, not static, so instantiateItem and destroyItem can write the activity's
     * fragment fields and getPageTitle can call getString.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Page positions used by getItem, getPageTitle and the activity's page checks. getCount
         * returns 5 to match positions 0 to 4.
         */
        public static final int PAGE_COUNTRIES = 0;
        public static final int PAGE_DIRECTORY = 1;
        public static final int PAGE_PERSONALITIES = 2;
        public static final int PAGE_DICTIONARY = 3;
        public static final int PAGE_FAVORITES = 4;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Stays null for any position outside the five pages.
            Fragment fragment = null;
            switch (i) {
                case PAGE_COUNTRIES: {
                    fragment = CountryListFragment.newInstance();
                    break;
                }
                case PAGE_DIRECTORY: {
                    fragment = DirectoryFragment.newInstance();
                    break;
                }
                case PAGE_DICTIONARY: {
                    fragment = DictionaryListFragment.newInstance(DictionaryType.TERMS);
                    break;
                }
                case PAGE_PERSONALITIES: {
                    fragment = DictionaryListFragment.newInstance(DictionaryType.PERSONALITIES);
                    break;
                }
                case PAGE_FAVORITES:{
                    fragment = FavoriteListFragment.newInstance();
                    break;
                }
            }
            return fragment;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super can return a fragment the FragmentManager restored instead of calling getItem.
            // Capturing the reference here, not in getItem, therefore covers both new and restored
            // fragments.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if(position == PAGE_DIRECTORY){
                directoryFragment = (DirectoryFragment) fragment;
            }else if(position == PAGE_FAVORITES){
                favoritesFragment = (FavoriteListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the reference so that filter and location pushes do not reach a fragment that
            // has been removed.
            if(position == PAGE_DIRECTORY){
                directoryFragment = null;
            }else if(position == PAGE_FAVORITES){
                favoritesFragment = null;
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Unknown positions get an empty title.
            String label = "";
            switch (position) {
                case PAGE_COUNTRIES: {
                    label = getString(R.string.countries);
                    break;
                }
                case PAGE_DIRECTORY: {
                    label = getString(R.string.reference);
                    break;
                }
                case PAGE_DICTIONARY: {
                    label = getString(R.string.dictionary);
                    break;
                }
                case PAGE_PERSONALITIES: {
                    label = getString(R.string.personalities);
                    break;
                }
                case PAGE_FAVORITES: {
                    label = getString(R.string.bookmarks);
                    break;
                }
            }
            return label;
        }
    }

    private PagerAdapter pagerAdapter;

    private ViewPager viewPager;

    /**
     * The last position chosen in the action-bar drop-down. onPageSelected reselects it each time
     * the directory tab is shown again.
     */
    private int selectedItem;
    /**
     * This field and favoritesFragment are null whenever their page is not instantiated. Every use
     * checks for that.
     */
    private DirectoryFragment directoryFragment;
    private FavoriteListFragment favoritesFragment;

    private LicenseChecker checker;
    private Handler handler;
    private LocationClient locationClient;
    private List<Category> categories;
    private List<Country> countries;
    private LocationRequest locationRequest;
    private Location currentLocation;


    private static final byte[] SALT = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0
    };


    /**
     * allow stores the pro flag as true. dontAllow stores it as false, except when the reason is
     * Policy.RETRY, in which case the stored flag is left unchanged.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int policyReason) {
            PreferenceHelper preferenceHelper = new PreferenceHelper(MainActivity.this);
            preferenceHelper.setProVersion(true);
        }

        public void dontAllow(int policyReason) {
            if (policyReason == Policy.RETRY) {
            } else {
                PreferenceHelper preferenceHelper = new PreferenceHelper(MainActivity.this);
                preferenceHelper.setProVersion(false);
            }
        }

        public void applicationError(int errorCode) {
            if (isFinishing()) {
            }
        }
    }

    private MyLicenseCheckerCallback licenseCheckerCallback;


    @Override
    protected void onStop() {
        // Pairs with connect in onStart, so the client is connected only while the activity is
        // started.
        locationClient.disconnect();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main, menu);
        // The buy item is shown only while the stored pro flag is false. updateUI invalidates the
        // menu on every start, so returning from a successful purchase hides it.
        menu.findItem(R.id.action_buy_full_version).setVisible(!new PreferenceHelper(this).isProVersion());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        if (item.getItemId() == R.id.action_buy_full_version) {
            Intent intent = new Intent(this, PaymentActivity.class);
            startActivity(intent);
            res = true;
        } else if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The client is created here but connected only in onStart. The activity serves as both
        // its connection callback and its failure callback.
        locationClient = new LocationClient(this, this, this);
        handler = new Handler();
        int from = getIntent().getIntExtra(EXTRA_FROM, FROM_LAUNCHER);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed, the drawer cannot be swiped open. Only toggleDrawer unlocks it, and
        // onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(this);
        setupFilterView();

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 5 keeps every page's fragment alive. Once created,
        // directoryFragment and favoritesFragment therefore stay set and keep receiving filter and
        // location pushes while off screen.
        viewPager.setOffscreenPageLimit(5);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        // The strip takes over the pager's page-change listener and forwards events. The activity
        // therefore registers with the strip, not the pager, to receive onPageSelected.
        tabs.setOnPageChangeListener(this);
        if (from == FROM_DETAILS) {
            viewPager.setCurrentItem(PagerAdapter.PAGE_DIRECTORY);
        }  else if (from == FROM_FAVORITES) {
            viewPager.setCurrentItem(PagerAdapter.PAGE_FAVORITES);
        }
    }


    /**
     * Builds one list holding a header, a select-all row and the sorted categories, then a header,
     * a select-all row and the sorted countries. With 3 categories the rows are: 0 header, 1
     * select-all categories, 2 to 4 categories, 5 header, 6 select-all countries, and countries
     * from 7 on.
     */
    private void setupFilterView() {
        final ListView listView = (ListView) findViewById(R.id.categories);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        populateCategories(getContentResolver());
        populateCountries(getContentResolver());

        List<Object> filterItems = new ArrayList<>();
        filterItems.add(0, getString(R.string.categories));
        filterItems.add(1, new SelectAllItem(SelectAllItem.Type.CATEGORY));
        // The select-all categories row is always at position 1.
        final int selectAllCategoriesPosition = filterItems.size() - 1;
        filterItems.addAll(categories);
        filterItems.add(getString(R.string.countries));
        filterItems.add(new SelectAllItem(SelectAllItem.Type.COUNTRY));
        // Computed after the categories are added. With 3 categories this is 1 + 3 + 2 = 6.
        final int selectAllCountriesPosition = filterItems.size() - 1;
        filterItems.addAll(countries);

        final ListAdapter adapter = new FilterListAdapter(this, filterItems);
        listView.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            // every row but a group header starts checked
            if (type != FilterListAdapter.TYPE_HEADER) {
                listView.setItemChecked(i, true);
            }
        }

        // In CHOICE_MODE_MULTIPLE, the ListView toggles the clicked row's checked state before
        // calling this listener. isItemChecked therefore already returns the state after the
        // click.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean checked;
                // A click on a select-all row copies that row's new state to every row of its
                // group. Rows are matched by item type, not by position range.
                if (position == selectAllCategoriesPosition) {
                    checked = listView.isItemChecked(selectAllCategoriesPosition);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if(adapter.getItem(i) instanceof Category){
                            listView.setItemChecked(i, checked);
                        }
                    }
                } else if (position == selectAllCountriesPosition) {
                    checked = listView.isItemChecked(selectAllCountriesPosition);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if(adapter.getItem(i) instanceof Country) {
                            listView.setItemChecked(i, checked);
                        }
                    }
                }
                // Both sets are rebuilt from scratch on every click and hold the ids of unchecked
                // rows, meaning the items that are filtered out. Unchecking one category gives a
                // set with its inner id and a count of 1.
                int uncheckedCategoryCount = 0;
                Set<Long> filteredCategoryIds = new HashSet<>();
                Set<Long> filteredCountryIds = new HashSet<>();
                int uncheckedCountryCount = 0;
                for (int i = 0; i < adapter.getCount(); i++) {
                    boolean check = listView.isItemChecked(i);
                    if (!check) {
                        Object object = adapter.getItem(i);
                        if (object instanceof Category) {
                            Category category = (Category) object;
                            filteredCategoryIds.add(category.getInnerId());
                            uncheckedCategoryCount++;

                        }else if(object instanceof  Country){
                            Country country = (Country) object;
                            filteredCountryIds.add(country.getInnerId());
                            uncheckedCountryCount++;
                        }
                    }
                }
                // Each select-all row is derived again from its group. It is checked only when no
                // item in the group is unchecked, so rechecking the last unchecked category also
                // rechecks the select-all row.
                if (uncheckedCategoryCount == 0) {
                    listView.setItemChecked(selectAllCategoriesPosition, true);
                } else {
                    listView.setItemChecked(selectAllCategoriesPosition, false);
                }

                if (uncheckedCountryCount == 0) {
                    listView.setItemChecked(selectAllCountriesPosition, true);
                } else {
                    listView.setItemChecked(selectAllCountriesPosition, false);

                }

                // The static Filter sets are replaced on every click, before the directory
                // fragment is told to update. The update is skipped while that page is not
                // instantiated.
                Filter.setFilteredCategoryIds(filteredCategoryIds);
                Filter.setFilteredCountryIds(filteredCountryIds);
                if(directoryFragment != null) {
                    directoryFragment.updateFilters();
                }
            }
        });

    }

    /**
     * Reads every row from the categories provider. It uses the Russian title column when the app
     * locale is Russian and the English one otherwise, then sorts with
     * CategoryByAlphabetComparator before setupFilterView adds the result to the list.
     */
    private void populateCategories(ContentResolver contentResolver) {
        categories = new ArrayList<>();
        Cursor cursor = contentResolver.query(WeedyContent.Categories.CONTENT_URI, null, null, null, null);
        int idFieldIndex = cursor.getColumnIndex(WeedyContent.Categories.Columns.ID.getName());
        int identifierFieldIndex = cursor.getColumnIndex(WeedyContent.Categories.Columns.IDENTIFIER.getName());
        int titleFieldIndex;
        if (LocaleHelper.getLocale(this) == AppLocale.RUSSIAN) {
            titleFieldIndex = cursor.getColumnIndex(WeedyContent.Categories.Columns.TITLE.getName());
        } else {
            titleFieldIndex = cursor.getColumnIndex(WeedyContent.Categories.Columns.TITLE_EN.getName());
        }
        while (cursor.moveToNext()) {
            long id = cursor.getLong(idFieldIndex);
            String title = cursor.getString(titleFieldIndex);
            String identifier = cursor.getString(identifierFieldIndex);
            categories.add(new Category(id, identifier, title));
        }
        cursor.close();
        Collections.sort(categories, new CategoryByAlphabetComparator());
    }

    /**
     * Works like populateCategories for countries, minus the identifier column. It reads id and
     * localized title, then sorts with CountryByAlphabetComparator.
     */
    private void populateCountries(ContentResolver contentResolver) {
        countries = new ArrayList<>();
        Cursor cursor = contentResolver.query(WeedyContent.Countries.CONTENT_URI,
                null, null, null, null);
        int idFieldIndex = cursor.getColumnIndex(WeedyContent.Countries.Columns.ID.getName());
        int titleFieldIndex;
        if (LocaleHelper.getLocale(this) == AppLocale.RUSSIAN) {
            titleFieldIndex = cursor.getColumnIndex(WeedyContent.Countries.Columns.TITLE.getName());
        } else {
            titleFieldIndex = cursor.getColumnIndex(WeedyContent.Countries.Columns.TITLE_EN.getName());
        }
        while (cursor.moveToNext()) {
            long id = cursor.getLong(idFieldIndex);
            String title = cursor.getString(titleFieldIndex);
            countries.add(new Country(id, title));
        }
        cursor.close();
        Collections.sort(countries, new CountryByAlphabetComparator());
    }

    /**
     * Starts an asynchronous license check with a server-managed policy. Its stored responses are
     * encrypted with a key built from SALT, the package name and the device's ANDROID_ID. The
     * result arrives in licenseCheckerCallback.
     */
    private void checkLicense() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        licenseCheckerCallback = new MyLicenseCheckerCallback();
        checker = new LicenseChecker(this, new ServerManagedPolicy(this,
                new AESObfuscator(SALT, getPackageName(), deviceId)), Weedypedia.getPublicKey());
        checker.checkAccess(licenseCheckerCallback);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Fixes arrive in onConnected once the connection completes. updateUI refreshes the ads
        // and the options menu on every start.
        locationClient.connect();
        updateUI();
    }

    private void updateUI() {
        toggleAdsIfNeeded();
        invalidateOptionsMenu();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // On the directory page, the title is replaced by a drop-down of the strings in
        // R.array.types, and selectedItem is restored. Every other page gets standard navigation
        // and the app name back.
        final ActionBar actionBar = getSupportActionBar();
        if (position == PagerAdapter.PAGE_DIRECTORY) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            String[] types = getResources().getStringArray(R.array.types);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(actionBar.getThemedContext(),
                    R.layout.sherlock_spinner_item, android.R.id.text1, types);
            adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            actionBar.setListNavigationCallbacks(adapter, this);
            actionBar.setSelectedNavigationItem(selectedItem);
        } else {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.app_name);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // The index is saved so onPageSelected can restore it. It is forwarded only when the
        // directory fragment exists, and returning true marks the event as handled.
        selectedItem = itemPosition;
        if (directoryFragment != null) {
            directoryFragment.onNavigationItemSelected(itemPosition);
        }
        return true;
    }


    /**
     * Opens or closes the right-hand drawer. It is unlocked while open so the user can also swipe
     * it shut, and locked closed again afterward.
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Locks again after any close, including a swipe close that never goes through
        // toggleDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // The last known fix replaces the stored one if none is stored, or if both report accuracy
        // and the new radius is smaller. With stored 500 m and last known 120 m, the 120 m fix
        // wins, and since 120 is below 300, distances are pushed without requesting updates.
        Location lastLocation = locationClient.getLastLocation();
        if (lastLocation != null) {
            if (currentLocation == null) {
                currentLocation = lastLocation;
            } else {
                if (lastLocation.hasAccuracy() && currentLocation.hasAccuracy()) {
                    if (lastLocation.getAccuracy() < currentLocation.getAccuracy()) {
                        currentLocation = lastLocation;
                    }
                }
            }
            // A fix without accuracy reports 0.0, which is below the threshold. Such a fix is
            // therefore treated as good enough and pushed right away.
            if (currentLocation.getAccuracy() >= DESIRED_ACCURACY) {
                locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(UPDATE_INTERVAL);
                locationRequest.setFastestInterval(FASTEST_INTERVAL);
                locationClient.requestLocationUpdates(locationRequest, this);
            } else {
                updateDistances();
            }
        }
    }

    /**
     * Sends currentLocation to whichever of the two fragments is instantiated and skips the
     * others.
     */
    private void updateDistances() {
        if (directoryFragment != null) {
            directoryFragment.updateLocation(currentLocation);
        }
        if (favoritesFragment != null){
            favoritesFragment.updateLocation(currentLocation);
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix replaces currentLocation, even a less accurate one. Only the first fix that
        // reports accuracy below DESIRED_ACCURACY stops the updates and pushes distances, so a fix
        // without accuracy keeps them running.
        currentLocation = location;
        if (location.hasAccuracy()) {
            if (location.getAccuracy() < DESIRED_ACCURACY) {
                locationClient.removeLocationUpdates(this);
                updateDistances();
            }
        }
    }
}
