/*
 * Turns a GeoJSON geometry string into a DrawablePolygon, re-reading the stored text on each parse
 * call. Dispatch is on the type member: Polygon yields one Polygon, MultiPolygon yields a
 * MultiPolygon with one Polygon per member, and any other type returns null. A missing member or
 * wrong nesting raises JSONException.
 */
package com.vallenia.weedypedia.geojson;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleGeoJsonParser {

    private final String json;

    public SimpleGeoJsonParser(String json) {
        this.json = json;
    }

    public DrawablePolygon parse() throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return parseGeoJson(jsonObject);
    }

    private DrawablePolygon parseGeoJson(JSONObject jsonObject) throws JSONException {
        String type = jsonObject.getString("type");
        DrawablePolygon polygon = null;
        // allow polygons and multipolygons
        if ("Polygon".equals(type)) {
            JSONArray coordinates = jsonObject.getJSONArray("coordinates");
            polygon = parsePolygon(coordinates);
        } else if ("MultiPolygon".equals(type)) {
            JSONArray coordinates = jsonObject.getJSONArray("coordinates");
            List<Polygon> polygons = new ArrayList<>();
            for (int i = 0; i < coordinates.length(); i++) {
                Polygon parsedPolygon = parsePolygon(coordinates.getJSONArray(i));
                polygons.add(parsedPolygon);
            }
            polygon = new MultiPolygon(polygons);
        }
        return polygon;
    }

    private Polygon parsePolygon(JSONArray jsonArray) throws JSONException {
        List<LatLng> coords = new ArrayList<>();
        // Index 0 is the exterior ring, so any holes in later rings are dropped.
        JSONArray innerArray = jsonArray.getJSONArray(0);

        for (int i = 0; i < innerArray.length(); i++) {
            JSONArray point = innerArray.getJSONArray(i);
            // GeoJSON lists longitude first, so [13.4, 52.5] becomes LatLng(52.5, 13.4); any
            // altitude at index 2 is ignored.
            LatLng latLng = new LatLng(point.getDouble(1), point.getDouble(0));
            coords.add(latLng);
        }
        return new Polygon(coords);
    }

}
