/*
 * Holds one ring of LatLng vertices and renders it as a filled map polygon. Both the constructor
 * and getCoords copy the list, so neither the caller's list nor a returned list can alter the
 * stored vertices. draw builds PolygonOptions with the country_border and country_filling resource
 * colours and a 3 dp stroke passed through DisplayUtils.dpToPx, then adds it to the map. getBounds
 * wraps every vertex, and with an empty ring the builder's build() throws IllegalStateException.
 */
package com.vallenia.weedypedia.geojson;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class Polygon implements DrawablePolygon {

    private List<LatLng> coords;

    public Polygon(List<LatLng> coords) {
        this.coords = new ArrayList<>(coords);
    }

    @Override
    public void draw(Context context, GoogleMap map) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(coords);
        polygonOptions.strokeColor(context.getResources().getColor(R.color.country_border));
        polygonOptions.fillColor(context.getResources().getColor(R.color.country_filling));
        float strokeWidth = DisplayUtils.dpToPx(context, 3.0F);
        polygonOptions.strokeWidth(strokeWidth);

        map.addPolygon(polygonOptions);
    }

    public List<LatLng> getCoords() {
        return new ArrayList<>(coords);
    }

    @Override
    public LatLngBounds getBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng coord : coords) {
            builder.include(coord);
        }
        return builder.build();
    }
}
