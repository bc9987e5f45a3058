/*
 * Holds one student's entry for a unit test: ids for the entry, test, student and session; the
 * mark type and value; who created it and when; the student's display details; and a dropdown
 * flag. Gson fills each field from its annotated key. Numeric and boolean values use wrapper
 * types, so any of them can be null, and the accessors pass them through unchanged.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjUnitTestMarksEntry {
    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * Integer rather than int, so an absent or null key leaves null here. Assigning a getter's
     * result to an int then throws NullPointerException.
     */
    @SerializedName("UnitTestMarksEntryId")
    @Expose
    private Integer UnitTestMarksEntryId;
    @SerializedName("UnitTestId")
    @Expose
    private Integer UnitTestId;
    @SerializedName("StudentId")
    @Expose
    private Integer StudentId;
    @SerializedName("SessionId")
    @Expose
    private Integer SessionId;
    @SerializedName("MarksType")
    @Expose
    private String MarksType;
    /**
     * The marks value is kept as text alongside MarksType, so any arithmetic on it needs parsing
     * by the caller.
     */
    @SerializedName("GradeMarks")
    @Expose
    private String GradeMarks;
    /**
     * CreatedBy is an Integer here, unlike the string form used in ObjEvents and ObjNews, so a
     * non-numeric JSON value for this key makes Gson fail.
     */
    @SerializedName("CreatedBy")
    @Expose
    private Integer CreatedBy;
    @SerializedName("CreatedDate")
    @Expose
    private String CreatedDate;
    @SerializedName("StudentName")
    @Expose
    private String StudentName;
    @SerializedName("AdmissionNo")
    @Expose
    private String AdmissionNo;
    @SerializedName("RollNo")
    @Expose
    private String RollNo;
    /**
     * A Boolean wrapper, so it may be null. Writing if (entry.getIsDropdown()) throws on null,
     * while Boolean.TRUE.equals(entry.getIsDropdown()) treats null as false.
     */
    @SerializedName("IsDropdown")
    @Expose
    private Boolean IsDropdown;

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public Integer getUnitTestMarksEntryId() {
        return UnitTestMarksEntryId;
    }

    public void setUnitTestMarksEntryId(Integer unitTestMarksEntryId) {
        UnitTestMarksEntryId = unitTestMarksEntryId;
    }

    public Integer getUnitTestId() {
        return UnitTestId;
    }

    public void setUnitTestId(Integer unitTestId) {
        UnitTestId = unitTestId;
    }

    public Integer getStudentId() {
        return StudentId;
    }

    public void setStudentId(Integer studentId) {
        StudentId = studentId;
    }

    public Integer getSessionId() {
        return SessionId;
    }

    public void setSessionId(Integer sessionId) {
        SessionId = sessionId;
    }

    public String getMarksType() {
        return MarksType;
    }

    public void setMarksType(String marksType) {
        MarksType = marksType;
    }

    public String getGradeMarks() {
        return GradeMarks;
    }

    public void setGradeMarks(String gradeMarks) {
        GradeMarks = gradeMarks;
    }

    public Integer getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(Integer createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getAdmissionNo() {
        return AdmissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        AdmissionNo = admissionNo;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void setRollNo(String rollNo) {
        RollNo = rollNo;
    }

    /**
     * Returns the wrapper as stored, with no default applied.
     */
    public Boolean getIsDropdown() {
        return IsDropdown;
    }

    public void setIsDropdown(Boolean isDropdown) {
        IsDropdown = isDropdown;
    }
}
