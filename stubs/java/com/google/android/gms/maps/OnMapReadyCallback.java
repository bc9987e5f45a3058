// Stand-in for the Google Maps SDK's OnMapReadyCallback (not served by a registry).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
