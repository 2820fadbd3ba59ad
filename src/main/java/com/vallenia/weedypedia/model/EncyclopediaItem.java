/*
 * Pairs a CountryEntry with the EncyclopediaType it is shown under; both are fixed at construction
 * and neither is checked for null.
 */
package com.vallenia.weedypedia.model;

import com.vallenia.weedypedia.model.encyclopedia.CountryEntry;

public class EncyclopediaItem {

    private final CountryEntry countryEntry;
    private final EncyclopediaType encyclopediaType;

    public EncyclopediaItem(CountryEntry countryEntry, EncyclopediaType encyclopediaType) {
        this.countryEntry = countryEntry;
        this.encyclopediaType = encyclopediaType;
    }

    public CountryEntry getCountryEntry() {
        return countryEntry;
    }

    public EncyclopediaType getEncyclopediaType() {
        return encyclopediaType;
    }
}
