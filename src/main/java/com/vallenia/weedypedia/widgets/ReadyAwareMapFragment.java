package com.vallenia.weedypedia.widgets;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that hands its map to the fragment holding it once the map exists.
 */
public class ReadyAwareMapFragment extends SupportMapFragment {

    public interface OnMapReadyListener {
        void onMapReady(GoogleMap map);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GoogleMap map = getMap();
        if (map != null) {
            ((OnMapReadyListener) getParentFragment()).onMapReady(map);
        }
    }
}
