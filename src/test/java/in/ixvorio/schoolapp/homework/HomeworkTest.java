/*
 * Drives the app under Robolectric against the school server, checking that staff and students
 * read homework month by month and that teachers give, change and delete it. Each test signs in
 * through Host and moves between screens by choosing spinner and list entries with Ui. After each
 * step it launches the activity the app started with Host.waitForScreen and acts on that screen.
 * Ui.giveHomework and Ui.homeworkOf set up and check the server's rows directly over HTTP. Each
 * new topic carries System.nanoTime(), so rows left by earlier runs or by other tests never match
 * it.
 */
package in.ixvorio.schoolapp.homework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.leave.Screens;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** Homework read by staff and students month by month, given, changed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /** Opens a month of the homework screen's strip and waits for its answer. */
    private static List<String> month(Activity homework, String month) {
        Ui.choose(homework, R.id.twoway, month);
        // A gone progress bar marks the month's reply as shown. The wait's result is not checked,
        // so after 5 seconds the texts are read as they stand.
        Host.waitFor(() -> homework.findViewById(R.id.progressbar).getVisibility() == View.GONE, 5000);
        // These are all the visible, trimmed texts of the screen, so callers test for whole
        // strings anywhere on it.
        return Host.texts(homework);
    }

    @Test
    public void staffSeeASectionsHomeworkSubjectBySubjectMonthByMonth() {
        Activity details = Host.drawer(Host.signIn("teacher", "teacher123"), "Homework");
        Ui.choose(details, R.id.spClass, "I");
        Ui.choose(details, R.id.spSection, "A");
        Ui.choose(details, R.id.list, "English");
        Activity english = Host.waitForScreen(3000);
        // Date, topic and details must all appear somewhere on the screen for December; the
        // November strip must lack the topic.
        assertTrue(month(english, "Dec 2026").containsAll(Arrays.asList("18 Dec", "Reading", "Read pages 40 to 42 aloud.")));
        assertFalse(month(english, "Nov 2026").contains("Reading"));

        // The details screen is still the earlier one, so choosing another subject there starts a
        // fresh homework screen.
        Ui.choose(details, R.id.list, "Mathematics");
        assertFalse(month(Host.waitForScreen(3000), "Dec 2026").contains("Reading"));
    }

    @Test
    public void aStudentSeesTheirHomeworkOfAllSubjectsFromTheDashboardTile() {
        Ui.choose(Host.signIn("student", "student123"), R.id.menuGrid, "Homework");
        List<String> shown = month(Host.waitForScreen(3000), "Dec 2026");
        // a student's rows show the subject over the topic: Rohan's class V-A has Mathematics
        assertTrue(shown.toString(), shown.contains("Mathematics") && shown.contains("Fractions"));
        // Reading is class I's homework, so it must not reach a class V-A student.
        assertFalse("class I's homework", shown.contains("Reading"));
    }

    @Test
    public void aStudentReadsOnlyTheirSectionsHomeworkOfTheMonthAsked() throws Exception {
        String topic = "Atoms " + System.nanoTime();
        // The homework is dated today, so the student's homework screen must show it as first
        // opened, before any month is chosen.
        Ui.giveHomework("erp.principal", 10, 6, 1003, topic, "Read chapter 4");
        Activity homework = Host.drawer(Host.signIn("erp.student", "student123"), "Homework");
        assertTrue(Host.waitFor(() -> Host.texts(homework).contains(topic), 10000));
        assertFalse("class V's homework", month(homework, "Dec 2026").contains("Fractions"));
        assertFalse(month(homework, "Nov 2026").contains(topic));
    }

    /**
     * Chooses class, then section, then subject, then fills and saves the form and confirms it.
     * Each choose waits up to 10 seconds for its list to have entries, so a list that fills only
     * after the earlier choice is waited for.
     */
    private static void write(Activity form, String cls, String section, String subject, String topic) {
        Ui.choose(form, R.id.spClass, cls);
        Ui.choose(form, R.id.spSection, section);
        Ui.choose(form, R.id.spSubject, subject);
        ((EditText) form.findViewById(R.id.edtTitle)).setText(topic);
        ((EditText) form.findViewById(R.id.edtDetails)).setText("Do " + topic);
        // Today's date puts the row in the current month, which is the month Ui.homeworkOf reads.
        Ui.pickDate(form, R.id.edtDate, LocalDate.now());
        Ui.menu(form, R.id.save);
        Ui.yes();
    }

    @Test
    public void aTeacherGivesHomeworkWithAFileFromTheDashboardAndTheSameTopicTwiceIsRefused() throws Exception {
        Activity landing = Host.signIn("teacher", "teacher123");
        landing.findViewById(R.id.addButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iconNews).performClick();
        Activity form = Host.waitForScreen(3000);
        // Storage permissions are granted before the file menu asks for a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File sheet = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sheet.pdf");
        Files.write(sheet.toPath(), "times tables".getBytes());
        Ui.menu(form, R.id.file);
        // The file menu starts an activity for a result; answering it with the sheet's file URI
        // stands for the user choosing that file.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(sheet)));
        String topic = "Tables " + System.nanoTime();
        write(form, "I", "A", "Mathematics", topic);
        assertTrue(Host.waitFor(form::isFinishing, 10000));
        assertEquals("Homework saved successfully", ShadowToast.getTextOfLatestToast());
        // homeworkOf maps each topic to its uploaded file name; the file fetched from the CMS
        // upload folder must hold exactly the bytes written.
        String file = Ui.homeworkOf(1, 1).get(topic);
        try (InputStream in = new URL(Ui.CMS + "Upload/HomeWork/" + file).openStream()) {
            assertArrayEquals("times tables".getBytes(), in.readAllBytes());
        }
        Activity details = Host.waitForScreen(3000); // the dashboard's way leads on to the homework screen
        // A fresh app start reaches the teacher dashboard, whose I/A Mathematics row must now read
        // Given.
        assertEquals("Given", Ui.homeworkStatus(Host.startApp(), "I/A", "Mathematics"));

        Ui.menu(details, R.id.createNewHwk);
        Activity twice = Host.waitForScreen(3000);
        write(twice, "I", "A", "Mathematics", topic);
        // The refusal arrives as a dialog message, and the form stays open rather than finishing.
        assertTrue(Host.waitFor(() -> "Record already exist".equals(Ui.message()), 5000));
        assertFalse(twice.isFinishing());
    }

    @Test
    public void aTeacherGivesOneHomeworkToAllSectionsOfAClass() throws Exception {
        Activity details = Host.drawer(Host.signIn("erp.teacher", "teacher123"), "Homework");
        Ui.menu(details, R.id.createNewHwk);
        Activity form = Host.waitForScreen(3000);
        String topic = "Decimals " + System.nanoTime();
        write(form, "V", "All", "Mathematics", topic);
        assertTrue(Host.waitFor(form::isFinishing, 10000));
        // A class given to All must show the topic in section ids 4 and 5 of class 5 alike.
        assertTrue(Ui.homeworkOf(5, 4).containsKey(topic) && Ui.homeworkOf(5, 5).containsKey(topic));
    }

    @Test
    public void aTeacherOpensTheirHomeworkChangesItAndDeletesIt() throws Exception {
        String topic = "Plants " + System.nanoTime();
        Ui.giveHomework("erp.teacher", 5, 4, 503, topic, "Draw a leaf");
        Activity details = Host.drawer(Host.signIn("erp.teacher", "teacher123"), "Homework");
        Ui.choose(details, R.id.spClass, "V");
        Ui.choose(details, R.id.spSection, "A");
        Ui.choose(details, R.id.list, "Science");
        Activity homework = Host.waitForScreen(3000);
        Ui.choose(homework, R.id.subjects, topic);
        Activity shown = Host.waitForScreen(3000);
        assertTrue(Host.texts(shown).containsAll(Arrays.asList(topic, "Draw a leaf", "Science")));

        Ui.menu(shown, R.id.update);
        Activity form = Host.waitForScreen(3000);
        EditText title = (EditText) form.findViewById(R.id.edtTitle);
        assertEquals(topic, title.getText().toString());
        // The update form selects the homework's subject itself once its lists load, so the test
        // waits for it rather than reading it at once.
        assertTrue(Host.waitFor(() -> "Science".equals(((Spinner) form.findViewById(R.id.spSubject)).getSelectedItem()), 5000));
        title.setText(topic + " and roots");
        Ui.menu(form, R.id.save);
        Ui.yes();
        assertTrue(Host.waitFor(form::isFinishing, 10000));
        Screens.back(shown, form);
        Screens.back(homework, shown);
        assertTrue(Host.waitFor(() -> Host.texts(homework).contains(topic + " and roots"), 5000));
        // Texts are compared whole, so the new title does not count as the old topic.
        assertFalse(Host.texts(homework).contains(topic));

        Ui.choose(homework, R.id.subjects, topic + " and roots");
        Activity again = Host.waitForScreen(3000);
        Ui.menu(again, R.id.delete);
        Ui.yes();
        assertTrue(Host.waitFor(again::isFinishing, 10000));
        assertEquals("Homework deleted successfully", ShadowToast.getTextOfLatestToast());
        Screens.back(homework, again);
        // The list reloads after the delete, so the test waits for the topic to drop out.
        assertTrue(Host.waitFor(() -> !Host.texts(homework).contains(topic + " and roots"), 5000));
    }
}
