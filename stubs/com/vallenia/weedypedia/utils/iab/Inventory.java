/*
 * Stand-in for the in-app billing helper's inventory: the purchases the store reports as owned.
 */
package com.vallenia.weedypedia.utils.iab;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory(Iterable<String> ownedSkus) {
        for (String sku : ownedSkus) {
            purchases.put(sku, new Purchase(sku));
        }
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
