/*
 * Describes one fee-related row received as JSON, which Gson maps field by field through the
 * SerializedName keys, with a getter and setter for each value. Gson matches the SerializedName
 * string, not the Java field name. Renaming a field is therefore harmless, but changing a key
 * string breaks the mapping. The class holds no logic and checks nothing. Amounts arrive as a mix
 * of int, String and Double, and dates arrive as plain strings.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DueModel  {

    /**
     * Expose only matters when the Gson instance is built to exclude fields that lack it; a
     * default Gson maps every non-transient field anyway.
     */
    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * A primitive int field stays 0 when its key is missing or null in the JSON, so a real 0
     * cannot be told apart from an absent value. A non-numeric string under such a key makes
     * parsing fail.
     */
    @SerializedName("StudentEntryId")
    @Expose
    private int StudentEntryId;
    @SerializedName("AdvanceFeeHeaderId")
    @Expose
    private int AdvanceFeeHeaderId;
    @SerializedName("ProcessDate")
    @Expose
    private String ProcessDate;
    @SerializedName("VoucherNo")
    @Expose
    private int VoucherNo;
    @SerializedName("CycleId")
    @Expose
    private int CycleId;
    @SerializedName("StudentId")
    @Expose
    private int StudentId;
    @SerializedName("FeeHeadId")
    @Expose
    private int FeeHeadId;
    @SerializedName("FeeAmount")
    @Expose
    private int FeeAmount;
    @SerializedName("Description")
    @Expose
    private String Description;
    @SerializedName("ProcessType")
    @Expose
    private String ProcessType;
    @SerializedName("SchoolId")
    @Expose
    private int SchoolId;
    @SerializedName("SessionId")
    @Expose
    private int SessionId;
    @SerializedName("StartDate")
    @Expose
    private String StartDate;
    @SerializedName("EndDate")
    @Expose
    private String EndDate;
    /**
     * IsActive and IsDeleted are boxed, so they stay null when the key is absent. Unboxing the
     * getter result into a boolean would then throw a NullPointerException.
     */
    @SerializedName("IsActive")
    @Expose
    private Boolean IsActive;
    @SerializedName("IsDeleted")
    @Expose
    private Boolean IsDeleted;
    @SerializedName("CreatedDate")
    @Expose
    private String CreatedDate;
    @SerializedName("CreatedBy")
    @Expose
    private int CreatedBy;
    /**
     * The key is spelled with a lower-case d, unlike CreatedDate, and Gson matches keys exactly
     * and case-sensitively.
     */
    @SerializedName("Modifieddate")
    @Expose
    private String Modifieddate;
    /**
     * ModifiedBy is a String while CreatedBy is an int. Gson accepts a JSON number here and keeps
     * it as its text form.
     */
    @SerializedName("ModifiedBy")
    @Expose
    private String ModifiedBy;
    @SerializedName("DeletedDate")
    @Expose
    private String DeletedDate;
    @SerializedName("DeletedBy")
    @Expose
    private String DeletedBy;
    /**
     * Totals and FineAmount are Strings, so callers must parse them before doing arithmetic; a
     * numeric JSON value is still accepted and stored as text.
     */
    @SerializedName("TotalAmount")
    @Expose
    private String TotalAmount;
    @SerializedName("TotalAmountCollected")
    @Expose
    private String TotalAmountCollected;
    @SerializedName("CycleName")
    @Expose
    private String CycleName;
@SerializedName("AdmissionNo")
    @Expose
    private String AdmissionNo;
@SerializedName("Name")
    @Expose
    private String Name;
@SerializedName("FatherName")
    @Expose
    private String FatherName;
/**
 * The key has two capitals at the start and must match the JSON exactly.
 */
@SerializedName("CLassName")
    @Expose
    private String CLassName;
@SerializedName("SectionName")
    @Expose
    private String SectionName;
@SerializedName("CategoryId")
    @Expose
    private String CategoryId;
@SerializedName("CategoryName")
    @Expose
    private String CategoryName;
/**
 * Boxed Double, so it is null when missing. It accepts integer and decimal JSON numbers alike; for
 * example, 1500 is read as 1500.0.
 */
@SerializedName("PendingAmount")
    @Expose
    private Double PendingAmount;
@SerializedName("FeeHeadName")
    @Expose
    private String FeeHeadName;
