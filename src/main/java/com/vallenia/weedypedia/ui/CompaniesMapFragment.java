/*
 * Shows a Google map with two sets of markers: country markers built from encyclopedia entries,
 * and company markers built from card rows loaded through a CursorLoader. Once the activity
 * exists, the map is configured and country markers are drawn at once. The loader callbacks then
 * query countries and categories into lookup maps, turn card rows into Item objects that reference
 * them, and redraw company markers, leaving out items whose category or country is in the
 * persisted filter. Each marker is kept in a map keyed by Marker, so tapping an info window opens
 * the matching card or encyclopedia screen.
 */
package com.vallenia.weedypedia.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vallenia.weedypedia.Filter;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.db.data.provider.WeedyContent;
import com.vallenia.weedypedia.model.Category;
import com.vallenia.weedypedia.model.Country;
import com.vallenia.weedypedia.model.Item;
import com.vallenia.weedypedia.model.encyclopedia.CountryEntry;
import com.vallenia.weedypedia.provider.JsonEncyclopediaDataProvider;
import com.vallenia.weedypedia.utils.AppLocale;
import com.vallenia.weedypedia.utils.LocaleHelper;
import com.vallenia.weedypedia.utils.ResourceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class creates the Google Maps instance, injects the data and marks
 * the companies
 */
public class CompaniesMapFragment extends SupportMapFragment implements GoogleMap.OnInfoWindowClickListener {
	private static final String TAG = CompaniesMapFragment.class.getSimpleName();

	private GoogleMap map;
	/**
	 * Keyed by category row id. It is rebuilt in onCreateLoader before the cards cursor arrives,
	 * so readItems can resolve each card's category; countries below work the same way.
	 */
	private HashMap<Long, Category> categories;
	private HashMap<Long, Country> countries;
	private ArrayList<CountryEntry> countryEntries;
	private ArrayList<Item> items;
	private AppLocale appLocale;
	private Resources resources;
	/**
	 * Maps a marker to its card id. showCompanyMarkers uses it to remove old markers, and
	 * onInfoWindowClick uses it to find the card behind a tapped marker.
	 */
	private HashMap<Marker, Long> companyMarkers = new HashMap<Marker, Long>();
	/**
	 * Same idea for country markers, but the value is the encyclopedia entry's string id.
	 */
	private HashMap<Marker, String> countryMarkers = new HashMap<Marker, String>();
	/**
	 * A snapshot of the filter, taken on each showCompanyMarkers run and read by shouldBeSkipped.
	 */
	private Set<Long> filteredCategoryIds;
	private Set<Long> filteredCountryIds;

