/*
 * Orders countries by name, ignoring case.
 */
package com.vallenia.weedypedia.comparators;

import com.vallenia.weedypedia.model.Country;

import java.util.Comparator;

public class CountryByAlphabetComparator implements Comparator<Country> {
    @Override
    public int compare(Country lhs, Country rhs) {
        // Names that differ only in case compare equal, so a stable sort keeps their input order.
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
