/*
 * Drives the PTM and Feedback/Message screens end to end under Robolectric. Each test signs in
 * with a fixture account, opens the create form from the list, fills it, picks recipients through
 * the class and section or department pickers, submits and goes back to the list. It then checks
 * the outcome in the rows the list shows for a day and, where it can, in what the CMS or ERP
 * services return when called directly.
 */
package in.ixvorio.schoolapp.notice;

import static in.ixvorio.schoolapp.notice.Board.CMS;
import static in.ixvorio.schoolapp.notice.Board.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.DataCommon;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** A PTM and a feedback message, with their student and employee pickers. */
@RunWith(RobolectricTestRunner.class)
public class PtmFeedbackTest {

    /**
     * One day after Board.TODAY. The seeded PTM, the date picked on the form and the day whose
     * rows are read all use it, so the clash and the later lookup fall on the same day.
     */
    private static final LocalDate DAY = TODAY.plusDays(1);

    @Test
    public void anAdminSchedulesAPtmForOneStudentAfterAClashIsRefused() throws Exception {
        // Seeds a PTM through the CMS service for 15:00 to 16:00 on DAY, so the form's first slot
        // below, 15:30 to 16:30, overlaps it by half an hour. The date is two-digit day,
        // abbreviated month and four-digit year joined by hyphens, and the month abbreviation
        // follows the JVM's default locale because no locale is given.
        Host.call(CMS + "PTMAPI/SavePTMDetail", new JSONObject().put("PTMId", 0).put("PTMAppllicableFor", 1)
                .put("CreatedBy", 1002).put("PTMVerified", 2).put("IsActive", 1).put("Remarks", "Science projects")
                .put("PTMDate", DAY.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"))).put("StartTime", "15:00")
                .put("EndTime", "16:00").put("PTMNewsStudentDetail", new JSONArray().put(Board.section(5, 4, 0))));

        Activity list = Board.open("admin", "admin123", "PTM");
        Activity create = Board.start(list, R.id.createNew);
        Board.pickDate(create, R.id.ptm_date, DAY);
        Board.pickTime(create, R.id.start_time, 15, 30);
        Board.pickTime(create, R.id.end_time, 16, 30);
        ((EditText) create.findViewById(R.id.remarks)).setText("Half-yearly results");
        // Opens the custom recipient picker. Class and section are chosen before the list holds
        // that section's students to tick, and ok closes the picker.
        create.findViewById(R.id.custom).performClick();
        Board.choose(create, R.id.spClass, "V");
        Board.choose(create, R.id.spSection, "A");
        Board.tick((ListView) create.findViewById(R.id.list), "Rohan Gupta");
        create.findViewById(R.id.ok).performClick();

        // The first submission carries the overlapping slot and is expected to be refused with the
        // service's message, compared exactly as written.
        Board.submit(create);
        assertEquals("Record already exist", Board.message());
        // The new slot, 14:00 to 14:30, ends before the seeded 15:00 start, so the second
        // submission is expected to go through.
        Board.pickTime(create, R.id.start_time, 14, 0);
        Board.pickTime(create, R.id.end_time, 14, 30);
        Board.submit(create);
        Board.back(list, create);

        // Rows are read only after going back to the list. findFirst().get() throws when no row
        // has the remarks as its title, which fails the test. The row carries the time span in its
        // thumb image field and the picked students in custom_data1.
        DataCommon ptm = Board.rows(list, DAY).stream()
                .filter(r -> r.getTitle().equals("Half-yearly results")).findFirst().get();
        assertEquals("14:00-14:30", ptm.getThumbImage());
        assertEquals("Rohan Gupta", ptm.getCustom_data1().get(0).getStu_name().getValue());
    }

    @Test
    public void anAdminSendsFeedbackToAnEmployeePickedFromTheDepartment() throws Exception {
        Activity list = Board.open("admin", "admin123", "Feedback/Message");
        Activity create = Board.start(list, R.id.createNew);
        ((EditText) create.findViewById(R.id.title)).setText("Lab timetable");
        ((EditText) create.findViewById(R.id.body)).setText("Please send the new lab timetable.");
        // employee_ switches the recipients to staff, and the department spinner then fills the
        // list to tick from.
        create.findViewById(R.id.employee_).performClick();
        Board.choose(create, R.id.spDepartment, "Academics");
        Board.tick((ListView) create.findViewById(R.id.list), "Kavita Joshi");
        create.findViewById(R.id.ok).performClick();
        Board.submit(create);
        Board.back(list, create);

        // Sent messages are read with the toolbar spinner set to Employee, so it is chosen before
        // reading today's rows.
        Board.choose(list, R.id.spinner_toolbar, "Employee");
        DataCommon sent = Board.rows(list, TODAY).stream()
                .filter(r -> r.getTitle().equals("Lab timetable")).findFirst().get();
        assertEquals("Kavita Joshi", sent.getCustom_data2().get(0).getStu_name().getValue());
        // Reads the CMS feedback list for other arguments and expects this subject to be absent
        // there.
        assertNull(Board.find(Board.cmsList("Feedback", 6, 1003), "FeedbackSubject", "Lab timetable"));
    }

    @Test
    public void feedbackTurnedFromStudentsToAnEmployeeGoesToTheEmployeeAlone() throws Exception {
        Activity list = Board.open("admin", "admin123", "Feedback/Message");
        Activity create = Board.start(list, R.id.createNew);
        ((EditText) create.findViewById(R.id.title)).setText("Staff meeting");
        ((EditText) create.findViewById(R.id.body)).setText("Meet in the library at four.");
        create.findViewById(R.id.student_).performClick();
        Board.choose(create, R.id.spClass, "I");
        Board.choose(create, R.id.spSection, "A");
        Board.tick((ListView) create.findViewById(R.id.list), "Aarav Kapoor");
        create.findViewById(R.id.ok).performClick();
        // Save is pressed through the menu rather than Board.submit, and the dialog it brings up
        // is cancelled, leaving the form open with the student pick still in place.
        shadowOf(create).clickMenuItem(R.id.save);
        ShadowDialog.getLatestDialog().cancel();
        // Switching to employees after a student was ticked is the case under test: the stored
        // record must list the one employee and no students.
        create.findViewById(R.id.employee_).performClick();
        Board.choose(create, R.id.spDepartment, "Academics");
        Board.tick((ListView) create.findViewById(R.id.list), "Kavita Joshi");
        create.findViewById(R.id.ok).performClick();
        Board.submit(create);
        Board.back(list, create);

        // Reads the stored feedback back from the CMS and counts its employee and student detail
        // arrays.
        JSONObject sent = Board.find(Board.cmsList("Feedback", 3, 1001), "FeedbackSubject", "Staff meeting");
        assertEquals(1, sent.getJSONArray("FeedbackNewsEmployeeDetail").length());
        assertEquals(0, sent.getJSONArray("FeedbackNewsStudentDetail").length());
    }

    @Test
    public void anErpTeacherSchedulesAPtmForTheirSectionAndCancelsIt() throws Exception {
        Activity list = Board.open("erp.teacher", "teacher123", "PTM");
        Activity create = Board.start(list, R.id.createNew);
        Board.pickDate(create, R.id.ptm_date, DAY);
        Board.pickTime(create, R.id.start_time, 8, 0);
        Board.pickTime(create, R.id.end_time, 8, 45);
        ((EditText) create.findViewById(R.id.remarks)).setText("Class V-A reading levels");
        create.findViewById(R.id.custom).performClick();
        Board.choose(create, R.id.spClass, "V");
        Board.choose(create, R.id.spSection, "A");
        // Two students are ticked, yet the row's first student name is expected to read All below.
        Board.tick((ListView) create.findViewById(R.id.list), "Diya Kapoor", "Rohan Gupta");
        create.findViewById(R.id.ok).performClick();
        Board.submit(create);
        Board.back(list, create);

        DataCommon ptm = Board.rows(list, DAY).stream()
                .filter(r -> r.getTitle().equals("Class V-A reading levels")).findFirst().get();
        assertEquals("08:00-08:45", ptm.getThumbImage());
        assertEquals("All", ptm.getCustom_data1().get(0).getStu_name().getValue());

        // Opening the row leads to its details screen. Delete asks for confirmation, yes confirms
        // it, and the screen is expected to finish.
        Board.click(list, "Class V-A reading levels");
        Activity details = Host.nextScreen();
        shadowOf(details).clickMenuItem(R.id.delete);
        Board.answer(R.id.yes);
        assertTrue(details.isFinishing());
        // Reads the ERP service's own PTM list for the teacher and expects no entry with these
        // remarks after the delete.
        assertNull(Board.find(Host.call(Board.ERP + "ACEEmployeeService.svc/GetPTMDetailsCustom/erp.teacher/3/4/4",
                null).getJSONArray("ResponseData"), "Remarks", "Class V-A reading levels"));
    }
}
