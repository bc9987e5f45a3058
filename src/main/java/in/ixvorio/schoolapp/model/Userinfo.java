package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person found by a user list or a search: a student or an employee. user holds the id and the
 * full name; codename1 and codename2 hold class and section for a student, department and
 * designation for an employee. Sorted by name for the alphabetical user list.
 */
public class Userinfo implements Parcelable, Comparable<Userinfo> {

    private CodeName user;
    private String gender;
    private String mobileno;
    private String email;
    private String username;
    private String password;
    private int profileId;
    private String profile_image;
    private CodeName codename1;
    private CodeName codename2;
    private String emp_code;
    private String admissionNo;
    private String rollNo;
    private String dob;
    private String address;
    private String fatherName;
    private String fatherContact;
    private String maritalStatus;
    private String spouseName;
    private boolean iscuela;

    public Userinfo() {
    }

    public Userinfo(CodeName user, String gender, String mobileno, String email, String username, String password, int profileId, String profile_image) {
        this.user = user;
        this.gender = gender;
        this.mobileno = mobileno;
        this.email = email;
        this.username = username;
        this.password = password;
        this.profileId = profileId;
        this.profile_image = profile_image;
    }

    protected Userinfo(Parcel in) {
        user = in.readParcelable(CodeName.class.getClassLoader());
        gender = in.readString();
        mobileno = in.readString();
        email = in.readString();
        username = in.readString();
        password = in.readString();
        profileId = in.readInt();
        profile_image = in.readString();
        codename1 = in.readParcelable(CodeName.class.getClassLoader());
        codename2 = in.readParcelable(CodeName.class.getClassLoader());
        emp_code = in.readString();
        admissionNo = in.readString();
        rollNo = in.readString();
        dob = in.readString();
        address = in.readString();
        fatherName = in.readString();
        fatherContact = in.readString();
        maritalStatus = in.readString();
        spouseName = in.readString();
        iscuela = in.readByte() != 0;
    }

    public static final Creator<Userinfo> CREATOR = new Creator<Userinfo>() {
        @Override
        public Userinfo createFromParcel(Parcel in) {
            return new Userinfo(in);
        }

        @Override
        public Userinfo[] newArray(int size) {
            return new Userinfo[size];
        }
    };

    public CodeName getUser() {
        return user;
    }

    public void setUser(CodeName user) {
        this.user = user;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public CodeName getCodename1() {
        return codename1;
    }

    public void setCodename1(CodeName codename1) {
        this.codename1 = codename1;
    }

    public CodeName getCodename2() {
        return codename2;
    }

    public void setCodename2(CodeName codename2) {
        this.codename2 = codename2;
    }

    public String getEmp_code() {
        return emp_code;
    }

    public void setEmp_code(String emp_code) {
        this.emp_code = emp_code;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFatherContact() {
        return fatherContact;
    }

    public void setFatherContact(String fatherContact) {
        this.fatherContact = fatherContact;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public void setIscuela(boolean iscuela) {
        this.iscuela = iscuela;
    }

    @Override
    public int compareTo(Userinfo other) {
        return user.getValue().compareToIgnoreCase(other.user.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeString(gender);
        dest.writeString(mobileno);
        dest.writeString(email);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeInt(profileId);
        dest.writeString(profile_image);
        dest.writeParcelable(codename1, flags);
        dest.writeParcelable(codename2, flags);
        dest.writeString(emp_code);
        dest.writeString(admissionNo);
        dest.writeString(rollNo);
        dest.writeString(dob);
        dest.writeString(address);
        dest.writeString(fatherName);
        dest.writeString(fatherContact);
        dest.writeString(maritalStatus);
        dest.writeString(spouseName);
        dest.writeByte((byte) (iscuela ? 1 : 0));
    }
}
