/*
 * Holds one fee cycle's figures and paid status as read from JSON through Gson's SerializedName
 * keys, and lets Android pass it between components as a Parcel. writeToParcel and the protected
 * Parcel constructor form a matched pair, and CREATOR uses that pair to rebuild instances. Every
 * value except cyclePaidStatus is a String, including ids and amounts, so callers parse them
 * before doing arithmetic. The only declared constructor takes a Parcel and is protected.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeCycle implements Parcelable {

    @SerializedName("CycleId")
    @Expose
    private String cycleId;
    @SerializedName("CycleName")
    @Expose
    private String cycleName;
    /**
     * Boxed so that a missing CyclePaidStatus key stays null, which is distinct from false.
     */
    @SerializedName("CyclePaidStatus")
    @Expose
    private Boolean cyclePaidStatus;
    @SerializedName("StudentId")
    @Expose
    private String studentId;
    @SerializedName("FeeTotalAmount")
    @Expose
    private String feeTotalAmount;
    @SerializedName("FeeDepositAmount")
    @Expose
    private String feeDepositAmount;
    @SerializedName("FeeBalanceAmount")
    @Expose
    private String feeBalanceAmount;
    @SerializedName("DownloadLink")
    @Expose
    private String downloadLink;
    @SerializedName("CanOnlinePay")
    @Expose
    private String canOnlinePay;


    /**
     * Read order must mirror writeToParcel: eight strings and cyclePaidStatus in the same sequence.
     * cyclePaidStatus is stored as a nullable value right after cycleName.
     */
    protected FeeCycle(Parcel in) {
        cycleId = in.readString();
        cycleName = in.readString();
        cyclePaidStatus = (Boolean) in.readValue(Boolean.class.getClassLoader());
        studentId = in.readString();
        feeTotalAmount = in.readString();
        feeDepositAmount = in.readString();
        feeBalanceAmount = in.readString();
        downloadLink = in.readString();
        canOnlinePay = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR; newArray returns an array of nulls.
     */
    public static final Creator<FeeCycle> CREATOR = new Creator<FeeCycle>() {
        @Override
        public FeeCycle createFromParcel(Parcel in) {
            return new FeeCycle(in);
        }

        @Override
        public FeeCycle[] newArray(int size) {
            return new FeeCycle[size];
        }
    };

    public String getCycleId() {
        return cycleId;
    }

    public void setCycleId(String cycleId) {
        this.cycleId = cycleId;
    }

    public String getCycleName() {
        return cycleName;
    }

    public void setCycleName(String cycleName) {
        this.cycleName = cycleName;
    }

    /**
     * Can return null, and unboxing that result directly into a boolean would throw.
     */
    public Boolean getCyclePaidStatus() {
        return cyclePaidStatus;
    }

    public void setCyclePaidStatus(Boolean cyclePaidStatus) {
        this.cyclePaidStatus = cyclePaidStatus;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getFeeTotalAmount() {
        return feeTotalAmount;
    }

    public void setFeeTotalAmount(String feeTotalAmount) {
        this.feeTotalAmount = feeTotalAmount;
    }

    public String getFeeDepositAmount() {
        return feeDepositAmount;
    }

    public void setFeeDepositAmount(String feeDepositAmount) {
        this.feeDepositAmount = feeDepositAmount;
    }

    public String getFeeBalanceAmount() {
        return feeBalanceAmount;
    }

    public void setFeeBalanceAmount(String feeBalanceAmount) {
        this.feeBalanceAmount = feeBalanceAmount;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getCanOnlinePay() {
        return canOnlinePay;
    }

    public void setCanOnlinePay(String canOnlinePay) {
        this.canOnlinePay = canOnlinePay;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the constructor reads, so any added field must go in at the same
     * position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cycleId);
        dest.writeString(cycleName);
        // writeValue stores a type tag before the value, so a null Boolean survives the round
        // trip, which a single byte could not express.
        dest.writeValue(cyclePaidStatus);
        dest.writeString(studentId);
        dest.writeString(feeTotalAmount);
        dest.writeString(feeDepositAmount);
        dest.writeString(feeBalanceAmount);
        dest.writeString(downloadLink);
        dest.writeString(canOnlinePay);
    }
}
