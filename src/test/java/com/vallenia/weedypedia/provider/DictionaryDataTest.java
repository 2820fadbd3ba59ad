/*
 * Tests how the JSON dictionary provider reads its files. The private static parseJson method is
 * called through reflection, and its wrapped exceptions are unwrapped so tests can catch the real
 * exception type. Keys missing from an entry become empty strings, and one element that is not an
 * object makes the whole file fail. A locale with no file yields an empty list rather than an
 * error.
 */
package com.vallenia.weedypedia.provider;

import com.vallenia.weedypedia.Screens;
import com.vallenia.weedypedia.model.DictionaryEntry;
import com.vallenia.weedypedia.model.DictionaryType;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DictionaryDataTest extends Screens {

    @SuppressWarnings("unchecked")
    private static List<DictionaryEntry> parse(String json) throws Exception {
        // parseJson is private, so it is looked up by its name and its single String parameter,
        // then made accessible.
        Method parseJson = JsonDictionaryDataProvider.class.getDeclaredMethod("parseJson", String.class);
        parseJson.setAccessible(true);
        try {
            // The null receiver works only because parseJson is static.
            return (List<DictionaryEntry>) parseJson.invoke(null, json);
        } catch (InvocationTargetException e) {
            // Reflection wraps whatever the method throws in InvocationTargetException. Rethrowing
            // the cause lets callers catch JSONException itself.
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void missingKeysBecomeEmptyAndANonObjectFailsTheFile() throws Exception {
        DictionaryEntry entry = parse("[{\"term\": \"Skunk\"}]").get(0);
        assertEquals("Skunk", entry.getTerm());
        assertEquals("", entry.getDefinition());
        assertEquals("", entry.getIllustration());
        try {
            // The second element is the number 1, not an object, so the call throws instead of
            // returning only the first entry.
            parse("[{\"term\": \"Skunk\"}, 1]");
            throw new AssertionError("a broken file was read");
        } catch (JSONException expected) {
            assertTrue(expected.getMessage().length() > 0);
        }
    }

    @Test
    public void aMissingFileGivesAnEmptyList() throws Exception {
        JsonDictionaryDataProvider provider = new JsonDictionaryDataProvider(RuntimeEnvironment.getApplication());
        // The personalities file for the default locale holds three entries.
        assertEquals(3, provider.getDictionaryEntries(DictionaryType.PERSONALITIES).size());
        Field locale = JsonDictionaryDataProvider.class.getDeclaredField("locale");
        locale.setAccessible(true);
        // locale is a static field, so null is used as the target. Setting "xx" points the
        // provider at a locale that has no file.
        locale.set(null, "xx");
        assertTrue(provider.getDictionaryEntries(DictionaryType.PERSONALITIES).isEmpty());
    }
}
