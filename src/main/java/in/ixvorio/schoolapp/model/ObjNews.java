/*
 * Holds one news item with the same twenty JSON keys and the same parcel layout as ObjEvents, but
 * as a separate, unrelated Java type, so a change to one class does not carry over to the other.
 * Gson fills the fields from the annotated keys. The Parcel constructor and writeToParcel move the
 * same strings in a fixed order so that an instance can travel through an Intent or Bundle. Values
 * are stored exactly as received, with no conversion or checks.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjNews implements Parcelable  {

        /**
         * "$id" is matched as a literal key. The field name keeps the dollar sign so that field,
         * key and accessor names all line up.
         */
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
        /**
         * ThumbImage and UploadedFilePath are kept as raw strings. Nothing here checks that they
         * form a usable path or URL, so loaders must handle null or empty values.
         */
        @SerializedName("ThumbImage")
        @Expose
        private String ThumbImage;
        @SerializedName("UploadedFilePath")
        @Expose
        private String UploadedFilePath;
        @SerializedName("AppllicableFor")
        @Expose
        private String AppllicableFor;
        @SerializedName("Verified")
        @Expose
        private String Verified;
        @SerializedName("VerifiedComment")
        @Expose
        private String VerifiedComment;
        /**
         * ClassId, SectionId, DeptId and EmpId are strings even though they hold identifiers.
         * Numeric comparison needs parsing, and a JSON number in these keys is read into its text
         * form by Gson.
         */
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
        /**
         * ResultType and UploadMode are free text, with no allowed set of values enforced in this
         * class.
         */
        @SerializedName("ResultType")
        @Expose
        private String ResultType;
        @SerializedName("UploadMode")
        @Expose
        private String UploadMode;

        /**
         * The order of these reads must stay identical to writeToParcel below. The Parcel holds
         * only a sequence of strings, so a single mismatch moves every later value into the wrong
         * field with no error raised. The constructor is protected, so code outside the package
         * and subclasses gets instances only from CREATOR or a reflective deserializer.
         */
        protected ObjNews(Parcel in) {
        $id=in.readString();
        Id=in.readString();
        Title=in.readString();
        Content=in.readString();
        ThumbImage=in.readString();
        UploadedFilePath=in.readString();
        AppllicableFor=in.readString();
        Verified=in.readString();
        VerifiedComment=in.readString();
        ClassId=in.readString();
        SectionId=in.readString();
        DeptId=in.readString();
        EmpId=in.readString();
        StartDate=in.readString();
        EndDate=in.readString();
        IsActive=in.readString();
        CreatedBy=in.readString();
        CreatedDate=in.readString();
        ResultType=in.readString();
        UploadMode=in.readString();
    }

    /**
     * The framework locates this field by its exact name CREATOR when unparceling ObjNews. Without
     * it, reading the object back from a Bundle fails at runtime.
     */
    public static final Creator<ObjNews> CREATOR = new Creator<ObjNews>() {
        @Override
        public ObjNews createFromParcel(Parcel in) {
            return new ObjNews(in);
        }

        @Override
        public ObjNews[] newArray(int size) {
            // Supplies an empty typed array for the framework to fill when a whole array of news
            // items is unparceled.
            return new ObjNews[size];
        }
    };

        /**
         * Returns the stored reference unchanged. It is null when the JSON lacked "$id" or when a
         * null was parceled.
         */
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
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the constructor reads them. The flags value is ignored,
     * and null strings are written as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString($id);
        dest.writeString( Id);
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
        dest.writeString( EmpId);
        dest.writeString( StartDate);
        dest.writeString(EndDate);
        dest.writeString(IsActive);
        dest.writeString(CreatedBy);
        dest.writeString(CreatedDate);
        dest.writeString(ResultType);
        dest.writeString(UploadMode);
    }
}
