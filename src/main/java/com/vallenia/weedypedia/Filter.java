package com.vallenia.weedypedia;

import java.util.HashSet;
import java.util.Set;

/**
 * Inner ids of the categories and countries whose cards are hidden; nothing is hidden at start.
 */
public class Filter {

    private static Set<Long> filteredCategoryIds = new HashSet<>();
    private static Set<Long> filteredCountryIds = new HashSet<>();

    public static Set<Long> getFilteredCategoryIds() {
        return filteredCategoryIds;
    }

    public static void setFilteredCategoryIds(Set<Long> ids) {
        filteredCategoryIds = ids;
    }

    public static Set<Long> getFilteredCountryIds() {
        return filteredCountryIds;
    }

    public static void setFilteredCountryIds(Set<Long> ids) {
        filteredCountryIds = ids;
    }
}
