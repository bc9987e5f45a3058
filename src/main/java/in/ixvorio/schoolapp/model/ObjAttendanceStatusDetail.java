/*
 * Gson holder that pairs a StudentId with an AttendanceStatus int and a $id string, each bound to
 * the JSON key of the same name; the accessors just copy values.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjAttendanceStatusDetail {

    /**
     * Primitive int, so a missing or null key leaves 0, which cannot be told apart from a status
     * actually sent as 0.
     */
    @SerializedName("AttendanceStatus")
    @Expose
    private int AttendanceStatus;
    @SerializedName("StudentId")
    @Expose
    private int StudentId;
    @SerializedName("$id")
    @Expose
    private String $id;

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
     * @return The studentId
     */
    public int getStudentId() {
        return StudentId;
    }

    /**
     * @param StudentId The studentId
     */
    public void setStudentId(int StudentId) {
        this.StudentId = StudentId;
    }

    /**
     * @return The attendanceStatus
     */
    public int getAttendanceStatus() {
        return AttendanceStatus;
    }

    /**
     * @param AttendanceStatus The attendanceStatus
     */
    public void setAttendanceStatus(int AttendanceStatus) {
        this.AttendanceStatus = AttendanceStatus;
    }

}
