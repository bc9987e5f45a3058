/*
 * Bundles an integer ID, a class and a section CodeName, a list of CodeName entries and a flag so
 * they can travel through an Android Parcel. writeToParcel and the Parcel constructor handle the
 * same five fields in the same order, and CREATOR lets the platform rebuild instances.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Data implements Parcelable{

    private static final long serialVersionUID = -4585454166137043376L;
    private int ID;
    private CodeName class_data,section_data;
    private ArrayList<CodeName> names;
    private boolean type;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later read onto the wrong bytes.
     */
    protected Data(Parcel in) {
        ID = in.readInt();
        class_data = in.readParcelable(CodeName.class.getClassLoader());
        section_data = in.readParcelable(CodeName.class.getClassLoader());
        names = in.createTypedArrayList(CodeName.CREATOR);
        // The flag was written as a byte of 1 or 0, so any non-zero byte reads back as true.
        type = in.readByte() != 0;
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    /**
     * Used when building an instance by hand; all fields stay null, 0 or false until they are set.
     */
    public Data() {

    }
    public ArrayList<CodeName> getNames() {
        return names;
    }

    public void setNames(ArrayList<CodeName> names) {
        this.names = names;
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


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeParcelable(class_data, flags);
        dest.writeParcelable(section_data, flags);
        dest.writeTypedList(names);
        dest.writeByte((byte) (type ? 1 : 0));
    }
}
