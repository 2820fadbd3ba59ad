/*
 * Tests the encyclopedia data and its geometry. Country entries are parsed through the provider's
 * private static parseJson, country titles are looked up again when the locale changes, and
 * GeoJSON is turned into polygons and their bounds. The last test maps each status code to its
 * description string. Parsing goes through reflection without unwrapping, so a parse failure would
 * surface as InvocationTargetException.
 */
package com.vallenia.weedypedia.provider;

import android.content.Context;
import android.content.res.Configuration;

import com.google.android.gms.maps.model.LatLngBounds;
import com.vallenia.weedypedia.Screens;
import com.vallenia.weedypedia.geojson.DrawablePolygon;
import com.vallenia.weedypedia.geojson.MultiPolygon;
import com.vallenia.weedypedia.geojson.Polygon;
import com.vallenia.weedypedia.geojson.SimpleGeoJsonParser;
import com.vallenia.weedypedia.model.encyclopedia.CountryEntry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EncyclopediaDataTest extends Screens {

    @SuppressWarnings("unchecked")
    private static List<CountryEntry> parse(String json) throws Exception {
        Method parseJson = JsonEncyclopediaDataProvider.class.getDeclaredMethod("parseJson", String.class);
        parseJson.setAccessible(true);
        // Exceptions from parseJson are not unwrapped here, unlike in DictionaryDataTest.
        return (List<CountryEntry>) parseJson.invoke(null, json);
    }

    @Test
    public void parsesOnlyCountriesWithAnIdAndATitle() throws Exception {
        // Of the four articles, the first is a page rather than a country, the second has no title
        // and the third has no id. Only Chile passes all three checks.
        List<CountryEntry> countries = parse("{\"articles\": ["
                + "{\"id\": \"1\", \"title\": \"Intro\", \"type\": \"page\", \"map\": {}},"
                + "{\"id\": \"2\", \"type\": \"country\", \"map\": {}},"
                + "{\"title\": \"No id\", \"type\": \"country\", \"map\": {}},"
                + "{\"id\": \"3\", \"title\": \"Chile\", \"type\": \"country\", \"status\": \"sad\","
                + " \"map\": {\"lat\": -35.6, \"lng\": -71.5}, \"traffic\": \"Illegal\"}]}");
        assertEquals(1, countries.size());
        CountryEntry chile = countries.get(0);
        assertEquals("Chile", chile.getTitle());
        // Chile's map object has no zoom, so the entry falls back to 3.
        assertEquals(3, chile.getZoomLevel());
        // The JSON key "traffic" is what getTurnover returns.
        assertEquals("Illegal", chile.getTurnover());
        assertEquals(-71.5, chile.getLongitude(), 0);
        // A field absent from the JSON, such as the capital, reads as "".
        assertEquals("", chile.getCapital());
    }

    @Test
    public void aChangedLocaleReloadsTheCountries() {
        // The same country id returns a title in the language of the context's locale.
        assertEquals("Spain", JsonEncyclopediaDataProvider.getCountryInfo(RuntimeEnvironment.getApplication(), "002_spain").getTitle());
        Configuration russian = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        russian.setLocale(new Locale("ru"));
        // The Russian context has its own copy of the configuration, so the application's locale
        // stays unchanged for the other calls.
        Context context = RuntimeEnvironment.getApplication().createConfigurationContext(russian);
        assertEquals("Испания", JsonEncyclopediaDataProvider.getCountryInfo(context, "002_spain").getTitle());
        // An unknown id returns null rather than throwing.
        assertNull(JsonEncyclopediaDataProvider.getCountryInfo(context, "999_nowhere"));
    }

    @Test
    public void geoJsonGivesLatitudeFirstAndBoundsOverAllParts() throws Exception {
        Polygon polygon = (Polygon) new SimpleGeoJsonParser(
                "{\"type\": \"Polygon\", \"coordinates\": [[[10.0, 50.0], [12.0, 51.0]], [[0, 0]]]}").parse();
        // The size is 2, so only the outer ring becomes coordinates.
        assertEquals(2, polygon.getCoords().size());
        assertEquals(50.0, polygon.getCoords().get(0).latitude, 0);
        // The point [10.0, 50.0] becomes latitude 50 and longitude 10.
        assertEquals(10.0, polygon.getCoords().get(0).longitude, 0);

        DrawablePolygon multi = new SimpleGeoJsonParser("{\"type\": \"MultiPolygon\", \"coordinates\": ["
                + "[[[10.0, 50.0], [12.0, 51.0]]], [[[-5.0, 40.0], [1.0, 45.0]]]]}").parse();
        assertTrue(multi instanceof MultiPolygon);
        LatLngBounds bounds = multi.getBounds();
        // The bounds cover both parts. The minimum latitude 40 and longitude -5 come from the
        // second polygon, and the maximum latitude 51 and longitude 12 come from the first.
        assertEquals(40.0, bounds.southwest.latitude, 0);
        assertEquals(-5.0, bounds.southwest.longitude, 0);
        assertEquals(51.0, bounds.northeast.latitude, 0);
        assertEquals(12.0, bounds.northeast.longitude, 0);

        // Point is not a supported type, so parse returns null.
        assertNull(new SimpleGeoJsonParser("{\"type\": \"Point\", \"coordinates\": [1.0, 2.0]}").parse());
    }

    @Test
    public void statusDescriptionsNameEachKnownStatus() {
        // Arrays.asList gives a fixed-size list whose elements can still be replaced with set,
        // which the loop relies on.
        List<String> descriptions = Arrays.asList("", "", "", "", "");
        String[] statuses = {"prison", "sad", "ok", "doc", "unknown"};
        for (int i = 0; i < statuses.length; i++) {
            descriptions.set(i, new CountryEntry("1", "A", statuses[i], 0, 0, 3, "", "", "", "", "", "", "", "", "")
                    .getStatusDescription(RuntimeEnvironment.getApplication()));
        }
        // "unknown" is not a known status code, so its description is "".
        assertEquals(Arrays.asList("Prison", "Sadness", "It's cool", "On prescription", ""), descriptions);
    }
}
