/*
 * Hosts the company directory, swapping a single child fragment in its container between company
 * lists sorted by country, category or distance and a map of companies. The static type field
 * records which view is showing. Each show method checks type to decide whether to re-sort the
 * existing list or replace the child, then clears the reference to the other child and updates
 * type. Navigation positions 0 to 3 arrive through onNavigationItemSelected, while updateFilters
 * and updateLocation pass changes from the activity on to whichever child is current. Each time
 * the activity is created the fragment opens on the country list.
 */
package com.vallenia.weedypedia.ui;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.vallenia.weedypedia.R;

import net.simonvt.messagebar.MessageBar;

public class DirectoryFragment extends SherlockFragment {
    private static final String TAG = DirectoryFragment.class.getSimpleName();

    /**
     * Created in onCreateView from the root view, so showMessage works only once the view exists.
     */
    private MessageBar messageBar;

    public DirectoryFragment() {
    }

    /**
     * After any show method runs, at most one of these two is non-null, because each method clears
     * the other.
     */
    private CompanyListFragment companyListFragment;
    private CompaniesMapFragment companiesMapFragment;
    /**
     * Static, so the current mode outlives this fragment instance and is shared by every instance;
     * it starts as NONE.
     */
    public static Type type = Type.NONE;

    public static enum Type {
        NONE, LIST_BY_COUNTRY, LIST_BY_CATEGORY, LIST_BY_DISTANCE, MAP
    }

    public static DirectoryFragment newInstance() {
        return new DirectoryFragment();
    }

    public void showMessage(String message) {
        messageBar.show(message);
    }

    public void showMessage(int messageId) {
        messageBar.show(getString(messageId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_directory_by_countries, container, false);
        FrameLayout childContainer = (FrameLayout) rootView.findViewById(R.id.container);
        childContainer.requestTransparentRegion(childContainer);
        messageBar = new MessageBar(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        Log.d(TAG, "onActivityCreated");
        // If type still holds a list mode from an earlier instance, companyListFragment is null in
        // this new instance, so the else branch below creates a fresh list.
        showListByCountry();

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }


    private void showListByCountry() {
        // The list is re-sorted in place only when a category or distance list is showing; from
        // any other state a new country-sorted list replaces the child.
        if ((type == Type.LIST_BY_CATEGORY ||
                type == Type.LIST_BY_DISTANCE) && companyListFragment != null) {
            companyListFragment.setSortType(CompanyListFragment.SortType.SORT_BY_COUNTRY);
        } else {
            companyListFragment = CompanyListFragment.newInstance(CompanyListFragment.SortType.SORT_BY_COUNTRY);
            // replace removes whatever child the container holds before adding the new one.
            getChildFragmentManager().beginTransaction().
                    replace(R.id.container,
                            companyListFragment, "company_map").commit();
        }
        companiesMapFragment = null;
        type = Type.LIST_BY_COUNTRY;
    }

    /**
     * Passes a filter change to the current child: the list reloads, or the map redraws its
     * markers.
     */
    public void updateFilters() {
        if (companyListFragment != null) {
            companyListFragment.updateList();
        }
        if (companiesMapFragment != null) {
            companiesMapFragment.showCompanyMarkers();
        }
    }

    /**
     * Only the list receives location updates; in map mode companyListFragment is null and the
     * location is not passed on.
     */
    public void updateLocation(Location location) {
        if (companyListFragment != null) {
            companyListFragment.updateLocation(location);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.directory, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_filter:
                ((MainActivity) getActivity()).toggleDrawer();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }



    /**
     * Positions 0 to 3 select country, category, distance and map. Choosing the mode already shown
     * does nothing, and any other position is ignored.
     */
    public void onNavigationItemSelected(int position) {
        if (type != Type.LIST_BY_COUNTRY && position == 0) {
            showListByCountry();
        } else if (type != Type.LIST_BY_CATEGORY && position == 1) {
            showListByCategory();
        } else if (type != Type.LIST_BY_DISTANCE && position == 2) {
            showListByDistance();
        } else if (type != Type.MAP && position == 3) {
            showMap();
        }
    }

    private void showListByDistance() {
        // Coming from a country or category list, the existing list is only re-sorted by distance;
        // from the map or NONE, a new list replaces the child.
        if (type == Type.LIST_BY_COUNTRY ||
                type == Type.LIST_BY_CATEGORY) {
            companyListFragment.setSortType(CompanyListFragment.SortType.SORT_BY_DISTANCE);
        } else {
            companyListFragment = CompanyListFragment.newInstance(CompanyListFragment.SortType.SORT_BY_DISTANCE);
            getChildFragmentManager().beginTransaction().
                    replace(R.id.container,
                            companyListFragment, "company_map").commit();
        }

        companiesMapFragment = null;
        type = Type.LIST_BY_DISTANCE;
    }

    /**
     * The map is always a fresh child, and clearing the list reference makes updateFilters and
     * updateLocation skip the list.
     */
    private void showMap() {
        companiesMapFragment = CompaniesMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().
                replace(R.id.container,
                        companiesMapFragment, "company_map").commit();
        companyListFragment = null;
        type = Type.MAP;
    }

    private void showListByCategory() {
        // Same rule as showListByDistance: re-sort when a country or distance list is showing,
        // otherwise replace the child with a new category-sorted list.
        if (type == Type.LIST_BY_COUNTRY ||
                type == Type.LIST_BY_DISTANCE) {
            companyListFragment.setSortType(CompanyListFragment.SortType.SORT_BY_CATEGORY);
        } else {
            companyListFragment = CompanyListFragment.newInstance(CompanyListFragment.SortType.SORT_BY_CATEGORY);
            getChildFragmentManager().beginTransaction().
                    replace(R.id.container,
                            companyListFragment, "company_map").commit();
        }
        companiesMapFragment = null;
        type = Type.LIST_BY_CATEGORY;
    }
}
