package in.ixvorio.schoolapp.homework;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The homework and attendance tests' means: spinners, lists, menus, dialogs, and the server over HTTP. */
final class Ui {

    static final String CMS = "http://cmsapi.school.example/";
    static final String ERP = "http://erpapi.school.example/";

    private Ui() {
    }

    /** Picks the spinner's (or list's) entry with this label as the user would, and lets the screen react. */
    static void choose(Activity screen, int id, String label) {
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
        assertTrue("nothing in the list to choose from",
                Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), label)) {
                if (list instanceof Spinner) {
                    list.setSelection(i);
                } else {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
                Host.waitFor(() -> false, 300);
                return;
            }
        }
        throw new AssertionError("no " + label + " to choose");
    }

    /** The homework state ("Given" or "Pending") of a section's subject on the teacher dashboard. */
    static String homeworkStatus(Activity landing, String section, String subject) {
        ExpandableListView list = (ExpandableListView) landing.findViewById(R.id.statics_list);
        assertTrue(Host.waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() > 2, 10000));
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        for (int i = 0; i < rows.getChildrenCount(2); i++) {
            View row = rows.getChildView(2, i, false, null, list);
            if (shows(row, section) && shows(row, subject)) {
                return ((TextView) row.findViewById(R.id.homework_status)).getText().toString();
            }
        }
        throw new AssertionError("no homework row " + section + " " + subject);
    }

    /** Whether the view, or a text in it, shows the label (lines joined by spaces). */
    static boolean shows(View view, String label) {
        if (view instanceof TextView) {
            return label.equals(((TextView) view).getText().toString().replace("\n", " ").trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void menu(Activity screen, int item) {
        ((Toolbar) screen.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(item, 0);
        Host.waitFor(() -> false, 200);
    }

    /** Answers the yes/no dialog shown last with yes. */
    static void yes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        Host.waitFor(() -> false, 200);
    }

    /** The message of the dialog shown last, or null. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text instanceof TextView && dialog.isShowing() ? ((TextView) text).getText().toString() : null;
    }

    /** Taps the date field and sets the picker to the day. */
    static void pickDate(Activity screen, int field, LocalDate day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> false, 200);
    }

    /** Gives homework for today as an ERP user, as the ERP's homework form sends it. */
    static void giveHomework(String user, int cls, int sec, int subject, String topic, String details) throws Exception {
        JSONObject reply = Host.call(ERP + "ACEEmployeeService.svc/InsertHomeWorkNew", new JSONObject().put("HomeWorkId", "0")
                .put("UserName", user).put("HomeWorkClassId", "" + cls).put("HomeWorkSectionId", "" + sec)
                .put("HomeWorkSubjectId", "" + subject).put("HomeWorkTopic", topic).put("HomeWorkContent", details)
                .put("HomeWorkdate", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)))
                .put("UploadFilepath", ""));
        assertTrue(reply.toString(), reply.getBoolean("IsSucess"));
    }

    /** This month's homework of a class's section on the server, by topic, with its attachment. */
    static Map<String, String> homeworkOf(int cls, int sec) throws Exception {
        LocalDate today = LocalDate.now();
        JSONArray rows = Host.call(ERP + "ACEEmployeeService.svc/GetHomeWorkMonthWise/erp.teacher/" + cls + "/" + sec + "/0/"
                + today.getYear() + "/" + today.getMonthValue(), null).getJSONArray("ResponseData");
        Map<String, String> topics = new HashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            topics.put(rows.getJSONObject(i).getString("HomeWorkTopic"), rows.getJSONObject(i).getString("HomeWorkUploadedFile"));
        }
        return topics;
    }
}
