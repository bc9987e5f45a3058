/*
 * Record for one entry of CommentParser's ResponseData list. It carries student, class and section
 * identifiers and names, a type and a status code, a reason text, and who requested, approved or
 * rejected the entry and when. Gson fills the fields by their SerializedName keys, and the class
 * is also Parcelable so instances can be passed between Android components. Every field except
 * pageModel crosses a Parcel: the protected constructor reads in the order writeToParcel writes,
 * and CREATOR calls that constructor.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentData implements Parcelable {

    /**
     * Android rebuilds instances from a Parcel through this field, which must be public, static
     * and named exactly CREATOR.
     */
    public static final Creator<CommentData> CREATOR = new Creator<CommentData>() {
        @Override
        public CommentData createFromParcel(Parcel in) {
            return new CommentData(in);
        }

        @Override
        public CommentData[] newArray(int size) {
            return new CommentData[size];
        }
    };
    /**
     * Each SerializedName gives the exact JSON key, with its own capitalisation and spelling, as
     * in CompSuggReasion. A Java field can be renamed without touching the mapping, but changing
     * the key string stops Gson from filling that field.
     */
    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * The id and count fields are primitive ints, so a key missing from the JSON leaves them at 0,
     * and an absent value cannot be told apart from a real 0.
     */
    @SerializedName("CompSuggId")
    @Expose
    private int CompSuggId;
    @SerializedName("StudentId")
    @Expose
    private int StudentId;
    @SerializedName("SessionId")
    @Expose
    private int SessionId;
    @SerializedName("SchoolId")
    @Expose
    private int SchoolId;
    @SerializedName("SectionId")
    @Expose
    private int SectionId;
    @SerializedName("ClassId")
    @Expose
    private int ClassId;
    @SerializedName("TotalCompSuggCount")
    @Expose
    private int TotalCompSuggCount;
    /**
     * Display strings stay null when the key is absent or null in the JSON; writeString and
     * readString carry null through a Parcel unchanged.
     */
    @SerializedName("StuFullName")
    @Expose
    private String StuFullName;
    @SerializedName("AdmissionNo")
    @Expose
    private String AdmissionNo;
    @SerializedName("RollNo")
    @Expose
    private String RollNo;
    @SerializedName("StudentImage")
    @Expose
    private String StudentImage;
    @SerializedName("ClassName")
    @Expose
    private String ClassName;
    @SerializedName("SectionName")
    @Expose
    private String SectionName;
    /**
     * Typed as Object, so Gson fills it with its generic form of whatever JSON appears there, such
     * as a map, list, string, number or boolean; it is never written to a Parcel.
     */
    @SerializedName("pageModel")
    @Expose
    private Object pageModel;
    /**
     * Type and status arrive as plain int codes and are stored and parcelled without
     * interpretation.
     */
    @SerializedName("CompSuggType")
    @Expose
    private int CompSuggType;
    @SerializedName("CompSuggReasion")
    @Expose
    private String CompSuggReasion;
    @SerializedName("CompSuggStatus")
    @Expose
    private int CompSuggStatus;
    @SerializedName("RequestBy")
    @Expose
    private int RequestBy;
    /**
     * Dates are kept as the raw JSON strings; nothing here parses or checks them.
     */
    @SerializedName("RequestDate")
    @Expose
    private String RequestDate;
    @SerializedName("ApprovedBy")
    @Expose
    private int ApprovedBy;
    @SerializedName("ApprovedDate")
    @Expose
    private String ApprovedDate;
    @SerializedName("RejectedBy")
    @Expose
    private int RejectedBy;
    @SerializedName("RejectedDate")
    @Expose
    private String RejectedDate;

    /**
     * The reads must mirror writeToParcel field for field. pageModel is skipped by both, so an
     * instance recreated from a Parcel has pageModel null.
     */
    protected CommentData(Parcel in) {
        $id = in.readString();
        CompSuggId = in.readInt();
        StudentId = in.readInt();
        SessionId = in.readInt();
        SchoolId = in.readInt();
        SectionId = in.readInt();
        ClassId = in.readInt();
        TotalCompSuggCount = in.readInt();
        StuFullName = in.readString();
        AdmissionNo = in.readString();
        RollNo = in.readString();
        StudentImage = in.readString();
        ClassName = in.readString();
        SectionName = in.readString();
        CompSuggType = in.readInt();
        CompSuggReasion = in.readString();
        CompSuggStatus = in.readInt();
        RequestBy = in.readInt();
        RequestDate = in.readString();
        ApprovedBy = in.readInt();
        ApprovedDate = in.readString();
        RejectedBy = in.readInt();
        RejectedDate = in.readString();
    }

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public int getCompSuggId() {
        return CompSuggId;
    }

    /**
     * Takes a boxed Integer and unboxes it into the int field, so null throws a
     * NullPointerException; the other int setters take a plain int.
     */
    public void setCompSuggId(Integer CompSuggId) {
        this.CompSuggId = CompSuggId;
    }

    public int getStudentId() {
        return StudentId;
    }

    public void setStudentId(int StudentId) {
        this.StudentId = StudentId;
    }

    public int getSessionId() {
        return SessionId;
    }

    public void setSessionId(int SessionId) {
        this.SessionId = SessionId;
    }

    public int getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(int SchoolId) {
        this.SchoolId = SchoolId;
    }

    public int getSectionId() {
        return SectionId;
    }

    public void setSectionId(int SectionId) {
        this.SectionId = SectionId;
    }

    public int getClassId() {
        return ClassId;
    }

    public void setClassId(int ClassId) {
        this.ClassId = ClassId;
    }

    public int getTotalCompSuggCount() {
        return TotalCompSuggCount;
    }

    public void setTotalCompSuggCount(int TotalCompSuggCount) {
        this.TotalCompSuggCount = TotalCompSuggCount;
    }

    public String getStuFullName() {
        return StuFullName;
    }

    public void setStuFullName(String StuFullName) {
        this.StuFullName = StuFullName;
    }

    public String getAdmissionNo() {
        return AdmissionNo;
    }

    public void setAdmissionNo(String AdmissionNo) {
        this.AdmissionNo = AdmissionNo;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void setRollNo(String RollNo) {
        this.RollNo = RollNo;
    }

    public String getStudentImage() {
        return StudentImage;
    }

    public void setStudentImage(String StudentImage) {
        this.StudentImage = StudentImage;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String ClassName) {
        this.ClassName = ClassName;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String SectionName) {
        this.SectionName = SectionName;
    }

    public int getCompSuggType() {
        return CompSuggType;
    }

    public void setCompSuggType(int CompSuggType) {
        this.CompSuggType = CompSuggType;
    }

    public String getCompSuggReasion() {
        return CompSuggReasion;
    }

    public void setCompSuggReasion(String CompSuggReasion) {
        this.CompSuggReasion = CompSuggReasion;
    }

    public int getCompSuggStatus() {
        return CompSuggStatus;
    }

    public void setCompSuggStatus(int CompSuggStatus) {
        this.CompSuggStatus = CompSuggStatus;
    }

    public int getRequestBy() {
        return RequestBy;
    }

    public void setRequestBy(int RequestBy) {
        this.RequestBy = RequestBy;
    }

    public String getRequestDate() {
        return RequestDate;
    }

    public void setRequestDate(String RequestDate) {
        this.RequestDate = RequestDate;
    }

    public int getApprovedBy() {
        return ApprovedBy;
    }

    public void setApprovedBy(int ApprovedBy) {
        this.ApprovedBy = ApprovedBy;
    }

    public String getApprovedDate() {
        return ApprovedDate;
    }

    public void setApprovedDate(String ApprovedDate) {
        this.ApprovedDate = ApprovedDate;
    }

    public int getRejectedBy() {
        return RejectedBy;
    }

    public void setRejectedBy(int RejectedBy) {
        this.RejectedBy = RejectedBy;
    }

    public String getRejectedDate() {
        return RejectedDate;
    }

    public void setRejectedDate(String RejectedDate) {
        this.RejectedDate = RejectedDate;
    }

    /**
     * Returns whatever Gson produced or setPageModel stored, so callers must check its runtime
     * type before casting.
     */
    public Object getPageModel() {
        return pageModel;
    }

    public void setPageModel(Object pageModel) {
        this.pageModel = pageModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings and ints interleaved, in declaration order and without pageModel. A type
     * mismatch with the constructor, such as writing an int where it reads a string, corrupts
     * every value read after that point.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString($id);
        parcel.writeInt(CompSuggId);
        parcel.writeInt(StudentId);
        parcel.writeInt(SessionId);
        parcel.writeInt(SchoolId);
        parcel.writeInt(SectionId);
        parcel.writeInt(ClassId);
        parcel.writeInt(TotalCompSuggCount);
        parcel.writeString(StuFullName);
        parcel.writeString(AdmissionNo);
        parcel.writeString(RollNo);
        parcel.writeString(StudentImage);
        parcel.writeString(ClassName);
        parcel.writeString(SectionName);
        parcel.writeInt(CompSuggType);
        parcel.writeString(CompSuggReasion);
        parcel.writeInt(CompSuggStatus);
        parcel.writeInt(RequestBy);
        parcel.writeString(RequestDate);
        parcel.writeInt(ApprovedBy);
        parcel.writeString(ApprovedDate);
        parcel.writeInt(RejectedBy);
        parcel.writeString(RejectedDate);
    }
}
