package in.ixvorio.schoolapp.notice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.DataCommon;

import java.text.DateFormatSymbols;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The notice board tests' means: the school server over HTTP, and the list screen's pages. */
final class Board {

    static final String CMS = "http://cmsapi.school.example/";
    static final String ERP = "http://erpapi.school.example/";
    static final LocalDate TODAY = LocalDate.now();

    private Board() {
    }
    /** A CMS circular (or news item: prefix "News") by the given CMS user for the audience, from today. */
    static JSONObject item(String prefix, int userId, String title, int verified, JSONArray students) throws Exception {
        String detail = prefix.equals("Circular") ? "circularNews" : prefix;
        return new JSONObject().put(prefix + "Id", 0).put("CreatedBy", userId)
                .put(prefix + "Verified", verified).put(prefix + "Title", title).put(prefix + "Content", title + " text")
                .put(prefix + "AppllicableFor", students.length() == 0 ? 0 : 1).put("IsActive", true)
                .put("StartDate", TODAY.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))).put("EndDate", "")
                .put(detail + "StudentDetail", students).put(detail + "EmployeeDetail", new JSONArray());
    }

    static JSONObject save(String prefix, JSONObject item) throws Exception {
        return Host.call(CMS + prefix + "API/Save" + prefix + "Detail", item);
    }

    static JSONObject save(String prefix, int userId, String title, int verified, JSONArray students) throws Exception {
        return save(prefix, item(prefix, userId, title, verified, students));
    }

    static JSONObject section(int classId, int sectionId, int studentId) throws Exception {
        return new JSONObject().put("ClassId", classId).put("SectionId", sectionId).put("StudentId", studentId);
    }

    /** The CMS list as the given CMS user would fetch it, to see what the server now holds. */
    static JSONArray cmsList(String kind, int profileId, int userId) throws Exception {
        return Host.call(CMS + kind + "API/Get" + kind + "Detail",
                new JSONObject().put("ProfileId", profileId).put("CreatedBy", userId)).getJSONArray("ResponseData");
    }

    static JSONObject find(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (value.equals(items.getJSONObject(i).optString(key))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** Signs in, taps the drawer row and waits for the list's first load. */
    static Activity open(String user, String password, String label) {
        Activity list = Host.drawer(Host.signIn(user, password), label);
        settle();
        return list;
    }

    private static final Map<Activity, Intent> REQUESTS = new HashMap<>();

    /**
     * Taps the screen's menu item and launches the screen it starts. Its text extras are handed over
     * as copies, as the OS hands them to another activity on a device.
     */
    @SuppressWarnings("unchecked")
    static Activity start(Activity from, int menuItem) throws Exception {
        shadowOf(from).clickMenuItem(menuItem);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent delivered = new Intent(request);
        for (String key : request.getExtras().keySet()) {
            if (request.getExtras().get(key) instanceof String) {
                delivered.putExtra(key, new String(request.getStringExtra(key)));
            }
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(request.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, delivered).setup().get();
        settle();
        REQUESTS.put(screen, request);
        return screen;
    }

    /** Waits until the started screen closes, and hands its result back as the OS would. */
    static void back(Activity from, Activity screen) {
        if (!Host.waitFor(screen::isFinishing, 10000)) {
            throw new AssertionError(screen + " stays open: " + Host.texts(screen));
        }
        shadowOf(from).receiveResult(REQUESTS.remove(screen), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        settle();
    }

    /** Lets delayed posts run, then waits until nothing is loading. */
    static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Host.waitFor(() -> false, 300);
        }
    }

    /** Taps a date field and picks the day in the date picker it opens. */
    static void pickDate(Activity screen, int field, LocalDate day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a time field and sets the time in the time picker it opens. */
    static void pickTime(Activity screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the spinner's entry with this text, as a tap in its drop-down would. */
    static void choose(Activity screen, int spinner, String entry) {
        Spinner view = (Spinner) screen.findViewById(spinner);
        for (int i = 0; i < view.getCount(); i++) {
            if (entry.equals(String.valueOf(view.getItemAtPosition(i)))) {
                view.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no " + entry + " in the spinner");
    }

    /** Taps the rows with these texts in a list of checkable rows. */
    static void tick(ListView list, String... names) {
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
            }
        }
    }

    /** Taps Save, confirms the audience shown (when asked) and answers "yes" to saving. */
    static void submit(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.save);
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog().findViewById(R.id.list_selected) != null) {
            answer(R.id.ok);
        }
        answer(R.id.yes);
    }

    /** The message of the latest dialog. */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Answers the latest dialog with its "yes" (or "ok") button and lets the app go on. */
    static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        settle();
    }

    /** "Dec, 2026": the list's page title for a day's month. */
    static String month(LocalDate day) {
        return new DateFormatSymbols().getMonths()[day.getMonthValue() - 1].substring(0, 3) + ", " + day.getYear();
    }

    /** The fragment of the list screen (or of any screen holding the list fragment). */
    static Fragment board(Activity list) {
        return ((FragmentActivity) list).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The items the list shows on the page of the day's month (turning to that page). */
    static List<DataCommon> rows(Activity list, LocalDate day) {
        String title = month(day);
        ViewPager pager = (ViewPager) list.findViewById(R.id.viewPager);
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i)) && pager.getCurrentItem() != i) {
                pager.setCurrentItem(i);
                settle();
            }
        }
        List<DataCommon> rows = new ArrayList<>();
        for (Fragment page : board(list).getChildFragmentManager().getFragments()) {
            View view = page == null ? null : page.getView();
            if (view != null && title.equals(page.getArguments().getString("title"))) {
                ListAdapter adapter = ((ListView) view.findViewById(R.id.subjects)).getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    rows.add((DataCommon) adapter.getItem(i));
                }
                return rows;
            }
        }
        return rows;
    }

    static List<String> titles(Activity list) {
        List<String> titles = new ArrayList<>();
        for (DataCommon row : rows(list, TODAY)) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    /** Taps the row with this title on the current month's page. */
    static void click(Activity list, String title) {
        click(page(list), title);
    }

    /** Taps the row with this title in a list of items. */
    static void click(ListView view, String title) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (title.equals(((DataCommon) view.getAdapter().getItem(i)).getTitle())) {
                view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static ListView page(Activity list) {
        for (Fragment page : board(list).getChildFragmentManager().getFragments()) {
            if (page != null && page.getView() != null && month(TODAY).equals(page.getArguments().getString("title"))) {
                return (ListView) page.getView().findViewById(R.id.subjects);
            }
        }
        throw new AssertionError("no page " + month(TODAY));
    }

    /** The row of the current month's page with this title, as the list draws it. */
    static View row(Activity list, String title) {
        return row(page(list), title);
    }

    /** The row of a list of items with this title, as the list draws it. */
    static View row(ListView view, String title) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (title.equals(((DataCommon) view.getAdapter().getItem(i)).getTitle())) {
                return view.getAdapter().getView(i, null, view);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
