/*
 * Stand-in for the in-app billing helper's purchase.
 */
package com.vallenia.weedypedia.utils.iab;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
