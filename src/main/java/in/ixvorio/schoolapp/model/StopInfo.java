/*
 * Holds one stop record read from or written to JSON by Gson. Each field's SerializedName gives
 * the exact JSON key it binds to, and the Expose marks take effect only when the Gson instance is
 * built to require them. Every method reads or replaces a single field, with no validation,
 * parsing or defaulting. So each value is whatever the JSON supplied, or null when its key was
 * missing.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StopInfo {
    /**
     * Bound to the literal JSON key "$id". Java allows the dollar sign in identifiers, so the
     * field can use the key's exact spelling and the annotation only restates it.
     */
    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("BusStopId")
    @Expose
    private String BusStopId;
    @SerializedName("BusStopName")
    @Expose
    private String BusStopName;
    /**
     * This value and Longitude stay as text exactly as received. Nothing in this class checks that
     * they are numeric, so any conversion, and its failure on empty or malformed text, belongs to
     * the caller.
     */
    @SerializedName("Latitute")
    @Expose
    private String Latitute;

    @SerializedName("RouteName")
    @Expose
    private String RouteName;
    @SerializedName("Longitude")
    @Expose
    private String Longitude;
    @SerializedName("RouteId")
    @Expose
    private String RouteId;
    @SerializedName("SchoolId")
    @Expose
    private String SchoolId;
    @SerializedName("SessionId")
    @Expose
    private String SessionId;

    /**
     * Kept as a String, so comparing two serial numbers compares text rather than numbers. For
     * example, "10" sorts before "9" unless the caller parses them first.
     */
    @SerializedName("StopSerialNo")
    @Expose
    private String StopSerialNo;

    /**
     * The three flags use the Boolean wrapper, so a missing or null key leaves null rather than
     * false. Auto-unboxing such a value into a boolean throws NullPointerException.
     */
    @SerializedName("IsActive")
    @Expose
    private Boolean IsActive;

    @SerializedName("IsDeleted")
    @Expose
    private Boolean IsDeleted;

    /**
     * The created, modified and deleted fields are plain strings with no parsing, so dates keep
     * whatever format the JSON used.
     */
    @SerializedName("CreatedBy")
    @Expose
    private String CreatedBy;

    @SerializedName("CreatedDate")
    @Expose
    private String CreatedDate;

    @SerializedName("ModifiedBy")
    @Expose
    private String ModifiedBy;

    @SerializedName("ModifiedDate")
    @Expose
    private String ModifiedDate;

    @SerializedName("DeletedBy")
    @Expose
    private String DeletedBy;

    @SerializedName("DeletedDate")
    @Expose
    private String DeletedDate;

    @SerializedName("IsDropdown")
    @Expose
    private Boolean IsDropdown;

    /**
     * Each accessor reads or replaces its own field directly with no checks, and setting one value
     * never touches any other field.
     */
    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getBusStopId() {
        return BusStopId;
    }

    public void setBusStopId(String busStopId) {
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

    public String getRouteId() {
        return RouteId;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public String getStopSerialNo() {
        return StopSerialNo;
    }

    public void setStopSerialNo(String stopSerialNo) {
        StopSerialNo = stopSerialNo;
    }

    public Boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(Boolean active) {
        IsActive = active;
    }

    public Boolean getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(Boolean deleted) {
        IsDeleted = deleted;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getDeletedBy() {
        return DeletedBy;
    }

    public void setDeletedBy(String deletedBy) {
        DeletedBy = deletedBy;
    }

    public String getDeletedDate() {
        return DeletedDate;
    }

    public void setDeletedDate(String deletedDate) {
        DeletedDate = deletedDate;
    }

    public Boolean getIsDropdown() {
        return IsDropdown;
    }

    public void setIsDropdown(Boolean dropdown) {
        IsDropdown = dropdown;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }
}
