/*
 * Marker item standing for selecting all categories or all countries, tagged by its Type.
 */
package com.vallenia.weedypedia.model;

public class SelectAllItem {

    public enum Type {
        CATEGORY, COUNTRY
    }


    private Type type;

    public SelectAllItem(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
