/*
 * Shows the user's bookmarks in one sectioned list built from three loaders: favourite cards,
 * favourite country info pages and favourite country articles. Each loader callback refreshes its
 * own field, then calls updateList, which stays silent until all three sources have arrived. It
 * then merges them into an encyclopedia section and a reference section for the pinned-section
 * adapter. Card rows are rebuilt by querying the full card table with the bookmarked ids and
 * resolving each card's category and country through maps refreshed just before. Row clicks open
 * either the encyclopedia screen or the card details screen.
 */
package com.vallenia.weedypedia.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.adapters.PinnedSectionListAdapter;
import com.vallenia.weedypedia.comparators.EncyclopediaItemComparator;
import com.vallenia.weedypedia.db.data.provider.WeedyContent;
import com.vallenia.weedypedia.db.data.provider.WeedyFavoriteContent;
import com.vallenia.weedypedia.model.Category;
import com.vallenia.weedypedia.model.Country;
import com.vallenia.weedypedia.model.EncyclopediaItem;
import com.vallenia.weedypedia.model.EncyclopediaType;
import com.vallenia.weedypedia.model.Item;
import com.vallenia.weedypedia.model.encyclopedia.CountryEntry;
import com.vallenia.weedypedia.provider.JsonEncyclopediaDataProvider;
import com.vallenia.weedypedia.utils.AppLocale;
import com.vallenia.weedypedia.utils.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FavoriteListFragment extends SherlockListFragment {
	private PinnedSectionListAdapter adapter;
	private Context appContext;
	private ContentResolver contentResolver;
	private AppLocale appLocale;
	/**
	 * Static, so one value is shared by every instance and outlives a recreated fragment; a new
	 * adapter starts from the last known position.
	 */
	private static Location location;
	/**
	 * Null until the first card load finishes; updateList uses that null to tell "not loaded yet"
	 * from "loaded but empty".
	 */
	private List<Item> items;
	/**
	 * Keyed by row id so readItems can resolve a card's category id; rebuilt on every card load.
	 */
	private HashMap<Long, Category> categories;
	private HashMap<Long, Country> countries;
	private List<EncyclopediaItem> encyclopediaCountries;
	private List<EncyclopediaItem> encyclopediaArticles;
	/**
	 * Set by the loader callbacks and cleared on reset; both must be true, and items non-null,
	 * before the list is built.
	 */
	private boolean isEncyclopediaCountriesLoaded;
	private boolean isEncyclopediaArticlesLoaded;

	public static FavoriteListFragment newInstance() {
		return new FavoriteListFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		appContext = getActivity().getApplicationContext();
		contentResolver = getActivity().getContentResolver();
		appLocale = LocaleHelper.getLocale(appContext);

		setEmptyText(getString(R.string.no_bookmarks));
		adapter = new PinnedSectionListAdapter(getActivity(), null, location);
		setListAdapter(adapter);
		setHasOptionsMenu(true);
		// The three loaders run independently and may finish in any order, which is why updateList
		// waits on all of them.
		getActivity().getSupportLoaderManager().initLoader(
				R.id.loader_favorite_list, null, new FavoriteCardHandler());
		getActivity().getSupportLoaderManager().initLoader(
				R.id.loader_favorite_countries, null,
				new FavoriteCountryHandler());
		getActivity().getSupportLoaderManager().initLoader(
				R.id.loader_favorite_articles, null,
				new FavoriteArticleHandler());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// An id of -1 is treated as an encyclopedia row; any other id is taken as a card id and
		// passed to the details screen.
		if (id == -1) {
			EncyclopediaItem item = (EncyclopediaItem) getListAdapter()
					.getItem(position);
			// Both info and article rows send the country id; the article flag is what tells the
			// encyclopedia screen which of the two to show.
			String countryId = item.getCountryEntry().getId();
			Intent intent = new Intent(getActivity(),
					EncyclopediaActivity.class);
			intent.putExtra(EncyclopediaActivity.EXTRA_ID, countryId);
			intent.putExtra(EncyclopediaActivity.EXTRA_IS_ARTICLE,
					item.getEncyclopediaType() == EncyclopediaType.ARTICLE);
			getActivity().startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			intent.putExtra(DetailsActivity.EXTRA_CARD_ID, id);
			intent.putExtra(DetailsActivity.EXTRA_FROM, DetailsActivity.FROM_FAVORITES);
			getActivity().startActivity(intent);
		}
	}

	public class FavoriteCardHandler implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new CursorLoader(getActivity(),
					WeedyFavoriteContent.Cards.CONTENT_URI, null, null, null,
					null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Countries and categories are reloaded first because readItems looks each card's
			// category and country up in these maps.
			populateCountries(contentResolver);
			populateCategories(contentResolver);
			readItems(cursor);
			updateList();

		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}

	}

	private void populateCategories(ContentResolver resolver) {
		categories = new HashMap<Long, Category>();

		Cursor cursor = resolver.query(WeedyContent.Categories.CONTENT_URI,
				null, null, null, null);
		int idIndex = cursor
				.getColumnIndex(WeedyContent.Categories.Columns.ID.getName());
		int titleIndex = cursor
				.getColumnIndex(WeedyContent.Categories.Columns.TITLE.getName());
		int identifierIndex = cursor
				.getColumnIndex(WeedyContent.Categories.Columns.IDENTIFIER
						.getName());

		// Uses the plain title column unless the locale is English, in which case the English
		// title column is read instead.
		if (appLocale == AppLocale.ENGLISH) {
			titleIndex = cursor
					.getColumnIndex(WeedyContent.Categories.Columns.TITLE_EN
							.getName());
		}

		// Category ids repeated in the cursor overwrite earlier entries, so the last row wins.
		while (cursor.moveToNext()) {
			long id = cursor.getLong(idIndex);
			String title = cursor.getString(titleIndex);
			String identifier = cursor.getString(identifierIndex);

			categories.put(id, new Category(id, identifier, title));
		}

		cursor.close();
	}

	private void populateCountries(ContentResolver resolver) {
		countries = new HashMap<Long, Country>();

		Cursor cursor = resolver.query(WeedyContent.Countries.CONTENT_URI,
				null, null, null, null);
		int idIndex = cursor
				.getColumnIndex(WeedyContent.Countries.Columns.ID.getName());
		int titleIndex = cursor
				.getColumnIndex(WeedyContent.Countries.Columns.TITLE.getName());

		if (appLocale == AppLocale.ENGLISH) {
			titleIndex = cursor
					.getColumnIndex(WeedyContent.Countries.Columns.TITLE_EN
							.getName());
		}

		while (cursor.moveToNext()) {
			long id = cursor.getLong(idIndex);
			String title = cursor.getString(titleIndex);

			countries.put(id, new Country(id, title));
		}

		cursor.close();
	}

	private void updateList() {
		// Example: if cards and articles have loaded but countries have not, nothing is shown yet;
		// the countries callback later calls this again and the list appears.
		if (items != null && isEncyclopediaArticlesLoaded
				&& isEncyclopediaCountriesLoaded) {
			List<Object> listItems = new LinkedList<Object>();
			List<EncyclopediaItem> encyclopediaItems = new ArrayList<EncyclopediaItem>();
			encyclopediaItems.addAll(encyclopediaArticles);
			encyclopediaItems.addAll(encyclopediaCountries);

			// Articles and info pages are mixed into one list before sorting, so their order comes
			// from the comparator alone, not from which query they came from.
			Collections.sort(encyclopediaItems, new EncyclopediaItemComparator());
			
			// A section header string is added only when its section has rows, so an empty section
			// leaves no header behind; with no rows at all the adapter gets an empty list.
			if (encyclopediaItems.size() > 0) {
				listItems.add(getString(R.string.encyclopedia));
				listItems.addAll(encyclopediaItems);
			}
			
			if (items.size() > 0) {
				listItems.add(getString(R.string.reference));
				listItems.addAll(items);
			}
			
			adapter.changeData(listItems);
		}
	}

	private void readItems(Cursor source) {
		List<Long> cardIds = new ArrayList<Long>();

		int cardIdIndex = source
				.getColumnIndex(WeedyFavoriteContent.Cards.Columns.ID.getName());
		// A cursor that the loader hands on again has been read before, so reading starts over.
		source.moveToPosition(-1);
		while (source.moveToNext()) {
			long id = source.getLong(cardIdIndex);
			cardIds.add(id);
		}

		// Example: bookmarked ids 3 and 7 give the selection "IN (3,7)" on the card id column, so
		// cards come back in the card table's order, not bookmark order.
		String join = TextUtils.join(",", cardIds);

		Cursor cursor = contentResolver.query(WeedyContent.Cards.CONTENT_URI,
				null, WeedyContent.Cards.Columns.ID.getName() + " IN (" + join
						+ ")", null, null);

		items = new ArrayList<Item>();

		int idIndex = cursor
				.getColumnIndex(WeedyContent.Cards.Columns.ID.getName());
		int titleIndex;

		// Cards read the plain title only for Russian and the English title for any other locale.
		if (appLocale == AppLocale.RUSSIAN) {
			titleIndex = cursor
					.getColumnIndex(WeedyContent.Cards.Columns.TITLE.getName());
		} else {
			titleIndex = cursor
					.getColumnIndex(WeedyContent.Cards.Columns.TITLE_EN
							.getName());
		}

		int categoryIndex = cursor
				.getColumnIndex(WeedyContent.Cards.Columns.CATEGORY_ID
						.getName());

		int countryIndex = cursor
				.getColumnIndex(WeedyContent.Cards.Columns.COUNTRY_ID.getName());
		int latIndex = cursor
				.getColumnIndex(WeedyContent.Cards.Columns.LATITUDE.getName());
		int lonIndex = cursor
				.getColumnIndex(WeedyContent.Cards.Columns.LONGITUDE.getName());

		while (cursor.moveToNext()) {
			long id = cursor.getLong(idIndex);
			String title = cursor.getString(titleIndex);

			long categoryId = cursor.getLong(categoryIndex);
			long countryId = cursor.getLong(countryIndex);

			String latStr = cursor.getString(latIndex);
			String lonStr = cursor.getString(lonIndex);

			// NaN stays in place for any coordinate that cannot be parsed, including a null column
			// value.
			float latitude = Float.NaN;
			float longitude = Float.NaN;

			// The two parses are separate steps: with latitude "55.7" and longitude null, latitude
			// becomes 55.7 and longitude stays NaN.
			try {
				latitude = Float.parseFloat(latStr);
				longitude = Float.parseFloat(lonStr);
			} catch (NumberFormatException | NullPointerException e) {
			}

			// A category or country id with no matching row gives null here, and the Item is built
			// with that null.
			Category category = this.categories.get(categoryId);
			Country country = this.countries.get(countryId);
			Item item = new Item(id, title, category, country, latitude,
					longitude, false);
			items.add(item);
		}

		cursor.close();
	}

	/**
	 * Stores the position for all instances and passes it on to the adapter so rows can reflect
	 * it; adapter must already exist, which holds only after onActivityCreated.
	 */
	public void updateLocation(Location loc) {
		FavoriteListFragment.location = loc;
		adapter.changeLocation(location);
	}

	public class FavoriteCountryHandler implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new CursorLoader(getActivity(),
					WeedyFavoriteContent.CountryInfo.CONTENT_URI, null, null,
					null, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// A fresh list replaces the old one, so a reload drops bookmarks that were removed.
			encyclopediaCountries = new ArrayList<EncyclopediaItem>();
			int idColumnIndex = cursor
					.getColumnIndex(WeedyFavoriteContent.CountryInfo.Columns.COUNTRY_ID
							.getName());

			// A reused cursor may already sit past its last row, so reading restarts from before
			// the first row.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				String id = cursor.getString(idColumnIndex);

				// Each bookmarked country id is looked up in the JSON encyclopedia data to build
				// the row's entry.
				CountryEntry countryEntry = JsonEncyclopediaDataProvider
						.getCountryInfo(appContext, id);
				EncyclopediaItem item = new EncyclopediaItem(countryEntry,
						EncyclopediaType.INFO);
				encyclopediaCountries.add(item);
			}

			isEncyclopediaCountriesLoaded = true;
			updateList();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			isEncyclopediaCountriesLoaded = false;
		}

	}

	public class FavoriteArticleHandler implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new CursorLoader(getActivity(),
					WeedyFavoriteContent.CountryArticle.CONTENT_URI, null,
					null, null, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Same flow as the country handler, except rows are tagged as articles, which
			// onListItemClick passes to the encyclopedia screen.
			encyclopediaArticles = new ArrayList<EncyclopediaItem>();
			int idColumnIndex = cursor
					.getColumnIndex(WeedyFavoriteContent.CountryArticle.Columns.COUNTRY_ID
							.getName());

			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				String id = cursor.getString(idColumnIndex);

				CountryEntry countryEntry = JsonEncyclopediaDataProvider
						.getCountryInfo(appContext, id);
				EncyclopediaItem item = new EncyclopediaItem(countryEntry,
						EncyclopediaType.ARTICLE);
				encyclopediaArticles.add(item);
			}

			isEncyclopediaArticlesLoaded = true;
			updateList();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			isEncyclopediaArticlesLoaded = false;
		}

	}
}
