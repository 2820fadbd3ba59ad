/*
 * Stand-in for Google Play services' map settings: it keeps the flags the app sets.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    public boolean zoomControlsEnabled;
    public boolean myLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
