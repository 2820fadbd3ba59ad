/*
 * Immutable map item with an id, title, category, country, float coordinates and a pro flag, plus
 * a random int drawn from one shared Random at construction. getPositionWeight exposes that random
 * value, and equals and hashCode compare every field including it, so two Items built from
 * identical data are almost never equal.
 */
package com.vallenia.weedypedia.model;

import java.util.Random;

public class Item {

    private final long id;
    private final String title;
    private final Category category;
    private final Country country;
    private final float latitude;
    private final float longitude;
    private final boolean isPro;
    private final int randomInt;
    /**
     * Shared by all Item instances; each constructor call advances it.
     */
    private static Random random = new Random();

    public Item(long id, String title, Category category, Country country,
                float latitude, float longitude, boolean isPro) {
        this.id = id;
        this.title = title;
        this.category = category;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isPro = isPro;
        // Drawn once per instance, so it stays fixed for the object's life while differing between
        // instances built from the same data.
        this.randomInt = random.nextInt();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Category getCategory() {
        return category;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public Country getCountry() {
        return country;
    }

    public boolean isPro() {
        return isPro;
    }

    /**
     * Gives each item a stable but arbitrary weight; any ordering built on it changes when items
     * are recreated.
     */
    public int getPositionWeight() {
        return randomInt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Item item = (Item) o;

        if (id != item.id) return false;
        if (isPro != item.isPro) return false;
        if (Float.compare(item.latitude, latitude) != 0) return false;
        if (Float.compare(item.longitude, longitude) != 0) return false;
        if (randomInt != item.randomInt) return false;
        if (category != null ? !category.equals(item.category) : item.category != null)
            return false;
        if (country != null ? !country.equals(item.country) : item.country != null) return false;
        if (title != null ? !title.equals(item.title) : item.title != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        // +0.0f hashes to 0, and -0.0f also does since it compares equal with ==, while
        // Float.compare in equals still tells the two apart, which a hash may allow.
        result = 31 * result + (latitude != +0.0f ? Float.floatToIntBits(latitude) : 0);
        result = 31 * result + (longitude != +0.0f ? Float.floatToIntBits(longitude) : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (isPro ? 1 : 0);
        result = 31 * result + randomInt;
        return result;
    }
}
