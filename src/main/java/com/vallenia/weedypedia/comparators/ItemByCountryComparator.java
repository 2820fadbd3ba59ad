/*
 * Sorts cards into country groups, with the groups ordered by country name.
 */
package com.vallenia.weedypedia.comparators;

import com.vallenia.weedypedia.model.Item;

import java.util.Comparator;

/**
 * By country name, then by title.
 */
public class ItemByCountryComparator implements Comparator<Item> {
    @Override
    public int compare(Item lhs, Item rhs) {
        int result = new CountryByAlphabetComparator().compare(lhs.getCountry(), rhs.getCountry());
        // Within a country, titles decide the order, ignoring case, so cards of one country come
        // out alphabetically.
        return result != 0 ? result : lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
    }
}
