/*
 * Holds a user's profile, school and session details as a Sugar ORM record, which the library
 * stores as a table row built from the declared instance fields. Callers fill it through the
 * constructors and setters, and persist or load it through the inherited SugarRecord methods.
 * Every accessor reads or writes exactly one field with no checks or conversion, so null strings
 * and zero numbers come back exactly as they were stored.
 */
package in.ixvorio.schoolapp.database;

import android.content.Context;

import com.orm.SugarRecord;

/**
 * The generic parameter tells SugarRecord the record type, and because columns come from the
 * fields, adding, renaming or retyping a field changes the stored schema.
 */
public class LoginInfo extends SugarRecord<LoginInfo> {
    private String Schoollogo;
    private String imagepath;
    private String classcode;
    private String UserIdentityKey;
    private String sectioncode;
    private String SchoolName;
    private String name;
    /**
     * Numeric fields default to 0 when never set, which cannot be told apart from a stored 0.
     */
    private int savepass;
    private int deptcode;
    private int dpcode;
    private String paid;
    private String nameofuser;
    private String password;
    private String hello;
    private String profileback;
    private String acsessionname;
    private String acsessionid;
    private String appuserid;
    private String enschoolid;
    private String enappuserid;
    private String enprofileid;
    /**
     * isactive and expireduser are kept as text, so callers compare strings rather than booleans.
     */
    private String isactive;
    private String expireduser;
    private String ownerid;
    private String profilename;
    private String deptname;
    private String desiname;
    private int role_id;
    private String accessrights;
    private String school_code;
    private int iscuela;
    private int schoolisiscuela;
    private String gender;
    /**
     * Session dates and dob are plain strings; nothing here parses or validates their format.
     */
    private String sessionstartdate;
    private String sessionenddate;
    private int cmserp;
    private int classabbreviation;
    private String classname;
    private String sectionname;
    private String grade;
    /**
     * Defaults to false until setIsClassTeacher is called.
     */
    private boolean isclassteacher;
    private String admissionnumber;
    private String rollnumber;
    private String fulladdress;
    private String dob;

    public String getSchool_code() {
        return this.school_code;
    }

    /**
     * Stores its argument into school_code despite the parameter's spelling.
     */
    public void setSchool_code(String schoolo_code) {
        this.school_code = schoolo_code;
    }

    public int getRole_id() {
        return this.role_id;
    }

    /**
     * The parameter is named rolename but holds the numeric id stored in role_id.
     */
    public void setRole_id(int rolename) {
        this.role_id = rolename;
    }

    /**
     * Sugar ORM creates and loads records through the no-argument constructor.
     */
    public LoginInfo() {
    }

    /**
     * Leaves every field at its default, the same as the no-argument constructor; the context
     * argument is not stored.
     */
    public LoginInfo(Context context) {
        super();
    }


