/*
 * Loads a dictionary list from a JSON asset chosen by dictionary type and the app's locale string,
 * parses it into DictionaryEntry objects and sorts them by term. The constructor stores the
 * AssetManager and locale in static fields, so an instance must exist before getDictionaryEntries
 * runs, and the most recently constructed instance's values apply to all instances. Open or parse
 * failures are logged and give an empty list.
 */
package com.vallenia.weedypedia.provider;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.comparators.DictionaryByTermComparator;
import com.vallenia.weedypedia.model.DictionaryEntry;
import com.vallenia.weedypedia.model.DictionaryType;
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

/**
 * files format is: terms-{locale}.json or personalities-{locale}.json
 * file contents: <pre>
 * [
 * {
 * "term": "Rastafarism",
 * "definition": "The Rastafari movement...",
 * "illustration": "rastafarism"
 * },
 * // next entry
 * ...
 * ]
 * </pre>
 */
public final class JsonDictionaryDataProvider {

    private static final String TAG = JsonDictionaryDataProvider.class.getSimpleName();

    /**
     * Static though set per instance: each constructor call overwrites these for every instance.
     */
    private static AssetManager assets;
    private static String locale;

    public JsonDictionaryDataProvider(Context context) {
        assets = context.getAssets();
        locale = context.getString(R.string.locale);
    }

    /**
     * Each type maps to a pattern with one %s for the locale, e.g. TERMS with locale "en" becomes
     * terms-en.json.
     */
    private static String getFormatForDictionaryType(DictionaryType dictionaryType) {
        String formatForDictionaryType = null;
        switch (dictionaryType) {
            case PERSONALITIES:
                formatForDictionaryType = "personalities-%s.json";
                break;
            case TERMS:
                formatForDictionaryType = "terms-%s.json";
                break;
        }

        return formatForDictionaryType;
    }

    public List<DictionaryEntry> getDictionaryEntries(DictionaryType dictionaryType) {
        Log.d(TAG, "getDictionaryEntries");

        // Locale.US fixes how String.format itself formats; the locale string is inserted as
        // given.
        String fileName = String.format(Locale.US, getFormatForDictionaryType(dictionaryType), locale);

        InputStream inputStream = null;
        List<DictionaryEntry> entries;
        try {
            inputStream = assets.open(fileName);
            String json = StringUtils.convertStreamToString(inputStream);

            entries = parseJson(json);
            // Sorts the freshly parsed list in place, so each call returns its own new list.
            Collections.sort(entries, new DictionaryByTermComparator());

            return entries;
        } catch (IOException e) {
            Log.e(TAG, "Can't open " + fileName, e);
            // Failure returns an immutable empty list, unlike the mutable list returned on
            // success, so callers must not add to it.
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

    private static List<DictionaryEntry> parseJson(String json) throws JSONException {
        List<DictionaryEntry> dictionary = new ArrayList<DictionaryEntry>();
        JSONArray entries = new JSONArray(json);
        for (int i = 0; i < entries.length(); i++) {
            JSONObject dictionaryEntryJson = entries.getJSONObject(i);
            // optString gives an empty string for a missing key instead of throwing, so partial
            // entries are kept; getJSONObject above still throws if an element is not an object,
            // failing the whole file.
            String term = dictionaryEntryJson.optString("term");
            String definition = dictionaryEntryJson.optString("definition");
            String illustration = dictionaryEntryJson.optString("illustration");
            DictionaryEntry dictionaryEntry = new DictionaryEntry(term, definition, illustration);
            dictionary.add(dictionaryEntry);
        }

        return dictionary;
    }

}
