/*
 * Student record passed between Android components as a Parcelable, holding identifiers, names,
 * class and section details, date of birth, roll number, an image reference, gender, a flag and
 * contact strings. Values are set through setters or restored from a Parcel by CREATOR, which
 * calls the protected constructor. That constructor and writeToParcel must agree on field order
 * and types, because a Parcel stores values by position.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildData implements Parcelable {

    private static final long serialVersionUID = 3316272698781218597L;


    /**
     * Only the student code and the class abbreviation are ints; the other identifiers, such as
     * class code, section code and roll number, are kept as strings.
     */
    private int fnStudentCode;



    private String fnAdmissionNo;
    private String fsName;
    private String fnClassCode;
    private String fsClassName;
    private int fnClassAbbreviation;
    private String fnSectionCode;
    private String fdDOB;
    private String fnRollNo;
    private String fsimage;
    private String FsSectionName;
    private String FsGender;

    /**
     * Travels through a Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean IsIScuela;

    private String EmailId;

    /**
     * The fatherMobile accessors come before the field's declaration, which Java allows for
     * instance fields.
     */
    public String getFatherMobile() {
        return fatherMobile;
    }

    public void setFatherMobile(String fatherMobile) {
        this.fatherMobile = fatherMobile;
    }

    private String fatherMobile;

    private String fatherEmail;

    /**
     * Reads fields in writeToParcel's order, which differs from declaration order: FsSectionName
     * comes right after fnSectionCode and before fdDOB, and fatherMobile and fatherEmail come
     * last. Swapping two reads of the same type would put values into the wrong fields without any
     * error.
     */
    protected ChildData(Parcel in) {
        fnStudentCode = in.readInt();
        fnAdmissionNo = in.readString();
        fsName = in.readString();
        fnClassCode = in.readString();
        fsClassName = in.readString();
        fnClassAbbreviation = in.readInt();
        fnSectionCode = in.readString();
        FsSectionName = in.readString();
        fdDOB = in.readString();
        fnRollNo = in.readString();
        fsimage = in.readString();
        FsGender = in.readString();
        IsIScuela = in.readByte() != 0;
        EmailId = in.readString();
        fatherMobile = in.readString();
        fatherEmail = in.readString();
    }

    public static final Creator<ChildData> CREATOR = new Creator<ChildData>() {
        @Override
        public ChildData createFromParcel(Parcel in) {
            return new ChildData(in);
        }

        @Override
        public ChildData[] newArray(int size) {
            return new ChildData[size];
        }
    };

    public int getFnStudentCode() {
        return fnStudentCode;
    }

    public void setFnStudentCode(int fnStudentCode) {
        this.fnStudentCode = fnStudentCode;
    }

    public String getFnAdmissionNo() {
        return fnAdmissionNo;
    }

    public void setFnAdmissionNo(String fnAdmissionNo) {
        this.fnAdmissionNo = fnAdmissionNo;
    }

    public String getFsName() {
        return fsName;
    }

    public void setFsName(String fsName) {
        this.fsName = fsName;
    }

    public String getFnClassCode() {
        return fnClassCode;
    }

    public void setFnClassCode(String fnClassCode) {
        this.fnClassCode = fnClassCode;
    }

    /**
     * The getter name drops the Fn prefix that the setter and field keep; it returns the int
     * fnClassAbbreviation, which is 0 when unset.
     */
    public int getClassAbbreviation() {
        return fnClassAbbreviation;
    }

    public void setFnClassAbbreviation(int fnClassAbbreviation) {
        this.fnClassAbbreviation = fnClassAbbreviation;
    }

    public String getFnSectionCode() {
        return fnSectionCode;
    }

    public void setFnSectionCode(String fnSectionCode) {
        this.fnSectionCode = fnSectionCode;
    }

    public String getFdDOB() {
        return fdDOB;
    }

    public void setFdDOB(String fdDOB) {
        this.fdDOB = fdDOB;
    }

    public String getFnRollNo() {
        return fnRollNo;
    }

    public void setFnRollNo(String fnRollNo) {
        this.fnRollNo = fnRollNo;
    }

    public String getFsimage() {
        return fsimage;
    }

    public void setFsimage(String fsimage) {
        this.fsimage = fsimage;
    }

    public String getFsClassName() {
        return fsClassName;
    }

    public void setFsClassName(String fsClassName) {
        this.fsClassName = fsClassName;
    }

    public String getFsSectionName() {
        return FsSectionName;
    }

    public void setFsSectionName(String fsSectionName) {
        FsSectionName = fsSectionName;
    }

    public String getFsGender() {
        return FsGender;
    }

    public void setFsGender(String fsGender) {
        FsGender = fsGender;
    }

    /**
     * Creates an empty record: ints are 0, the flag is false and the strings are null.
     */
    public ChildData() {

    }

    public boolean isIsIScuela() {
        return IsIScuela;
    }

    public void setIsIScuela(boolean isIScuela) {
        IsIScuela = isIScuela;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public void setFatherEmail(String fatherEmail) {
        this.fatherEmail = fatherEmail;
    }

    public String getFatherEmail() {
        return fatherEmail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each of the 16 instance fields in the order the Parcel constructor reads them;
     * strings may be null, since writeString records null and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fnStudentCode);
        dest.writeString(fnAdmissionNo);
        dest.writeString(fsName);
        dest.writeString(fnClassCode);
        dest.writeString(fsClassName);
        dest.writeInt(fnClassAbbreviation);
        dest.writeString(fnSectionCode);
        dest.writeString(FsSectionName);
        dest.writeString(fdDOB);
        dest.writeString(fnRollNo);
        dest.writeString(fsimage);
        dest.writeString(FsGender);
        dest.writeByte((byte) (IsIScuela ? 1 : 0));
        dest.writeString(EmailId);
        dest.writeString(fatherMobile);
        dest.writeString(fatherEmail);
    }
}
