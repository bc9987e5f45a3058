/*
 * Holds one fee cycle's name, date and amounts as doubles, implements Serializable, and sorts by
 * CycleId.
 */
package in.ixvorio.schoolapp.model;

import java.io.Serializable;

public class FeeData implements Serializable, Comparable<FeeData> {

    /**
     * Fixes the version of the serialized form; changing it makes instances serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1760947893974567757L;
    private String CycleName;
    private String date;
    private double TotalAmount;
    private int CycleId;
    private String Click_type;
    private double due;
    private double collect;
    private double Balance;


    /**
     * Orders ascending by CycleId, and Integer.compare avoids the overflow that subtracting the
     * two ids could hit. For example, comparing 3 with 7 gives a negative result. Entries with the
     * same CycleId compare as 0 whatever their amounts, so a sorted set would keep only one of
     * them.
     */
    @Override
    public int compareTo(FeeData another) {
        return Integer.compare(this.CycleId, another.CycleId);
    }

    public String getCycleName() {
        return CycleName;
    }

    public void setCycleName(String cycleName) {
        CycleName = cycleName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public int getCycleId() {
        return CycleId;
    }

    public void setCycleId(int cycleId) {
        CycleId = cycleId;
    }

    public String getClick_type() {
        return Click_type;
    }

    public void setClick_type(String click_type) {
        Click_type = click_type;
    }

    public double getDue() {
        return due;
    }

    public void setDue(double due) {
        this.due = due;
    }

    public double getCollect() {
        return collect;
    }

    public void setCollect(double collect) {
        this.collect = collect;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }
}
