/*
 * Plain mutable holder with no logic of its own. Each field starts at Java's default, 0 or null,
 * and changes only through its setter. A row filled for one use therefore leaves the other use's
 * fields at those defaults, where they cannot be told apart from real zeros.
 */
package in.ixvorio.schoolapp.model;

/**
 * One attendance row. For marking and the calendar: a student with class and section, and attend,
 * the status code of one day; d1 to d31 hold a month's day codes for one student. For the
 * student's own attendance tab: present, absent and total working days (in attend) of one group,
 * whose name goes in stu_pic. leave, fhalf, shalf and shortl are day counts shown by the summary
 * list.
 */
public class Attendance {

    /**
     * Stays 0 unless a setter assigns it.
     */
    private int attendanceDetailId;
    /**
     * Holds the reference it is given, with no copy; null until set.
     */
    private CodeName student_;
    private CodeName class_;
    private CodeName section_;
    /**
     * Stored as a plain string; nothing here parses or checks its format.
     */
    private String attendance_Date;
    private String gender;
    private String stu_pic;
    private String roll_no;
    /**
     * Its meaning depends on the use, so callers must know which kind of row they hold.
     */
    private int attend;
    private int present;
    private int absent;
    private int leave;
    private int fhalf;
    private int shalf;
    private int shortl;
    /**
     * One field per day of the month: dN holds day N, set through setDN. Days that are never set
     * stay 0, so in a 30-day month d31 reads 0.
     */
    private int d1, d2, d3, d4, d5, d6, d7, d8, d9, d10, d11, d12, d13, d14, d15, d16, d17, d18, d19, d20, d21, d22, d23, d24, d25, d26, d27, d28, d29, d30, d31;

    public int getAttendanceDetailId() {
        return attendanceDetailId;
    }

    public void setAttendanceDetailId(int attendanceDetailId) {
        this.attendanceDetailId = attendanceDetailId;
    }

    public CodeName getStudent_() {
        return student_;
    }

    public void setStudent_(CodeName student_) {
        this.student_ = student_;
    }

    /**
     * class_ and section_ can be written here, but this class offers no getter for either.
     */
    public void setClass_(CodeName class_) {
        this.class_ = class_;
    }

    public void setSection_(CodeName section_) {
        this.section_ = section_;
    }

    /**
     * Only written here; this class has no getter for the date.
     */
    public void setAttendance_Date(String attendance_Date) {
        this.attendance_Date = attendance_Date;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStu_pic() {
        return stu_pic;
    }

    public void setStu_pic(String stu_pic) {
        this.stu_pic = stu_pic;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public int getAttend() {
        return attend;
    }

    public void setAttend(int attend) {
        this.attend = attend;
    }

    public int getPresent() {
        return present;
    }

    public void setPresent(int present) {
        this.present = present;
    }

    public int getAbsent() {
        return absent;
    }

    public void setAbsent(int absent) {
        this.absent = absent;
    }

    public int getLeave() {
        return leave;
    }

    public void setLeave(int leave) {
        this.leave = leave;
    }

    public int getFhalf() {
        return fhalf;
    }

    public void setFhalf(int fhalf) {
        this.fhalf = fhalf;
    }

    public int getShalf() {
        return shalf;
    }

    public void setShalf(int shalf) {
        this.shalf = shalf;
    }

    public int getShortl() {
        return shortl;
    }

    public void setShortl(int shortl) {
        this.shortl = shortl;
    }

    /**
     * Days are reached through one getter and one setter each, with no indexed access; a caller
     * that picks a day by number must map it to the matching method.
     */
    public int getD1() {
        return d1;
    }

    public void setD1(int d1) {
        this.d1 = d1;
    }

    public int getD2() {
        return d2;
    }

    public void setD2(int d2) {
        this.d2 = d2;
    }

    public int getD3() {
        return d3;
    }

    public void setD3(int d3) {
        this.d3 = d3;
    }

    public int getD4() {
        return d4;
    }

    public void setD4(int d4) {
        this.d4 = d4;
    }

    public int getD5() {
        return d5;
    }

    public void setD5(int d5) {
        this.d5 = d5;
    }

    public int getD6() {
        return d6;
    }

    public void setD6(int d6) {
        this.d6 = d6;
    }

    public int getD7() {
        return d7;
    }

    public void setD7(int d7) {
        this.d7 = d7;
    }

    public int getD8() {
        return d8;
    }

    public void setD8(int d8) {
        this.d8 = d8;
    }

    public int getD9() {
        return d9;
    }

    public void setD9(int d9) {
        this.d9 = d9;
    }

    public int getD10() {
        return d10;
    }

    public void setD10(int d10) {
        this.d10 = d10;
    }

    public int getD11() {
        return d11;
    }

    public void setD11(int d11) {
        this.d11 = d11;
    }

    public int getD12() {
        return d12;
    }

    public void setD12(int d12) {
        this.d12 = d12;
    }

    public int getD13() {
        return d13;
    }

    public void setD13(int d13) {
        this.d13 = d13;
    }

    public int getD14() {
        return d14;
    }

    public void setD14(int d14) {
        this.d14 = d14;
    }

    public int getD15() {
        return d15;
    }

    public void setD15(int d15) {
        this.d15 = d15;
    }

    public int getD16() {
        return d16;
    }

    public void setD16(int d16) {
        this.d16 = d16;
    }

    public int getD17() {
        return d17;
    }

    public void setD17(int d17) {
        this.d17 = d17;
    }

    public int getD18() {
        return d18;
    }

    public void setD18(int d18) {
        this.d18 = d18;
    }

    public int getD19() {
        return d19;
    }

    public void setD19(int d19) {
        this.d19 = d19;
    }

    public int getD20() {
        return d20;
    }

    public void setD20(int d20) {
        this.d20 = d20;
    }

    public int getD21() {
        return d21;
    }

    public void setD21(int d21) {
        this.d21 = d21;
    }

    public int getD22() {
        return d22;
    }

    public void setD22(int d22) {
        this.d22 = d22;
    }

    public int getD23() {
        return d23;
    }

    public void setD23(int d23) {
        this.d23 = d23;
    }

    public int getD24() {
        return d24;
    }

    public void setD24(int d24) {
        this.d24 = d24;
    }

    public int getD25() {
        return d25;
    }

    public void setD25(int d25) {
        this.d25 = d25;
    }

    public int getD26() {
        return d26;
    }

    public void setD26(int d26) {
        this.d26 = d26;
    }

    public int getD27() {
        return d27;
    }

    public void setD27(int d27) {
        this.d27 = d27;
    }

    public int getD28() {
        return d28;
    }

    public void setD28(int d28) {
        this.d28 = d28;
    }

    public int getD29() {
        return d29;
    }

    public void setD29(int d29) {
        this.d29 = d29;
    }

    public int getD30() {
        return d30;
    }

    public void setD30(int d30) {
        this.d30 = d30;
    }

    public int getD31() {
        return d31;
    }

    public void setD31(int d31) {
        this.d31 = d31;
    }
}
