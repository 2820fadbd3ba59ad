/*
 * Sorts cards into category groups, with the groups ordered by category label.
 */
package com.vallenia.weedypedia.comparators;

import com.vallenia.weedypedia.model.Item;

import java.util.Comparator;

/**
 * By category label, then by title.
 */
public class ItemByCategoryComparator implements Comparator<Item> {
    @Override
    public int compare(Item lhs, Item rhs) {
        int result = new CategoryByAlphabetComparator().compare(lhs.getCategory(), rhs.getCategory());
        // Within one category, titles are compared ignoring case; for example "bar" comes before
        // "Café".
        return result != 0 ? result : lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
    }
}
