package in.ixvorio.schoolapp.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;

import static org.robolectric.Shadows.shadowOf;

/** What the dashboard tests ask the school server directly, and where they look on the landing screen. */
final class School {

    private School() {
    }

    /** Runs views' animations in real time while a test runs: a child's birthday balloons never stop. */
    static TestRule heldAnimations() {
        return new ExternalResource() {
            @Override
            protected void before() {
                ShadowView.setUseRealViewAnimations(true);
            }

            @Override
            protected void after() {
                ShadowView.setUseRealViewAnimations(false);
            }
        };
    }

    static JSONObject call(String path, Object body) {
        return Host.call("http://cmsapi.school.example/" + path, body);
    }

    /** Marks students for a day on the ERP server: the codes are ERP's (1 present, 2 leave, 3 absent). */
    static void mark(LocalDate day, String ids, String codes) {
        String when = day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        JSONObject answer = call("ACEAttendance.svc/MarkAttendance/erp.admin/" + ids + "/" + when + "/" + codes, null);
        if (!answer.optBoolean("IsSucess")) {
            throw new IllegalStateException(answer.toString());
        }
    }

    static JSONArray notifications(int userId) throws Exception {
        return call("Notification/UserNotifications/" + userId, null).getJSONArray("ResponseData");
    }

    /** The dashboard shown last in the landing screen's content frame. */
    static Fragment dashboard(Activity landing) {
        List<Fragment> shown = ((AppCompatActivity) landing).getSupportFragmentManager().getFragments();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getId() == R.id.content_frame) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The next screen the app asked for, without opening it. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
