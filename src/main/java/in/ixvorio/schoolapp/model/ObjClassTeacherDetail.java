/*
 * Gson holder for the class teacher's name and contact number linked to a StudentId, plus a $id
 * string; each field binds to the JSON key of the same name, and the accessors only copy values.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjClassTeacherDetail {

    @SerializedName("ClassTeacherName")
    @Expose
    private String ClassTeacherName;
    /**
     * The contact number is kept as the raw string from JSON and never parsed, so its digits and
     * any formatting characters reach callers unchanged.
     */
    @SerializedName("ClassTeacherContactNo")
    @Expose
    private String ClassTeacherContactNo;
    /**
     * Primitive int, so it stays 0 when the key is missing or null.
     */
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
     * @return The classTeacherName
     */
    public String getClassTeacherName() {
        return ClassTeacherName;
    }

    /**
     * @param ClassTeacherName The ClassTeacherName
     */
    public void setClassTeacherName(String ClassTeacherName) {
        this.ClassTeacherName = ClassTeacherName;
    }

    /**
     * @return The classTeacherContactNo
     */
    public String getClassTeacherContactNo() {
        return ClassTeacherContactNo;
    }

    /**
     * @param ClassTeacherContactNo The ClassTeacherContactNo
     */
    public void setClassTeacherContactNo(String ClassTeacherContactNo) {
        this.ClassTeacherContactNo = ClassTeacherContactNo;
    }

    /**
     * @return The studentId
     */
    public int getStudentId() {
        return StudentId;
    }

    /**
     * @param StudentId The StudentId
     */
    public void setStudentId(int StudentId) {
        this.StudentId = StudentId;
    }

}
