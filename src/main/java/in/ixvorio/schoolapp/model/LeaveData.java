/*
 * Carries one leave request from the server's JSON into the app, and between components through a
 * Parcel. Gson fills the nineteen private fields by their SerializedName keys. There are getters
 * only, so nothing in this class changes a value after parsing or unparceling. The Parcel
 * constructor and writeToParcel move the same nineteen strings in the same order, and that order
 * is the whole format: no version or count is written.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One leave request as the server lists it, read through Gson. Every value is kept as a String,
 * ids and status codes included, since callers parse or compare them as text. "LeaveReasion" is
 * spelled as the server sends it. LeaveStatus is 0 pending, 1 denied, 2 approved.
 */
public class LeaveData implements Parcelable {

    /**
     * Field names start upper-case like the JSON keys, but SerializedName does the matching, so a
     * key missing from the response leaves its field null.
     */
    @SerializedName("LeaveId")
    @Expose
    private String LeaveId;
    @SerializedName("StudentId")
    @Expose
    private String StudentId;
    @SerializedName("SessionId")
    @Expose
    private String SessionId;
    @SerializedName("ClassId")
    @Expose
    private String ClassId;
    @SerializedName("SectionId")
    @Expose
    private String SectionId;
    @SerializedName("StuFullName")
    @Expose
    private String StuFullName;
    @SerializedName("ClassName")
    @Expose
    private String ClassName;
    @SerializedName("SectionName")
    @Expose
    private String SectionName;
    @SerializedName("StudentImage")
    @Expose
    private String StudentImage;
    @SerializedName("LeaveType")
    @Expose
    private String LeaveType;
    @SerializedName("LeaveReasion")
    @Expose
    private String LeaveReasion;
    @SerializedName("LeaveFromDate")
    @Expose
    private String LeaveFromDate;
    @SerializedName("FromDateStatus")
    @Expose
    private String FromDateStatus;
    @SerializedName("LeaveToDate")
    @Expose
    private String LeaveToDate;
    @SerializedName("ToDateStatus")
    @Expose
    private String ToDateStatus;
    /**
     * Because it is text, a status must be compared with equals against "0", "1" or "2"; == on
     * Strings tests identity, not value.
     */
    @SerializedName("LeaveStatus")
    @Expose
    private String LeaveStatus;
    @SerializedName("VerifiedComment")
    @Expose
    private String VerifiedComment;
    @SerializedName("RequestBy")
    @Expose
    private String RequestBy;
    @SerializedName("RequestDate")
    @Expose
    private String RequestDate;

    /**
     * Reads back the nineteen strings in exactly the order writeToParcel writes them. readString
     * returns null where null was written, so absent values survive the round trip.
     */
    protected LeaveData(Parcel in) {
        LeaveId = in.readString();
        StudentId = in.readString();
        SessionId = in.readString();
        ClassId = in.readString();
        SectionId = in.readString();
        StuFullName = in.readString();
        ClassName = in.readString();
        SectionName = in.readString();
        StudentImage = in.readString();
        LeaveType = in.readString();
        LeaveReasion = in.readString();
        LeaveFromDate = in.readString();
        FromDateStatus = in.readString();
        LeaveToDate = in.readString();
        ToDateStatus = in.readString();
        LeaveStatus = in.readString();
        VerifiedComment = in.readString();
        RequestBy = in.readString();
        RequestDate = in.readString();
    }

    /**
     * The framework looks up this static CREATOR to rebuild a LeaveData from a Parcel; newArray
     * gives it a typed array for lists.
     */
    public static final Creator<LeaveData> CREATOR = new Creator<LeaveData>() {
        @Override
        public LeaveData createFromParcel(Parcel in) {
            return new LeaveData(in);
        }

        @Override
        public LeaveData[] newArray(int size) {
            return new LeaveData[size];
        }
    };

    public String getLeaveId() {
        return LeaveId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public String getSessionId() {
        return SessionId;
    }

    public String getClassId() {
        return ClassId;
    }

    public String getSectionId() {
        return SectionId;
    }

    public String getStuFullName() {
        return StuFullName;
    }

    public String getClassName() {
        return ClassName;
    }

    public String getSectionName() {
        return SectionName;
    }

    public String getStudentImage() {
        return StudentImage;
    }

    public String getLeaveType() {
        return LeaveType;
    }

    public String getLeaveReasion() {
        return LeaveReasion;
    }

    public String getLeaveFromDate() {
        return LeaveFromDate;
    }

    public String getFromDateStatus() {
        return FromDateStatus;
    }

    public String getLeaveToDate() {
        return LeaveToDate;
    }

    public String getToDateStatus() {
        return ToDateStatus;
    }

    public String getLeaveStatus() {
        return LeaveStatus;
    }

    public String getVerifiedComment() {
        return VerifiedComment;
    }

    public String getRequestBy() {
        return RequestBy;
    }

    public String getRequestDate() {
        return RequestDate;
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Moving a line here without moving its match in the Parcel constructor shifts values into
        // the wrong fields; for example, swapping two lines here gives each of those fields the
        // other's value on reading.
        dest.writeString(LeaveId);
        dest.writeString(StudentId);
        dest.writeString(SessionId);
        dest.writeString(ClassId);
        dest.writeString(SectionId);
        dest.writeString(StuFullName);
        dest.writeString(ClassName);
        dest.writeString(SectionName);
        dest.writeString(StudentImage);
        dest.writeString(LeaveType);
        dest.writeString(LeaveReasion);
        dest.writeString(LeaveFromDate);
        dest.writeString(FromDateStatus);
        dest.writeString(LeaveToDate);
        dest.writeString(ToDateStatus);
        dest.writeString(LeaveStatus);
        dest.writeString(VerifiedComment);
        dest.writeString(RequestBy);
        dest.writeString(RequestDate);
    }
}
