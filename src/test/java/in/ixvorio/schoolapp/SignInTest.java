/*
 * Parameterized Robolectric test with one run per row: five roles on CMS (flag 1), then the same
 * roles on ERP (flag 0, with "erp." usernames). Each run signs in and checks the landing activity
 * and the stored LoginInfo's flag and role id. It also checks which lookup tables were filled,
 * then the dashboard fragment and the school name shown on screen.
 */
package in.ixvorio.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collection;

import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.database.assignedsubjects;
import in.ixvorio.schoolapp.database.departments;
import in.ixvorio.schoolapp.fragments.DashBoardParent;
import in.ixvorio.schoolapp.fragments.DashboardFragment;
import in.ixvorio.schoolapp.fragments.DashboardTeacher;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.utils.Constants;

/** Signing in as every role, on CMS and on ERP, from the app's start to the role's dashboard. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SignInTest {

    /**
     * The name pattern labels each run with its username.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> logins() {
        // Columns are user, password, expected cmserp flag, role name and expected dashboard
        // class; admin and principal share DashboardFragment, and student and parent share
        // DashBoardParent.
        return Arrays.asList(new Object[][]{
                {"admin", "admin123", 1, "admin", DashboardFragment.class},
                {"principal", "principal123", 1, "principal", DashboardFragment.class},
                {"teacher", "teacher123", 1, "teacher", DashboardTeacher.class},
                {"student", "student123", 1, "student", DashBoardParent.class},
                {"parent", "parent123", 1, "parent", DashBoardParent.class},
                {"erp.admin", "admin123", 0, "admin", DashboardFragment.class},
                {"erp.principal", "principal123", 0, "principal", DashboardFragment.class},
                {"erp.teacher", "teacher123", 0, "teacher", DashboardTeacher.class},
                {"erp.student", "student123", 0, "student", DashBoardParent.class},
                {"erp.parent", "parent123", 0, "parent", DashBoardParent.class},
        });
    }

    private final String user;
    private final String password;
    private final int cmserp;
    /**
     * Must match the suffix of a static Constants method name, which signsInToTheRolesDashboard
     * calls by reflection.
     */
    private final String role;
    private final Class<? extends Fragment> dashboard;

    public SignInTest(String user, String password, int cmserp, String role, Class<? extends Fragment> dashboard) {
        this.user = user;
        this.password = password;
        this.cmserp = cmserp;
        this.role = role;
        this.dashboard = dashboard;
    }

    @Test
    public void signsInToTheRolesDashboard() throws Exception {
        Activity landing = Host.signIn(user, password);
        assertTrue(String.valueOf(landing), landing instanceof LandingActivity);
        // Reads the first stored row, so the sign-in must have saved at least one LoginInfo.
        LoginInfo info = LoginInfo.listAll(LoginInfo.class).get(0);
        assertEquals(cmserp, info.getCmserp());
        // Calls the static Constants.return_<role>(int) with the flag, so role "teacher" with
        // cmserp 0 calls return_teacher(0); a missing method throws and fails the run.
        int roleId = (Integer) Constants.class.getMethod("return_" + role, int.class).invoke(null, cmserp);
        assertEquals(roleId, info.getRole_id());
        // Each assert holds in both directions: admin and principal must fill classes and
        // departments, only teacher fills assigned subjects, and every other role must leave these
        // tables empty.
        boolean staff = role.equals("admin") || role.equals("principal");
        assertEquals(staff, allclasses.listAll(allclasses.class).size() > 0);
        assertEquals(staff, departments.listAll(departments.class).size() > 0);
        assertEquals(role.equals("teacher"), assignedsubjects.listAll(assignedsubjects.class).size() > 0);
        // The condition is never true, so this waits the full timeout before the content frame is
        // read.
        Host.waitFor(() -> false, 500);
        Fragment shown = ((AppCompatActivity) landing).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(dashboard, shown.getClass());
        // The failure message lists all on-screen texts, so a failed run shows what was displayed.
        assertTrue(Host.texts(landing).toString(), Host.texts(landing).contains("Green Valley Public School"));
    }
}
