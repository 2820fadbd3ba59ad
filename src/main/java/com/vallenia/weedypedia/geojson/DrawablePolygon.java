/*
 * Contract for shapes that render onto a GoogleMap using a Context and report their LatLng bounds.
 */
package com.vallenia.weedypedia.geojson;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

public interface DrawablePolygon {
    public void draw(Context context, GoogleMap map);

    public LatLngBounds getBounds();
}
