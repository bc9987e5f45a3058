/*
 * Holds one student's transport assignment as flat text values plus a list of stop objects. It
 * covers a single stop with its serial number and coordinates, the sub-route and main route with
 * their start and arrival times, the assigned vehicle, and a time value from the server. Each
 * scalar is a String with a plain getter and setter, and no method checks, parses or converts a
 * value, so callers decide each field's format. Only the stop list starts non-null; the other
 * fields stay null until set.
 */
package in.ixvorio.schoolapp.model;

import java.util.ArrayList;
import java.util.List;

public class StudentInfoRouteErp {

    private String StduentCode;
    private String BusStopCode;
    private String BusStopName;
    /**
     * Kept as text, so no numeric order is enforced; two serials compared as Strings sort "10"
     * before "9".
     */
    private String StopSerialNo;
    /**
     * Latitude and Longitude are stored exactly as given, with no range check, so non-numeric text
     * or a value outside -90..90 or -180..180 is accepted unchanged.
     */
    private String Latitude;
    private String Longitude;
    private String SubRouteCode;
    private String SubRouteNo;
    private String SubRouteName;
    private String MainRouteCode;
    private String MainRouteName;
    private String MainRouteStartTime;
    private String MainRouteArrivalTime;
    private String VehicleCode;
    private String VehicleName;
    private String VehicleRegnNo;
    private String VehicleGpsDeviceId;
    private String ServerCurrentTime;
    /**
     * Starts as an empty list, so getBusStopDetails returns a usable list before any setter call;
     * it can still become null if setBusStopDetails is given null.
     */
    private List<ObjRouteAllBustStop> BusStopDetails = new ArrayList<>();


    public String getStduentCode() {
        return StduentCode;
    }

    public void setStduentCode(String stduentCode) {
        // The field and the parameter differ only in case, and Java treats them as distinct names,
        // so this plain assignment sets the field without needing this.
        StduentCode = stduentCode;
    }

    public String getBusStopCode() {
        return BusStopCode;
    }

    public void setBusStopCode(String busStopCode) {
        BusStopCode = busStopCode;
    }

    public String getBusStopName() {
        return BusStopName;
    }

    public void setBusStopName(String busStopName) {
        BusStopName = busStopName;
    }

    public String getStopSerialNo() {
        return StopSerialNo;
    }

    public void setStopSerialNo(String stopSerialNo) {
        StopSerialNo = stopSerialNo;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getSubRouteCode() {
        return SubRouteCode;
    }

    public void setSubRouteCode(String subRouteCode) {
        SubRouteCode = subRouteCode;
    }

    public String getSubRouteNo() {
        return SubRouteNo;
    }

    public void setSubRouteNo(String subRouteNo) {
        SubRouteNo = subRouteNo;
    }

    public String getSubRouteName() {
        return SubRouteName;
    }

    public void setSubRouteName(String subRouteName) {
        SubRouteName = subRouteName;
    }

    public String getMainRouteCode() {
        return MainRouteCode;
    }

    public void setMainRouteCode(String mainRouteCode) {
        MainRouteCode = mainRouteCode;
    }

    public String getMainRouteName() {
        return MainRouteName;
    }

    public void setMainRouteName(String mainRouteName) {
        MainRouteName = mainRouteName;
    }

    public String getMainRouteStartTime() {
        return MainRouteStartTime;
    }

    public void setMainRouteStartTime(String mainRouteStartTime) {
        MainRouteStartTime = mainRouteStartTime;
    }

    public String getMainRouteArrivalTime() {
        return MainRouteArrivalTime;
    }

    public void setMainRouteArrivalTime(String mainRouteArrivalTime) {
        MainRouteArrivalTime = mainRouteArrivalTime;
    }

    public String getVehicleCode() {
        return VehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        VehicleCode = vehicleCode;
    }

    public String getVehicleName() {
        return VehicleName;
    }

    public void setVehicleName(String vehicleName) {
        VehicleName = vehicleName;
    }

    public String getVehicleRegnNo() {
        return VehicleRegnNo;
    }

    public void setVehicleRegnNo(String vehicleRegnNo) {
        VehicleRegnNo = vehicleRegnNo;
    }

    public String getVehicleGpsDeviceId() {
        return VehicleGpsDeviceId;
    }

    public void setVehicleGpsDeviceId(String vehicleGpsDeviceId) {
        VehicleGpsDeviceId = vehicleGpsDeviceId;
    }

    public String getServerCurrentTime() {
        return ServerCurrentTime;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        ServerCurrentTime = serverCurrentTime;
    }

    /**
     * Returns the held list itself, so adding or removing items through the result changes this
     * object's stops.
     */
    public List<ObjRouteAllBustStop> getBusStopDetails() {
        return BusStopDetails;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getBusStopDetails.
     */
    public void setBusStopDetails(List<ObjRouteAllBustStop> busStopDetails) {
        BusStopDetails = busStopDetails;
    }
}
