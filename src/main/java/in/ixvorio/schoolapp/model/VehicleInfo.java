package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleInfo {

    /**
     * "$id" is taken literally as the JSON key. "$" is a legal Java identifier character, which is
     * what lets get$id compile.
     */
    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * Gson's String adapter also accepts a JSON number, so an id sent as 12 reads as "12". Compare
     * ids with equals on that text; "012" and "12" do not match.
     */
    @SerializedName("VehicleToRouteId")
    @Expose
    private String VehicleToRouteId;
    @SerializedName("VehicleId")
    @Expose
    private String VehicleId;
    @SerializedName("RouteId")
    @Expose
    private String RouteId;
    @SerializedName("Description")
    @Expose
    private String Description;
    @SerializedName("SchoolId")
    @Expose
    private String SchoolId;
    @SerializedName("SessionId")
    @Expose
    private String SessionId;
    /**
     * These flags are boxed and null when the key is missing, so avoid auto-unboxing.
     * Boolean.TRUE.equals treats null as false.
     */
    @SerializedName("IsActive")
    @Expose
    private Boolean IsActive;
    @SerializedName("IsDeleted")
    @Expose
    private Boolean IsDeleted;
    /**
     * CreatedBy, ModifiedBy and DeletedBy are text here, though the same keys hold Integer in
     * UnitTestResponse. Values from the two classes need converting before they are compared.
     */
    @SerializedName("CreatedBy")
    @Expose
    private String CreatedBy;
    /**
     * Dates stay as the received text; nothing here parses them or checks a format.
     */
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
    @SerializedName("VehicleName")
    @Expose
    private String VehicleName;
    /**
     * The key "GPSDeviceNo" is in capitals, and the accessors keep that spelling: getGPSDeviceNo,
     * not getGpsDeviceNo.
     */
    @SerializedName("GPSDeviceNo")
    @Expose
    private String GPSDeviceNo;
    @SerializedName("RouteName")
    @Expose
    private String RouteName;
    /**
     * Kept as one String beside RouteId. Nothing here splits it or keeps it consistent with
     * RouteId.
     */
    @SerializedName("RouteIds")
    @Expose
    private String RouteIds;

    /**
     * @return The $id
     */
    public String get$id() {
        return $id;
    }

    /**
     * @param $id The $id
     */
    public void set$id(String $id) {
        this.$id = $id;
    }

    /**
     * @return The VehicleToRouteId
     */
    public String getVehicleToRouteId() {
        return VehicleToRouteId;
    }

    /**
     * @param VehicleToRouteId The VehicleToRouteId
     */
    public void setVehicleToRouteId(String VehicleToRouteId) {
        this.VehicleToRouteId = VehicleToRouteId;
    }

    /**
     * @return The VehicleId
     */
    public String getVehicleId() {
        return VehicleId;
    }

    /**
     * @param VehicleId The VehicleId
     */
    public void setVehicleId(String VehicleId) {
        this.VehicleId = VehicleId;
    }

    /**
     * @return The RouteId
     */
    public String getRouteId() {
        return RouteId;
    }

    /**
     * @param RouteId The RouteId
     */
    public void setRouteId(String RouteId) {
        this.RouteId = RouteId;
    }

    /**
     * @return The Description
     */
    public String getDescription() {
        return Description;
    }

    /**
     * @param Description The Description
     */
    public void setDescription(String Description) {
        this.Description = Description;
    }

    /**
     * @return The SchoolId
     */
    public String getSchoolId() {
        return SchoolId;
    }

    /**
     * @param SchoolId The SchoolId
     */
    public void setSchoolId(String SchoolId) {
        this.SchoolId = SchoolId;
    }

    /**
     * @return The SessionId
     */
    public String getSessionId() {
        return SessionId;
    }

    /**
     * @param SessionId The SessionId
     */
    public void setSessionId(String SessionId) {
        this.SessionId = SessionId;
    }

    /**
     * @return The IsActive
     */
    public Boolean getIsActive() {
        return IsActive;
    }

    /**
     * @param IsActive The IsActive
     */
    public void setIsActive(Boolean IsActive) {
        this.IsActive = IsActive;
    }

    /**
     * @return The IsDeleted
     */
    public Boolean getIsDeleted() {
        return IsDeleted;
    }

    /**
     * @param IsDeleted The IsDeleted
     */
    public void setIsDeleted(Boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    /**
     * @return The CreatedBy
     */
    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * @param CreatedBy The CreatedBy
     */
    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    /**
     * @return The CreatedDate
     */
    public String getCreatedDate() {
        return CreatedDate;
    }

    /**
     * @param CreatedDate The CreatedDate
     */
    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    /**
     * @return The ModifiedBy
     */
    public String getModifiedBy() {
        return ModifiedBy;
    }

    /**
     * @param ModifiedBy The ModifiedBy
     */
    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    /**
     * @return The ModifiedDate
     */
    public String getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * @param ModifiedDate The ModifiedDate
     */
    public void setModifiedDate(String ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    /**
     * @return The DeletedBy
     */
    public String getDeletedBy() {
        return DeletedBy;
    }

    /**
     * @param DeletedBy The DeletedBy
     */
    public void setDeletedBy(String DeletedBy) {
        this.DeletedBy = DeletedBy;
    }

    /**
     * @return The DeletedDate
     */
    public String getDeletedDate() {
        return DeletedDate;
    }

    /**
     * @param DeletedDate The DeletedDate
     */
    public void setDeletedDate(String DeletedDate) {
        this.DeletedDate = DeletedDate;
    }

    /**
     * @return The VehicleName
     */
    public String getVehicleName() {
        return VehicleName;
    }

    /**
     * @param VehicleName The VehicleName
     */
    public void setVehicleName(String VehicleName) {
        this.VehicleName = VehicleName;
    }

    /**
     * @return The GPSDeviceNo
     */
    public String getGPSDeviceNo() {
        return GPSDeviceNo;
    }

    /**
     * @param GPSDeviceNo The GPSDeviceNo
     */
    public void setGPSDeviceNo(String GPSDeviceNo) {
        this.GPSDeviceNo = GPSDeviceNo;
    }

    /**
     * @return The RouteName
     */
    public String getRouteName() {
        return RouteName;
    }

    /**
     * @param RouteName The RouteName
     */
    public void setRouteName(String RouteName) {
        this.RouteName = RouteName;
    }

    /**
     * @return The RouteIds
     */
    public String getRouteIds() {
        return RouteIds;
    }

    /**
     * @param RouteIds The RouteIds
     */
    public void setRouteIds(String RouteIds) {
        this.RouteIds = RouteIds;
    }

}
