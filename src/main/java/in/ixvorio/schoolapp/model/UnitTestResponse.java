package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UnitTestResponse {

    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * The ids here are Integer, while VehicleInfo keeps its ids as String. Compare them with
     * equals: == on Integer objects compares references outside the small cached range, so two
     * Integers holding 1000 are not ==.
     */
    @SerializedName("UnitTestId")
    @Expose
    private Integer UnitTestId;
    @SerializedName("SectionId")
    @Expose
    private Integer SectionId;
    @SerializedName("ClassId")
    @Expose
    private Integer ClassId;
    @SerializedName("UnitTestSubjectId")
    @Expose
    private Integer UnitTestSubjectId;
    @SerializedName("UnitTestTopic")
    @Expose
    private String UnitTestTopic;
    @SerializedName("UnitTestContent")
    @Expose
    private String UnitTestContent;
    /**
     * Dates stay as the server's text, and nothing here parses them or checks their format.
     */
    @SerializedName("UnitTestDate")
    @Expose
    private String UnitTestDate;
    @SerializedName("MarksType")
    @Expose
    private Integer MarksType;
    /**
     * Held as text, so comparing two values as strings ranks "9" above "10". Parse before
     * comparing against marks.
     */
    @SerializedName("MaxMarksGrade")
    @Expose
    private String MaxMarksGrade;
    @SerializedName("IsResultPublish")
    @Expose
    private Boolean IsResultPublish;
    @SerializedName("PassingMarksGrade")
    @Expose
    private String PassingMarksGrade;
    /**
     * The key must match the server exactly as written. The getter and setter names follow the
     * field.
     */
    @SerializedName("UnitTestarks")
    @Expose
    private String UnitTestarks;
    @SerializedName("SessionId")
    @Expose
    private Integer SessionId;
    @SerializedName("IsActive")
    @Expose
    private Boolean IsActive;
    /**
     * IsActive and IsDeleted each have three states: null, false and true. Boolean.TRUE.equals
     * treats null as false without the NullPointerException that unboxing would raise.
     */
    @SerializedName("IsDeleted")
    @Expose
    private Boolean IsDeleted;
    @SerializedName("CreatedBy")
    @Expose
    private Integer CreatedBy;
    @SerializedName("CreatedDate")
    @Expose
    private String CreatedDate;
    @SerializedName("ModifiedBy")
    @Expose
    private Integer ModifiedBy;
    @SerializedName("ModifiedDate")
    @Expose
    private String ModifiedDate;
    @SerializedName("DeletedBy")
    @Expose
    private Integer DeletedBy;
    @SerializedName("DeletedDate")
    @Expose
    private String DeletedDate;
    /**
     * Year and Month are plain boxed numbers, and no range is enforced here.
     */
    @SerializedName("Year")
    @Expose
    private Integer Year;
    @SerializedName("Month")
    @Expose
    private Integer Month;
    @SerializedName("ClassName")
    @Expose
    private String ClassName;
    @SerializedName("SectionName")
    @Expose
    private String SectionName;
    @SerializedName("SubjectName")
    @Expose
    private String SubjectName;
    @SerializedName("ProfileId")
    @Expose
    private Integer ProfileId;
    @SerializedName("DeleteUnitTestId")
    @Expose
    private Integer DeleteUnitTestId;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON itself. Arrays become List,
     * objects become Map, and numbers become Double, so 3 reads back as 3.0. Any cast from these
     * fields has to expect those types.
     */
    @SerializedName("SectionIdList")
    @Expose
    private Object SectionIdList;
    @SerializedName("SubjectIdList")
    @Expose
    private Object SubjectIdList;
    @SerializedName("pageModel")
    @Expose
    private Object pageModel;
    @SerializedName("IsDropdown")
    @Expose
    private Boolean IsDropdown;
    /**
     * The field and its element type share one name. In type positions, such as the generic
     * argument, the name means the class. In an expression inside this class, a bare
     * ObjUnitTestMarksEntry means this field, so reach the type's static members through its
     * package-qualified name. The list is empty by default, and an explicit JSON null replaces it.
     */
    @SerializedName("ObjUnitTestMarksEntry")
    @Expose
    private List<ObjUnitTestMarksEntry> ObjUnitTestMarksEntry = new ArrayList<ObjUnitTestMarksEntry>();
    @SerializedName("IsUpdateResult")
    @Expose
    private Boolean IsUpdateResult;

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
     * @return The UnitTestId
     */
    public Integer getUnitTestId() {
        return UnitTestId;
    }

    /**
     * @param UnitTestId The UnitTestId
     */
    public void setUnitTestId(Integer UnitTestId) {
        this.UnitTestId = UnitTestId;
    }

    /**
     * @return The SectionId
     */
    public Integer getSectionId() {
        return SectionId;
    }

    /**
     * @param SectionId The SectionId
     */
    public void setSectionId(Integer SectionId) {
        this.SectionId = SectionId;
    }

    /**
     * @return The ClassId
     */
    public Integer getClassId() {
        return ClassId;
    }

    /**
     * @param ClassId The ClassId
     */
    public void setClassId(Integer ClassId) {
        this.ClassId = ClassId;
    }

    /**
     * @return The UnitTestSubjectId
     */
    public Integer getUnitTestSubjectId() {
        return UnitTestSubjectId;
    }

    /**
     * @param UnitTestSubjectId The UnitTestSubjectId
     */
    public void setUnitTestSubjectId(Integer UnitTestSubjectId) {
        this.UnitTestSubjectId = UnitTestSubjectId;
    }

    /**
     * @return The UnitTestTopic
     */
    public String getUnitTestTopic() {
        return UnitTestTopic;
    }

    /**
     * @param UnitTestTopic The UnitTestTopic
     */
    public void setUnitTestTopic(String UnitTestTopic) {
        this.UnitTestTopic = UnitTestTopic;
    }

    /**
     * @return The UnitTestContent
     */
    public String getUnitTestContent() {
        return UnitTestContent;
    }

    /**
     * @param UnitTestContent The UnitTestContent
     */
    public void setUnitTestContent(String UnitTestContent) {
        this.UnitTestContent = UnitTestContent;
    }

    /**
     * @return The UnitTestDate
     */
    public String getUnitTestDate() {
        return UnitTestDate;
    }

    /**
     * @param UnitTestDate The UnitTestDate
     */
    public void setUnitTestDate(String UnitTestDate) {
        this.UnitTestDate = UnitTestDate;
    }

    /**
     * @return The MarksType
     */
    public Integer getMarksType() {
        return MarksType;
    }

    /**
     * @param MarksType The MarksType
     */
    public void setMarksType(Integer MarksType) {
        this.MarksType = MarksType;
    }

    /**
     * @return The MaxMarksGrade
     */
    public String getMaxMarksGrade() {
        return MaxMarksGrade;
    }

    /**
     * @param MaxMarksGrade The MaxMarksGrade
     */
    public void setMaxMarksGrade(String MaxMarksGrade) {
        this.MaxMarksGrade = MaxMarksGrade;
    }

    /**
     * @return The IsResultPublish
     */
    public Boolean getIsResultPublish() {
        return IsResultPublish;
    }

    /**
     * @param IsResultPublish The IsResultPublish
     */
    public void setIsResultPublish(Boolean IsResultPublish) {
        this.IsResultPublish = IsResultPublish;
    }

    /**
     * @return The PassingMarksGrade
     */
    public String getPassingMarksGrade() {
        return PassingMarksGrade;
    }

    /**
     * @param PassingMarksGrade The PassingMarksGrade
     */
    public void setPassingMarksGrade(String PassingMarksGrade) {
        this.PassingMarksGrade = PassingMarksGrade;
    }

    /**
     * @return The UnitTestarks
     */
    public String getUnitTestarks() {
        return UnitTestarks;
    }

    /**
     * @param UnitTestarks The UnitTestarks
     */
    public void setUnitTestarks(String UnitTestarks) {
        this.UnitTestarks = UnitTestarks;
    }

    /**
     * @return The SessionId
     */
    public Integer getSessionId() {
        return SessionId;
    }

    /**
     * @param SessionId The SessionId
     */
    public void setSessionId(Integer SessionId) {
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
    public Integer getCreatedBy() {
        return CreatedBy;
    }

    /**
     * @param CreatedBy The CreatedBy
     */
    public void setCreatedBy(Integer CreatedBy) {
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
    public Integer getModifiedBy() {
        return ModifiedBy;
    }

    /**
     * @param ModifiedBy The ModifiedBy
     */
    public void setModifiedBy(Integer ModifiedBy) {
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
    public Integer getDeletedBy() {
        return DeletedBy;
    }

    /**
     * @param DeletedBy The DeletedBy
     */
    public void setDeletedBy(Integer DeletedBy) {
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
     * @return The Year
     */
    public Integer getYear() {
        return Year;
    }

    /**
     * @param Year The Year
     */
    public void setYear(Integer Year) {
        this.Year = Year;
    }

    /**
     * @return The Month
     */
    public Integer getMonth() {
        return Month;
    }

    /**
     * @param Month The Month
     */
    public void setMonth(Integer Month) {
        this.Month = Month;
    }

    /**
     * @return The ClassName
     */
    public String getClassName() {
        return ClassName;
    }

    /**
     * @param ClassName The ClassName
     */
    public void setClassName(String ClassName) {
        this.ClassName = ClassName;
    }

    /**
     * @return The SectionName
     */
    public String getSectionName() {
        return SectionName;
    }

    /**
     * @param SectionName The SectionName
     */
    public void setSectionName(String SectionName) {
        this.SectionName = SectionName;
    }

    /**
     * @return The SubjectName
     */
    public String getSubjectName() {
        return SubjectName;
    }

    /**
     * @param SubjectName The SubjectName
     */
    public void setSubjectName(String SubjectName) {
        this.SubjectName = SubjectName;
    }

    /**
     * @return The ProfileId
     */
    public Integer getProfileId() {
        return ProfileId;
    }

    /**
     * @param ProfileId The ProfileId
     */
    public void setProfileId(Integer ProfileId) {
        this.ProfileId = ProfileId;
    }

    /**
     * @return The DeleteUnitTestId
     */
    public Integer getDeleteUnitTestId() {
        return DeleteUnitTestId;
    }

    /**
     * @param DeleteUnitTestId The DeleteUnitTestId
     */
    public void setDeleteUnitTestId(Integer DeleteUnitTestId) {
        this.DeleteUnitTestId = DeleteUnitTestId;
    }

    /**
     * @return The SectionIdList
     */
    public Object getSectionIdList() {
        return SectionIdList;
    }

    /**
     * @param SectionIdList The SectionIdList
     */
    public void setSectionIdList(Object SectionIdList) {
        this.SectionIdList = SectionIdList;
    }

    /**
     * @return The SubjectIdList
     */
    public Object getSubjectIdList() {
        return SubjectIdList;
    }

    /**
     * @param SubjectIdList The SubjectIdList
     */
    public void setSubjectIdList(Object SubjectIdList) {
        this.SubjectIdList = SubjectIdList;
    }

    /**
     * @return The pageModel
     */
    public Object getPageModel() {
        return pageModel;
    }

    /**
     * @param pageModel The pageModel
     */
    public void setPageModel(Object pageModel) {
        this.pageModel = pageModel;
    }

    /**
     * @return The ObjUnitTestMarksEntry
     */
    public List<ObjUnitTestMarksEntry> getObjUnitTestMarksEntry() {
        // Returns the live list, so a caller's edits change this record.
        return ObjUnitTestMarksEntry;
    }

    /**
     * @param ObjUnitTestMarksEntry The ObjUnitTestMarksEntry
     */
    public void setObjUnitTestMarksEntry(List<ObjUnitTestMarksEntry> ObjUnitTestMarksEntry) {
        // Stores the given reference unchanged; null here makes the getter return null.
        this.ObjUnitTestMarksEntry = ObjUnitTestMarksEntry;
    }

    /**
     * @return The IsDropdown
     */
    public Boolean getIsDropdown() {
        return IsDropdown;
    }

    /**
     * @param IsDropdown The IsDropdown
     */
    public void setIsDropdown(Boolean IsDropdown) {
        this.IsDropdown = IsDropdown;
    }

    /**
     * @return The IsUpdateResult
     */
    public Boolean getIsUpdateResult() {
        return IsUpdateResult;
    }

    /**
     * @param IsUpdateResult The IsUpdateResult
     */
    public void setIsUpdateResult(Boolean IsUpdateResult) {
        this.IsUpdateResult = IsUpdateResult;
    }

}
