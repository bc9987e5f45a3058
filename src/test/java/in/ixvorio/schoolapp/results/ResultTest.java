/*
 * Checks the exam result screens for a CMS student and an ERP student. It covers the listed
 * subjects with marks or grades, the bar chart and the marker a tap on a bar brings up, the
 * participation and remarks dialogs, and a subject's exam list. waitForTexts is also used by
 * ProfileTest. openSubject clicks a subject view by the numeric id it is given, expects
 * SubjectResultDetail and waits for that screen's first row.
 */
package in.ixvorio.schoolapp.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.leave.Screens;
import in.ixvorio.schoolapp.student_parent.SubjectResultDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Exam results, the chart and its marker, participation, remarks, a subject's exams. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    static List<String> waitForTexts(Activity screen, String... texts) {
        // The wait's result is not used; if the wait ran out, the assert after it names the texts
        // that were shown.
        Host.waitFor(() -> Host.texts(screen).containsAll(Arrays.asList(texts)), 10000);
        List<String> shown = Host.texts(screen);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
        return shown;
    }

    static Activity openSubject(Activity results, int subject) {
        // subject is a view id passed by the caller, not an R.id name.
        Screens.view(results, subject).performClick();
        Activity detail = Host.nextScreen();
        assertTrue(detail instanceof SubjectResultDetail);
        Host.waitFor(() -> Screens.rows(detail, R.id.listView).size() > 0, 10000);
        return detail;
    }

    @Test
    public void aStudentSeesMarksAChartWhoseMarkerShowsTheTappedGradeAndASubjectsExams() {
        Activity results = Host.drawer(Host.signIn("student", "student123"), "Exam Result");
        List<String> shown = waitForTexts(results, "English", "87.7", "Science", "93.8", "Social Studies", "A1", "View Graph");
        assertTrue(shown.containsAll(Arrays.asList("Mathematics", "76.2")));

        Screens.tap(results, R.id.mButtonView);
        BarChart chart = Screens.view(results, R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The x labels keep the subject order, and the bar heights checked below follow the same
        // order.
        assertEquals(Arrays.asList("English", "Mathematics", "Science", "Social Studies"), chart.getData().getXVals());
        List<Float> bars = new ArrayList<>();
        for (BarEntry entry : chart.getData().getDataSets().get(0).getYVals()) {
            bars.add(entry.getVal());
        }
        assertEquals(Arrays.asList(87.7f, 76.2f, 93.8f, 100f), bars);
        // Bar bounds are computed from the chart's width, so the tap point is taken only after
        // layout has given it one; at width zero the slot width comes out negative.
        Host.waitFor(() -> chart.getWidth() > 0, 3000);
        // Entry 1 is the Mathematics bar, second among the x labels.
        RectF maths = chart.getBarBounds(chart.getData().getDataSets().get(0).getYVals().get(1));
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, which is the event the chart selects a bar on. The marker's text
        // is then expected to read B1.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, maths.centerX(), maths.centerY(), 0));
        assertEquals("B1", ((TextView) chart.getMarkerView().findViewById(R.id.tvContent)).getText().toString());

        Activity detail = openSubject(results, 501);
        assertEquals(Arrays.asList(Arrays.asList("Term 1", "Periodic Test 1", "44/50"), Arrays.asList("Term 1", "Half Yearly", "70/80")),
                Screens.rows(detail, R.id.listView));
    }

    @Test
    public void anErpStudentSeesGradesParticipationRemarksAndASubjectsExams() {
        Activity results = Screens.tile(Host.signIn("erp.student", "student123"), R.id.menuGrid, "Result");
        waitForTexts(results, "English", "B1", "Mathematics", "A1", "Social Science", "B2", "Participation", "Remarks");
        // The ERP result screen is expected to hide the View Graph button.
        assertEquals(View.GONE, Screens.view(results, R.id.mButtonView).getVisibility());

        Screens.tap(results, R.id.button_participation);
        Host.waitFor(() -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Sports"), 10000);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("Sports", "Football, school team", "Cultural", "Annual day play")));
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap(results, R.id.button_remarks);
        // The wait keys on Term 1, which only the remarks dialog shows, so the participation
        // dialog dismissed above cannot satisfy it.
        Host.waitFor(() -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Term 1"), 10000);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("Remarks", "Term 1", "Attentive in class; should read more.")));
        ShadowDialog.getLatestDialog().dismiss();

        // 1002 is the subject view's id here, and its exams show grades in place of marks.
        Activity detail = openSubject(results, 1002);
        assertEquals(Arrays.asList(Arrays.asList("Term 1", "Periodic Test 1", "A1"), Arrays.asList("Term 1", "Half Yearly", "A1")),
                Screens.rows(detail, R.id.listView));
    }
}