@SerializedName("FineAmount")
    @Expose
    private String FineAmount;
    /**
     * Starts as an empty list, so a missing key leaves it empty rather than null, because Gson can
     * build this class through its implicit no-argument constructor. An explicit null in the JSON
     * still replaces it with null.
     */
    @SerializedName("FeeCollectionCycleId")
    @Expose
    private List<Integer> FeeCollectionCycleId = new ArrayList<>();

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public int getStudentEntryId() {
        return StudentEntryId;
    }

    public void setStudentEntryId(int StudentEntryId) {
        this.StudentEntryId = StudentEntryId;
    }

    public int getAdvanceFeeHeaderId() {
        return AdvanceFeeHeaderId;
    }

    public void setAdvanceFeeHeaderId(int AdvanceFeeHeaderId) {
        this.AdvanceFeeHeaderId = AdvanceFeeHeaderId;
    }

    public String getProcessDate() {
        return ProcessDate;
    }

    public void setProcessDate(String ProcessDate) {
        this.ProcessDate = ProcessDate;
    }

    public int getVoucherNo() {
        return VoucherNo;
    }

    public void setVoucherNo(int VoucherNo) {
        this.VoucherNo = VoucherNo;
    }

    public int getCycleId() {
        return CycleId;
    }

    public void setCycleId(int CycleId) {
        this.CycleId = CycleId;
    }

    public int getStudentId() {
        return StudentId;
    }

    public void setStudentId(int StudentId) {
        this.StudentId = StudentId;
    }

    public int getFeeHeadId() {
        return FeeHeadId;
    }

    public void setFeeHeadId(int FeeHeadId) {
        this.FeeHeadId = FeeHeadId;
    }

    public int getFeeAmount() {
        return FeeAmount;
    }

    public void setFeeAmount(int FeeAmount) {
        this.FeeAmount = FeeAmount;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getProcessType() {
        return ProcessType;
    }

    public void setProcessType(String ProcessType) {
        this.ProcessType = ProcessType;
    }

    public int getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(int SchoolId) {
        this.SchoolId = SchoolId;
    }

    public int getSessionId() {
        return SessionId;
    }

    public void setSessionId(int SessionId) {
        this.SessionId = SessionId;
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

    public Boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(Boolean IsActive) {
        this.IsActive = IsActive;
    }

    public Boolean getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(Boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public int getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(int CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getModifieddate() {
        return Modifieddate;
    }

    public void setModifieddate(String Modifieddate) {
        this.Modifieddate = Modifieddate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public String getDeletedDate() {
        return DeletedDate;
    }

    public void setDeletedDate(String DeletedDate) {
        this.DeletedDate = DeletedDate;
    }

    public String getDeletedBy() {
        return DeletedBy;
    }

    public void setDeletedBy(String DeletedBy) {
        this.DeletedBy = DeletedBy;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public String getTotalAmountCollected() {
        return TotalAmountCollected;
    }

    public void setTotalAmountCollected(String TotalAmountCollected) {
        this.TotalAmountCollected = TotalAmountCollected;
    }

    public String getCycleName() {
        return CycleName;
    }

    public void setCycleName(String CycleName) {
        this.CycleName = CycleName;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this object.
     */
    public List<Integer> getFeeCollectionCycleId() {
        return FeeCollectionCycleId;
    }

    /**
     * Accepts null, which undoes the empty-list default.
     */
    public void setFeeCollectionCycleId(List<Integer> FeeCollectionCycleId) {
        this.FeeCollectionCycleId = FeeCollectionCycleId;
    }

    public String getAdmissionNo() {
        return AdmissionNo;
    }

    public void setAdmissionNo(String AdmissionNo) {
        this.AdmissionNo = AdmissionNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String FatherName) {
        this.FatherName = FatherName;
    }

    public String getCLassName() {
        return CLassName;
    }

    public void setCLassName(String CLassName) {
        this.CLassName = CLassName;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String SectionName) {
        this.SectionName = SectionName;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String CategoryId) {
        this.CategoryId = CategoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    /**
     * May return null when the JSON had no value for this key.
     */
    public Double getPendingAmount() {
        return PendingAmount;
    }

    public void setPendingAmount(Double PendingAmount) {
        this.PendingAmount = PendingAmount;
    }

    public String getFeeHeadName() {
        return FeeHeadName;
    }

    public void setFeeHeadName(String FeeHeadName) {
        this.FeeHeadName = FeeHeadName;
    }

    public String getFineAmount() {
        return FineAmount;
    }

    public void setFineAmount(String FineAmount) {
        this.FineAmount = FineAmount;
    }
}
