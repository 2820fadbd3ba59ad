/*
 * Sorts cards by their straight-line distance from a fixed location, worked out on each comparison
 * through the platform's distance calculation.
 */
package com.vallenia.weedypedia.comparators;

import android.location.Location;

import com.vallenia.weedypedia.model.Item;

import java.util.Comparator;

/**
 * Nearest first; items without coordinates go last. Without a location the order is kept.
 */
public class ItemByDistanceComparator implements Comparator<Item> {

    private final Location location;

    public ItemByDistanceComparator(Location location) {
        this.location = location;
    }

    @Override
    public int compare(Item lhs, Item rhs) {
        // Every pair compares equal, so a stable sort such as Collections.sort leaves the list
        // unchanged.
        if (location == null) {
            return 0;
        }
        // Float.compare orders the distances in metres; cards without coordinates tie with each
        // other.
        return Float.compare(distanceTo(lhs), distanceTo(rhs));
    }

    private float distanceTo(Item item) {
        // Float.MAX_VALUE outranks any real distance, which puts cards with NaN coordinates behind
        // every placed card.
        if (Float.isNaN(item.getLatitude()) || Float.isNaN(item.getLongitude())) {
            return Float.MAX_VALUE;
        }
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                item.getLatitude(), item.getLongitude(), results);
        return results[0];
    }
}
