/*
 * Tests the tracking map for a student, who reaches it from a dashboard tile, and for an ERP
 * admin, who reaches it from the drawer. map asks the SupportMapFragment for its GoogleMap
 * asynchronously and waits for the callback. titles lists marker titles in the map's order.
 * vehicle waits for a marker whose title starts with the vehicle name followed by " (", then
 * returns that marker. Both tests read positions and titles from markers rather than from drawn
 * views.
 */
package in.ixvorio.schoolapp.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.MenuModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The child's route, stops and bus on the map, and a route's vehicles for staff. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private static GoogleMap map(Activity track) {
        // The one-element array lets the callback lambda, which can only capture effectively final
        // locals, hand the map back.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((AppCompatActivity) track).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        // If no callback arrives within the wait, null is returned.
        Host.waitFor(() -> map[0] != null, 2000);
        return map[0];
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /** The marker of the tracked vehicle, once the provider has told its position. */
    private static Marker vehicle(GoogleMap map, String name) {
        // The " (" suffix stops a name from matching a longer one, so "Bus 1" will not match a
        // "Bus 10 (…" title. If no marker appears in time, null is returned.
        Host.waitFor(() -> titles(map).stream().anyMatch(t -> t.startsWith(name + " (")), 10000);
        return map.getMarkers().stream().filter(m -> m.getTitle().startsWith(name + " (")).findFirst().orElse(null);
    }

    @Test
    public void aStudentSeesTheStopsAndTheBusFromTheDashboardTile() {
        Activity landing = Host.signIn("student", "student123");
        GridView tiles = (GridView) landing.findViewById(R.id.menuGrid);
        Host.waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0, 10000);
        // gps stays -1 when no tile is named GPS, and when several match, the last one wins.
        int gps = -1;
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if ("GPS".equals(((MenuModel) tiles.getAdapter().getItem(i)).getMenuName())) {
                gps = i;
            }
        }
        // performItemClick is given no view, only the position and the id.
        tiles.performItemClick(null, gps, gps);
        Activity track = Host.waitForScreen(3000);
        GoogleMap map = map(track);

        // Rohan goes both ways by Bus 2 on route 2, from and to Market Square.
        Marker bus = vehicle(map, "Bus 2 KA-01-F-1002 (Route 2 - Hill Side)");
        // Coordinates are compared to within 1e-6 degrees.
        assertEquals(12.9590, bus.getPosition().latitude, 1e-6);
        assertEquals(77.5999, bus.getPosition().longitude, 1e-6);
        // Only the first four markers are compared: the numbered route stops and then the child's
        // own stop. The bus marker therefore sits later in the list.
        assertEquals(Arrays.asList("1. Hill Side Temple", "2. Market Square", "3. School", "My Stop: Market Square"),
                titles(map).subList(0, 4));
        assertEquals("Bus 2 KA-01-F-1002 (Route 2 - Hill Side)", ((TextView) track.findViewById(R.id.txtVehicle)).getText().toString());
        assertTrue(Host.texts(track).containsAll(Arrays.asList("Pick Up", "Drop Off")));
    }

    @Test
    public void anErpAdminPicksARouteAndOneOfItsVehicles() {
        Activity track = Host.drawer(Host.signIn("erp.admin", "admin123"), "GPS Tracking");
        GoogleMap map = map(track);
        Spinner routes = (Spinner) track.findViewById(R.id.spRoute);
        Spinner vehicles = (Spinner) track.findViewById(R.id.spVehicle);
        // Both routes have to be loaded before the second one can be selected.
        Host.waitFor(() -> routes.getAdapter() != null && routes.getAdapter().getCount() == 2, 10000);
        assertTrue(vehicle(map, "Bus 1") != null);

        // Selecting the second route reloads the vehicle spinner, which should then hold two
        // entries.
        routes.setSelection(1);
        Host.waitFor(() -> vehicles.getAdapter().getCount() == 2, 10000);
        assertEquals("Van 1", vehicles.getAdapter().getItem(1));
        vehicles.setSelection(1);
        Marker van = vehicle(map, "Van 1");
        assertEquals(12.9555, van.getPosition().latitude, 1e-6);
        assertEquals(Arrays.asList("1. Hill Side Temple", "2. Market Square", "3. School"), titles(map).subList(0, 3));
    }
}
