/*
 * Gson fills this object from a JSON response whose top level holds six nested objects. Each is
 * bound by @SerializedName to a key named like its field's type. A missing key leaves that field
 * null, so callers check each getter before use.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashBoardParser {

    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * Each field shares its name with its type; in expressions such as the setters' assignments
     * the name resolves to the field, because Java prefers a variable over a type with the same
     * simple name.
     */
    @SerializedName("ObjClassTeacherDetail")
    @Expose
    private ObjClassTeacherDetail ObjClassTeacherDetail;
    @SerializedName("ObjStuVehicleDetail")
    @Expose
    private ObjStuVehicleDetail ObjStuVehicleDetail;
    @SerializedName("ObjAttendanceStatusDetail")
    @Expose
    private ObjAttendanceStatusDetail ObjAttendanceStatusDetail;
    @SerializedName("ObjCirculars")
    @Expose
    private ObjCirculars ObjCirculars;
    @SerializedName("ObjNews")
    @Expose
    private ObjNews ObjNews;
    @SerializedName("ObjEvents")
    @Expose
    private ObjEvents ObjEvents;

    /**
     * Getters return the nested object as stored, so changes made through it are seen by this
     * parser as well.
     */
    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public ObjClassTeacherDetail getObjClassTeacherDetail() {
        return ObjClassTeacherDetail;
    }

    public void setObjClassTeacherDetail(ObjClassTeacherDetail objClassTeacherDetail) {
        ObjClassTeacherDetail = objClassTeacherDetail;
    }

    public ObjStuVehicleDetail getObjStuVehicleDetail() {
        return ObjStuVehicleDetail;
    }

    public void setObjStuVehicleDetail(ObjStuVehicleDetail objStuVehicleDetail) {
        ObjStuVehicleDetail = objStuVehicleDetail;
    }

    public ObjAttendanceStatusDetail getObjAttendanceStatusDetail() {
        return ObjAttendanceStatusDetail;
    }

    public void setObjAttendanceStatusDetail(ObjAttendanceStatusDetail objAttendanceStatusDetail) {
        ObjAttendanceStatusDetail = objAttendanceStatusDetail;
    }

    public ObjCirculars getObjCirculars() {
        return ObjCirculars;
    }

    public void setObjCirculars(ObjCirculars objCirculars) {
        ObjCirculars = objCirculars;
    }

    public ObjNews getObjNews() {
        return ObjNews;
    }

    public void setObjNews(ObjNews objNews) {
        ObjNews = objNews;
    }

    public ObjEvents getObjEvents() {
        return ObjEvents;
    }

    public void setObjEvents(ObjEvents objEvents) {
        ObjEvents = objEvents;
    }
}
