/*
 * Immutable pair of a numeric key and a name; it keeps Object's identity-based equals and
 * hashCode.
 */
package com.vallenia.weedypedia.model;

public class Country {

    private final long innerId;
    private final String name;

    public Country(long innerId, String name) {
        this.innerId = innerId;
        this.name = name;
    }

    public long getInnerId() {
        return innerId;
    }

    public String getName() {
        return name;
    }
}
