/*
 * Holds one route entry from a JSON response, with Gson binding each field to the key in its
 * @SerializedName, including the "$id" key. RouteId is an int and the three flags are booleans, so
 * a missing key leaves 0 or false rather than null. Every date and time is kept as raw String
 * text. Each pick and drop time exists twice, as a plain field and as a str-prefixed field, and
 * each copy is bound to its own key. The accessors only read and assign.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RouteInfo {
    /**
     * "$" is legal in a Java identifier, so the field and its accessors can use the key name as it
     * stands.
     */
    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * This is a primitive int, so if the key is absent the route id is 0, which cannot be told
     * apart from a real id of 0.
     */
    @SerializedName("RouteId")
    @Expose
    private int RouteId;
    @SerializedName("RouteName")
    @Expose
    private String RouteName;
    @SerializedName("RouteDescription")
    @Expose
    private String RouteDescription;
    @SerializedName("SchoolId")
    @Expose
    private String SchoolId;
    @SerializedName("IsActive")
    @Expose
    private boolean IsActive;
    @SerializedName("IsDeleted")
    @Expose
    private boolean IsDeleted;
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
    /**
     * Server time and today's date are stored exactly as received. Nothing in this class parses or
     * compares them with the pick and drop times.
     */
    @SerializedName("ServerCurrentTime")
    @Expose
    private String ServerCurrentTime;
    @SerializedName("TodayDate")
    @Expose
    private String TodayDate;
    @SerializedName("PickStartTime")
    @Expose
    private String PickStartTime;
    @SerializedName("PickEndTime")
    @Expose
    private String PickEndTime;
    @SerializedName("DropStartTime")
    @Expose
    private String DropStartTime;
    @SerializedName("DropEndTime")
    @Expose
    private String DropEndTime;
    @SerializedName("IsDropdown")
    @Expose
    private boolean IsDropdown;
    /**
     * These str-prefixed fields are filled only from their own keys. Setting PickStartTime does
     * not change strPickStartTime, and the reverse is also true.
     */
    @SerializedName("strPickStartTime")
    @Expose
    private String strPickStartTime;
    @SerializedName("strPickEndTime")
    @Expose
    private String strPickEndTime;
    @SerializedName("strDropStartTime")
    @Expose
    private String strDropStartTime;
    @SerializedName("strDropEndTime")
    @Expose
    private String strDropEndTime;

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    /**
     * The int field is autoboxed on return, so this getter never returns null.
     */
    public Integer getRouteId() {
        return RouteId;
    }

    /**
     * The Integer argument is unboxed on assignment, so setRouteId(null) throws
     * NullPointerException.
     */
    public void setRouteId(Integer RouteId) {
        this.RouteId = RouteId;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String RouteName) {
        this.RouteName = RouteName;
    }

    public String getRouteDescription() {
        return RouteDescription;
    }

    public void setRouteDescription(String RouteDescription) {
        this.RouteDescription = RouteDescription;
    }

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String SchoolId) {
        this.SchoolId = SchoolId;
    }

    public boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    public boolean getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public String getDeletedBy() {
        return DeletedBy;
    }

    public void setDeletedBy(String DeletedBy) {
        this.DeletedBy = DeletedBy;
    }

    public String getDeletedDate() {
        return DeletedDate;
    }

    public void setDeletedDate(String DeletedDate) {
        this.DeletedDate = DeletedDate;
    }

    public String getTodayDate() {
        return TodayDate;
    }

    public void setTodayDate(String TodayDate) {
        this.TodayDate = TodayDate;
    }

    public String getPickStartTime() {
        return PickStartTime;
    }

    public void setPickStartTime(String PickStartTime) {
        this.PickStartTime = PickStartTime;
    }

    public String getPickEndTime() {
        return PickEndTime;
    }

    public void setPickEndTime(String PickEndTime) {
        this.PickEndTime = PickEndTime;
    }

    public String getDropStartTime() {
        return DropStartTime;
    }

    public void setDropStartTime(String DropStartTime) {
        this.DropStartTime = DropStartTime;
    }

    public String getDropEndTime() {
        return DropEndTime;
    }

    public void setDropEndTime(String DropEndTime) {
        this.DropEndTime = DropEndTime;
    }

    public boolean getIsDropdown() {
        return IsDropdown;
    }

    public void setIsDropdown(boolean IsDropdown) {
        this.IsDropdown = IsDropdown;
    }

    public String getStrPickStartTime() {
        return strPickStartTime;
    }

    public void setStrPickStartTime(String strPickStartTime) {
        this.strPickStartTime = strPickStartTime;
    }

    public String getStrPickEndTime() {
        return strPickEndTime;
    }

    public void setStrPickEndTime(String strPickEndTime) {
        this.strPickEndTime = strPickEndTime;
    }

    public String getStrDropStartTime() {
        return strDropStartTime;
    }

    public void setStrDropStartTime(String strDropStartTime) {
        this.strDropStartTime = strDropStartTime;
    }

    public String getStrDropEndTime() {
        return strDropEndTime;
    }

    public void setStrDropEndTime(String strDropEndTime) {
        this.strDropEndTime = strDropEndTime;
    }

    /**
     * These accessors sit at the end, but their position does not matter, because Gson binds
     * through the fields and not through getters or setters.
     */
    public String getServerCurrentTime() {
        return ServerCurrentTime;
    }

    public void setServerCurrentTime(String ServerCurrentTime) {
        this.ServerCurrentTime = ServerCurrentTime;
    }
}
