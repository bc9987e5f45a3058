/*
 * Holds a flat record that Gson fills from a JSON object. Each field is bound by @SerializedName
 * to a key spelled exactly as shown, capitals and the leading dollar sign included. The fields
 * cover a cycle with its dates and flags, a from/to pair of cycles, class, section and student
 * details, and fee, receipt and payment details, so one payload may fill only some of them. Keys
 * missing from the JSON leave int fields at 0 and String, Boolean and Double fields null. Nothing
 * here validates or converts: getters return the stored value and setters overwrite it, in any
 * order.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit public no-argument one exists; Gson can create
 * instances with it and then set fields directly by reflection, without calling the setters.
 */
public class CycleModel {

    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * Ids such as this are primitive ints, so an absent key or a JSON null both leave 0, which
     * cannot be told apart from a real id of 0.
     */
    @SerializedName("SchoolId")
    @Expose
    private int SchoolId;
    @SerializedName("SessionId")
    @Expose
    private int SessionId;
    @SerializedName("CycleId")
    @Expose
    private int CycleId;
    @SerializedName("CycleName")
    @Expose
    private String CycleName;
    /**
     * Start and end dates are kept as raw text in whatever format the server sends, so sorting or
     * range checks on them need parsing first. String order only matches date order for
     * fixed-width, year-first formats.
     */
    @SerializedName("StartDate")
    @Expose
    private String StartDate;
    @SerializedName("EndDate")
    @Expose
    private String EndDate;
    /**
     * IsActive, IsDeleted and IsDropdown are boxed Booleans, so they are null when absent, and
     * unboxing one into a boolean then throws NullPointerException.
     */
    @SerializedName("IsActive")
    @Expose
    private Boolean IsActive;
    @SerializedName("IsDeleted")
    @Expose
    private Boolean IsDeleted;
    /**
     * CreatedBy is text while ModifiedBy and DeletedBy are ints, so comparing the creator with a
     * later modifier needs a conversion on one side.
     */
    @SerializedName("CreatedBy")
    @Expose
    private String CreatedBy;
    @SerializedName("CreatedDate")
    @Expose
    private String CreatedDate;
    @SerializedName("ModifiedBy")
    @Expose
    private int ModifiedBy;
    @SerializedName("ModifiedDate")
    @Expose
    private String ModifiedDate;
    @SerializedName("DeletedBy")
    @Expose
    private int DeletedBy;
    @SerializedName("DeletedDate")
    @Expose
    private String DeletedDate;
    /**
     * CycleIdFrom and CycleIdTo each come with a name field; the id and its name are set
     * independently, so nothing here keeps them consistent.
     */
    @SerializedName("CycleIdFrom")
    @Expose
    private int CycleIdFrom;
    @SerializedName("CycleIdFromName")
    @Expose
    private String CycleIdFromName;
    @SerializedName("CycleIdTo")
    @Expose
    private int CycleIdTo;
    @SerializedName("CycleIdToName")
    @Expose
    private String CycleIdToName;
    @SerializedName("IsDropdown")
    @Expose
    private Boolean IsDropdown;

    /**
     * Class, section and student fields share the object with the cycle fields; ClassId and
     * SectionId stay 0 when a payload carries only cycle data.
     */
    @SerializedName("ClassId")
    @Expose
    private int ClassId;
    @SerializedName("ClassName")
    @Expose
    private String ClassName;
    @SerializedName("SectionId")
    @Expose
    private int SectionId;
    @SerializedName("SectionName")
    @Expose
    private String SectionName;
    @SerializedName("StudentName")
    @Expose
    private String StudentName;
    @SerializedName("FatherName")
    @Expose
    private String FatherName;
    /**
     * TotalAmount, PaidAmount, Balance and FeeFinal are Strings, so arithmetic on them needs
     * parsing, and the caller has to handle a null or non-numeric value.
     */
    @SerializedName("TotalAmount")
    @Expose
    private String TotalAmount;
    @SerializedName("PaidAmount")
    @Expose
    private String PaidAmount;

    @SerializedName("Balance")
    @Expose
    private String Balance;

    @SerializedName("FeeDescription")
    @Expose
    private String FeeDescription;

    @SerializedName("ConcessionCategoryName")
    @Expose
    private String ConcessionCategoryName;

