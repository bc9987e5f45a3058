/*
 * Carries a pick-up and drop-off record mapped from one JSON object by Gson. It holds route ids
 * and names, four time strings per route, and a stop, position and vehicle for each leg. It also
 * holds two lists of ObjRouteAllBustStop elements and a ServerCurrentTime string. Every field is
 * bound to an exact JSON key by SerializedName, and the Expose marks count only if the Gson
 * instance is built to require them. The methods only read or replace single fields, so nothing
 * here keeps, say, PickUpBusStopId consistent with the entries in objPickUpBusStopList.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StudentInfoPickDrop {
    /**
     * Bound to the literal key "$id". Java accepts the dollar sign in identifiers, so no renaming
     * is needed between field and key.
     */
    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * Pick and drop routes are separate fields, so the two legs may name different routes or the
     * same one; nothing here compares them.
     */
    @SerializedName("PickRouteId")
    @Expose
    private String PickRouteId;
    @SerializedName("PickRouteName")
    @Expose
    private String PickRouteName;

    @SerializedName("DropRouteId")
    @Expose
    private String DropRouteId;
    @SerializedName("DropRouteName")
    @Expose
    private String DropRouteName;

    /**
     * Each route has four times: pick start and end, and drop start and end, giving eight time
     * fields across the PickRoute and DropRoute groups. They are kept as strings with no format
     * check, so any ordering or comparison is left to the caller. A text comparison only matches
     * time order when all values share one fixed-width format.
     */
    @SerializedName("PickRoutePickStartTime")
    @Expose
    private String PickRoutePickStartTime;
    @SerializedName("PickRoutePickEndTime")
    @Expose
    private String PickRoutePickEndTime;
    @SerializedName("PickRouteDropStartTime")
    @Expose
    private String PickRouteDropStartTime;
    @SerializedName("PickRouteDropEndTime")
    @Expose
    private String PickRouteDropEndTime;

    /**
     * The DropRoute group mirrors the PickRoute group above key for key, differing only in the
     * prefix.
     */
    @SerializedName("DropRoutePickStartTime")
    @Expose
    private String DropRoutePickStartTime;
    @SerializedName("DropRoutePickEndTime")
    @Expose
    private String DropRoutePickEndTime;
    @SerializedName("DropRouteDropStartTime")
    @Expose
    private String DropRouteDropStartTime;
    @SerializedName("DropRouteDropEndTime")
    @Expose
    private String DropRouteDropEndTime;

    /**
     * Both the stop id and the stop name are stored for each leg, so either can be read without a
     * lookup in the lists below.
     */
    @SerializedName("PickUpBusStopId")
    @Expose
    private String PickUpBusStopId;
    @SerializedName("PickUpBusStopName")
    @Expose
    private String PickUpBusStopName;
    @SerializedName("DropOffBusStopId")
    @Expose
    private String DropOffBusStopId;
    @SerializedName("DropOffBusStopName")
    @Expose
    private String DropOffBusStopName;

    /**
     * The position and serial number for each leg are text as received. A missing key leaves null,
     * so callers must allow for that before parsing.
     */
    @SerializedName("PickUpLatitute")
    @Expose
    private String PickUpLatitute;
    @SerializedName("PickUpLongitude")
    @Expose
    private String PickUpLongitude;
    @SerializedName("PickUpStopSerialNo")
    @Expose
    private String PickUpStopSerialNo;
    @SerializedName("DropOffLatitute")
    @Expose
    private String DropOffLatitute;
    @SerializedName("DropOffLongitude")
    @Expose
    private String DropOffLongitude;
    @SerializedName("DropOffStopSerialNo")
    @Expose
    private String DropOffStopSerialNo;


    /**
     * Each leg has its own vehicle group of id, GPS device number, registration number and name,
     * so pick-up and drop-off can use different vehicles. The DropOff group repeats the same four
     * keys with its own prefix.
     */
    @SerializedName("PickUpVehicleId")
    @Expose
    private String PickUpVehicleId;
    @SerializedName("PickUpGPSDeviceNo")
    @Expose
    private String PickUpGPSDeviceNo;
    @SerializedName("PickUpVehicleRegnNo")
    @Expose
    private String PickUpVehicleRegnNo;
    @SerializedName("PickUpVehicleName")
    @Expose
    private String PickUpVehicleName;
    @SerializedName("DropOffVehicleId")
    @Expose
    private String DropOffVehicleId;
    @SerializedName("DropOffGPSDeviceNo")
    @Expose
    private String DropOffGPSDeviceNo;
    @SerializedName("DropOffVehicleRegnNo")
    @Expose
    private String DropOffVehicleRegnNo;
    @SerializedName("DropOffVehicleName")
    @Expose
    private String DropOffVehicleName;


    /**
     * Initialised to an empty ArrayList. When Gson builds the object through the no-argument
     * constructor and the key is absent, the getter therefore returns an empty list rather than
     * null. An explicit JSON null, or a null passed to the setter, still replaces it with null.
     */
    @SerializedName("objPickUpBusStopList")
    @Expose
    private List<ObjRouteAllBustStop> objPickUpBusStopList = new ArrayList<>();

    /**
     * Uses the same defaulting as the pick-up list. The two lists are independent and may differ
     * in length or content.
     */
    @SerializedName("objDropOffBusStopList")
    @Expose
    private List<ObjRouteAllBustStop> objDropOffBusStopList = new ArrayList<>();

    /**
     * Held exactly as the server sent it; nothing in this class relates it to the route times
     * above.
     */
    @SerializedName("ServerCurrentTime")
    @Expose
    private String ServerCurrentTime;


    /**
     * Getters and setters touch only their own field, with no validation, trimming or conversion
     * of the strings.
     */
    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getPickRouteId() {
        return PickRouteId;
    }

    public void setPickRouteId(String pickRouteId) {
        PickRouteId = pickRouteId;
    }

    public String getPickRouteName() {
        return PickRouteName;
    }

    public void setPickRouteName(String pickRouteName) {
        PickRouteName = pickRouteName;
    }

    public String getDropRouteId() {
        return DropRouteId;
    }

    public void setDropRouteId(String dropRouteId) {
        DropRouteId = dropRouteId;
    }

    public String getDropRouteName() {
        return DropRouteName;
    }

    public void setDropRouteName(String dropRouteName) {
        DropRouteName = dropRouteName;
    }

    public String getPickRoutePickStartTime() {
        return PickRoutePickStartTime;
    }

    public void setPickRoutePickStartTime(String pickRoutePickStartTime) {
        PickRoutePickStartTime = pickRoutePickStartTime;
    }

    public String getPickRoutePickEndTime() {
        return PickRoutePickEndTime;
    }

    public void setPickRoutePickEndTime(String pickRoutePickEndTime) {
        PickRoutePickEndTime = pickRoutePickEndTime;
    }

    public String getPickRouteDropStartTime() {
        return PickRouteDropStartTime;
    }

    public void setPickRouteDropStartTime(String pickRouteDropStartTime) {
        PickRouteDropStartTime = pickRouteDropStartTime;
    }

    public String getPickRouteDropEndTime() {
        return PickRouteDropEndTime;
    }

    public void setPickRouteDropEndTime(String pickRouteDropEndTime) {
        PickRouteDropEndTime = pickRouteDropEndTime;
    }

    public String getDropRoutePickStartTime() {
        return DropRoutePickStartTime;
    }

    public void setDropRoutePickStartTime(String dropRoutePickStartTime) {
        DropRoutePickStartTime = dropRoutePickStartTime;
    }

    public String getDropRoutePickEndTime() {
        return DropRoutePickEndTime;
    }

    public void setDropRoutePickEndTime(String dropRoutePickEndTime) {
        DropRoutePickEndTime = dropRoutePickEndTime;
    }

    public String getDropRouteDropStartTime() {
        return DropRouteDropStartTime;
    }

    public void setDropRouteDropStartTime(String dropRouteDropStartTime) {
        DropRouteDropStartTime = dropRouteDropStartTime;
    }

    public String getDropRouteDropEndTime() {
        return DropRouteDropEndTime;
    }

    public void setDropRouteDropEndTime(String dropRouteDropEndTime) {
        DropRouteDropEndTime = dropRouteDropEndTime;
    }

    public String getPickUpBusStopId() {
        return PickUpBusStopId;
    }

    public void setPickUpBusStopId(String pickUpBusStopId) {
        PickUpBusStopId = pickUpBusStopId;
    }

    public String getPickUpBusStopName() {
        return PickUpBusStopName;
    }

    public void setPickUpBusStopName(String pickUpBusStopName) {
        PickUpBusStopName = pickUpBusStopName;
    }

    public String getDropOffBusStopId() {
        return DropOffBusStopId;
    }

    public void setDropOffBusStopId(String dropOffBusStopId) {
        DropOffBusStopId = dropOffBusStopId;
    }

    public String getDropOffBusStopName() {
        return DropOffBusStopName;
    }

    public void setDropOffBusStopName(String dropOffBusStopName) {
        DropOffBusStopName = dropOffBusStopName;
    }

    public String getPickUpLatitute() {
        return PickUpLatitute;
    }

    public void setPickUpLatitute(String pickUpLatitute) {
        PickUpLatitute = pickUpLatitute;
    }

    public String getPickUpLongitude() {
        return PickUpLongitude;
    }

    public void setPickUpLongitude(String pickUpLongitude) {
        PickUpLongitude = pickUpLongitude;
    }

    public String getPickUpStopSerialNo() {
        return PickUpStopSerialNo;
    }

    public void setPickUpStopSerialNo(String pickUpStopSerialNo) {
        PickUpStopSerialNo = pickUpStopSerialNo;
    }

    public String getDropOffLatitute() {
        return DropOffLatitute;
    }

    public void setDropOffLatitute(String dropOffLatitute) {
        DropOffLatitute = dropOffLatitute;
    }

    public String getDropOffLongitude() {
        return DropOffLongitude;
    }

    public void setDropOffLongitude(String dropOffLongitude) {
        DropOffLongitude = dropOffLongitude;
    }

    public String getDropOffStopSerialNo() {
        return DropOffStopSerialNo;
    }

    public void setDropOffStopSerialNo(String dropOffStopSerialNo) {
        DropOffStopSerialNo = dropOffStopSerialNo;
    }

    public String getPickUpVehicleId() {
        return PickUpVehicleId;
    }

    public void setPickUpVehicleId(String pickUpVehicleId) {
        PickUpVehicleId = pickUpVehicleId;
    }

    public String getPickUpGPSDeviceNo() {
        return PickUpGPSDeviceNo;
    }

    public void setPickUpGPSDeviceNo(String pickUpGPSDeviceNo) {
        PickUpGPSDeviceNo = pickUpGPSDeviceNo;
    }

    public String getPickUpVehicleRegnNo() {
        return PickUpVehicleRegnNo;
    }

    public void setPickUpVehicleRegnNo(String pickUpVehicleRegnNo) {
        PickUpVehicleRegnNo = pickUpVehicleRegnNo;
    }

    public String getPickUpVehicleName() {
        return PickUpVehicleName;
    }

    public void setPickUpVehicleName(String pickUpVehicleName) {
        PickUpVehicleName = pickUpVehicleName;
    }

    public String getDropOffVehicleId() {
        return DropOffVehicleId;
    }

    public void setDropOffVehicleId(String dropOffVehicleId) {
        DropOffVehicleId = dropOffVehicleId;
    }

    public String getDropOffGPSDeviceNo() {
        return DropOffGPSDeviceNo;
    }

    public void setDropOffGPSDeviceNo(String dropOffGPSDeviceNo) {
        DropOffGPSDeviceNo = dropOffGPSDeviceNo;
    }

    public String getDropOffVehicleRegnNo() {
        return DropOffVehicleRegnNo;
    }

    public void setDropOffVehicleRegnNo(String dropOffVehicleRegnNo) {
        DropOffVehicleRegnNo = dropOffVehicleRegnNo;
    }

    public String getDropOffVehicleName() {
        return DropOffVehicleName;
    }

    public void setDropOffVehicleName(String dropOffVehicleName) {
        DropOffVehicleName = dropOffVehicleName;
    }

    public String getServerCurrentTime() {
        return ServerCurrentTime;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        ServerCurrentTime = serverCurrentTime;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * object's list.
     */
    public List<ObjRouteAllBustStop> getObjPickUpBusStopList() {
        return objPickUpBusStopList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through the getter. Passing null removes the empty-list default.
     */
    public void setObjPickUpBusStopList(List<ObjRouteAllBustStop> objPickUpBusStopList) {
        this.objPickUpBusStopList = objPickUpBusStopList;
    }

    public List<ObjRouteAllBustStop> getObjDropOffBusStopList() {
        return objDropOffBusStopList;
    }

    /**
     * The same reference sharing and null rule as setObjPickUpBusStopList apply here, for the
     * drop-off list.
     */
    public void setObjDropOffBusStopList(List<ObjRouteAllBustStop> objDropOffBusStopList) {
        this.objDropOffBusStopList = objDropOffBusStopList;
    }
}
