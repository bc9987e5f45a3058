/*
 * Holds one route and stop assignment with pick-up and drop-off vehicle details and a list of
 * ObjRouteAllBustStop elements. Unlike the two annotated model types above, no field here has
 * SerializedName or Expose. A default Gson mapping would therefore match JSON keys against the
 * field names exactly, including their capitals and the "$id" name. A Gson instance built to
 * require Expose would skip every field. Each accessor only reads or replaces one field.
 */
package in.ixvorio.schoolapp.model;

import java.util.ArrayList;
import java.util.List;

public class StudentInfoRoute {
    private String $id;
    /**
     * Ids and the serial number are Integer wrappers, so absent values are null, and unboxing them
     * to int throws NullPointerException. The remaining scalar fields are Strings.
     */
    private Integer RouteId;
    private String RouteName;
    private String StartTime;
    private String EndTime;
    private Integer BusStopId;
    private String BusStopName;
    /**
     * Position values stay text as received, with no check or parsing here.
     */
    private String Latitute;
    private String Longitude;
    private Integer StopSerialNo;
    /**
     * PickUp and DropOff each carry their own vehicle id, name, registration number and GPS device
     * number. The route and stop fields are single, shared by both legs.
     */
    private Integer PickUpVehicleId;
    private String PickUpVehicleName;
    private String PickUpVehicleRegnNo;

    private String PickUpGPSDeviceNo;


    private Integer DropOffVehicleId;
    private String DropOffVehicleName;

    private String DropOffVehicleRegnNo;

    private String DropOffGPSDeviceNo;

    /**
     * Kept as received; nothing here relates it to StartTime or EndTime.
     */
    private String ServerCurrentTime;

    /**
     * Starts as an empty ArrayList, so a freshly constructed object returns an empty list rather
     * than null. The same holds for one built through the no-argument constructor without this
     * key.
     */
    private List<ObjRouteAllBustStop> objStudentBusStopVehicle = new ArrayList<>();


    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public Integer getRouteId() {
        return RouteId;
    }

    public void setRouteId(Integer routeId) {
        RouteId = routeId;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public Integer getBusStopId() {
        return BusStopId;
    }

    public void setBusStopId(Integer busStopId) {
        BusStopId = busStopId;
    }

    public String getBusStopName() {
        return BusStopName;
    }

    public void setBusStopName(String busStopName) {
        BusStopName = busStopName;
    }

    public String getLatitute() {
        return Latitute;
    }

    public void setLatitute(String latitute) {
        Latitute = latitute;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public Integer getStopSerialNo() {
        return StopSerialNo;
    }

    public void setStopSerialNo(Integer stopSerialNo) {
        StopSerialNo = stopSerialNo;
    }

    public Integer getPickUpVehicleId() {
        return PickUpVehicleId;
    }

    public void setPickUpVehicleId(Integer pickUpVehicleId) {
        PickUpVehicleId = pickUpVehicleId;
    }

    public String getPickUpVehicleName() {
        return PickUpVehicleName;
    }

    public void setPickUpVehicleName(String pickUpVehicleName) {
        PickUpVehicleName = pickUpVehicleName;
    }

    public String getPickUpVehicleRegnNo() {
        return PickUpVehicleRegnNo;
    }

    public void setPickUpVehicleRegnNo(String pickUpVehicleRegnNo) {
        PickUpVehicleRegnNo = pickUpVehicleRegnNo;
    }

    public String getPickUpGPSDeviceNo() {
        return PickUpGPSDeviceNo;
    }

    public void setPickUpGPSDeviceNo(String pickUpGPSDeviceNo) {
        PickUpGPSDeviceNo = pickUpGPSDeviceNo;
    }

    public Integer getDropOffVehicleId() {
        return DropOffVehicleId;
    }

    public void setDropOffVehicleId(Integer dropOffVehicleId) {
        DropOffVehicleId = dropOffVehicleId;
    }

    public String getDropOffVehicleName() {
        return DropOffVehicleName;
    }

    public void setDropOffVehicleName(String dropOffVehicleName) {
        DropOffVehicleName = dropOffVehicleName;
    }

    public String getDropOffVehicleRegnNo() {
        return DropOffVehicleRegnNo;
    }

    public void setDropOffVehicleRegnNo(String dropOffVehicleRegnNo) {
        DropOffVehicleRegnNo = dropOffVehicleRegnNo;
    }

    public String getDropOffGPSDeviceNo() {
        return DropOffGPSDeviceNo;
    }

    public void setDropOffGPSDeviceNo(String dropOffGPSDeviceNo) {
        DropOffGPSDeviceNo = dropOffGPSDeviceNo;
    }

    public String getServerCurrentTime() {
        return ServerCurrentTime;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        ServerCurrentTime = serverCurrentTime;
    }

    /**
     * Returns the stored list itself, so changes made through the result alter this object.
     */
    public List<ObjRouteAllBustStop> getObjStudentBusStopVehicle() {
        return objStudentBusStopVehicle;
    }

    /**
     * Stores the given reference without copying. Null is accepted and replaces the empty default.
     */
    public void setObjStudentBusStopVehicle(List<ObjRouteAllBustStop> objStudentBusStopVehicle) {
        this.objStudentBusStopVehicle = objStudentBusStopVehicle;
    }
}
