/*
 * Circular record that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. Every field, including flags such as Verified and IsActive, is a String, so
 * parcelling needs only writeString and readString with no conversion. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order. CREATOR is the entry point
 * Android uses to rebuild instances from a Parcel.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjCirculars implements Parcelable {

    /**
     * Id is a String here, so it is parcelled like the other fields and compared as text.
     */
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
     * The key keeps its double l; Gson matches keys exactly, so the field binds only while the
     * payload uses this spelling.
     */
    @SerializedName("AppllicableFor")
    @Expose
    private String AppllicableFor;
    /**
     * Verified and IsActive are flags carried as text, so any check against them is a string
     * comparison, and either may be null when its key is absent.
     */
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
     * Dates are unparsed strings, so ordering or range checks on StartDate and EndDate need the
     * caller to parse them first.
     */
    @SerializedName("StartDate")
    @Expose
    private String StartDate;
    @SerializedName("EndDate")
    @Expose
    private String EndDate;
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
     * $id is declared last but parcelled first, ahead of Id; what must stay aligned is the
     * position in the Parcel, not the declaration order.
     */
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
     * @return The Id
     */
    public String getId() {
        return Id;
    }

    /**
     * @param Id The Id
     */
    public void setId(String Id) {
        this.Id = Id;
    }

    /**
     * @return The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * @param Title The Title
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    /**
     * @return The Content
     */
    public String getContent() {
        return Content;
    }

    /**
     * @param Content The Content
     */
    public void setContent(String Content) {
        this.Content = Content;
    }

    /**
     * @return The ThumbImage
     */
    public String getThumbImage() {
        return ThumbImage;
    }

    /**
     * @param ThumbImage The ThumbImage
     */
    public void setThumbImage(String ThumbImage) {
        this.ThumbImage = ThumbImage;
    }

    /**
     * @return The UploadedFilePath
     */
    public String getUploadedFilePath() {
        return UploadedFilePath;
    }

    /**
     * @param UploadedFilePath The UploadedFilePath
     */
    public void setUploadedFilePath(String UploadedFilePath) {
        this.UploadedFilePath = UploadedFilePath;
    }

    /**
     * @return The AppllicableFor
     */
    public String getAppllicableFor() {
        return AppllicableFor;
    }

    /**
     * @param AppllicableFor The AppllicableFor
     */
    public void setAppllicableFor(String AppllicableFor) {
        this.AppllicableFor = AppllicableFor;
    }

    /**
     * @return The Verified
     */
    public String getVerified() {
        return Verified;
    }

    /**
     * @param Verified The Verified
     */
    public void setVerified(String Verified) {
        this.Verified = Verified;
    }

    /**
     * @return The VerifiedComment
     */
    public String getVerifiedComment() {
        return VerifiedComment;
    }

    /**
     * @param VerifiedComment The VerifiedComment
     */
    public void setVerifiedComment(String VerifiedComment) {
        this.VerifiedComment = VerifiedComment;
    }

    /**
     * @return The ClassId
     */
    public String getClassId() {
        return ClassId;
    }

    /**
     * @param ClassId The ClassId
     */
    public void setClassId(String ClassId) {
        this.ClassId = ClassId;
    }

    /**
     * @return The SectionId
     */
    public String getSectionId() {
        return SectionId;
    }

    /**
     * @param SectionId The SectionId
     */
    public void setSectionId(String SectionId) {
        this.SectionId = SectionId;
    }

    /**
     * @return The DeptId
     */
    public String getDeptId() {
        return DeptId;
    }

    /**
     * @param DeptId The DeptId
     */
    public void setDeptId(String DeptId) {
        this.DeptId = DeptId;
    }

    /**
     * @return The EmpId
     */
    public String getEmpId() {
        return EmpId;
    }

    /**
     * @param EmpId The EmpId
     */
    public void setEmpId(String EmpId) {
        this.EmpId = EmpId;
    }

    /**
     * @return The StartDate
     */
    public String getStartDate() {
        return StartDate;
    }

    /**
     * @param StartDate The StartDate
     */
    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    /**
     * @return The EndDate
     */
    public String getEndDate() {
        return EndDate;
    }

    /**
     * @param EndDate The EndDate
     */
    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    /**
     * @return The IsActive
     */
    public String getIsActive() {
        return IsActive;
    }

    /**
     * @param IsActive The IsActive
     */
    public void setIsActive(String IsActive) {
        this.IsActive = IsActive;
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
     * @return The ResultType
     */
    public String getResultType() {
        return ResultType;
    }

    /**
     * @param ResultType The ResultType
     */
    public void setResultType(String ResultType) {
        this.ResultType = ResultType;
    }

    /**
     * @return The UploadMode
     */
    public String getUploadMode() {
        return UploadMode;
    }

    /**
     * @param UploadMode The UploadMode
     */
    public void setUploadMode(String UploadMode) {
        this.UploadMode = UploadMode;
    }

    /**
     * Rebuilds an instance by reading twenty strings in exactly the order writeToParcel wrote
     * them. A Parcel holds no field names, so swapping two reads, for example Title and Content,
     * would silently put each value in the other field. Declaring this constructor removes the
     * implicit no-argument one, so code outside this package and its subclasses cannot call new
     * ObjCirculars() and gets instances through CREATOR or Gson instead.
     */
    protected ObjCirculars(Parcel in) {
        // readString returns null for a value written as null, so unset fields survive the round
        // trip as null rather than becoming empty strings.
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
     * Android finds this field by its exact name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<ObjCirculars> CREATOR = new Creator<ObjCirculars>() {
        @Override
        public ObjCirculars createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes the strings from the Parcel's
            // current read position.
            return new ObjCirculars(in);
        }

        @Override
        public ObjCirculars[] newArray(int size) {
            // Used when a whole array of circulars is unparcelled; it returns an array of nulls of
            // the requested size for the framework to fill.
            return new ObjCirculars[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors, which holds because every field
        // is a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the Parcel layout that the constructor reads back. A new field must
        // be added here and in the constructor at the same position, or every later field shifts
        // by one. writeString accepts null, so unset fields need no guarding.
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
