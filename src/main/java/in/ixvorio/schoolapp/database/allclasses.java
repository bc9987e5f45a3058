package in.ixvorio.schoolapp.database;

import android.content.Context;

import com.orm.SugarRecord;

/**
 * Classes of the school, stored at an admin's or principal's sign-in, one row per section
 * (saveid 0) or per subject (saveid 1) of a class; code and name are that section's or subject's.
 * Field names are the column names that queries use (classcode, saveid, code).
 */
public class allclasses extends SugarRecord<allclasses> {
    private int classcode;
    private String classname;
    private int saveid;
    private int code;
    private String name;
    private int profileid;
    private String school_code;

    /**
     * Sugar builds each row it reads back through this constructor.
     */
    public allclasses() {
    }

    /**
     * Sugar 1.3 takes its database from the running SugarApp, so context is not kept.
     */
    public allclasses(Context context, int classcode, String classname, int saveid, int code, String name, int profileid, String school_code) {
        this.classcode = classcode;
        this.classname = classname;
        this.saveid = saveid;
        this.code = code;
        this.name = name;
        this.profileid = profileid;
        this.school_code = school_code;
    }

    public int getClasscode() {
        return classcode;
    }

    public String getClassname() {
        return classname;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
