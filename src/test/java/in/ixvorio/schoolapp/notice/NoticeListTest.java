package in.ixvorio.schoolapp.notice;

import static in.ixvorio.schoolapp.notice.Board.ERP;
import static in.ixvorio.schoolapp.notice.Board.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.TwoWayView;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.DataCommon;

import java.time.format.DateTimeFormatter;
import java.util.List;

/** The notice board lists, month by month, for those they are meant for. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {

    /**
     * Checks who sees which items, month by month: a student's tabs show only approved circulars,
     * news and events meant for them, and the month strip keeps the current page in view. Search
     * filters the loaded items, and a pull-to-refresh picks up items saved later. ERP staff see an
     * ERP circular only after switching the toolbar spinner to its second entry.
     */
    @Test
    public void aStudentSeesTheApprovedItemsForTheirSectionSearchesAndRefreshes() throws Exception {
        // Class 5, section 4, with student id 0 is the signed-in student's section.
        JSONArray mySection = new JSONArray().put(Board.section(5, 4, 0));
        Board.save("Circular", 1001, "Sports day for V-A", 2, mySection);
        // This item is approved but for section 1 of class 1, so it must stay off the student's
        // list.
        Board.save("Circular", 1001, "Sports day for I-A", 2, new JSONArray().put(Board.section(1, 1, 0)));
        // This item is for the right section but unverified (0), so it must stay hidden.
        Board.save("Circular", 1003, "Not yet approved V-A", 0, mySection);
        // Student 3 of the student's own section, used to check the news tab.
        Board.save("News", 1001, "Rohan wins the chess cup", 2, new JSONArray().put(Board.section(5, 4, 3)));
        // Section id 0 with class 5, used to check the events tab.
        Board.save("Event", 1001, "Class V puppet show", 2, new JSONArray().put(Board.section(5, 0, 0)));

        Activity list = Board.open("student", "student123", "Notice Board");
        List<String> circulars = Board.titles(list);
        TwoWayView months = (TwoWayView) list.findViewById(R.id.twoway);
        int month = ((ViewPager) list.findViewById(R.id.viewPager)).getCurrentItem();
        // The strip's visible range must include the pager's current page.
        assertTrue("the strip shows the month " + month, months.getFirstVisiblePosition() <= month && month <= months.getLastVisiblePosition());
        assertTrue(circulars.toString(), circulars.contains("Sports day for V-A"));
        assertFalse(circulars.contains("Sports day for I-A"));
        assertFalse(circulars.contains("Not yet approved V-A"));

        // Each tab switch reloads its list, so settle runs before reading titles.
        list.findViewById(R.id.newsTab).performClick();
        Board.settle();
        assertTrue(Board.titles(list).contains("Rohan wins the chess cup"));
        assertFalse(Board.titles(list).contains("Sports day for V-A"));

        list.findViewById(R.id.eventTab).performClick();
        Board.settle();
        assertTrue(Board.titles(list).contains("Class V puppet show"));
        list.findViewById(R.id.newsTab).performClick();
        Board.settle();

        shadowOf(list).clickMenuItem(R.id.search);
        ((EditText) list.findViewById(R.id.search_text)).setText("chess");
        ListView found = (ListView) list.findViewById(R.id.filtered_list);
        // Search over the news tab's items finds only the one title containing "chess".
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Rohan wins the chess cup", ((DataCommon) found.getAdapter().getItem(0)).getTitle());
        // Home leaves search mode before the refresh.
        shadowOf(list).clickMenuItem(android.R.id.home);

        // Saved after the first load, so only the refresh can make it appear.
        Board.save("News", 1001, "Library reopens for V-A", 2, mySection);
        ((SwipeRefreshLayout.OnRefreshListener) Board.board(list)).onRefresh();
        // onRefresh is called on the board fragment directly, and settle waits for the reload to
        // finish.
        Board.settle();
        assertTrue(Board.titles(list).contains("Library reopens for V-A"));
    }

    @Test
    public void erpStaffPickTheStudentAudience() throws Exception {
        // ERP dates take the form "dd-MMM-yyyy", for example "05-Dec-2026", unlike the CMS's
        // "MM/dd/yyyy".
        String today = TODAY.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
        JSONObject content = new JSONObject().put("CircularId", 0).put("CircularTitle", "Fee dates for X-A")
                .put("CircularContent", "Pay by Friday.").put("CircularActiveOn", today).put("CircularApplicableFor", 1)
                .put("Status", 1).put("IsVerified", 2).put("StuEmpFlag", 1);
        JSONObject audience = new JSONObject().put("Class_Id", "10").put("Section_Id", "6").put("AllFlag", "1")
                .put("Student_Id", "0");
        // The content rows and the class/section audience rows go in two separate arrays of one
        // request.
        Host.call(ERP + "AceCircularService.svc/InsertCircularNew/erp.admin", new JSONObject()
                .put("JSONContentData", new JSONArray().put(content)).put("JSONData", new JSONArray().put(audience)));

        Activity list = Board.open("erp.principal", "principal123", "Notice Board");
        // With the spinner on its first entry, the ERP student circular is not listed.
        assertFalse(Board.titles(list).contains("Fee dates for X-A"));
        ((Spinner) list.findViewById(R.id.spinner_toolbar)).setSelection(1);
        // After selecting the second spinner entry, settle lets the list reload before the title
        // is checked.
        Board.settle();
        assertTrue(Board.titles(list).toString(), Board.titles(list).contains("Fee dates for X-A"));
    }
}