    @SerializedName("FeeFinal")
    @Expose
    private String FeeFinal;

    /**
     * FeeCollectionHeaderId, ReceiptNo and StudentId are ints, so a JSON value with a fraction or
     * beyond the int range makes Gson fail the whole parse rather than truncate.
     */
    @SerializedName("FeeCollectionHeaderId")
    @Expose
    private int FeeCollectionHeaderId;

    @SerializedName("FeeCollectionDate")
    @Expose
    private String FeeCollectionDate;

    @SerializedName("ReceiptNo")
    @Expose
    private int ReceiptNo;

    @SerializedName("StudentId")
    @Expose
    private int StudentId;

    @SerializedName("ModeOfPayment")
    @Expose
    private String ModeOfPayment;

    /**
     * BankId is text, unlike the other ids, so it is compared as a string; ChequeAmt is text as
     * well, and these payment fields stay null unless the payload includes them.
     */
    @SerializedName("BankId")
    @Expose
    private String BankId;

    @SerializedName("BankName")
    @Expose
    private String BankName;

    @SerializedName("ChequeNo")
    @Expose
    private String ChequeNo;

    @SerializedName("ChequeAmt")
    @Expose
    private String ChequeAmt;

    @SerializedName("FeeType")
    @Expose
    private String FeeType;

    /**
     * FeeHeadId and FeeHeadIdString, like FeeAmount and FeeAmountString below, come from separate
     * keys. Setting one form never updates the other, so code that writes both must keep them in
     * step.
     */
    @SerializedName("FeeHeadId")
    @Expose
    private int FeeHeadId;

    @SerializedName("FeeHeadIdString")
    @Expose
    private String FeeHeadIdString;

    /**
     * FeeAmount is a boxed Double and is null when absent, so unboxing it for arithmetic throws
     * NullPointerException unless it is checked first.
     */
    @SerializedName("FeeAmount")
    @Expose
    private Double FeeAmount;

    @SerializedName("FeeAmountString")
    @Expose
    private String FeeAmountString;

    @SerializedName("AdmissionNo")
    @Expose
    private int AdmissionNo;

    @SerializedName("FeeCollectionCycleId")
    @Expose
    private int FeeCollectionCycleId;

    /**
     * FineAmount is an int, unlike the other amounts, so a fractional fine in the JSON makes
     * parsing fail rather than being rounded.
     */
    @SerializedName("FineAmount")
    @Expose
    private int FineAmount;

    /**
     * status and collection use lowercase keys, unlike the capitalised keys above, so the JSON
     * must match that case exactly for them to be filled.
     */
    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("collection")
    @Expose
    private Double collection;


    public String get$id() {
        return $id;
    }

    /**
     * The parameter shadows the field here, so this. is required; without it the assignment would
     * only change the parameter.
     */
    public void set$id(String $id) {
        this.$id = $id;
    }

    public int getFeeCollectionHeaderId() {
        return FeeCollectionHeaderId;
    }

    /**
     * Fields start with a capital letter and parameters with a lowercase one, so the bare field
     * name on the left refers to the field without this.
     */
    public void setFeeCollectionHeaderId(int feeCollectionHeaderId) {
        FeeCollectionHeaderId = feeCollectionHeaderId;
    }

    public int getReceiptNo() {
        return ReceiptNo;
    }

    public void setReceiptNo(int receiptNo) {
        ReceiptNo = receiptNo;
    }

    public String getFeeCollectionDate() {
        return FeeCollectionDate;
    }

    public void setFeeCollectionDate(String feeCollectionDate) {
        FeeCollectionDate = feeCollectionDate;
    }

    public int getStudentId() {
        return StudentId;
    }

    public void setStudentId(int studentId) {
        StudentId = studentId;
    }

    public int getCycleIdFrom() {
        return CycleIdFrom;
    }

    public void setCycleIdFrom(int cycleIdFrom) {
        CycleIdFrom = cycleIdFrom;
    }

    public int getCycleIdTo() {
        return CycleIdTo;
    }

    public void setCycleIdTo(int cycleIdTo) {
        CycleIdTo = cycleIdTo;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        PaidAmount = paidAmount;
    }

    public String getFeeDescription() {
        return FeeDescription;
    }

    public void setFeeDescription(String feeDescription) {
        FeeDescription = feeDescription;
    }

