/*
 * Orders country entries by title, ignoring case, for the encyclopedia lists.
 */
package com.vallenia.weedypedia.comparators;

import com.vallenia.weedypedia.model.encyclopedia.CountryEntry;

import java.util.Comparator;

public class CountryEntryByNameComparator implements Comparator<CountryEntry> {
    @Override
    public int compare(CountryEntry lhs, CountryEntry rhs) {
        // Titles that differ only in letter case compare equal here.
        return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
    }
}