    /**
     * Fills only the role, access rights, names, identity key, class, section and image fields;
     * everything else stays at its default until a setter runs. sectioncode comes before classcode
     * in the parameters, so swapped arguments are silently stored in each other's field.
     */
    public LoginInfo(Context context,int role_id,String access_rights, String name, String UserIdentityKey, String SchoolName, String sectioncode, String classcode, String imagepath, String Schoollogo, String profileback) {

        super();
        this.role_id=role_id;
        // Going through the setter has the same effect as the direct assignments around it.
        this.setAccessrights(access_rights);
        this.name = name;
        this.UserIdentityKey = UserIdentityKey;
        this.SchoolName = SchoolName;
        this.classcode = classcode;
        this.sectioncode = sectioncode;
        this.imagepath = imagepath;
        this.Schoollogo = Schoollogo;
        this.profileback = profileback;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public String getUserIdentityKey() {
        return UserIdentityKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserIdentityKey(String userIdentityKey) {
        UserIdentityKey = userIdentityKey;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getAccessrights() {
        return accessrights;
    }

    public void setAccessrights(String accessrights) {
        this.accessrights = accessrights;
    }

    public String getSectioncode() {
        return sectioncode;
    }

    public void setSectioncode(String sectioncode) {
        this.sectioncode = sectioncode;
    }

    public String getClasscode() {
        return classcode;
    }

    public void setClasscode(String classcode) {
        this.classcode = classcode;
    }

    /**
     * The accessor names use ClassAbbreviation while the field is classabbreviation, an int.
     */
    public int getClassAbbreviation() {
        return classabbreviation;
    }

    public void setClassAbbreviation(int classabbreviation) {
        this.classabbreviation = classabbreviation;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getSchoollogo() {
        return this.Schoollogo;
    }

    public void setSchoollogo(String schoollogo) {
        this.Schoollogo = schoollogo;
    }

    public String getProfileback() {
        return profileback;
    }

    public void setProfileback(String profileback) {
        this.profileback = profileback;
    }


    public int getSavepass() {
        return savepass;
    }

    public void setSavepass(int savepass) {
        this.savepass = savepass;
    }

    public int getDeptcode() {
        return deptcode;
    }

    public void setDeptcode(int deptcode) {
        this.deptcode = deptcode;
    }

    public int getDpcode() {
        return dpcode;
    }

    public void setDpcode(int dpcode) {
        this.dpcode = dpcode;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getNameofuser() {
        return nameofuser;
    }

    public void setNameofuser(String nameofuser) {
        this.nameofuser = nameofuser;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHello() {
        return hello;
    }

    public void setHello(String hello) {
        this.hello = hello;
    }

    /**
     * acsessionid and acsessionname are set independently, and nothing keeps them consistent with
     * each other.
     */
    public String getAcsessionid() {
        return acsessionid;
    }

    public void setAcsessionid(String acsessionid) {
        this.acsessionid = acsessionid;
    }

    public String getAcsessionname() {
        return acsessionname;
    }

    public void setAcsessionname(String acsessionname) {
        this.acsessionname = acsessionname;
    }

    public String getAppuserid() {
        return this.appuserid;
    }

    public void setAppuserid(String appuserid) {
        this.appuserid = appuserid;
    }

    public String getEnappuserid() {
        return this.enappuserid;
    }

    public void setEnappuserid(String enappuserid) {
        this.enappuserid = enappuserid;
    }

    public String getEnprofileid() {
        return this.enprofileid;
    }

    public void setEnprofileid(String enprofileid) {
        this.enprofileid = enprofileid;
    }

    /**
     * enschoolid, enappuserid and enprofileid are independent of appuserid, so setting one does
     * not update the others.
     */
    public String getEnschoolid() {
        return this.enschoolid;
    }

    public void setEnschoolid(String enschoolid) {
        this.enschoolid = enschoolid;
    }

    public String getIsactive() {
        return this.isactive;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public String getExpireduser() {
        return this.expireduser;
    }

    public void setExpireduser(String expireduser) {
        this.expireduser = expireduser;
    }

    public String getOwnerid() {
        return this.ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getProfilename() {
        return this.profilename;
    }

    public void setProfilename(String profilename) {
        this.profilename = profilename;
    }

    public String getDeptname() {
        return this.deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getDesiname() {
        return this.desiname;
    }

    public void setDesiname(String desiname) {
        this.desiname = desiname;
    }

    public int getIscuela() {
        return this.iscuela;
    }

    public void setIscuela(int iscuela) {
        this.iscuela = iscuela;
    }

    /**
     * Reads schoolisiscuela, which is a separate int field from iscuela.
     */
    public int getSchoolIscuela() {
        return this.schoolisiscuela;
    }

    public void setSchoolIscuela(int SchoolIsIScuela) {
        this.schoolisiscuela = SchoolIsIScuela;
    }


    public String getGender()
    {
        return this.gender;
    }

    public void setGender(String gender)
    {
        this.gender=gender;
    }


    public String getSessionstartdate() {
        return sessionstartdate;
    }

    public void setSessionstartdate(String sessionstartdate) {
        this.sessionstartdate = sessionstartdate;
    }

    public String getSessionenddate() {
        return sessionenddate;
    }

    public void setSessionenddate(String sessionenddate) {
        this.sessionenddate = sessionenddate;
    }

    public int getCmserp() {
        return cmserp;
    }

    public void setCmserp(int cmserp) {
        this.cmserp = cmserp;
    }

    public String getClassname() {
        return this.classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getSectionname() {
        return this.sectionname;
    }

    public void setSectionname(String sectionname) {
        this.sectionname = sectionname;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public boolean getIsClassTeacher() {
        return isclassteacher;
    }

    public void setIsClassTeacher(boolean isclassteacher) {
        this.isclassteacher = isclassteacher;
    }

    /**
     * The admission, roll and address accessors list the setter before the getter, and each one
     * touches only its own field.
     */
    public void setAdmissionnumber(String admissionnumber) {
        this.admissionnumber = admissionnumber;
    }

    public String getAdmissionnumber() {
        return admissionnumber;
    }

    public void setRollnumber(String rollnumber) {
        this.rollnumber = rollnumber;
    }

    public String getRollnumber() {
        return rollnumber;
    }

    public void setFulladdress(String fulladdress) {
        this.fulladdress = fulladdress;
    }

    public String getFulladdress() {
        return fulladdress;
    }

    /**
     * Returns dob exactly as stored, or null if it was never set or loaded.
     */
    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
