package in.ixvorio.schoolapp.model;

/**
 * One fee head of a fee cycle with its amount, both as text.
 */
public class FeeDetailModel {

    private String feeHeadName;
    private String feeHeadAmount;

    public String getFeeHeadName() {
        return feeHeadName;
    }

    public String getFeeHeadAmount() {
        return feeHeadAmount;
    }
}
