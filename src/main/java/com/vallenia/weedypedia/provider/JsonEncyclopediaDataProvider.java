/*
 * Static, synchronized cache of country articles read from a locale-specific JSON asset. init must
 * run first to set the AssetManager and locale; getCountries then parses content-{locale}.json,
 * keeps only country-type articles with an id and title, sorts them, and later returns copies of
 * the cache. getCountryInfo reloads when the Context's locale string differs from the stored one,
 * then looks an entry up by id.
 */
package com.vallenia.weedypedia.provider;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.comparators.CountryEntryByNameComparator;
import com.vallenia.weedypedia.model.encyclopedia.CountryEntry;
import com.vallenia.weedypedia.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonEncyclopediaDataProvider {

    private static final String TAG = JsonEncyclopediaDataProvider.class.getSimpleName();

    private static AssetManager assets;
    private static String locale;

    /**
     * Null until the first successful load; a failed load leaves the previous value in place,
     * since the assignment happens only after parsing succeeds.
     */
    private static List<CountryEntry> countries;

    /**
     * Private constructor: all access goes through static methods.
     */
    private JsonEncyclopediaDataProvider() {
    }

    /**
     * Must be called before any other method; until then assets and locale are null and
     * getCountries or getCountryInfo throw NullPointerException.
     */
    public static void init(Context context) {
        assets = context.getAssets();
        locale = context.getString(R.string.locale);
    }

    public static synchronized List<CountryEntry> getCountries() {
        return getCountries(false);
    }

    /**
     * With forced true the cache is ignored and the asset is read and parsed again.
     */
    public static synchronized List<CountryEntry> getCountries(boolean forced) {
        Log.d(TAG, "getCountries");

        if (countries != null && !forced) {
            // clone to avoid modification
            return new ArrayList<CountryEntry>(countries);
        }

        String fileName = String.format(Locale.US, "content-%s.json", locale);

        InputStream inputStream = null;
        List<CountryEntry> entries;
        try {
            inputStream = assets.open(fileName);
            String json = StringUtils.convertStreamToString(inputStream);

            countries = parseJson(json);
            Collections.sort(countries, new CountryEntryByNameComparator());

            // On a fresh load the cache list itself is returned; only later unforced calls return
            // copies.
            entries = countries;
        } catch (IOException e) {
            Log.e(TAG, "Can't open " + fileName, e);
            // On failure an empty immutable list is returned while any earlier cache stays in
            // place.
            entries = Collections.emptyList();
        } catch (JSONException e) {
            Log.e(TAG, "Can't parse " + fileName, e);
            entries = Collections.emptyList();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        return entries;
    }

    /**
     * Returns the entry whose id matches exactly, or null if none does; synchronized with
     * getCountries so the reload and the search see one cache.
     */
    public static synchronized CountryEntry getCountryInfo(Context context, String id) {
        Log.d(TAG, "getCountryInfo");

        // Empty and null ids are both rejected before any loading.
        if (TextUtils.isEmpty(id)) throw new IllegalArgumentException("Id can't be null");

        String newLocale = context.getString(R.string.locale);
        // A changed locale string selects a different asset, e.g. stored "en" and new "de" reloads
        // from content-de.json.
        if (!locale.equals(newLocale)) {
            // force to reload countries for the new locale
            locale = newLocale;
            getCountries(true);
        } else if (countries == null) {
            getCountries(true);
        }

        // Linear scan over the sorted cache; if ids repeat, the first match wins.
        for (CountryEntry country : countries) {
            if (id.equals(country.getId())) {
                return country;
            }
        }
        return null;
    }

    /**
     * Parses content-{locale}.json:
     * <pre>
     * {
     *   "articles": [
     *     {
     *       "id": "...",
     *       "title": "...",
     *       "type": "country",
     *       "status": "...",
     *       "map": { "lat": ..., "lng": ..., "zoom": ... },
     *       "desc": "...",
     *       "capital": "...",
     *       "area": "...",
     *       "population": "...",
     *       "usage": "...",
     *       "naming": "...",
     *       "smokers": "...",
     *       "price": "...",
     *       "traffic": "..."
     *     },
     *     ...
     *   ]
     * }
     * </pre>
     *
     * @throws org.json.JSONException if the content is malformed
     */
    private static List<CountryEntry> parseJson(String json) throws JSONException {

        List<CountryEntry> countries = new ArrayList<CountryEntry>();

        JSONObject jsonObject = new JSONObject(json);

        // getJSONArray throws if articles is missing or not an array, which the caller logs as a
        // parse failure.
        JSONArray articles = jsonObject.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);

            // parse only 'country' objects
            if (!"country".equals(article.optString("type")) ) {
                continue;
            }

            String id = article.optString("id");
            String title = article.optString("title");
            String status = article.optString("status");

            // Unlike the text fields, a country article without a map object throws and aborts
            // parsing of the whole file.
            JSONObject map = article.getJSONObject("map");
            // optDouble yields NaN for a missing or non-numeric coordinate.
            double latitude = map.optDouble("lat");
            double longitude = map.optDouble("lng");
            int mapZoom = map.optInt("zoom", 3);

            String description = article.optString("desc");
            String capital = article.optString("capital");
            String area = article.optString("area");
            String population = article.optString("population");
            String usage = article.optString("usage");

            String naming = article.optString("naming");
            String smokers = article.optString("smokers");
            String price = article.optString("price");
            // The JSON key traffic fills the turnover field.
            String turnover = article.optString("traffic");

            // Entries with an empty id or title are dropped silently; other fields may stay empty
            // strings.
            if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
                CountryEntry country = new CountryEntry(id, title, status, latitude, longitude, mapZoom,
                        description, capital, area, population, usage, naming, smokers, price, turnover);

                countries.add(country);
            }
        }

        return countries;

    }

}
