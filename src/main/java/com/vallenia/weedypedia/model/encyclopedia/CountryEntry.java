/*
 * Immutable record of one country article: id and title, a status code, map centre and zoom, and
 * descriptive text fields, all held as given. getStatusDescription maps the status code to a
 * localized phrase through a Context, and toString returns the title.
 */
package com.vallenia.weedypedia.model.encyclopedia;

import android.content.Context;

import com.vallenia.weedypedia.R;

public class CountryEntry {

    private final String id;
    private final String title;
    private final String status;
    private final double latitude;
    private final double longitude;
    /**
     * Zoom level for the map view; JsonEncyclopediaDataProvider sets 3 when the JSON has none.
     */
    private final int zoomLevel;

    private final String description;
    private final String capital;
    private final String area;
    private final String population;
    private final String usage;
    private final String naming;
    private final String smokers;
    private final String price;
    private final String turnover;

    /**
     * No argument is validated here; the provider only builds entries whose id and title are
     * non-empty.
     */
    public CountryEntry(String id, String title, String status, double latitude, double longitude, int zoomLevel,
                        String description, String capital, String area, String population, String usage, String naming, String smokers, String price, String turnover) {
        this.id = id;
        this.title = title;
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoomLevel = zoomLevel;
        this.description = description;
        this.capital = capital;
        this.area = area;
        this.population = population;
        this.usage = usage;
        this.naming = naming;
        this.smokers = smokers;
        this.price = price;
        this.turnover = turnover;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public String getDescription() {
        return description;
    }

    public String getCapital() {
        return capital;
    }

    public String getArea() {
        return area;
    }

    public String getPopulation() {
        return population;
    }

    public String getUsage() {
        return usage;
    }

    public String getNaming() {
        return naming;
    }

    public String getSmokers() {
        return smokers;
    }

    public String getPrice() {
        return price;
    }

    public String getTurnover() {
        return turnover;
    }

    /**
     * Compares the literal against status, so a null status falls through without error; matching
     * is exact and case-sensitive, e.g. "OK" gives the empty string.
     */
    public String getStatusDescription(Context context) {
        if ("prison".equals(status)) {
            return context.getString(R.string.prison);
        } else if ("sad".equals(status)) {
            return context.getString(R.string.sadness);
        } else if ("ok".equals(status)) {
            return context.getString(R.string.it_s_cool);
        } else if ("doc".equals(status)) {
            return context.getString(R.string.on_prescription);
        } else {
            // An unknown or missing status yields an empty string, never null.
            return "";
        }
    }

    @Override
    public String toString() {
        return title;
    }
}
