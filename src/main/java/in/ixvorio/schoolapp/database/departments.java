package in.ixvorio.schoolapp.database;

import android.content.Context;

import com.orm.SugarRecord;

/**
 * Departments of the school, stored at an admin's or principal's sign-in. Field names are the
 * column names that queries use (deptcode).
 */
public class departments extends SugarRecord<departments> {
    private int deptcode;
    private String dept;

    /**
     * Sugar builds each row it reads back through this constructor.
     */
    public departments() {
    }

    /**
     * Sugar 1.3 takes its database from the running SugarApp, so context is not kept.
     */
    public departments(Context context, int deptcode, String dept) {
        this.deptcode = deptcode;
        this.dept = dept;
    }

    public int getDeptcode() {
        return deptcode;
    }

    public String getDept() {
        return dept;
    }
}
