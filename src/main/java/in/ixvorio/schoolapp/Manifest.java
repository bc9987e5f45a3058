/*
 * Holds one permission name string, MAPS_RECEIVE, inside a nested permission class.
 */
package in.ixvorio.schoolapp;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "info.androidhive.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