    public String getFeeFinal() {
        return FeeFinal;
    }

    public void setFeeFinal(String feeFinal) {
        FeeFinal = feeFinal;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getModeOfPayment() {
        return ModeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        ModeOfPayment = modeOfPayment;
    }

    public String getBankId() {
        return BankId;
    }

    public void setBankId(String bankId) {
        BankId = bankId;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getChequeNo() {
        return ChequeNo;
    }

    public void setChequeNo(String chequeNo) {
        ChequeNo = chequeNo;
    }

    public String getChequeAmt() {
        return ChequeAmt;
    }

    public void setChequeAmt(String chequeAmt) {
        ChequeAmt = chequeAmt;
    }

    public String getFeeType() {
        return FeeType;
    }

    public void setFeeType(String feeType) {
        FeeType = feeType;
    }

    /**
     * Returns Boolean rather than boolean so the null state survives;
     * Boolean.TRUE.equals(getIsActive()) treats null as false without risking an unboxing
     * exception.
     */
    public Boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(Boolean isActive) {
        IsActive = isActive;
    }

    public Boolean getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        IsDeleted = isDeleted;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public int getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(int modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getDeletedBy() {
        return DeletedBy;
    }

    public void setDeletedBy(int deletedBy) {
        DeletedBy = deletedBy;
    }

    public String getDeletedDate() {
        return DeletedDate;
    }

    public void setDeletedDate(String deletedDate) {
        DeletedDate = deletedDate;
    }

    public int getClassId() {
        return ClassId;
    }

    public void setClassId(int classId) {
        ClassId = classId;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public int getSectionId() {
        return SectionId;
    }

    public void setSectionId(int sectionId) {
        SectionId = sectionId;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    public String getConcessionCategoryName() {
        return ConcessionCategoryName;
    }

    public void setConcessionCategoryName(String concessionCategoryName) {
        ConcessionCategoryName = concessionCategoryName;
    }

    public int getCycleId() {
        return CycleId;
    }

    public void setCycleId(int cycleId) {
        CycleId = cycleId;
    }

    public String getCycleName() {
        return CycleName;
    }

    public void setCycleName(String cycleName) {
        CycleName = cycleName;
    }

    public String getCycleIdFromName() {
        return CycleIdFromName;
    }

    public void setCycleIdFromName(String cycleIdFromName) {
        CycleIdFromName = cycleIdFromName;
    }

    public String getCycleIdToName() {
        return CycleIdToName;
    }

    public void setCycleIdToName(String cycleIdToName) {
        CycleIdToName = cycleIdToName;
    }

    public Boolean getIsDropdown() {
        return IsDropdown;
    }

    public void setIsDropdown(Boolean isDropdown) {
        IsDropdown = isDropdown;
    }

    public int getSessionId() {
        return SessionId;
    }

    public void setSessionId(int sessionId) {
        SessionId = sessionId;
    }

    public int getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(int schoolId) {
        SchoolId = schoolId;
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

    public int getAdmissionNo() {
        return AdmissionNo;
    }

    public void setAdmissionNo(int admissionNo) {
        AdmissionNo = admissionNo;
    }

    public int getFineAmount() {
        return FineAmount;
    }

    public void setFineAmount(int fineAmount) {
        FineAmount = fineAmount;
    }

    public String getFeeAmountString() {
        return FeeAmountString;
    }

    public void setFeeAmountString(String feeAmountString) {
        FeeAmountString = feeAmountString;
    }

    public String getFeeHeadIdString() {
        return FeeHeadIdString;
    }

    public void setFeeHeadIdString(String feeHeadIdString) {
        FeeHeadIdString = feeHeadIdString;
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

    public int getFeeCollectionCycleId() {
        return FeeCollectionCycleId;
    }

    public void setFeeCollectionCycleId(int feeCollectionCycleId) {
        FeeCollectionCycleId = feeCollectionCycleId;
    }

    /**
     * collection is a nullable Double kept apart from TotalAmount and PaidAmount; nothing here
     * derives one from the others.
     */
    public Double getCollection() {
        return collection;
    }

    public void setCollection(Double collection) {
        this.collection = collection;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Like set$id and setCollection, this setter needs this. because the parameter has the field's
     * name.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