	public static CompaniesMapFragment newInstance() {
		return new CompaniesMapFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		appLocale = LocaleHelper.getLocale(getActivity());
		resources = getActivity().getResources();

		map = getMap();
		// getMap can return null when the map cannot be shown. In that case nothing below runs, no
		// loader starts and no markers appear.
		if (map != null) {
			map.setMyLocationEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(true);
			map.setOnInfoWindowClickListener(this);
			// Country markers come from the encyclopedia provider and do not wait for the loader,
			// so they appear before company markers.
			loadCountryList();

			// load the cards cursor and populate the map with markers
			CursorHandler cursorHandler = new CursorHandler();
			// restartLoader drops any existing loader with this id and starts a new one, so
			// onCreateLoader re-reads countries and categories. The following initLoader finds
			// that loader and reuses it rather than creating another.
			getActivity().getSupportLoaderManager().restartLoader(R.id.loader_map, null, cursorHandler);
			getActivity().getSupportLoaderManager().initLoader(R.id.loader_map, null, cursorHandler);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstance) {
		View layout = super.onCreateView(inflater, view, savedInstance);
		// A transparent FrameLayout stretched over the whole map view. It is added last, so it
		// sits above the map's own views.
		FrameLayout frameLayout = new FrameLayout(inflater.getContext());
		frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		((ViewGroup)layout).addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	private void loadCountryList() {
		// The entries are copied into a new list before the country markers are drawn from them.
		countryEntries = new ArrayList<CountryEntry>(JsonEncyclopediaDataProvider.getCountries());
		showCountryMarkers();
	}

	private void readItems(Cursor cursor) {
		items = new ArrayList<Item>();
		int innerIdColumnIndex = cursor.getColumnIndex(WeedyContent.Cards.Columns.ID.getName());
		int titleColumnIndex;
		// The title column follows the locale: Russian reads TITLE, and every other locale reads
		// TITLE_EN.
		if (appLocale == AppLocale.RUSSIAN) {
			titleColumnIndex = cursor.getColumnIndex(WeedyContent.Cards.Columns.TITLE.getName());
		} else {
			titleColumnIndex = cursor.getColumnIndex(WeedyContent.Cards.Columns.TITLE_EN.getName());
		}
		int categoryIdColumnIndex = cursor.getColumnIndex(WeedyContent.Cards.Columns.CATEGORY_ID.getName());
		int countryIdColumnIndex = cursor.getColumnIndex(WeedyContent.Cards.Columns.COUNTRY_ID.getName());
		int latitudeColumnIndex = cursor.getColumnIndex(WeedyContent.Cards.Columns.LATITUDE.getName());
		int longitudeColumnIndex = cursor.getColumnIndex(WeedyContent.Cards.Columns.LONGITUDE.getName());

		// A fresh cursor sits before its first row, so moveToNext visits every row from the start.
		while (cursor.moveToNext()) {
			long id = cursor.getLong(innerIdColumnIndex);
			String title = cursor.getString(titleColumnIndex);
			long categoryId = cursor.getLong(categoryIdColumnIndex);
			long countryId = cursor.getLong(countryIdColumnIndex);
			String latitudeAsString = cursor.getString(latitudeColumnIndex);
			String longitudeAsString = cursor.getString(longitudeColumnIndex);
			// Coordinates stay NaN when a string is null or not a number. For example, latitude
			// "52.5" with a null longitude gives latitude 52.5 and longitude NaN.
			// showCompanyMarkers then skips that item.
			float latitude = Float.NaN;
			float longitude = Float.NaN;
			try {
				latitude = Float.parseFloat(latitudeAsString);
				longitude = Float.parseFloat(longitudeAsString);
			} catch (NumberFormatException | NullPointerException ignore) {}
			// These lookups depend on populateCategories and populateCountries having already run
			// in onCreateLoader.
			Category category = categories.get(categoryId);
			Country country = countries.get(countryId);
			Item item = new Item(id, title, category, country, latitude, longitude, false);
			items.add(item);
		}
	}

	protected void showCountryMarkers() {
		// remove the previous markers
		Iterator<Map.Entry<Marker, String>> markerIterator = countryMarkers.entrySet().iterator();
		while (markerIterator.hasNext()) {
			Map.Entry<Marker, String> pairs = markerIterator.next();
			Marker marker = pairs.getKey();
			marker.remove();
		}
		countryMarkers.clear();

		if (countryEntries != null) {
			for (CountryEntry countryEntry : countryEntries) {
				// Entries without both coordinates get no marker.
				if (Double.isNaN(countryEntry.getLatitude()) || Double.isNaN(countryEntry.getLongitude())) {
					continue;
				}

				String statusString = countryEntry.getStatus();
				String snippet = countryEntry.getStatusDescription(getActivity());
				MarkerOptions markerOptions = new MarkerOptions()
						.position(new LatLng(countryEntry.getLatitude(), countryEntry.getLongitude()))
						.title(countryEntry.getTitle())
						.snippet(snippet);
				if (getActivity() != null) {
					// The drawable name is pin_country_ followed by the entry's status.
					// getIdentifier returns 0 when no such drawable exists, and the marker then
					// keeps the default pin.
					String name = "pin_country_" + statusString;
					int resourceId = getActivity().getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
					if (resourceId != 0) {
						BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromResource(resourceId);
						markerOptions.icon(iconDescriptor);
					}
					Marker marker = map.addMarker(markerOptions);
					countryMarkers.put(marker, countryEntry.getId());
				} else {
					// If the fragment loses its activity partway through, the method stops, and
					// markers already added stay on the map.
					return;
				}
			}
		} else {
			return;
		}
	}

	protected void showCompanyMarkers() {
		// remove the previous markers
		Iterator<Map.Entry<Marker, Long>> markerIterator = companyMarkers.entrySet().iterator();
		while (markerIterator.hasNext()) {
			Map.Entry<Marker, Long> pairs = markerIterator.next();
			Marker marker = pairs.getKey();
			marker.remove();
		}
		// The old company markers are cleared even when items is null, so a reset leaves no
		// company markers on the map.
		companyMarkers.clear();

		if (items != null) {
			// load persisted filters
			filteredCategoryIds = Filter.getFilteredCategoryIds();
			filteredCountryIds = Filter.getFilteredCountryIds();

			List<Item> itemsAfterFilter = new ArrayList<Item>();
			for (Item i : items) {
				if (!shouldBeSkipped(i)) {
					itemsAfterFilter.add(i);
				}
			}

			for (Item item : itemsAfterFilter) {
				// Items that pass the filter but lack coordinates are still left off the map.
				if (Float.isNaN(item.getLatitude()) || Float.isNaN(item.getLongitude())) {
					continue;
				}
				String categoryId = item.getCategory().getId();
				MarkerOptions markerOptions = new MarkerOptions()
						.position(new LatLng(item.getLatitude(), item.getLongitude()))
						.title(item.getTitle())
						.snippet(item.getCategory().getLabel());

				// The pin icon is chosen from the category's string id.
				markerOptions.icon(ResourceProvider.getCategoryPinBitmapDescriptorByCategoryId(categoryId));
				Marker marker = map.addMarker(markerOptions);
				companyMarkers.put(marker, item.getId());
			}
		}
	}

	/**
	 * An item is hidden when its category's inner id or its country's inner id is in the filter
	 * sets; either match is enough. The sets must be loaded first, which showCompanyMarkers does
	 * just before calling this.
	 */
	private boolean shouldBeSkipped(Item item) {
		return filteredCategoryIds.contains(item.getCategory().getInnerId()) ||
		       filteredCountryIds.contains(item.getCountry().getInnerId());
	}

	/**
	 * Rebuilds the id-to-Country map on each call. The query runs synchronously on the calling
	 * thread, and the cursor is closed once all rows are read.
	 */
	private void populateCountries(ContentResolver contentResolver) {
		countries = new HashMap<Long, Country>();
		Cursor cursorOfCountries = contentResolver.query(WeedyContent.Countries.CONTENT_URI, null, null, null, null);
		int idColumnIndex = cursorOfCountries.getColumnIndex(WeedyContent.Countries.Columns.ID.getName());
		int titleColumnIndex;
		if (appLocale == AppLocale.RUSSIAN) {
			titleColumnIndex = cursorOfCountries.getColumnIndex(WeedyContent.Countries.Columns.TITLE.getName());
		} else {
			titleColumnIndex = cursorOfCountries.getColumnIndex(WeedyContent.Countries.Columns.TITLE_EN.getName());
		}
		while(cursorOfCountries.moveToNext()) {
			long id = cursorOfCountries.getLong(idColumnIndex);
			String title = cursorOfCountries.getString(titleColumnIndex);
			countries.put(id, new Country(id, title));
		}
		cursorOfCountries.close();
	}

	/**
	 * Works like populateCountries, but also stores each row's identifier string in the Category.
	 */
	private void populateCategories(ContentResolver contentResolver) {
		categories = new HashMap<Long, Category>();
		Cursor cursorOfCategories = contentResolver.query(WeedyContent.Categories.CONTENT_URI, null, null, null, null);
		int idColumnIndex = cursorOfCategories.getColumnIndex(WeedyContent.Categories.Columns.ID.getName());
		int identifierColumnIndex = cursorOfCategories.getColumnIndex(WeedyContent.Categories.Columns.IDENTIFIER.getName());
		int titleColumnIndex;
		if (appLocale == AppLocale.RUSSIAN) {
			titleColumnIndex = cursorOfCategories.getColumnIndex(WeedyContent.Categories.Columns.TITLE.getName());
		} else {
			titleColumnIndex = cursorOfCategories.getColumnIndex(WeedyContent.Categories.Columns.TITLE_EN.getName());
		}
		while(cursorOfCategories.moveToNext()) {
			long id = cursorOfCategories.getLong(idColumnIndex);
			String title = cursorOfCategories.getString(titleColumnIndex);
			String identifier = cursorOfCategories.getString(identifierColumnIndex);
			categories.put(id, new Category(id, identifier, title));
		}
		cursorOfCategories.close();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Company markers are checked first, then country markers. A marker found in neither map
		// opens nothing.
		Long id = companyMarkers.get(marker);
		if (id != null) {
			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			// The card id is sent together with the FROM_DETAILS origin flag.
			intent.putExtra(DetailsActivity.EXTRA_CARD_ID, id);
			intent.putExtra(DetailsActivity.EXTRA_FROM, DetailsActivity.FROM_DETAILS);
			getActivity().startActivity(intent);
		} else {
			String countryEntryId = countryMarkers.get(marker);
			if (countryEntryId != null) {
				Intent intent = new Intent(getActivity(), EncyclopediaActivity.class);
				intent.putExtra(EncyclopediaActivity.EXTRA_ID, countryEntryId);
				getActivity().startActivity(intent);
			}
		}
	}

	/**
	 * The lookup maps are filled synchronously in onCreateLoader before the cards CursorLoader is
	 * returned, so they are ready when onLoadFinished reads the cards.
	 */
	private class CursorHandler implements LoaderManager.LoaderCallbacks<Cursor> {
		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			final ContentResolver contentResolver = getActivity().getContentResolver();
			populateCountries(contentResolver);
			populateCategories(contentResolver);
			return new CursorLoader(getActivity(), WeedyContent.Cards.CONTENT_URI, null, null, null, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			// Items are rebuilt from the new cursor and company markers are redrawn from them. The
			// cursor belongs to the loader, so it is not closed here.
			readItems(cursor);
			showCompanyMarkers();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> cursorLoader) {
			// The loader is giving up its cursor. Dropping items and redrawing removes every
			// company marker, while country markers stay.
			items = null;
			showCompanyMarkers();
		}
	}

}
