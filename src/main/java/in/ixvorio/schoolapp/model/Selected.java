/*
 * A plain mutable holder for two id and name pairs, a count and a list of CodeName values, with no
 * JSON annotations and no logic. Unset fields stay null and total starts at 0.
 */
package in.ixvorio.schoolapp.model;

import java.util.ArrayList;

public class Selected {

    private String id1;
    private String id2;
    private String id1_name;
    private String id2_name;
    private int total;
    private ArrayList<CodeName> ids;

    public String getId1() {
        return id1;
    }

    public void setId1(String class_id) {
        this.id1 = class_id;
    }

    public String getId2() {
        return id2;
    }

    public void setId2(String section_id) {
        this.id2 = section_id;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getId1_name() {
        return id1_name;
    }

    public void setId1_name(String id1_name) {
        this.id1_name = id1_name;
    }

    public String getId2_name() {
        return id2_name;
    }

    public void setId2_name(String id2_name) {
        this.id2_name = id2_name;
    }

    /**
     * Returns the stored list itself, which stays null until setIds is called.
     */
    public ArrayList<CodeName> getIds() {
        return ids;
    }

    public void setIds(ArrayList<CodeName> ids) {
        this.ids = ids;
    }



}
