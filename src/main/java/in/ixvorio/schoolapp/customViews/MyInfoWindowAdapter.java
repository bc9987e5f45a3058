/*
 * Customizes Google Maps marker info windows. getInfoWindow returns null, so the map keeps its
 * default frame and asks getInfoContents, which writes the marker title into the addressLocation
 * text of a view inflated once.
 */
package in.ixvorio.schoolapp.customViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import in.ixvorio.schoolapp.R;

public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final View myContentsView;
    private LayoutInflater inflater;

    public MyInfoWindowAdapter(Context context){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused for every marker, so each call overwrites the previous title.
        myContentsView = inflater.inflate(R.layout.info_window, null);
    }

    @Override
    public View getInfoContents(Marker marker) {

        TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.addressLocation));
        tvTitle.setText(marker.getTitle());

       return myContentsView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

}
