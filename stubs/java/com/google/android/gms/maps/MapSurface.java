// Part of the Google Maps stand-in (not served by a registry): the plain view of the stand-in map.
// It draws each marker as a dot around the camera's centre, with no tiles, shows the info window
// on top, and opens a marker's info window when the marker is tapped.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

class MapSurface extends FrameLayout {

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(226, 236, 214));
        paint.setColor(Color.rgb(211, 47, 47));
    }

    void showInfoWindow(View window) {
        removeAllViews();
        if (window != null) {
            addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }

    /** Plain projection: degrees scaled by the zoom around the camera's centre. */
    private PointF toScreen(Marker marker) {
        CameraPosition camera = map.getCameraPosition();
        float pixelsPerDegree = (float) (256 * Math.pow(2, camera.zoom) / 360) * density;
        return new PointF(
                getWidth() / 2f + (float) (marker.getPosition().longitude - camera.target.longitude) * pixelsPerDegree,
                getHeight() / 2f - (float) (marker.getPosition().latitude - camera.target.latitude) * pixelsPerDegree);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.getMarkers()) {
            PointF point = toScreen(marker);
            canvas.drawCircle(point.x, point.y, 8 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Marker marker : map.getMarkers()) {
                PointF point = toScreen(marker);
                if (Math.hypot(point.x - event.getX(), point.y - event.getY()) <= 24 * density) {
                    map.showInfoWindow(marker);
                    return true;
                }
            }
            showInfoWindow(null);
        }
        return true;
    }
}
