/*
 * Holds one receipt record that Gson decodes from JSON, with each of its 14 String fields bound to
 * a server key through @SerializedName. It has no behaviour beyond plain getters and setters. Any
 * key missing from the JSON leaves its field null, and every value, including Amount, keeps the
 * exact text the server sent.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReceiptModel {
    /**
     * Key spellings vary in case ("OrderID", "fsClassName", "FNADMISSIONNO"), and Gson matches
     * them exactly and case-sensitively. A key that differs by even one letter's case leaves the
     * field null.
     */
    @SerializedName("OrderID")
    @Expose
    private String orderID;
    /**
     * Every field is a String. A JSON number under "Amount" or "fnRollNo" is accepted by Gson and
     * kept as its text, for example 250 becomes "250".
     */
    @SerializedName("Amount")
    @Expose
    private String amount;
    @SerializedName("CandidateName")
    @Expose
    private String candidateName;
    @SerializedName("EMailID")
    @Expose
    private String eMailID;
    @SerializedName("TransactionID")
    @Expose
    private String transactionID;
    @SerializedName("FNADMISSIONNO")
    @Expose
    private String fNADMISSIONNO;
    @SerializedName("fsClassName")
    @Expose
    private String fsClassName;
    @SerializedName("fsSectionName")
    @Expose
    private String fsSectionName;
    @SerializedName("fsSessionName")
    @Expose
    private String fsSessionName;
    @SerializedName("fnRollNo")
    @Expose
    private String fnRollNo;
    @SerializedName("Fathername")
    @Expose
    private String fathername;
    @SerializedName("PhoneNo")
    @Expose
    private String phoneNo;
    @SerializedName("fsCycleName")
    @Expose
    private String fsCycleName;
    @SerializedName("Status")
    @Expose
    private String status;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCandidateName() {
        return candidateName;
    }

    public void setCandidateName(String candidateName) {
        this.candidateName = candidateName;
    }

    public String getEMailID() {
        return eMailID;
    }

    public void setEMailID(String eMailID) {
        this.eMailID = eMailID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getFNADMISSIONNO() {
        return fNADMISSIONNO;
    }

    public void setFNADMISSIONNO(String fNADMISSIONNO) {
        this.fNADMISSIONNO = fNADMISSIONNO;
    }

    public String getFsClassName() {
        return fsClassName;
    }

    public void setFsClassName(String fsClassName) {
        this.fsClassName = fsClassName;
    }

    public String getFsSectionName() {
        return fsSectionName;
    }

    public void setFsSectionName(String fsSectionName) {
        this.fsSectionName = fsSectionName;
    }

    public String getFsSessionName() {
        return fsSessionName;
    }

    public void setFsSessionName(String fsSessionName) {
        this.fsSessionName = fsSessionName;
    }

    public String getFnRollNo() {
        return fnRollNo;
    }

    public void setFnRollNo(String fnRollNo) {
        this.fnRollNo = fnRollNo;
    }

    public String getFathername() {
        return fathername;
    }

    public void setFathername(String fathername) {
        this.fathername = fathername;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getFsCycleName() {
        return fsCycleName;
    }

    public void setFsCycleName(String fsCycleName) {
        this.fsCycleName = fsCycleName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
