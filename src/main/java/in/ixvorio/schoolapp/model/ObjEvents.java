/*
 * Holds one event record as twenty string properties, filled by Gson from the JSON keys named in
 * the annotations and passed between Android components as a Parcelable. Data enters either
 * through reflective deserialization or through CREATOR, which rebuilds an instance by reading the
 * strings back in the exact order writeToParcel wrote them. The accessors only store and return
 * references and do no parsing or checks, so every date, flag and identifier stays in the text
 * form it arrived in.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjEvents implements Parcelable  {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("Id")
    @Expose
    private String Id;
    @SerializedName("Title")
    @Expose
    private String Title;
    @SerializedName("Content")
    @Expose
    private String Content;
    @SerializedName("ThumbImage")
    @Expose
    private String ThumbImage;
    @SerializedName("UploadedFilePath")
    @Expose
    private String UploadedFilePath;
    /**
     * The key is matched exactly as spelled. If only the annotation value or only the server key
     * changes, this field stays null after deserialization.
     */
    @SerializedName("AppllicableFor")
    @Expose
    private String AppllicableFor;
    @SerializedName("Verified")
    @Expose
    private String Verified;
    @SerializedName("VerifiedComment")
    @Expose
    private String VerifiedComment;
    @SerializedName("ClassId")
    @Expose
    private String ClassId;
    @SerializedName("SectionId")
    @Expose
    private String SectionId;
    @SerializedName("DeptId")
    @Expose
    private String DeptId;
    @SerializedName("EmpId")
    @Expose
    private String EmpId;
    /**
     * StartDate and EndDate are plain strings with no enforced format, so callers must parse them
     * before comparing or sorting.
     */
    @SerializedName("StartDate")
    @Expose
    private String StartDate;
    @SerializedName("EndDate")
    @Expose
    private String EndDate;
    /**
     * IsActive and Verified are text rather than booleans, so callers compare string values, and a
     * missing key gives null rather than false.
     */
    @SerializedName("IsActive")
    @Expose
    private String IsActive;
    @SerializedName("CreatedBy")
    @Expose
    private String CreatedBy;
    @SerializedName("CreatedDate")
    @Expose
    private String CreatedDate;
    @SerializedName("ResultType")
    @Expose
    private String ResultType;
    @SerializedName("UploadMode")
    @Expose
    private String UploadMode;

    /**
     * Reads the twenty strings in the same sequence writeToParcel writes them. A Parcel stores no
     * field names, so moving, adding or dropping a line on only one side shifts every later value
     * into the wrong field. readString gives back null wherever null was written, so null fields
     * survive the round trip.
     */
    protected ObjEvents(Parcel in) {
        $id = in.readString();
        Id = in.readString();
        Title = in.readString();
        Content = in.readString();
        ThumbImage = in.readString();
        UploadedFilePath = in.readString();
        AppllicableFor = in.readString();
        Verified = in.readString();
        VerifiedComment = in.readString();
        ClassId = in.readString();
        SectionId = in.readString();
        DeptId = in.readString();
        EmpId = in.readString();
        StartDate = in.readString();
        EndDate = in.readString();
        IsActive = in.readString();
        CreatedBy = in.readString();
        CreatedDate = in.readString();
        ResultType = in.readString();
        UploadMode = in.readString();
    }

    /**
     * Android's unmarshalling finds this public static field by the name CREATOR. Renaming it or
     * removing static stops events from being read back out of a Parcel or Intent extra.
     */
    public static final Creator<ObjEvents> CREATOR = new Creator<ObjEvents>() {
        @Override
        public ObjEvents createFromParcel(Parcel in) {
            return new ObjEvents(in);
        }

        @Override
        public ObjEvents[] newArray(int size) {
            // Returns an array of nulls of the requested length, which the framework fills when
            // reading typed arrays.
            return new ObjEvents[size];
        }
    };

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getThumbImage() {
        return ThumbImage;
    }

    public void setThumbImage(String ThumbImage) {
        this.ThumbImage = ThumbImage;
    }

    public String getUploadedFilePath() {
        return UploadedFilePath;
    }

    public void setUploadedFilePath(String UploadedFilePath) {
        this.UploadedFilePath = UploadedFilePath;
    }

    public String getAppllicableFor() {
        return AppllicableFor;
    }

    public void setAppllicableFor(String AppllicableFor) {
        this.AppllicableFor = AppllicableFor;
    }

    public String getVerified() {
        return Verified;
    }

    public void setVerified(String Verified) {
        this.Verified = Verified;
    }

    public String getVerifiedComment() {
        return VerifiedComment;
    }

    public void setVerifiedComment(String VerifiedComment) {
        this.VerifiedComment = VerifiedComment;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String ClassId) {
        this.ClassId = ClassId;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String SectionId) {
        this.SectionId = SectionId;
    }

    public String getDeptId() {
        return DeptId;
    }

    public void setDeptId(String DeptId) {
        this.DeptId = DeptId;
    }

    public String getEmpId() {
        return EmpId;
    }

    public void setEmpId(String EmpId) {
        this.EmpId = EmpId;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String IsActive) {
        this.IsActive = IsActive;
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

    public String getResultType() {
        return ResultType;
    }

    public void setResultType(String ResultType) {
        this.ResultType = ResultType;
    }

    public String getUploadMode() {
        return UploadMode;
    }

    public void setUploadMode(String UploadMode) {
        this.UploadMode = UploadMode;
    }

    /**
     * Zero declares that the parceled form carries no file descriptors, only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, so unset fields are written as null rather than failing. The flags
     * argument is never consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString($id);
        dest.writeString(Id);
        dest.writeString(Title);
        dest.writeString(Content);
        dest.writeString(ThumbImage);
        dest.writeString(UploadedFilePath);
        dest.writeString(AppllicableFor);
        dest.writeString(Verified);
        dest.writeString(VerifiedComment);
        dest.writeString(ClassId);
        dest.writeString(SectionId);
        dest.writeString(DeptId);
        dest.writeString(EmpId);
        dest.writeString(StartDate);
        dest.writeString(EndDate);
        dest.writeString(IsActive);
        dest.writeString(CreatedBy);
        dest.writeString(CreatedDate);
        dest.writeString(ResultType);
        dest.writeString(UploadMode);
    }
}
