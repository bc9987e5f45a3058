/*
 * Holds one record of text, string dates, ids, flags, six CodeName references and three lists, and
 * lets Android pass it between components as a Parcel. writeToParcel flattens every field in a
 * fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The two must stay in step because a Parcel carries no field names. A
 * no-argument constructor with getters and setters lets other code build or edit an instance field
 * by field. Dates and times are kept as strings, so nothing here parses or checks them.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DataCommon implements Parcelable {
    private static final long serialVersionUID = -1193430987082376746L;
    private boolean upload_mode;
    private int Id;
    private String Title;
    private String ShortDesc;
    private String Content;
    private String ThumbImage;
    private int AppllicableFor;
    private String UploadedFilePath;
    private String OlderFilePath;
    private boolean IsActive;
    private String ActiveOn;
    private String InActiveOn;
    private int Verified;
    private int EnteredBy;
    private String EnteredOn;
    private String enterday;
    private int ModifiedBy;
    private String ModifyOn;
    private String flag;
    private String sharedwith;
    /**
     * Each of the six CodeName fields is parcelled as a nested Parcelable and may be null; a null
     * is written and read back as null.
     */
    private CodeName classname;
    private CodeName section_name;
    private CodeName dept_name;
    private CodeName emp_name;
    private CodeName stu_name;
    private CodeName sub_name;
    private boolean Type;
    /**
     * The three lists go through writeTypedList, so a null list comes back as null and an empty
     * list comes back as a new empty ArrayList.
     */
    private ArrayList<Data> data;
    private ArrayList<CustomData> custom_data1;
    private ArrayList<CustomData> custom_data2;
    private String reason_for_rejection;

    /**
     * Needed next to the Parcel constructor so an instance can be created empty and then filled
     * through the setters.
     */
    public DataCommon() {
    }

    /**
     * Android looks this field up by the exact name CREATOR when it rebuilds a DataCommon from a
     * Parcel.
     */
    public static final Creator<DataCommon> CREATOR = new Creator<DataCommon>() {
        @Override
        public DataCommon createFromParcel(Parcel in) {
            return new DataCommon(in);
        }

        @Override
        public DataCommon[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new DataCommon[size];
        }
    };

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getShortDesc() {
        return ShortDesc;
    }

    public void setShortDesc(String shortDesc) {
        ShortDesc = shortDesc;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getThumbImage() {
        return ThumbImage;
    }

    public void setThumbImage(String thumbImage) {
        ThumbImage = thumbImage;
    }

    public String getUploadedFilePath() {
        return UploadedFilePath;
    }

    public void setUploadedFilePath(String uploadedFilePath) {
        UploadedFilePath = uploadedFilePath;
    }

    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public String getActiveOn() {
        return ActiveOn;
    }

    public void setActiveOn(String activeOn) {
        ActiveOn = activeOn;
    }

    public int getEnteredBy() {
        return EnteredBy;
    }

    public void setEnteredBy(int enteredBy) {
        EnteredBy = enteredBy;
    }

    public String getEnteredOn() {
        return EnteredOn;
    }

    public void setEnteredOn(String enteredOn) {
        EnteredOn = enteredOn;
    }

    public String getEnterday() {
        return enterday;
    }

    public void setEnterday(String enterday) {
        this.enterday = enterday;
    }

    public int getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(int modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getModifyOn() {
        return ModifyOn;
    }

    public void setModifyOn(String modifyOn) {
        ModifyOn = modifyOn;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public CodeName getClassname() {
        return classname;
    }

    public void setClassname(CodeName classname) {
        this.classname = classname;
    }

    public CodeName getSection_name() {
        return section_name;
    }

    public void setSection_name(CodeName section_name) {
        this.section_name = section_name;
    }

    public CodeName getDept_name() {
        return dept_name;
    }

    public void setDept_name(CodeName dept_name) {
        this.dept_name = dept_name;
    }

    public CodeName getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(CodeName emp_name) {
        this.emp_name = emp_name;
    }

    public CodeName getStu_name() {
        return stu_name;
    }

    public void setStu_name(CodeName stu_name) {
        this.stu_name = stu_name;
    }

    public CodeName getSub_name() {
        return sub_name;
    }

    public void setSub_name(CodeName sud_name) {
        this.sub_name = sud_name;
    }

    /**
     * Returns the held list itself, not a copy, so changes made by the caller show up in this
     * object and in what writeToParcel sends.
     */
    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public String getOlderFilePath() {
        return OlderFilePath;
    }

    public void setOlderFilePath(String olderFilePath) {
        OlderFilePath = olderFilePath;
    }

    public int getAppllicableFor() {
        return AppllicableFor;
    }

    public void setAppllicableFor(int appllicableFor) {
        AppllicableFor = appllicableFor;
    }

    public String getInActiveOn() {
        return InActiveOn;
    }

    public void setInActiveOn(String inActiveOn) {
        InActiveOn = inActiveOn;
    }

    public int getVerified() {
        return Verified;
    }

    public void setVerified(int verified) {
        Verified = verified;
    }

    public boolean isType() {
        return Type;
    }

    public void setType(boolean type) {
        Type = type;
    }

    public ArrayList<CustomData> getCustom_data1() {
        return custom_data1;
    }

    public void setCustom_data1(ArrayList<CustomData> custom_data1) {
        this.custom_data1 = custom_data1;
    }

    public ArrayList<CustomData> getCustom_data2() {
        return custom_data2;
    }

    public void setCustom_data2(ArrayList<CustomData> custom_data2) {
        this.custom_data2 = custom_data2;
    }

    public String getSharedwith() {
        return sharedwith;
    }

    public void setSharedwith(String sharedwith) {
        this.sharedwith = sharedwith;
    }

    public boolean isUpload_mode() {
        return upload_mode;
    }

    public void setUpload_mode(boolean upload_mode) {
        this.upload_mode = upload_mode;
    }

    public String getReason_for_rejection() {
        return reason_for_rejection;
    }

    public void setReason_for_rejection(String reason_for_rejection) {
        this.reason_for_rejection = reason_for_rejection;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {

        return 0;
    }


    /**
     * Writes the fields in the exact order the Parcel constructor reads them. A new field must go
     * in at the same position in both places, or every later read lands on the wrong bytes. The
     * flags argument i is passed on to the nested writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (upload_mode ? 1 : 0));
        parcel.writeInt(Id);
        parcel.writeString(Title);
        parcel.writeString(ShortDesc);
        parcel.writeString(Content);
        parcel.writeString(ThumbImage);
        parcel.writeInt(AppllicableFor);
        parcel.writeString(UploadedFilePath);
        parcel.writeString(OlderFilePath);
        parcel.writeByte((byte) (IsActive ? 1 : 0));
        parcel.writeString(ActiveOn);
        parcel.writeString(InActiveOn);
        parcel.writeInt(Verified);
        parcel.writeInt(EnteredBy);
        parcel.writeString(EnteredOn);
        parcel.writeString(enterday);
        parcel.writeInt(ModifiedBy);
        parcel.writeString(ModifyOn);
        parcel.writeString(flag);
        parcel.writeString(sharedwith);
        // writeParcelable records the concrete class name before the CodeName's own data, so the
        // reader has to supply a class loader that can find CodeName.
        parcel.writeParcelable(classname, i);
        parcel.writeParcelable(section_name, i);
        parcel.writeParcelable(dept_name, i);
        parcel.writeParcelable(emp_name, i);
        parcel.writeParcelable(stu_name, i);
        parcel.writeParcelable(sub_name, i);
        parcel.writeByte((byte) (Type ? 1 : 0));
        // A typed list is written as a count followed by each element, with -1 standing for a null
        // list. Elements are written without class names, so the reader must supply the matching
        // CREATOR.
        parcel.writeTypedList(data);
        parcel.writeTypedList(custom_data1);
        parcel.writeTypedList(custom_data2);
        parcel.writeString(reason_for_rejection);
    }

    /**
     * A mismatch in read order is not detected here. Each read takes the next bytes, so fields
     * would quietly receive values that belong to other fields.
     */
    protected DataCommon(Parcel in) {
        // A byte of 0 reads as false and any other byte reads as true; for example, the 1 written
        // for true gives true.
        upload_mode = in.readByte() != (byte) 0;
        Id = in.readInt();
        Title = in.readString();
        ShortDesc = in.readString();
        Content = in.readString();
        ThumbImage = in.readString();
        AppllicableFor = in.readInt();
        UploadedFilePath = in.readString();
        OlderFilePath = in.readString();
        IsActive = in.readByte() != (byte) 0;
        ActiveOn = in.readString();
        InActiveOn = in.readString();
        Verified = in.readInt();
        EnteredBy = in.readInt();
        EnteredOn = in.readString();
        enterday = in.readString();
        ModifiedBy = in.readInt();
        ModifyOn = in.readString();
        flag = in.readString();
        sharedwith = in.readString();
        // The CodeName class loader lets readParcelable load the class named in the stream; a null
        // written by the sender returns null here.
        classname = in.readParcelable(CodeName.class.getClassLoader());
        section_name = in.readParcelable(CodeName.class.getClassLoader());
        dept_name = in.readParcelable(CodeName.class.getClassLoader());
        emp_name = in.readParcelable(CodeName.class.getClassLoader());
        stu_name = in.readParcelable(CodeName.class.getClassLoader());
        sub_name = in.readParcelable(CodeName.class.getClassLoader());
        Type = in.readByte() != (byte) 0;
        // The CREATOR of Data and CustomData builds each element, and a stored count of -1 gives
        // back a null list.
        data = in.createTypedArrayList(Data.CREATOR);
        custom_data1 = in.createTypedArrayList(CustomData.CREATOR);
        custom_data2 = in.createTypedArrayList(CustomData.CREATOR);
        reason_for_rejection = in.readString();
    }

}
