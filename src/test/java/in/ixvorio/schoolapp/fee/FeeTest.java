/*
 * Signs in as CMS and ERP users, opens the fee screens from the dashboard tile or the drawer, and
 * reads rows by binding them through the list adapters. rowsOf picks a type in the spinner and
 * reads the date and two amounts from each row; row reads any chosen text views, giving hidden
 * ones as "-" so a missing button or receipt link is checked too. Amounts on the type lists are
 * compared in the Indian-English currency format from rupees, while the ERP cycle list shows bare
 * two-decimal numbers.
 */
package in.ixvorio.schoolapp.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.MenuModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Cycles, paid and due amounts and the ledger on CMS and ERP; a cycle's heads. */
@RunWith(RobolectricTestRunner.class)
public class FeeTest {

    static String rupees(double amount) {
        // Uses the en-IN locale's currency format, so expected amounts match the screen's
        // formatting without a hard-coded symbol.
        return NumberFormat.getCurrencyInstance(new Locale("en", "in")).format(amount);
    }

    /** The texts of one list row, as the adapter binds them. */
    static List<String> row(AdapterView<?> list, int position, int... ids) {
        // A fresh view is bound for the position with no view to recycle, so rows off screen can
        // be read too.
        View view = list.getAdapter().getView(position, null, list);
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            TextView text = (TextView) view.findViewById(id);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "-");
        }
        return texts;
    }

    private static List<List<String>> rowsOf(Activity screen, Spinner types, ListView list, String type) {
        Host.waitFor(() -> types.getAdapter() != null, 10000);
        // Selects the entry equal to the wanted type; with no such entry the spinner keeps its
        // selection and the wait below runs out.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (type.equals(types.getAdapter().getItem(i))) {
                types.setSelection(i);
            }
        }
        // Waits up to 3 s for the selection to take and the list to get its adapter before reading
        // rows.
        Host.waitFor(() -> type.equals(types.getSelectedItem()) && list.getAdapter() != null, 3000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(row(list, i, R.id.txtDate, R.id.txtFirstAmount, R.id.txtSecondAmount));
        }
        return rows;
    }

    @Test
    public void aCmsStudentSeesTheCyclesAndWhatWasCollectedFromTheDashboardTile() {
        Activity landing = Host.signIn("student", "student123");
        GridView tiles = (GridView) landing.findViewById(R.id.menuGrid);
        Host.waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0, 10000);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if ("Fee".equals(((MenuModel) tiles.getAdapter().getItem(i)).getMenuName())) {
                // Taps the tile named Fee wherever it sits in the grid.
                tiles.performItemClick(null, i, i);
            }
        }
        Activity fee = Host.waitForScreen(3000);
        Spinner types = (Spinner) fee.findViewById(R.id.spFeeTypes);
        ListView list = (ListView) fee.findViewById(R.id.fee_list);

        // Class V pays 30000 a year in four cycles, all of it paid.
        List<List<String>> cycles = rowsOf(fee, types, list, "Fee Cycles");
        // Four cycles of 7500 make the 30000 year, and the fourth cycle's second amount is its
        // 7500.
        assertEquals(4, cycles.size());
        assertEquals(Arrays.asList("Jan-Mar", rupees(7500)), Arrays.asList(cycles.get(3).get(0), cycles.get(3).get(2)));
        List<List<String>> collected = rowsOf(fee, types, list, "Fee Collections");
        // The Oct-Dec collection shows 7500 paid and nothing left.
        assertEquals(Arrays.asList("Oct-Dec", rupees(7500), rupees(0)), collected.get(2));
    }

    static Activity erpFee(String user, String password) {
        Activity fee = Host.drawer(Host.signIn(user, password), "Fee");
        ListView cycles = (ListView) fee.findViewById(R.id.fee_details);
        // The fee screen counts as ready once the cycle list holds its four cycles, or after 10 s.
        Host.waitFor(() -> cycles.getAdapter() != null && cycles.getAdapter().getCount() == 4, 10000);
        return fee;
    }

    @Test
    public void anErpStudentSeesCyclesWithReceiptsOrDetailsAndTheLedger() {
        Activity fee = erpFee("erp.student", "student123");
        ListView cycles = (ListView) fee.findViewById(R.id.fee_details);
        int[] columns = {R.id.cycle_name, R.id.cycle_total_amount, R.id.cycle_collected_amount,
                R.id.cycle_balance_amount, R.id.download_receipt, R.id.pay_fee_Btn};
        // Class X: 42000 a year, 21000 paid on 2 May.
        assertEquals(Arrays.asList("Apr-Jun", "10500.00", "10500.00", "0.00", "Receipt", "-"), row(cycles, 0, columns));
        // 42000 over four cycles is 10500 each, and the 21000 paid covers the first two, so a paid
        // cycle shows its receipt link and no pay button, and an unpaid one the reverse.
        assertEquals(Arrays.asList("Oct-Dec", "10500.00", "0.00", "10500.00", "-", "Pay Fee"), row(cycles, 2, columns));

        TabLayout tabs = (TabLayout) fee.findViewById(R.id.fee_tabs);
        // The second tab holds the ledger, read through the same spinner and list ids as the CMS
        // screen.
        tabs.getTabAt(1).select();
        Spinner types = (Spinner) fee.findViewById(R.id.spFeeTypes);
        ListView ledger = (ListView) fee.findViewById(R.id.fee_list);
        assertEquals(Arrays.asList("02-05-2026", rupees(21000), rupees(-10300)),
                rowsOf(fee, types, ledger, "Fee Collections").get(0));
        // Apr-Jun was paid after its due date, Oct-Dec not at all.
        List<List<String>> fines = rowsOf(fee, types, ledger, "Fine Dues");
        // The first fine is 200 on the Apr-Jun cycle, and the second fine row belongs to Oct-Dec.
        assertEquals(Arrays.asList("15-04-2026", rupees(200)), Arrays.asList(fines.get(0).get(0), fines.get(0).get(2)));
        assertEquals("15-10-2026", fines.get(1).get(0));
    }

    @Test
    public void aCyclesDetailsShowItsHeadsAndAmounts() {
        Activity fee = erpFee("erp.student", "student123");
        ListView cycles = (ListView) fee.findViewById(R.id.fee_details);
        // The pay button of the third cycle, Oct-Dec, opens its details screen.
        cycles.getAdapter().getView(2, null, cycles).findViewById(R.id.pay_fee_Btn).performClick();
        Activity details = Host.waitForScreen(3000);
        RecyclerView heads = (RecyclerView) details.findViewById(R.id.fee_heads);
        Host.waitFor(() -> heads.getAdapter() != null, 10000);
        List<String> shown = Host.texts(details);
        // The heads add up to the cycle, 7350 + 2100 + 1050 = 10500, with the 200 late fine listed
        // on its own.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Oct-Dec", "10500.00", "0.00",
                "Tuition Fee", "7350.00", "Development Fee", "2100.00", "Activity Fee", "1050.00", "Late Fine", "200.00")));
    }
}
