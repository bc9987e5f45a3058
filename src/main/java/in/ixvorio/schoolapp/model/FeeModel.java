/*
 * Gson data holder for one fee record: each field is read from and written to the JSON key named
 * in its @SerializedName, and the getters and setters only copy values, so no checks, defaults or
 * conversions happen here. The same class carries cycle, student, fee head, voucher and audit
 * fields, and any of them may be absent from a given payload. Primitive int fields stay 0 when
 * their key is missing or null, while String, Double and Boolean fields stay null. Callers must
 * therefore tell an absent boxed value apart from a real one.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeModel {

    @SerializedName("CycleName")
    @Expose
    private String CycleName;
    /**
     * Dates here, like StartDate, EndDate, ProcessDate and the modified and deleted dates, are
     * kept as raw strings; nothing in this class parses them, so their format is whatever the JSON
     * carried.
     */
    @SerializedName("CreatedDate")
    @Expose
    private String CreatedDate;
    /**
     * CreatedBy is an int while ModifiedBy and DeletedBy are Strings, so code that compares these
     * audit values must convert between the two types itself.
     */
    @SerializedName("CreatedBy")
    @Expose
    private int CreatedBy;
    @SerializedName("ModifiedBy")
    @Expose
    private String ModifiedBy;
    /**
     * Gson matches keys case-sensitively, so the key must stay spelled exactly Modifieddate for
     * the value to bind.
     */
    @SerializedName("Modifieddate")
    @Expose
    private String Modifieddate;
    @SerializedName("DeletedBy")
    @Expose
    private String DeletedBy;
    @SerializedName("DeletedDate")
    @Expose
    private String DeletedDate;
    /**
     * Boxed Boolean that is null when the key is absent, so unboxing getIsDeleted() or
     * getIsActive() in a condition throws NullPointerException in that case.
     */
    @SerializedName("IsDeleted")
    @Expose
    private Boolean IsDeleted;
    @SerializedName("IsActive")
    @Expose
    private Boolean IsActive;
    @SerializedName("EndDate")
    @Expose
    private String EndDate;
    @SerializedName("AdvanceFeeHeaderId")
    @Expose
    private int AdvanceFeeHeaderId;
    @SerializedName("CategoryId")
    @Expose
    private int CategoryId;
    @SerializedName("CategoryName")
    @Expose
    private String CategoryName;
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
     * Key and field keep the capital L; Gson matches it exactly, and a payload using any other
     * spelling would leave this field null.
     */
    @SerializedName("CLassName")
    @Expose
    private String CLassName;
    @SerializedName("SectionName")
    @Expose
    private String SectionName;
    /**
     * Amounts come in two types: TotalAmount, TotalAmountCollected and FeeAmount are Double, while
     * PendingAmount and FineAmount are String. Arithmetic across them needs a parse step in the
     * caller, and unboxing a null Double into double throws.
     */
    @SerializedName("TotalAmount")
    @Expose
    private Double TotalAmount;
    @SerializedName("TotalAmountCollected")
    @Expose
    private Double TotalAmountCollected;
    @SerializedName("CycleId")
    @Expose
    private int CycleId;
    @SerializedName("StudentId")
    @Expose
    private int StudentId;
    @SerializedName("ProcessType")
    @Expose
    private String ProcessType;
    @SerializedName("FeeAmount")
    @Expose
    private Double FeeAmount;
    /**
     * Kept as text exactly as received, so a caller doing sums must parse it first, for example
     * Double.parseDouble("150.00") gives 150.0; an empty or null value must be handled before that
     * call.
     */
    @SerializedName("PendingAmount")
    @Expose
    private String PendingAmount;
    @SerializedName("FeeHeadId")
    @Expose
    private int FeeHeadId;
    @SerializedName("FineAmount")
    @Expose
    private String FineAmount;
    @SerializedName("VoucherNo")
    @Expose
    private int VoucherNo;
    @SerializedName("ProcessDate")
    @Expose
    private String ProcessDate;
    @SerializedName("Description")
    @Expose
    private String Description;
    @SerializedName("StudentEntryId")
    @Expose
    private int StudentEntryId;
    @SerializedName("FeeHeadName")
    @Expose
    private String FeeHeadName;
    /**
     * Unlike the int CycleId, this id is a String, so comparing the two needs a conversion in the
     * caller, for example Integer.parseInt("3") == 3.
     */
    @SerializedName("FeeCollectionCycleId")
    @Expose
    private String FeeCollectionCycleId;
    @SerializedName("SessionId")
    @Expose
    private int SessionId;
    @SerializedName("SchoolId")
    @Expose
    private int SchoolId;
    @SerializedName("StartDate")
    @Expose
    private String StartDate;
    /**
     * $id is a legal Java identifier, so the field can mirror the JSON key directly; it is a
     * String and is given no meaning anywhere in this class.
     */
    @SerializedName("$id")
    @Expose
    private String $id;


    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public int getStudentEntryId() {
        return StudentEntryId;
    }

    public void setStudentEntryId(int studentEntryId) {
        StudentEntryId = studentEntryId;
    }

    public int getAdvanceFeeHeaderId() {
        return AdvanceFeeHeaderId;
    }

    public void setAdvanceFeeHeaderId(int advanceFeeHeaderId) {
        AdvanceFeeHeaderId = advanceFeeHeaderId;
    }

    public String getProcessDate() {
        return ProcessDate;
    }

    public void setProcessDate(String processDate) {
        ProcessDate = processDate;
    }

    public int getVoucherNo() {
        return VoucherNo;
    }

    public void setVoucherNo(int voucherNo) {
        VoucherNo = voucherNo;
    }

    public int getCycleId() {
        return CycleId;
    }

    public void setCycleId(int cycleId) {
        CycleId = cycleId;
    }

    public int getStudentId() {
        return StudentId;
    }

    public void setStudentId(int studentId) {
        StudentId = studentId;
    }

    public int getFeeHeadId() {
        return FeeHeadId;
    }

    public void setFeeHeadId(int feeHeadId) {
        FeeHeadId = feeHeadId;
    }

    public Double getFeeAmount() {
        return FeeAmount;
    }

    public void setFeeAmount(Double feeAmount) {
        FeeAmount = feeAmount;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getProcessType() {
        return ProcessType;
    }

    public void setProcessType(String processType) {
        ProcessType = processType;
    }

    public int getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(int schoolId) {
        SchoolId = schoolId;
    }

    public int getSessionId() {
        return SessionId;
    }

    public void setSessionId(int sessionId) {
        SessionId = sessionId;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public Boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(Boolean active) {
        IsActive = active;
    }

    public Boolean getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(Boolean deleted) {
        IsDeleted = deleted;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public int getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(int createdBy) {
        CreatedBy = createdBy;
    }

    public String getModifieddate() {
        return Modifieddate;
    }

    public void setModifieddate(String modifieddate) {
        Modifieddate = modifieddate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getDeletedDate() {
        return DeletedDate;
    }

    public void setDeletedDate(String deletedDate) {
        DeletedDate = deletedDate;
    }

    public String getDeletedBy() {
        return DeletedBy;
    }

    public void setDeletedBy(String deletedBy) {
        DeletedBy = deletedBy;
    }

    public Double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        TotalAmount = totalAmount;
    }

    public Double getTotalAmountCollected() {
        return TotalAmountCollected;
    }

    public void setTotalAmountCollected(Double totalAmountCollected) {
        TotalAmountCollected = totalAmountCollected;
    }

    public String getCycleName() {
        return CycleName;
    }

    public void setCycleName(String cycleName) {
        CycleName = cycleName;
    }

    public String getAdmissionNo() {
        return AdmissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        AdmissionNo = admissionNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    public String getCLassName() {
        return CLassName;
    }

    /**
     * This setter needs this. because its parameter has exactly the field's name; without it, the
     * assignment would write the parameter to itself and leave the field unchanged.
     */
    public void setCLassName(String CLassName) {
        this.CLassName = CLassName;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    /**
     * The field is a primitive int but is exposed through an Integer getter and setter. The getter
     * never returns null, and passing null to setCategoryId throws NullPointerException on
     * unboxing.
     */
    public Integer getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(Integer categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getPendingAmount() {
        return PendingAmount;
    }

    public void setPendingAmount(String pendingAmount) {
        PendingAmount = pendingAmount;
    }

    public String getFeeHeadName() {
        return FeeHeadName;
    }

    public void setFeeHeadName(String feeHeadName) {
        FeeHeadName = feeHeadName;
    }

    public String getFineAmount() {
        return FineAmount;
    }

    public void setFineAmount(String fineAmount) {
        FineAmount = fineAmount;
    }

    public String getFeeCollectionCycleId() {
        return FeeCollectionCycleId;
    }

    public void setFeeCollectionCycleId(String feeCollectionCycleId) {
        FeeCollectionCycleId = feeCollectionCycleId;
    }
}
