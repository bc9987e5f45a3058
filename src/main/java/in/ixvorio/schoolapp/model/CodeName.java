package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An id paired with its display text: a class, section, student, department or a drawable and
 * its label. Travels inside other Parcelables through writeParcelable and writeTypedList.
 */
public class CodeName implements Parcelable {

    private int id;
    private String value;

    public CodeName(int id, String value) {
        this.id = id;
        this.value = value;
    }

    protected CodeName(Parcel in) {
        id = in.readInt();
        value = in.readString();
    }

    public static final Creator<CodeName> CREATOR = new Creator<CodeName>() {
        @Override
        public CodeName createFromParcel(Parcel in) {
            return new CodeName(in);
        }

        @Override
        public CodeName[] newArray(int size) {
            return new CodeName[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(value);
    }
}
