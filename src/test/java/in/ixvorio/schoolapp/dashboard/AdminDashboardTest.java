/*
 * Checks the dashboard shown to the admin and principal accounts against the figures the school
 * service holds. Attendance is first written for today and yesterday through School.mark. Then the
 * groups of the statistics list are opened one at a time with open, and their bar charts are read
 * with bars to compare percentages and the counts shown as labels. A second test compares the
 * count tiles with the service's own dashboard reply, then checks the intents that a tile and the
 * add button's News icon start.
 */
package in.ixvorio.schoolapp.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.MenuModel;
import in.ixvorio.schoolapp.school_activites.ActivityAllViews;
import in.ixvorio.schoolapp.school_activites.CreateCircularNewsEvents;
import in.ixvorio.schoolapp.utils.Constants;

/** The admin's and principal's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AdminDashboardTest {

    /** Opens a group of the list (closing the one open before) and returns the chart or fee bar under it. */
    private static View open(Activity landing, int group) {
        // Clicking a group's flat position toggles it, so it is clicked only when closed; clicking
        // an open group would collapse it.
        ExpandableListView list = (ExpandableListView) landing.findViewById(R.id.statics_list);
        if (!list.isGroupExpanded(group)) {
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        }
        list.setSelectedGroup(group);
        View[] child = new View[1];
        // Polls the list's attached rows for one holding the chart view; if more than one does,
        // the last one wins. The fee group's row must also hold a view with that id, since
        // open(landing, 2) relies on it.
        Host.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.chart) != null) {
                    child[0] = list.getChildAt(i);
                }
            }
            return child[0] != null;
        }, 5000);
        return child[0];
    }

    private static float[] bars(View child) {
        // Reads the y values of the chart's first data set in entry order.
        List<BarEntry> entries = ((BarChart) child.findViewById(R.id.chart)).getData().getDataSets().get(0).getYVals();
        float[] values = new float[entries.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = entries.get(i).getVal();
        }
        return values;
    }

    @Test
    public void theChartsShowTheDaysAttendanceGenderAndFee() throws Exception {
        LocalDate today = LocalDate.now();
        // Nine students are marked for each day; the assertions expect 6 present, 2 absent and 1
        // on leave today, and 8 present and 1 absent yesterday.
        School.mark(today, "1,2,3,4,5,6,7,8,9", "1,1,1,3,1,1,2,3,1");
        School.mark(today.minusDays(1), "1,2,3,4,5,6,7,8,9", "1,1,1,1,1,1,1,1,3");
        Activity landing = Host.signIn("principal", "principal123");
        // Each count is shown as a label and a value on two lines, hence the "\n" in the expected
        // texts.
        assertTrue(Host.waitFor(() -> Host.texts(landing).contains("Present\n6"), 30000));
        assertTrue(Host.texts(landing).containsAll(Arrays.asList("Total\n9", "Absent\n2", "On Leave\n1",
                today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))));

        View attendance = open(landing, 0);
        // Bars are percentages of the total: 6 of 9 present is 600 / 9 ≈ 66.67, 2 absent ≈ 22.22
        // and 1 on leave ≈ 11.11, compared within 0.01.
        assertArrayEquals(new float[]{600 / 9f, 200 / 9f, 100 / 9f}, bars(attendance), 0.01f);
        // Steps the chart back to yesterday; the group is reopened so the redrawn chart is read.
        attendance.findViewById(R.id.previous).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(landing).contains("Present\n8"), 10000));
        assertArrayEquals(new float[]{800 / 9f, 100 / 9f, 0}, bars(open(landing, 0)), 0.01f);

        // Group 1 splits by gender: 5 male and 4 female out of 9 give about 55.56 and 44.44.
        assertArrayEquals(new float[]{500 / 9f, 400 / 9f}, bars(open(landing, 1)), 0.01f);
        assertTrue(Host.texts(landing).containsAll(Arrays.asList("Male\n5", "Female\n4")));

        // The expected fee figures are read from the service rather than fixed.
        JSONObject fee = School.call("Admin/Dashboard?profileId=4", null).getJSONObject("ResponseData").getJSONObject("SchoolFee");
        View feeBar = open(landing, 2);
        assertTrue(Host.texts(landing).containsAll(Arrays.asList("Total Fee\n" + fee.getInt("TotalAmount"),
                "Collected\n" + fee.getInt("CollectedAmount"), "Pending\n" + fee.getInt("PendingAmount"))));
        // Progress is the collected share in whole percent, multiplied before dividing so integer
        // division keeps it: 750 of 1000 gives 75, and 999 of 1000 gives 99, not 100.
        assertEquals(fee.getInt("CollectedAmount") * 100 / fee.getInt("TotalAmount"),
                ((ProgressBar) feeBar.findViewById(R.id.feeProgress)).getProgress());
    }

    @Test
    public void theCountsOpenTheirListsAndPlusOpensCreation() throws Exception {
        Activity landing = Host.signIn("erp.admin", "admin123");
        ExpandableListView list = (ExpandableListView) landing.findViewById(R.id.statics_list);
        assertTrue(Host.waitFor(() -> list.findViewById(R.id.gridview) != null, 30000));
        GridView tiles = (GridView) list.findViewById(R.id.gridview);
        // The service takes the date as MM-dd-yyyy, while the dashboard displays dd-MM-yyyy.
        JSONObject server = School.call("ACEDashboard.svc/AdminDashboardAllInfo/erp.admin/" + LocalDate.now()
                .format(DateTimeFormatter.ofPattern("MM-dd-yyyy")), null).getJSONObject("ResponseData");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            MenuModel tile = (MenuModel) tiles.getAdapter().getItem(i);
            shown.add(tile.getMenuName() + " " + tile.getNotificationcount());
        }
        // The tiles appear in this fixed order, each with its count from the service.
        assertEquals(Arrays.asList("Leave Requests " + server.getInt("LeaveRequestCount"),
                "Notice board " + server.getInt("NoticeBoardRequestCount"), "PTM " + server.getInt("PTMApprovalCount"),
                "Feedback " + server.getInt("SuggestionCount")), shown);
        // Tile 3, Feedback, opens the all-views screen with click type 5.
        tiles.performItemClick(null, 3, 3);
        Intent feedback = School.started();
        assertEquals(ActivityAllViews.class.getName(), feedback.getComponent().getClassName());
        assertEquals(5, feedback.getIntExtra(Constants.click_type, 0));

        // The add button's dialog offers creation; its News icon starts the creation screen with
        // type "News" and call_from 1.
        landing.findViewById(R.id.addButton).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.iconNews).performClick();
        Intent create = School.started();
        assertEquals(CreateCircularNewsEvents.class.getName(), create.getComponent().getClassName());
        assertEquals("News", create.getStringExtra(Constants.click_type));
        assertEquals(1, create.getIntExtra("call_from", 0));
    }
}
