/*
 * Carries six text values for a subject entry (exam name, subject name, grade, term and two more
 * fields), each read and written through plain accessors with no validation or conversion.
 */
package in.ixvorio.schoolapp.model;

public class Subject {

    private String fsExamName;
    private String fnSumStatusNo;
    private String fnTermSumStatusNo;
    private String Term;
    private String fsSubjectName;
    private String fsgrade;

    public String getFnSumStatusNo() {
        return fnSumStatusNo;
    }

    public void setFnSumStatusNo(String fnSumStatusNo) {
        this.fnSumStatusNo = fnSumStatusNo;
    }

    public String getFnTermSumStatusNo() {
        return fnTermSumStatusNo;
    }

    public void setFnTermSumStatusNo(String fnTermSumStatusNo) {
        this.fnTermSumStatusNo = fnTermSumStatusNo;
    }

    public String getTerm() {
        return Term;
    }

    public void setTerm(String term) {
        // The parameter term differs from the field Term only in case, so this assignment sets the
        // field; any value, including null, is stored unchanged.
        Term = term;
    }

    public String getFsSubjectName() {
        return fsSubjectName;
    }

    public void setFsSubjectName(String fsSubjectName) {
        this.fsSubjectName = fsSubjectName;
    }

    public String getFsgrade() {
        return fsgrade;
    }

    public void setFsgrade(String fsgrade) {
        this.fsgrade = fsgrade;
    }

    public String getFsExamName() {
        return fsExamName;
    }

    public void setFsExamName(String fsExamName) {
        this.fsExamName = fsExamName;
    }
}
