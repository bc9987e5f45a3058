/*
 * Callback contract that passes a FeeCycle to whatever implements generate.
 */
package in.ixvorio.schoolapp.interfaces;

import in.ixvorio.schoolapp.model.FeeCycle;

public interface ReceiptGenerateInterface {
    public void generate(FeeCycle feeCycle);
}
