/*
 * Shows the directory of cards from the content provider as one list, grouped under section-header
 * strings by country or by category, or ordered by distance, with rows in filtered-out categories
 * or countries left out. onActivityCreated installs the adapter and starts the loader.
 * onCreateLoader fills the category and country maps before returning a CursorLoader over cards,
 * and onLoadFinished turns the card cursor into items, which updateList sorts, filters and hands
 * to the adapter. setSortType and updateLocation rebuild the list later, and the static location
 * is shared by every instance.
 */
package com.vallenia.weedypedia.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.vallenia.weedypedia.Filter;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.adapters.PinnedSectionListAdapter;
import com.vallenia.weedypedia.comparators.ItemByCategoryComparator;
import com.vallenia.weedypedia.comparators.ItemByCountryComparator;
import com.vallenia.weedypedia.comparators.ItemByDistanceComparator;
import com.vallenia.weedypedia.comparators.ProItemByWeightComparator;
import com.vallenia.weedypedia.db.data.provider.WeedyContent;
import com.vallenia.weedypedia.model.Category;
import com.vallenia.weedypedia.model.Country;
import com.vallenia.weedypedia.model.Item;
import com.vallenia.weedypedia.utils.AppLocale;
import com.vallenia.weedypedia.utils.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CompanyListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Bundle key under which newInstance stores the sort type and onActivityCreated reads it back.
	 */
	private static final String ARG_SORT_TYPE = "sort_type";
	private PinnedSectionListAdapter adapter;
	private SortType sortType;
	private ArrayList<Item> items;
	private HashMap<Long, Category> categories;
	private HashMap<Long, Country> countries;
	private AppLocale appLocale;
	/**
	 * Static, so a fragment created after updateLocation still gives its new adapter the last
	 * known fix.
	 */
	private static Location location;
	private Set<Long> filteredCategoryIds;
	private Set<Long> filteredCountryIds;

	/**
	 * Create instances through this factory, because onActivityCreated reads the sort type from
	 * the arguments without a null check.
	 */
	public static CompanyListFragment newInstance(SortType sortType) {
		CompanyListFragment fragment = new CompanyListFragment();
		Bundle args = new Bundle(1);
		args.putSerializable(ARG_SORT_TYPE, sortType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Before the first load finishes, updateList returns early, so the new order takes effect when
	 * the data arrives.
	 */
	public void setSortType(SortType sortType) {
		this.sortType = sortType;
		updateList();
	}

	/**
	 * Uses the adapter directly, so it must not be called before onActivityCreated. Only the
	 * distance order depends on location, so the other sorts just pass the fix to the adapter
	 * without rebuilding.
	 */
	public void updateLocation(Location loc) {
		location = loc;
		adapter.changeLocation(loc);
		if (sortType == SortType.SORT_BY_DISTANCE) {
			updateList();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		appLocale = LocaleHelper.getLocale(getActivity());
		ListView listView = getListView();
		listView.setFastScrollEnabled(true);
		sortType = (SortType) getArguments().getSerializable(ARG_SORT_TYPE);
		adapter = new PinnedSectionListAdapter(getActivity(), null, location);
		setListAdapter(adapter);
		// The loader is registered with the activity's loader manager under a fixed id, and its
		// callbacks come back to this fragment.
		getActivity().getSupportLoaderManager().restartLoader(R.id.loader_company_list, null, CompanyListFragment.this);
		getActivity().getSupportLoaderManager().initLoader(R.id.loader_company_list, null, CompanyListFragment.this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The row id the adapter reports for the clicked position is sent as the card id to open.
		Intent intent = new Intent(getActivity(), DetailsActivity.class);
		intent.putExtra(DetailsActivity.EXTRA_CARD_ID, id);
		intent.putExtra(DetailsActivity.EXTRA_FROM, DetailsActivity.FROM_DETAILS);
		getActivity().startActivity(intent);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		// These queries run synchronously on the calling thread before the loader is created, so
		// both maps are ready when readItems resolves ids.
		ContentResolver contentResolver = getActivity().getContentResolver();
		populateCountries(contentResolver);
		populateCategories(contentResolver);
		return new CursorLoader(getActivity(), WeedyContent.Cards.CONTENT_URI, null, null, null, null);
	}

	/**
	 * Builds a map from id to Category. When the locale is ENGLISH, the label comes from the
	 * English title column. A repeated id keeps the last row read.
	 */
	private void populateCategories(ContentResolver contentResolver) {
		categories = new HashMap<>();
		Cursor cursor = contentResolver.query(WeedyContent.Categories.CONTENT_URI, null, null, null, null);
		int idIndex = cursor.getColumnIndex(WeedyContent.Categories.Columns.ID.getName());
		int identifierIndex = cursor.getColumnIndex(WeedyContent.Categories.Columns.IDENTIFIER.getName());
		int titleIndex = cursor.getColumnIndex(WeedyContent.Categories.Columns.TITLE.getName());
		if (appLocale == AppLocale.ENGLISH) {
			titleIndex = cursor.getColumnIndex(WeedyContent.Categories.Columns.TITLE_EN.getName());
		}
		while (cursor.moveToNext()) {
			long id = cursor.getLong(idIndex);
			String label = cursor.getString(titleIndex);
			String identifier = cursor.getString(identifierIndex);
			Category c = new Category(id, identifier, label);
			categories.put(id, c);
		}
		cursor.close();
	}

	/**
	 * Same as populateCategories, but for countries, which have only an id and a title.
	 */
	private void populateCountries(ContentResolver contentResolver) {
		countries = new HashMap<>();
		Cursor cursor = contentResolver.query(WeedyContent.Countries.CONTENT_URI, null, null, null, null);
		int idIndex = cursor.getColumnIndex(WeedyContent.Countries.Columns.ID.getName());
		int titleIndex = cursor.getColumnIndex(WeedyContent.Countries.Columns.TITLE.getName());
		if (appLocale == AppLocale.ENGLISH) {
			titleIndex = cursor.getColumnIndex(WeedyContent.Countries.Columns.TITLE_EN.getName());
		}
		while (cursor.moveToNext()) {
			long id = cursor.getLong(idIndex);
			String label = cursor.getString(titleIndex);
			Country c = new Country(id, label);
			countries.put(id, c);
		}
		cursor.close();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Items must be read before updateList, because updateList does nothing while items is
		// null.
		readItems(data);
		updateList();
	}

	/**
	 * Reads the current filter sets on every call, so filter changes appear on the next rebuild.
	 * Each branch sorts a copy of items and drops skipped rows. The country and category branches
	 * insert the name String as a header whenever it differs from the previous row's. For example,
	 * A(France), B(France), C(Spain) becomes ["France", A, B, "Spain", C]. If sortType is null,
	 * the adapter receives an empty list.
	 */
	public void updateList() {
		if (items == null) {
			return;
		}
		filteredCategoryIds = Filter.getFilteredCategoryIds();
		filteredCountryIds = Filter.getFilteredCountryIds();
		List<Item> allItems = new ArrayList<>(items);
		List<Item> proItems = new ArrayList<>();
		List<Object> listItems = new ArrayList<>();

		for (Item i : items) {
			if (i.isPro()) {
				proItems.add(i);
			}
		}
		Collections.sort(proItems, new ProItemByWeightComparator());
		if (sortType == SortType.SORT_BY_COUNTRY) {
			Collections.sort(allItems, new ItemByCountryComparator());
			List<Item> filtered = new ArrayList<>();
			for (Item i : allItems) {
				if (shouldBeSkipped(i)) {
					continue;
				}
				filtered.add(i);
			}
			// The capacity covers every item plus one header per known country.
			listItems = new ArrayList<>(filtered.size() + countries.size());
			// Starting from the empty string gives the first row a header unless its country name
			// is itself empty.
			String lastCountry = "";
			for (Item i : filtered) {
				if (!i.getCountry().getName().equals(lastCountry)) {
					listItems.add(i.getCountry().getName());
					lastCountry = i.getCountry().getName();
				}
				listItems.add(i);
			}
		} else if (sortType == SortType.SORT_BY_CATEGORY) {
			Collections.sort(allItems, new ItemByCategoryComparator());
			List<Item> filtered = new ArrayList<>();
			for (Item i : allItems) {
				if (shouldBeSkipped(i)) {
					continue;
				}
				filtered.add(i);
			}
			listItems = new ArrayList<>(filtered.size() + categories.size());
			String lastCategory = "";
			for (Item i : filtered) {
				if (!i.getCategory().getLabel().equals(lastCategory)) {
					listItems.add(i.getCategory().getLabel());
					lastCategory = i.getCategory().getLabel();
				}
				listItems.add(i);
			}
		} else if (sortType == SortType.SORT_BY_DISTANCE) {
			// Sorting still runs when there is no fix. The warning goes through the parent, which
			// must be a DirectoryFragment.
			if (location == null) {
				((DirectoryFragment) getParentFragment()).showMessage(R.string.no_location_warning);
			}
			Collections.sort(allItems, new ItemByDistanceComparator(location));
			List<Item> filtered = new ArrayList<>();
			for (Item i : allItems) {
				if (shouldBeSkipped(i)) {
					continue;
				}
				filtered.add(i);
			}
			// The distance order has no headers, so each filtered item is added as is.
			listItems = new ArrayList<>(filtered.size() + categories.size());
			for (Item i : filtered) {
				listItems.add(i);
			}
		}
		adapter.changeData(listItems);
	}

	/**
	 * A row is hidden when its category's or its country's inner id is in the matching filter set.
	 */
	private boolean shouldBeSkipped(Item i) {
		return (filteredCategoryIds.contains(i.getCategory().getInnerId())) || filteredCountryIds.contains(i.getCountry().getInnerId());
	}

	/**
	 * Category and country ids are resolved through the maps built in onCreateLoader, so an id
	 * missing from a map gives the item a null reference.
	 */
	private void readItems(Cursor data) {
		items = new ArrayList<>();
		int idIndex = data.getColumnIndex(WeedyContent.Cards.Columns.ID.getName());
		int titleIndex = data.getColumnIndex(WeedyContent.Cards.Columns.TITLE.getName());
		if (appLocale == AppLocale.ENGLISH) {
			titleIndex = data.getColumnIndex(WeedyContent.Cards.Columns.TITLE_EN.getName());
		}
		int categoryIndex = data.getColumnIndex(WeedyContent.Cards.Columns.CATEGORY_ID.getName());
		int countryIndex = data.getColumnIndex(WeedyContent.Cards.Columns.COUNTRY_ID.getName());
		int planIndex = data.getColumnIndex(WeedyContent.Cards.Columns.PLAN.getName());
		int latitudeIndex = data.getColumnIndex(WeedyContent.Cards.Columns.LATITUDE.getName());
		int longitudeIndex = data.getColumnIndex(WeedyContent.Cards.Columns.LONGITUDE.getName());
		while (data.moveToNext()) {
			long id = data.getLong(idIndex);
			String title = data.getString(titleIndex);
			long categoryId = data.getLong(categoryIndex);
			long countryId = data.getLong(countryIndex);
			Category category = categories.get(categoryId);
			Country country = countries.get(countryId);
			String latStr = data.getString(latitudeIndex);
			String lonStr = data.getString(longitudeIndex);
			// Each coordinate stays NaN when its text is missing or does not parse. If the
			// latitude parses but the longitude fails, lat keeps its value and lon stays NaN.
			float lat = Float.NaN, lon = Float.NaN;
			try {
				lat = Float.parseFloat(latStr);
				lon = Float.parseFloat(lonStr);
			} catch (NumberFormatException | NullPointerException ex) {
			}
			String plan = data.getString(planIndex);
			// Only the exact plan text "pro" marks an item as pro, and a null plan gives false.
			boolean isPro = "pro".equals(plan);
			Item i = new Item(id, title, category, country, lat, lon, isPro);
			items.add(i);
		}
	}


	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
		// Clears the adapter's rows when the loader's cursor is being invalidated.
		adapter.changeData(null);
	}


	/**
	 * Stored in the arguments bundle as a Serializable. Every enum is serializable.
	 */
	public static enum SortType {
		SORT_BY_COUNTRY,
		SORT_BY_CATEGORY,
		SORT_BY_DISTANCE
	}
}
