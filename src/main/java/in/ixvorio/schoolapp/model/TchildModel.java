package in.ixvorio.schoolapp.model;

/**
 * One child row of the teacher dashboard's expandable list, all values as text. For an attendance
 * row the counts are total, present (positve), absent (negative) and on leave (neutral); for a
 * homework row totalCount holds the subject name and positveCount whether homework is assigned.
 */
public class TchildModel {

    private String date;
    private String className;
    private String classId;
    private String sectionName;
    private String sectionId;
    private String subjectId;
    private String totalCount;
    private String positveCount;
    private String negativeCount;
    private String neutralCount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getPositveCount() {
        return positveCount;
    }

    public void setPositveCount(String positveCount) {
        this.positveCount = positveCount;
    }

    public String getNegativeCount() {
        return negativeCount;
    }

    public void setNegativeCount(String negativeCount) {
        this.negativeCount = negativeCount;
    }

    public String getNeutralCount() {
        return neutralCount;
    }

    public void setNeutralCount(String neutralCount) {
        this.neutralCount = neutralCount;
    }
}
