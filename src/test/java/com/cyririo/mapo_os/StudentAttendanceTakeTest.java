/*
 * Robolectric tests of a teacher taking student attendance. batches() logs in as the teacher, taps
 * the Attendance card, builds TeacherAttendanceChooser from the started intent and waits for its
 * two batch rows. open() taps a button on batch A's row and moves the timestamp extra to a fixed
 * day, and dayWise() builds the day-wise screen from that intent. The tests mark students absent
 * through the reason dialog, reload by stepping the date, filter with the toolbar SearchView, and
 * make loads fail by pointing appconfig.api_url at UNREACHABLE. A failed load puts a warning view
 * in place of the toolbar as the root's first child, and the third child of that warning is tapped
 * to retry. The @Before and @After methods set and clear a Robolectric system property, so the
 * property holds only for the tests of this class.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import appcontrollers.appconfig;

import data.FeedItem_attendance;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utilites.StudentDayWiseAttendance;

// A phone-sized screen, so that every student's row of a list is laid out.
@Config(qualifiers = "w360dp-h720dp")
public class StudentAttendanceTakeTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Teacher, modules tab, Attendance card: the batches screen once its rows are shown. */
    private static TeacherAttendanceChooser batches() {
        UserHomeActivity home = home("teacher");
        // Idling lets the home screen's pending UI work run before the Attendance card is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.attendance).performClick();
        TeacherAttendanceChooser chooser = Robolectric.buildActivity(TeacherAttendanceChooser.class, nextStarted(home)).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        // The seed holds two batches for this teacher: A, where the teacher is class teacher, and
        // B.
        waitFor(() -> list.getChildCount() == 2);
        return chooser;
    }

    /**
     * Taps a button of batch A's row (the teacher's own class) and returns the started intent, its
     * timestamp extra moved from today to the given day.
     */
    private static Intent open(int button, String date) {
        TeacherAttendanceChooser chooser = batches();
        ((RecyclerView) chooser.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(button).performClick();
        // putExtra replaces the timestamp the button set. A null date stores the key with a null
        // value, which is how the "without a date" tests start.
        return nextStarted(chooser).putExtra("timestamp", date);
    }

    private static StudentDayWiseAttendance dayWise() {
        StudentDayWiseAttendance day = Robolectric.buildActivity(StudentDayWiseAttendance.class,
                open(R.id.day_button, "2026-12-23")).setup().get();
        ListView list = day.findViewById(R.id.newslist);
        // On 2026-12-23, batch A lists three students in this order: Anna, Ben, Clara.
        waitFor(() -> list.getChildCount() == 3);
        return day;
    }

    // The spinner then selects as on a device: the listener hears of it once, after layout.
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Whether SubjectWiseAttendance's progress dialog is up, i.e. a request is out. */
    private static boolean loading() {
        // A dismissed dialog stays the latest one, so isShowing tells an open request from a
        // finished one. Before any dialog has been created, the latest dialog is null.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void batchesShowButtonsPerClassTeacherFlag() {
        RecyclerView list = batches().findViewById(R.id.recyclerview);
        View own = list.getChildAt(0);
        View other = list.getChildAt(1);
        assertEquals("A ( Class 10 )", text(own, R.id.name));
        // Batch A shows both buttons. Batch B, where the teacher is not class teacher, hides the
        // day-wise button and keeps the subject-wise one.
        assertEquals(View.VISIBLE, own.findViewById(R.id.day_button).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.subject_button).getVisibility());
        assertEquals("B ( Class 9 )", text(other, R.id.name));
        assertEquals(View.GONE, other.findViewById(R.id.day_button).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.subject_button).getVisibility());
    }

    @Test
    public void dayWiseAbsenceWithReasonShowsAfterReload() {
        StudentDayWiseAttendance day = dayWise();
        ListView list = day.findViewById(R.id.newslist);
        assertEquals("Ben Joseph", text(list.getChildAt(1), R.id.name));
        SwitchCompat present = list.getChildAt(1).findViewById(R.id.switch_button);
        assertTrue(present.isChecked());
        // The touch-down comes before the toggle, as a finger on the switch would deliver it on a
        // device.
        present.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        present.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In the day-wise dialog, the reason EditText is the first child of the first child of the
        // dialog's view.
        ViewGroup form = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Fever");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());

        // Stepping a day forward and then back makes the screen load 2026-12-23 from the server
        // again. The reason, leave type and switch checked afterwards therefore come from the
        // saved record, not from the row's earlier state. The test waits for the progress bar to
        // hide between the two steps, so the second step does not start while the first load runs.
        View progress = day.findViewById(R.id.progressBar);
        day.findViewById(R.id.plus_date).performClick();
        waitFor(() -> progress.getVisibility() == View.GONE);
        day.findViewById(R.id.minus_date).performClick();
        waitFor(() -> list.getChildCount() == 3 && "Fever".equals(text(list.getChildAt(1), R.id.reason_note)));
        View ben = list.getChildAt(1);
        assertEquals(View.VISIBLE, ben.findViewById(R.id.layout_1).getVisibility());
        assertEquals("Sick leave", text(ben, R.id.leaveType_note));
        assertFalse(((SwitchCompat) ben.findViewById(R.id.switch_button)).isChecked());
    }

    @Test
    public void dayWiseSearchWithAndWithoutMatch() {
        StudentDayWiseAttendance day = dayWise();
        ListView list = day.findViewById(R.id.newslist);
        TextView empty = day.findViewById(R.id.emptyTextView);
        SearchView search = (SearchView) ((Toolbar) day.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // With submit set to false, the query filters as if typed. The lowercase "clara" matches
        // "Clara Mathew", leaving one item in the adapter.
        search.setQuery("clara", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Clara Mathew", ((FeedItem_attendance) list.getAdapter().getItem(0)).getName());
        assertEquals(View.VISIBLE, list.getVisibility());
        // "zed" matches no student: the list is hidden and the empty view shows the no-results
        // text.
        search.setQuery("zed", false);
        assertEquals(day.getString(R.string.no_results_found), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void subjectWiseLoadsAPeriodAndMarksAStudent() {
        SubjectWiseAttendance screen = Robolectric.buildActivity(SubjectWiseAttendance.class,
                open(R.id.subject_button, "2026-12-23")).setup().get();
        TextView subject = screen.findViewById(R.id.subject);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first period of the day is Mathematics. Including !loading() keeps the test from
        // tapping while a request is still out.
        waitFor(() -> "Mathematics".equals(subject.getText().toString()) && list.getChildCount() == 3 && !loading());
        // plus_time moves to the next period, English, whose teacher is shown in the header.
        screen.findViewById(R.id.plus_time).performClick();
        waitFor(() -> "English".equals(subject.getText().toString()) && list.getChildCount() == 3 && !loading());
        assertEquals("Susan Philip", text(screen.findViewById(R.id.header_view), R.id.teacher_name));
        // Anna's absence in this period is in the seed.
        assertEquals("Dentist appointment", text(list.getChildAt(0), R.id.note));
        SwitchCompat ben = list.getChildAt(1).findViewById(R.id.switch_button);
        assertTrue(ben.isChecked());
        ben.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Late bus");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits until Ben's row shows the typed note, then checks that his switch now
        // reads absent.
        waitFor(() -> "Late bus".equals(text(list.getChildAt(1), R.id.note)));
        assertFalse(((SwitchCompat) list.getChildAt(1).findViewById(R.id.switch_button)).isChecked());
    }

    @Test
    public void subjectWiseHolidayShowsItsMessage() {
        // In the seed, 2026-12-25 is a holiday. The screen shows the holiday message and hides the
        // period card.
        SubjectWiseAttendance screen = Robolectric.buildActivity(SubjectWiseAttendance.class,
                open(R.id.subject_button, "2026-12-25")).setup().get();
        TextView empty = screen.findViewById(R.id.emptyTextView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.Selected_date_is_a_holiday), empty.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.card_view).getVisibility());
    }

    @Test
    public void batchesLeftBeforeAnEmptyReplyKeepTheAppUp() throws Exception {
        UserHomeActivity home = home("teacher");
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.attendance).performClick();
        Intent intent = nextStarted(home);
        // No batches yet; the server answers only once the teacher has left the screen.
        server.data.put("batches", new JSONArray());
        View progress;
        // The progress bar is taken while the activity is alive, so it can still be checked after
        // destroy. The test passes if the late empty reply hides it and the app keeps running.
        synchronized (server) {
            ActivityController<TeacherAttendanceChooser> chooser = Robolectric.buildActivity(TeacherAttendanceChooser.class, intent).setup();
            progress = chooser.get().findViewById(R.id.progressBar);
            chooser.pause().stop().destroy();
        }
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void subjectWiseWithoutADateLoadsTodayAndStepsBack() {
        Intent intent = open(R.id.subject_button, "2026-12-23");
        // The extra is removed after open(), so the screen gets no timestamp and starts from
        // today.
        intent.removeExtra("timestamp");
        SubjectWiseAttendance screen = Robolectric.buildActivity(SubjectWiseAttendance.class, intent).setup().get();
        ViewGroup root = screen.findViewById(R.id.root);
        TextView date = screen.findViewById(R.id.select_date_textview);
        SimpleDateFormat view = new SimpleDateFormat("dd MMM yyyy");
        Calendar day = Calendar.getInstance();
        waitFor(() -> !loading());
        // A Toolbar as the root's first child means no failure warning is shown.
        assertTrue(root.getChildAt(0) instanceof Toolbar);
        assertEquals(view.format(day.getTime()), date.getText().toString());
        // The new date is checked right after the tap, before its load finishes; the later wait
        // covers the load.
        screen.findViewById(R.id.minus_date).performClick();
        day.add(Calendar.DATE, -1);
        assertEquals(view.format(day.getTime()), date.getText().toString());
        waitFor(() -> !loading());
        assertTrue(root.getChildAt(0) instanceof Toolbar);
    }

    @Test
    public void subjectWiseRetryAfterAFailedLoadLoadsTheDay() {
        Intent intent = open(R.id.subject_button, "2026-12-23");
        String url = appconfig.api_url;
        // Saving api_url and pointing it at UNREACHABLE makes the first load fail. It is restored
        // before retry, so the retry reaches the server.
        appconfig.api_url = UNREACHABLE;
        SubjectWiseAttendance screen = Robolectric.buildActivity(SubjectWiseAttendance.class, intent).setup().get();
        ViewGroup root = screen.findViewById(R.id.root);
        waitFor(() -> !loading());
        appconfig.api_url = url;
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        TextView subject = screen.findViewById(R.id.subject);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // A successful retry shows the first period, Mathematics, with three students, and puts
        // the Toolbar back as the root's first child.
        waitFor(() -> "Mathematics".equals(subject.getText().toString()) && list.getChildCount() == 3 && !loading());
        assertTrue(root.getChildAt(0) instanceof Toolbar);
    }

    /** A finger on the row's switch, then its toggle. */
    private static void touchAndToggle(View row) {
        SwitchCompat sw = row.findViewById(R.id.switch_button);
        // The same touch-down-then-toggle order as in the day-wise test above, followed by an idle
        // so that the dialog the toggle opens gets shown.
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        sw.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Marks Ben (the second row) absent for a fever and waits for the reply. */
    private static void markBenAbsent(ListView list) {
        touchAndToggle(list.getChildAt(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getChildAt(0)).setText("Fever");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dayWiseFailedPresentPostLeavesThatStudentAbsent() {
        StudentDayWiseAttendance day = dayWise();
        ListView list = day.findViewById(R.id.newslist);
        markBenAbsent(list);
        // With Ben absent, the network is cut and his switch is turned back to present and
        // confirmed. The failed post must show the no-network toast, leave Ben absent, and leave
        // Clara (row 2) present.
        appconfig.api_url = UNREACHABLE;
        touchAndToggle(list.getChildAt(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> day.getString(R.string.no_network_connection).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwitchCompat) list.getChildAt(1).findViewById(R.id.switch_button)).isChecked());
        assertTrue(((SwitchCompat) list.getChildAt(2).findViewById(R.id.switch_button)).isChecked());
    }

    @Test
    public void dayWiseScrollStartingOnASwitchOpensNothingWhenItsRowIsReused() {
        StudentDayWiseAttendance day = dayWise();
        ListView list = day.findViewById(R.id.newslist);
        markBenAbsent(list);
        // The dialog left from marking Ben is remembered. A touch-down followed by a cancel on
        // Anna's switch, as when a scroll takes over, starts no toggle.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        SwitchCompat anna = list.getChildAt(0).findViewById(R.id.switch_button);
        anna.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        anna.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        ((SearchView) ((Toolbar) day.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView()).setQuery("ben", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ben Joseph", text(list.getChildAt(0), R.id.name));
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dayWiseWithoutADateStepsFromToday() {
        // The timestamp extra is null, so the screen steps from today, and plus_date shows
        // tomorrow in "dd MMM yyyy".
        StudentDayWiseAttendance day = Robolectric.buildActivity(StudentDayWiseAttendance.class,
                open(R.id.day_button, null)).setup().get();
        View progress = day.findViewById(R.id.progressBar);
        waitFor(() -> progress.getVisibility() == View.GONE);
        day.findViewById(R.id.plus_date).performClick();
        waitFor(() -> progress.getVisibility() == View.GONE);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(tomorrow.getTime()),
                ((TextView) day.findViewById(R.id.date_picker_view)).getText().toString());
        assertTrue(((ViewGroup) day.findViewById(R.id.root)).getChildAt(0) instanceof Toolbar);
    }

    @Test
    public void dayWiseSearchTypedAfterAFailedLoadFiltersTheRetry() {
        Intent intent = open(R.id.day_button, "2026-12-23");
        String url = appconfig.api_url;
        appconfig.api_url = UNREACHABLE;
        StudentDayWiseAttendance day = Robolectric.buildActivity(StudentDayWiseAttendance.class, intent).setup().get();
        ViewGroup root = day.findViewById(R.id.root);
        // The wait ends once the warning view has replaced the Toolbar, i.e. once the first load
        // has failed.
        waitFor(() -> !(root.getChildAt(0) instanceof Toolbar));
        appconfig.api_url = url;
        ((SearchView) ((Toolbar) day.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView()).setQuery("clara", false);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        ListView list = day.findViewById(R.id.newslist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Clara Mathew", ((FeedItem_attendance) list.getAdapter().getItem(0)).getName());
    }
}
