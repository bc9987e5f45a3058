/*
 * Walks a student's assessment screen from the month it opens on to a fixed November, then on to
 * December, and pages through December's list using its Load More row. showMonth and row read the
 * month title and the unitlist rows. Every tap that starts a load goes through andWait, so the
 * next read sees the new list rather than the old one.
 */
package in.ixvorio.schoolapp.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.leave.Screens;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** A student's assessments month by month, a page of 30 at a time. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

    private static List<List<String>> showMonth(Activity tests, YearMonth month, int rows) {
        String title = month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
        // Waits on both the title and the row count, because the title can change before the new
        // rows are set. Host.waitFor's result is ignored here, so the assert below is what reports
        // a timeout.
        Host.waitFor(() -> title.equals(Screens.texts(Screens.view(tests, R.id.mMonthTitle)).get(0))
                && Screens.rows(tests, R.id.unitlist).size() == rows, 10000);
        assertEquals(title, Screens.texts(Screens.view(tests, R.id.mMonthTitle)).get(0));
        return Screens.rows(tests, R.id.unitlist);
    }

    private static List<String> row(List<List<String>> rows, String topic) {
        return rows.stream().filter(r -> r.contains(topic)).findFirst().orElseThrow(() -> new AssertionError(topic + " in " + rows));
    }

    /** Does what a user does, then waits as a user would until the list it asked for has loaded. */
    private static void andWait(Activity tests, Runnable action) {
        ListView list = Screens.view(tests, R.id.unitlist);
        // Captured before the action so the wait cannot pass on the list that was already there.
        ListAdapter before = list.getAdapter();
        action.run();
        // each load ends by setting a new adapter on the list and hiding the progress
        Host.waitFor(() -> list.getAdapter() != before && tests.findViewById(R.id.progressbar).getVisibility() == View.GONE, 10000);
    }

    private static void loadMore(Activity tests) {
        ListView list = Screens.view(tests, R.id.unitlist);
        // Builds the last row's view, which is the Load More row, and clicks it. This only loads
        // if that view handles the click itself, since the ListView's item listener is not called
        // this way.
        andWait(tests, () -> list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick());
    }

    @Test
    public void aStudentGoesMonthByMonthAndLoadsTheNextPage() {
        Activity tests = Host.drawer(Host.signIn("student", "student123"), "Assessment");
        YearMonth november = YearMonth.of(2026, 11);
        // the month it opens on has loaded when its list is set and the progress is gone
        Host.waitFor(() -> Screens.<ListView>view(tests, R.id.unitlist).getAdapter() != null
                && tests.findViewById(R.id.progressbar).getVisibility() == View.GONE, 10000);
        // Positive when now is after that November, so the left arrow is tapped that many times; a
        // negative count taps right instead. With three months between, there are three left taps,
        // each waited on.
        long away = ChronoUnit.MONTHS.between(november, YearMonth.now());
        for (long i = 0; i < Math.abs(away); i++) {
            andWait(tests, () -> Screens.tap(tests, away > 0 ? R.id.calendar_left_arrow : R.id.calendar_right_arrow));
        }
        assertEquals(Arrays.asList("V/A", "Mathematics", "Roman numerals", "18/20"), showMonth(tests, november, 1).get(0).subList(0, 4));

        andWait(tests, () -> Screens.tap(tests, R.id.calendar_right_arrow));
        // 31 rows: the first page of 30 and the Load More row at index 30.
        List<List<String>> december = showMonth(tests, november.plusMonths(1), 31);
        assertEquals(Arrays.asList("Load More"), december.get(30));
        assertTrue(row(december, "Magnets").contains("Scheduled"));
        assertTrue(row(december, "Fractions").contains("17/20"));

        loadMore(tests);
        // After the first Load More, 32 rows are expected. After the second, 31 rows are expected
        // with no Load More row left.
        december = showMonth(tests, november.plusMonths(1), 32);
        assertTrue(row(december, "Nouns").contains("19/20"));
        loadMore(tests);
        december = showMonth(tests, november.plusMonths(1), 31);
        assertTrue(!december.contains(Arrays.asList("Load More")));
    }
}
