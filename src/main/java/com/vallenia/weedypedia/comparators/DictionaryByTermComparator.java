/*
 * Orders dictionary entries by term, ignoring letter case.
 */
package com.vallenia.weedypedia.comparators;

import com.vallenia.weedypedia.model.DictionaryEntry;

import java.util.Comparator;

public class DictionaryByTermComparator implements Comparator<DictionaryEntry> {
    @Override
    public int compare(DictionaryEntry lhs, DictionaryEntry rhs) {
        // Terms that differ only in letter case compare as 0, so their order comes from the sort's
        // input.
        return lhs.getTerm().compareToIgnoreCase(rhs.getTerm());
    }
}
