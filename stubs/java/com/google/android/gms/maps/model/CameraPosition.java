// Stand-in for the Google Maps SDK's CameraPosition (not served by a registry): the point the
// map is centred on and its zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
