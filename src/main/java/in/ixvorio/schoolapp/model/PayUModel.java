/*
 * Holds one payment transaction record that Gson decodes from JSON and that is carried between
 * Android components as a Parcelable. Each of the 26 String fields is bound to a JSON key by
 * @SerializedName, so the Java names can differ from the keys: errorMessage reads "error_Message"
 * and pGTYPE reads "PG_TYPE". writeToParcel writes every field in declaration order, and the
 * Parcel constructor reads them back in that same order, so these two lists must always change
 * together. Apart from that pair, the getters and setters only read and assign fields, with no
 * checks or conversion.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayUModel implements Parcelable {

    @SerializedName("error_Message")
    @Expose
    private String errorMessage;
    @SerializedName("PG_TYPE")
    @Expose
    private String pGTYPE;
    @SerializedName("bank_ref_num")
    @Expose
    private String bankRefNum;
    @SerializedName("CycleCode")
    @Expose
    private String cycleCode;
    @SerializedName("cyclecodefromto")
    @Expose
    private String cyclecodefromto;
    /**
     * Gson's String adapter also accepts a JSON number or boolean and stores it as text. A value
     * such as 1500.00 therefore arrives as the string "1500.00", and nothing here parses it.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("productinfo")
    @Expose
    private String productinfo;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("phoneno")
    @Expose
    private String phoneno;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mihpayid")
    @Expose
    private String mihpayid;
    @SerializedName("unmappedstatus")
    @Expose
    private String unmappedstatus;
    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("txnid")
    @Expose
    private String txnid;
    @SerializedName("merchant_key")
    @Expose
    private String merchantKey;
    @SerializedName("salt")
    @Expose
    private String salt;
    @SerializedName("payu_base_url")
    @Expose
    private String payuBaseUrl;
    @SerializedName("hashSequence")
    @Expose
    private String hashSequence;
    @SerializedName("vas_for_mobile_sdk_hash")
    @Expose
    private String vasForMobileSdkHash;
    @SerializedName("payment_related_details_for_mobile_sdk_hash")
    @Expose
    private String paymentRelatedDetailsForMobileSdkHash;
    /**
     * Declared as a String, so Gson expects a JSON string under this key. A JSON array or object
     * here makes Gson throw JsonSyntaxException instead of filling the field.
     */
    @SerializedName("hashSequenceArray")
    @Expose
    private String hashSequenceArray;
    @SerializedName("surl")
    @Expose
    private String surl;
    @SerializedName("furl")
    @Expose
    private String furl;
    @SerializedName("curl")
    @Expose
    private String curl;

    /**
     * The class has no no-arg constructor, so Gson creates instances without running any
     * constructor and fills the fields straight from the JSON. This constructor is only reached
     * through CREATOR when a Parcel is being unpacked.
     */
    protected PayUModel(Parcel in) {
        // Each read takes the next string from the Parcel, with no tag or type check. If two reads
        // are swapped relative to writeToParcel, values land in the wrong fields silently, for
        // example the amount ends up in productinfo. A null written by writeString comes back as
        // null.
        errorMessage = in.readString();
        pGTYPE = in.readString();
        bankRefNum = in.readString();
        cycleCode = in.readString();
        cyclecodefromto = in.readString();
        amount = in.readString();
        productinfo = in.readString();
        firstname = in.readString();
        phoneno = in.readString();
        email = in.readString();
        mihpayid = in.readString();
        unmappedstatus = in.readString();
        mode = in.readString();
        status = in.readString();
        key = in.readString();
        txnid = in.readString();
        merchantKey = in.readString();
        salt = in.readString();
        payuBaseUrl = in.readString();
        hashSequence = in.readString();
        vasForMobileSdkHash = in.readString();
        paymentRelatedDetailsForMobileSdkHash = in.readString();
        hashSequenceArray = in.readString();
        surl = in.readString();
        furl = in.readString();
        curl = in.readString();
    }

    /**
     * Android rebuilds Parcelable objects by finding a public static final field with exactly this
     * name. createFromParcel hands the Parcel to the constructor, and newArray returns an array of
     * the given size with every slot null.
     */
    public static final Creator<PayUModel> CREATOR = new Creator<PayUModel>() {
        @Override
        public PayUModel createFromParcel(Parcel in) {
            return new PayUModel(in);
        }

        @Override
        public PayUModel[] newArray(int size) {
            return new PayUModel[size];
        }
    };

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getPGTYPE() {
        return pGTYPE;
    }

    public void setPGTYPE(String pGTYPE) {
        this.pGTYPE = pGTYPE;
    }

    public String getBankRefNum() {
        return bankRefNum;
    }

    public void setBankRefNum(String bankRefNum) {
        this.bankRefNum = bankRefNum;
    }

    public String getCycleCode() {
        return cycleCode;
    }

    public void setCycleCode(String cycleCode) {
        this.cycleCode = cycleCode;
    }

    public String getCyclecodefromto() {
        return cyclecodefromto;
    }

    public void setCyclecodefromto(String cyclecodefromto) {
        this.cyclecodefromto = cyclecodefromto;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(String productinfo) {
        this.productinfo = productinfo;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMihpayid() {
        return mihpayid;
    }

    public void setMihpayid(String mihpayid) {
        this.mihpayid = mihpayid;
    }

    public String getUnmappedstatus() {
        return unmappedstatus;
    }

    public void setUnmappedstatus(String unmappedstatus) {
        this.unmappedstatus = unmappedstatus;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getPayuBaseUrl() {
        return payuBaseUrl;
    }

    public void setPayuBaseUrl(String payuBaseUrl) {
        this.payuBaseUrl = payuBaseUrl;
    }

    public String getHashSequence() {
        return hashSequence;
    }

    public void setHashSequence(String hashSequence) {
        this.hashSequence = hashSequence;
    }

    public String getVasForMobileSdkHash() {
        return vasForMobileSdkHash;
    }

    public void setVasForMobileSdkHash(String vasForMobileSdkHash) {
        this.vasForMobileSdkHash = vasForMobileSdkHash;
    }

    public String getPaymentRelatedDetailsForMobileSdkHash() {
        return paymentRelatedDetailsForMobileSdkHash;
    }

    public void setPaymentRelatedDetailsForMobileSdkHash(String paymentRelatedDetailsForMobileSdkHash) {
        this.paymentRelatedDetailsForMobileSdkHash = paymentRelatedDetailsForMobileSdkHash;
    }

    public String getHashSequenceArray() {
        return hashSequenceArray;
    }

    public void setHashSequenceArray(String hashSequenceArray) {
        this.hashSequenceArray = hashSequenceArray;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getFurl() {
        return furl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries only strings and no file descriptors, so
        // CONTENTS_FILE_DESCRIPTOR is not reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorMessage);
        dest.writeString(pGTYPE);
        dest.writeString(bankRefNum);
        dest.writeString(cycleCode);
        dest.writeString(cyclecodefromto);
        dest.writeString(amount);
        dest.writeString(productinfo);
        dest.writeString(firstname);
        dest.writeString(phoneno);
        dest.writeString(email);
        dest.writeString(mihpayid);
        dest.writeString(unmappedstatus);
        dest.writeString(mode);
        dest.writeString(status);
        dest.writeString(key);
        dest.writeString(txnid);
        dest.writeString(merchantKey);
        dest.writeString(salt);
        dest.writeString(payuBaseUrl);
        dest.writeString(hashSequence);
        dest.writeString(vasForMobileSdkHash);
        dest.writeString(paymentRelatedDetailsForMobileSdkHash);
        dest.writeString(hashSequenceArray);
        dest.writeString(surl);
        dest.writeString(furl);
        dest.writeString(curl);

    }
}
