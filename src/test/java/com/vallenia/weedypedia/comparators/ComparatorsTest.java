/*
 * Pins down the ordering of the app's item and bookmark comparators by sorting one fixed set of
 * items. The sorted helper always starts from the same input order and reduces the result to ids,
 * so each test compares plain id lists. Items are ordered by country or category and then by
 * title, or by distance from a location. Items without coordinates come last. Bookmarks are
 * ordered by country, and within a country INFO comes before ARTICLE.
 */
package com.vallenia.weedypedia.comparators;

import android.location.Location;

import com.vallenia.weedypedia.model.Category;
import com.vallenia.weedypedia.model.Country;
import com.vallenia.weedypedia.model.EncyclopediaItem;
import com.vallenia.weedypedia.model.EncyclopediaType;
import com.vallenia.weedypedia.model.Item;
import com.vallenia.weedypedia.model.encyclopedia.CountryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ComparatorsTest {

    private static final Category SHOP = new Category(1, "coffeeshop", "Coffee shop");
    private static final Category GROW = new Category(2, "growshop", "Grow shop");
    private static final Country SPAIN = new Country(2, "Spain");
    /**
     * Netherlands has the lower id and also the earlier name, so these fixtures cannot tell an
     * id-based country order from a name-based one.
     */
    private static final Country NETHERLANDS = new Country(1, "Netherlands");

    private static final Item FAR = new Item(1, "Far", SHOP, SPAIN, 41.39f, 2.17f, false);
    /**
     * NaN coordinates mark an item that has no position.
     */
    private static final Item NOWHERE = new Item(2, "Nowhere", SHOP, SPAIN, Float.NaN, Float.NaN, false);
    private static final Item NEAR = new Item(3, "Near", GROW, NETHERLANDS, 52.37f, 4.89f, false);
    private static final Item ALSO_NEAR = new Item(4, "Also near", SHOP, NETHERLANDS, 52.38f, 4.88f, false);

    /**
     * Each call starts from the input order 1, 2, 3, 4 (FAR, NOWHERE, NEAR, ALSO_NEAR). Because
     * Collections.sort is stable, ties keep that order.
     */
    private static List<Long> sorted(java.util.Comparator<Item> comparator) {
        List<Item> items = new ArrayList<>(Arrays.asList(FAR, NOWHERE, NEAR, ALSO_NEAR));
        Collections.sort(items, comparator);
        List<Long> ids = new ArrayList<>();
        for (Item item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void itemsSortByCountryOrCategoryThenTitle() {
        // By country, the Netherlands items come first, "Also near" (4) before "Near" (3),
        // followed by Spain's "Far" (1) and "Nowhere" (2). By category, the three coffee shops 4,
        // 1, 2 come by title, then the grow shop 3.
        assertEquals(Arrays.asList(4L, 3L, 1L, 2L), sorted(new ItemByCountryComparator()));
        assertEquals(Arrays.asList(4L, 1L, 2L, 3L), sorted(new ItemByCategoryComparator()));
    }

    @Test
    public void itemsSortNearestFirstWithoutCoordinatesLast() {
        Location amsterdam = new Location("test");
        amsterdam.setLatitude(52.37);
        amsterdam.setLongitude(4.89);
        // Measured from Amsterdam, NEAR sits at the same point and ALSO_NEAR about a kilometre
        // off, FAR is much farther, and NOWHERE's NaN position puts it last. With a null location,
        // 1, 2, 3, 4 matches both the id order and the stable input order.
        assertEquals(Arrays.asList(3L, 4L, 1L, 2L), sorted(new ItemByDistanceComparator(amsterdam)));
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), sorted(new ItemByDistanceComparator(null)));
    }

    @Test
    public void bookmarksSortByCountryThenInfoBeforeArticle() {
        CountryEntry spain = new CountryEntry("2", "Spain", "sad", 0, 0, 3, "", "", "", "", "", "", "", "", "");
        CountryEntry netherlands = new CountryEntry("1", "Netherlands", "ok", 0, 0, 3, "", "", "", "", "", "", "", "", "");
        EncyclopediaItem spainArticle = new EncyclopediaItem(spain, EncyclopediaType.ARTICLE);
        EncyclopediaItem spainInfo = new EncyclopediaItem(spain, EncyclopediaType.INFO);
        EncyclopediaItem netherlandsArticle = new EncyclopediaItem(netherlands, EncyclopediaType.ARTICLE);
        List<EncyclopediaItem> items = new ArrayList<>(Arrays.asList(spainArticle, netherlandsArticle, spainInfo));
        Collections.sort(items, new EncyclopediaItemComparator());
        // The Netherlands entry sorts before both Spain entries, and within Spain INFO comes
        // before ARTICLE even though the ARTICLE entry came first in the input.
        assertEquals(Arrays.asList(netherlandsArticle, spainInfo, spainArticle), items);
    }
}
