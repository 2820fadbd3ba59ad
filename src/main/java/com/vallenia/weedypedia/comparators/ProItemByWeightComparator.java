/*
 * Sorts cards by position weight in ascending order.
 */
package com.vallenia.weedypedia.comparators;

import com.vallenia.weedypedia.model.Item;

import java.util.Comparator;

public class ProItemByWeightComparator implements Comparator<Item> {
    @Override
    public int compare(Item lhs, Item rhs) {
        // Integer.compare gives the sign without subtracting, so extreme weights cannot overflow;
        // a weight of 1 comes before a weight of 5.
        return Integer.compare(lhs.getPositionWeight(), rhs.getPositionWeight());
    }
}
