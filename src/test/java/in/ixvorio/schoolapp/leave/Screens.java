package in.ixvorio.schoolapp.leave;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.MenuModel;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Steps the leave, suggestion and result tests share: taps, pickers, dialogs and the server. */
public final class Screens {

    private Screens() {
    }

    /** The screen's own view with this id (the toolbar's action items may carry the same id). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, int id) {
        if (root.getId() == id && !(root instanceof ActionMenuItemView)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = view(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T view(Activity screen, int id) {
        return view(screen.getWindow().getDecorView(), id);
    }

    /** A view with this id, also among the headers and footers of the screen's lists. */
    public static <T extends View> T anywhere(View root, int id) {
        T found = view(root, id);
        if (found == null && root instanceof ListView && ((ListView) root).getAdapter() != null) {
            ListView list = (ListView) root;
            for (int i = 0; found == null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                    found = view(list.getAdapter().getView(i, null, list), id);
                }
            }
        }
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = anywhere(((ViewGroup) root).getChildAt(i), id);
        }
        return found;
    }

    public static void tap(Activity screen, int id) {
        View target = view(screen, id);
        target.performClick();
        Host.waitFor(() -> false, 200);
    }

    /** Picks the spinner's item with this text. */
    public static void select(Activity screen, int id, String item) {
        Spinner spinner = view(screen, id);
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i).toString())) {
                spinner.setSelection(i);
                Host.waitFor(() -> false, 300);
                return;
            }
        }
        throw new AssertionError("no " + item + " in the spinner");
    }

    public static List<String> items(Activity screen, int id) {
        Adapter adapter = ((AdapterView<?>) view(screen, id)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /** Taps the date field and sets the date in the picker it opens. */
    public static void pickDate(Activity screen, int id, LocalDate date) {
        tap(screen, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> false, 200);
    }

    /** Answers the latest yes/no dialog with yes. */
    public static void yes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        Host.waitFor(() -> false, 200);
    }

    /** The message of the latest dialog with one (an alert). */
    public static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.TextView text = dialog == null ? null : (android.widget.TextView) dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** Taps the dashboard tile with this name; returns the screen it opens. */
    public static Activity tile(Activity landing, int gridId, String name) {
        final int[] at = {-1};
        Host.waitFor(() -> {
            AdapterView<?> grid = anywhere(landing.getWindow().getDecorView(), gridId);
            for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                if (name.equals(((MenuModel) grid.getAdapter().getItem(i)).getMenuName())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        }, 15000);
        AdapterView<?> grid = anywhere(landing.getWindow().getDecorView(), gridId);
        if (at[0] < 0) {
            throw new AssertionError("no tile " + name + " in " + Host.texts(landing));
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        grid.performItemClick(grid.getChildAt(at[0]), at[0], grid.getItemIdAtPosition(at[0]));
        return Host.waitForScreen(3000);
    }

    /** Taps the list row whose texts contain this text; returns the screen it opens. */
    public static Activity open(Activity screen, int listId, String text) {
        ListView list = view(screen, listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return Host.waitForScreen(3000);
            }
        }
        throw new AssertionError("no row with " + text + " in " + Host.texts(screen));
    }

    /** The texts of each row of a list, as the user sees them. */
    public static List<List<String>> rows(Activity screen, int listId) {
        ListView list = view(screen, listId);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts);
        }
        return rows;
    }

    /** The row with this text, or null. */
    public static List<String> row(Activity screen, int listId, String text) {
        return rows(screen, listId).stream().filter(r -> r.contains(text)).findFirst().orElse(null);
    }

    /** The texts in a view, shown or not, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Hands a finished screen's result back to the screen that started it, as Android does. */
    public static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.waitFor(() -> false, 300);
    }
    /** Applies for a CMS leave for a student through the server; returns the answer. */
    public static JSONObject applyLeave(int student, LocalDate from, LocalDate to, String reason) {
        try {
            JSONObject leave = new JSONObject().put("LeaveId", 0).put("StudentId", student).put("LeaveType", 2)
                    .put("LeaveReasion", reason).put("LeaveStatus", 0).put("RequestBy", 7)
                    .put("LeaveFromDate", from.toString()).put("LeaveToDate", to.toString());
            return Host.call("http://cms-api.example/AttendanceAPI/SaveLeaveDetail", new JSONArray().put(leave));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
