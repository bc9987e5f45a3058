/*
 * Parcelable holder pairing an int ID and a boolean with three CodeName values for student, class
 * and section. The Parcel constructor reads class_data, then section_data, then stu_name, which is
 * not declaration order but matches writeToParcel. CREATOR rebuilds instances through that
 * constructor.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomData implements Parcelable{

	private static final long serialVersionUID = -4710557675067299484L;
	
	public static final Parcelable.Creator<CustomData> CREATOR = new Parcelable.Creator<CustomData>() {
		@Override
		public CustomData createFromParcel(Parcel in) {
			return new CustomData(in);
		}

		@Override
		public CustomData[] newArray(int size) {
			return new CustomData[size];
		}
	};
	
	private int ID;
    /**
     * Each of these may be null: writeParcelable records null, and readParcelable then returns
     * null.
     */
    private CodeName 
		stu_name,
		class_data,
		section_data;
    private boolean type;

    public CustomData() {

    }
    
    protected CustomData(Parcel in) { 
    	this.ID = in.readInt();
    	// CodeName's class loader is passed so that the nested Parcelable class can be found when
    	// the Parcel is read.
    	this.class_data = in.readParcelable(CodeName.class.getClassLoader());
    	this.section_data = in.readParcelable(CodeName.class.getClassLoader());
    	this.stu_name = in.readParcelable(CodeName.class.getClassLoader());
    	this.type = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public CodeName getClass_data() {
		return class_data;
	}

	public void setClass_data(CodeName class_data) {
		this.class_data = class_data;
	}

	public CodeName getSection_data() {
		return section_data;
	}

	public void setSection_data(CodeName section_data) {
		this.section_data = section_data;
	}

	public boolean isType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}

	public CodeName getStu_name() {
		return stu_name;
	}

	public void setStu_name(CodeName stu_name) {
		this.stu_name = stu_name;
	}

	/**
	 * Passes the same flags value i on to the nested objects, writing ID first and the boolean
	 * byte last.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(this.ID);
		parcel.writeParcelable(class_data, i);
		parcel.writeParcelable(section_data, i);
		parcel.writeParcelable(stu_name, i);
		parcel.writeByte((byte) (type ? 1 : 0));
	}
	
}
