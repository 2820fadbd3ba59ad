/*
 * Groups several Polygon shapes so they draw and measure as one. The constructor copies the given
 * list, so later changes to the caller's list have no effect. draw delegates to each polygon in
 * list order. getBounds feeds every vertex of every polygon into one LatLngBounds builder, and
 * build() throws IllegalStateException when no vertex was included.
 */
package com.vallenia.weedypedia.geojson;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class MultiPolygon implements DrawablePolygon{
    private final ArrayList<Polygon> polygons;

    public MultiPolygon(List<Polygon> polygons) {
        this.polygons = new ArrayList<Polygon>(polygons);
    }

    @Override
    public void draw(Context context, GoogleMap map) {
        for (Polygon polygon : polygons) {
            polygon.draw(context, map);
        }
    }

    @Override
    public LatLngBounds getBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();

        for (Polygon polygon : polygons) {
           List<LatLng> coords = polygon.getCoords();
           for (LatLng latLng: coords) {
               builder.include(latLng);
           }
        }

        return builder.build();
    }
}
