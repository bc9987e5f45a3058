/*
 * Checks three screens reached after sign-in: people search, the principal's message and the users
 * list, each against the data the services hold for fixed test accounts. Helpers run a search and
 * read back the names in the result list, choose a spinner item by its text, and open a users-list
 * row to read the login it reveals. Screens are reached through Host.drawer or a toolbar menu
 * item, and taps that start activities are checked through the started intent or the next screen.
 */
package in.ixvorio.schoolapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.ixvorio.schoolapp.EmpDetails;
import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.StudentImage;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.student_parent.ActivityProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search, the principal's message and the users' list. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * Waits up to 10 s for the result list to be visible and non-empty, then reads each item's
     * user name in adapter order.
     */
    private static List<String> search(Activity screen, String term) {
        ((EditText) screen.findViewById(R.id.edtSearch)).setText(term);
        screen.findViewById(R.id.btnSearch).performClick();
        ListView list = (ListView) screen.findViewById(R.id.searchList);
        Host.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && !list.getAdapter().isEmpty(), 10000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Userinfo) list.getAdapter().getItem(i)).getUser().getValue());
        }
        return names;
    }

    /**
     * Items are compared with equals against the adapter's values, so the text must match exactly;
     * a missing item fails with the adapter's count.
     */
    private static void select(Activity screen, int spinner, String item) {
        Spinner view = (Spinner) screen.findViewById(spinner);
        Adapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) {
                view.setSelection(i);
                // The condition is never true, so this only lets 300 ms pass for whatever the new
                // selection starts.
                Host.waitFor(() -> false, 300);
                return;
            }
        }
        throw new AssertionError("no " + item + " in " + adapter.getCount() + " items");
    }

    @Test
    public void searchFindsStudentsAndEmployeesAndOpensThem() {
        Activity search = Host.drawer(Host.signIn("admin", "admin123"), "Search");
        assertEquals(Arrays.asList("Diya Kapoor", "Aarav Kapoor"), search(search, "kapoor"));
        // Position 1 is the second result; its tap starts the profile activity with that Userinfo
        // under "com.child.data".
        shadowOf((ListView) search.findViewById(R.id.searchList)).performItemClick(1);
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("Aarav Kapoor", ((Userinfo) profile.getParcelableExtra("com.child.data")).getUser().getValue());

        select(search, R.id.spSearchBy, "Employee");
        assertEquals(Arrays.asList("Priya Menon"), search(search, "accounts"));
        shadowOf((ListView) search.findViewById(R.id.searchList)).performItemClick(0);
        Activity employee = Host.nextScreen();
        assertTrue(employee instanceof EmpDetails);
        // The employee's details appear among the screen's texts.
        List<String> texts = Host.texts(employee);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Priya Menon", "Accounts", "Accountant", "E007")));
        employee.findViewById(R.id.imgProfilePic).performClick();
        assertTrue(Host.nextScreen() instanceof StudentImage);
    }

    @Test
    public void aTeacherSearchesStudentsFromTheDashboardToolbar() {
        Activity landing = Host.signIn("erp.teacher", "teacher123");
        shadowOf(landing).clickMenuItem(R.id.download);
        Activity search = Host.nextScreen();
        // A teacher gets no search-by choice; the spinner is gone.
        assertEquals(View.GONE, search.findViewById(R.id.spSearchBy).getVisibility());
        assertEquals(Arrays.asList("Kabir Mehta"), search(search, "mehta"));
    }

    @Test
    public void thePrincipalsMessageShowsWithItsAuthor() {
        Activity desk = Host.drawer(Host.signIn("teacher", "teacher123"), "Principal's Message");
        // The author's name arrives from the service, so it is waited for before the texts are
        // read.
        Host.waitFor(() -> Host.texts(desk).contains("Meera Sharma"), 10000);
        List<String> texts = Host.texts(desk);
        assertTrue(texts.toString(), texts.contains("Meera Sharma"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Dear parents and students")));
    }

    /**
     * ListView creates children only for rows that fit, so it is measured and laid out at 480 by
     * 4000 px to make every row a child; with the list at its top, child index i is also adapter
     * position i, which performItemClick is given. Returns the row's username field, which the
     * click shows.
     */
    private static TextView openRow(Activity users, String name) {
        ListView list = (ListView) users.findViewById(R.id.booksLV);
        Host.waitFor(() -> Host.texts(users).contains(name), 10000);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.nameTV)).getText().toString())) {
                list.performItemClick(row, i, i);
                return (TextView) row.findViewById(R.id.username);
            }
        }
        throw new AssertionError("no row " + name + " in " + Host.texts(users));
    }

    private static void assertLogin(TextView username, String user, String password) {
        assertTrue(username.isShown());
        assertEquals(user, username.getText().toString());
        // The username field sits two levels below its row, and the row's password field is
        // checked alongside it.
        View row = (View) username.getParent().getParent();
        assertEquals(password, ((TextView) row.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void usersListsAClassOrADepartmentWithTheirLogins() {
        Activity users = Host.drawer(Host.signIn("erp.admin", "admin123"), "Users");
        // Class then section are chosen, each followed by select's short pause.
        select(users, R.id.spClass, "X");
        select(users, R.id.spSection, "A");
        TextView kabir = openRow(users, "Kabir Mehta");
        // The other rows of the same class and section are listed too.
        assertTrue(Host.texts(users).containsAll(Arrays.asList("K", "V", "Vivaan Iyer")));
        assertLogin(kabir, "erp.student", "student123");

        select(users, R.id.spAudience, "Employee");
        select(users, R.id.spDepartment, "Academics");
        assertLogin(openRow(users, "Suresh Nair"), "erp.teacher", "teacher123");
        select(users, R.id.spAudience, "Student");
        // Switching back to Student hides the list again.
        assertFalse(users.findViewById(R.id.booksLV).isShown());
    }

    @Test
    public void aTeacherListsOnlyTheirOwnClasses() {
        Activity users = Host.drawer(Host.signIn("teacher", "teacher123"), "Users");
        Adapter classes = ((Spinner) users.findViewById(R.id.spClass)).getAdapter();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < classes.getCount(); i++) {
            names.add(classes.getItem(i));
        }
        // The first entry is the spinner's "Class" prompt; after it come only the teacher's two
        // classes.
        assertEquals(Arrays.asList("Class", "I", "V"), names);
    }
}
