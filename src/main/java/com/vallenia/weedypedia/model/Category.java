/*
 * Immutable value holding a numeric key, a string id and a display label; toString returns the
 * label, and equality and hashing use only the numeric key.
 */
package com.vallenia.weedypedia.model;

public class Category {

    private final long innerId;
    private final String id;
    private final String label;

    public Category(long innerId, String id, String label) {
        this.innerId = innerId;
        this.id = id;
        this.label = label;
    }

    public long getInnerId() {
        return innerId;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Category category = (Category) o;

        // Only innerId decides equality, so categories sharing innerId but differing in id or
        // label are equal.
        if (innerId != category.innerId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32-bit halves of innerId, matching equals, which also reads only
        // innerId.
        return (int) (innerId ^ (innerId >>> 32));
    }

}
