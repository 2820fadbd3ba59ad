/*
 * Orders categories by label, ignoring case.
 */
package com.vallenia.weedypedia.comparators;

import com.vallenia.weedypedia.model.Category;

import java.util.Comparator;

public class CategoryByAlphabetComparator implements Comparator<Category> {
    @Override
    public int compare(Category lhs, Category rhs) {
        // compareToIgnoreCase compares character by character after case folding, so "apple" sorts
        // before "Banana".
        return lhs.getLabel().compareToIgnoreCase(rhs.getLabel());
    }
}
