/*
 * Holds a student's pick-up and drop-off vehicle names and registration numbers, plus the student
 * id, with Gson mapping each field from the annotated JSON key. The accessors only store and
 * return values.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjStuVehicleDetail {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("PickUpVehicleName")
    @Expose
    private String PickUpVehicleName;
    @SerializedName("PickUpVehicleRegnNo")
    @Expose
    private String PickUpVehicleRegnNo;
    @SerializedName("DropOffVehicleName")
    @Expose
    private String DropOffVehicleName;
    @SerializedName("DropOffVehicleRegnNo")
    @Expose
    private String DropOffVehicleRegnNo;
    /**
     * StudentId is a primitive int, so when the JSON key is missing or null, Gson leaves it at 0.
     * In that case a 0 here looks the same as a real id of 0, and callers cannot tell them apart.
     */
    @SerializedName("StudentId")
    @Expose
    private int StudentId;


    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getPickUpVehicleName() {
        return PickUpVehicleName;
    }

    public void setPickUpVehicleName(String PickUpVehicleName) {
        this.PickUpVehicleName = PickUpVehicleName;
    }

    public String getPickUpVehicleRegnNo() {
        return PickUpVehicleRegnNo;
    }

    public void setPickUpVehicleRegnNo(String PickUpVehicleRegnNo) {
        this.PickUpVehicleRegnNo = PickUpVehicleRegnNo;
    }

    public String getDropOffVehicleName() {
        return DropOffVehicleName;
    }

    public void setDropOffVehicleName(String DropOffVehicleName) {
        this.DropOffVehicleName = DropOffVehicleName;
    }

    public String getDropOffVehicleRegnNo() {
        return DropOffVehicleRegnNo;
    }

    public void setDropOffVehicleRegnNo(String DropOffVehicleRegnNo) {
        this.DropOffVehicleRegnNo = DropOffVehicleRegnNo;
    }

    public int getStudentId() {
        return StudentId;
    }

    public void setStudentId(int StudentId) {
        this.StudentId = StudentId;
    }
}
