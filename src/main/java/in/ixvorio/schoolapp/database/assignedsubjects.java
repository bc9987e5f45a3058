package in.ixvorio.schoolapp.database;

import android.content.Context;

import com.orm.SugarRecord;

/**
 * The class, section and subject triples a teacher teaches, stored at the teacher's sign-in.
 * Field names are the column names that queries use (classcode, sectioncode).
 */
public class assignedsubjects extends SugarRecord<assignedsubjects> {
    private int classcode;
    private String classname;
    private int sectioncode;
    private String sectionname;
    private int subjectcode;
    private String subjectname;
    private boolean classteacher;

    /**
     * Sugar builds each row it reads back through this constructor.
     */
    public assignedsubjects() {
    }

    /**
     * Sugar 1.3 takes its database from the running SugarApp, so context is not kept.
     */
    public assignedsubjects(Context context) {
    }

    public int getClasscode() {
        return classcode;
    }

    public void setClasscode(int classcode) {
        this.classcode = classcode;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public int getSectioncode() {
        return sectioncode;
    }

    public void setSectioncode(int sectioncode) {
        this.sectioncode = sectioncode;
    }

    public String getSectionname() {
        return sectionname;
    }

    public void setSectionname(String sectionname) {
        this.sectionname = sectionname;
    }

    public int getSubjectcode() {
        return subjectcode;
    }

    public void setSubjectcode(int subjectcode) {
        this.subjectcode = subjectcode;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public boolean isClassTeacher() {
        return classteacher;
    }

    public void setClassTeacher(boolean classteacher) {
        this.classteacher = classteacher;
    }
}
