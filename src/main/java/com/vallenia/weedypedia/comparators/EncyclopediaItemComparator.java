/*
 * Sorts bookmarked encyclopedia entries so that all entries of one country sit together.
 */
package com.vallenia.weedypedia.comparators;

import com.vallenia.weedypedia.model.EncyclopediaItem;

import java.util.Comparator;

/**
 * By country title, then the country info before its article.
 */
public class EncyclopediaItemComparator implements Comparator<EncyclopediaItem> {
    @Override
    public int compare(EncyclopediaItem lhs, EncyclopediaItem rhs) {
        int result = new CountryEntryByNameComparator().compare(lhs.getCountryEntry(), rhs.getCountryEntry());
        // When two entries share a title, the type's own compareTo breaks the tie. Two entries of
        // the same country and type compare as 0.
        return result != 0 ? result : lhs.getEncyclopediaType().compareTo(rhs.getEncyclopediaType());
    }
}
