// Stand-in for the Google Maps SDK's GoogleMap (not served by a registry): no tiles, no network.
// It keeps its markers, camera and info window adapter, and shows them on the plain view of its
// SupportMapFragment: one dot per marker, and the info window of the marker last shown.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    /** Supplies a marker's whole info window, or (getInfoWindow returning null) its contents. */
    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private InfoWindowAdapter infoWindowAdapter;
    private MapSurface surface;

    void attach(MapSurface surface) {
        this.surface = surface;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    /** The markers on the map, in the order they were added (the stand-in's own getter). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Removes every marker and the info window shown. */
    public void clear() {
        markers.clear();
        if (surface != null) {
            surface.showInfoWindow(null);
        }
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
        cameraPosition = new CameraPosition(update.target, zoom);
        redraw();
    }

    /** The stand-in moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Shows the marker's info window: the adapter's window, else its contents in a plain frame,
     * else the marker's title in that frame. Called by Marker.showInfoWindow and by a tap on the
     * marker.
     */
    public void showInfoWindow(Marker marker) {
        if (surface == null) {
            return;
        }
        View window = null;
        View contents = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                contents = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            Context context = surface.getContext();
            if (contents == null) {
                TextView title = new TextView(context);
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                contents = title;
            }
            if (contents.getParent() != null) {
                ((ViewGroup) contents.getParent()).removeView(contents);
            }
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(16, 16, 16, 16);
            frame.addView(contents);
            window = frame;
        }
        surface.showInfoWindow(window);
    }

    private void redraw() {
        if (surface != null) {
            surface.invalidate();
        }
    }
}
