package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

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
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.attendance).performClick();
        TeacherAttendanceChooser chooser = Robolectric.buildActivity(TeacherAttendanceChooser.class, nextStarted(home)).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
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
        return nextStarted(chooser).putExtra("timestamp", date);
    }

    private static StudentDayWiseAttendance dayWise() {
        StudentDayWiseAttendance day = Robolectric.buildActivity(StudentDayWiseAttendance.class,
                open(R.id.day_button, "2026-12-23")).setup().get();
        ListView list = day.findViewById(R.id.newslist);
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
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void batchesShowButtonsPerClassTeacherFlag() {
        RecyclerView list = batches().findViewById(R.id.recyclerview);
        View own = list.getChildAt(0);
        View other = list.getChildAt(1);
        assertEquals("A ( Class 10 )", text(own, R.id.name));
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
        present.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        present.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Fever");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());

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
        search.setQuery("clara", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Clara Mathew", ((FeedItem_attendance) list.getAdapter().getItem(0)).getName());
        assertEquals(View.VISIBLE, list.getVisibility());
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
        waitFor(() -> "Mathematics".equals(subject.getText().toString()) && list.getChildCount() == 3 && !loading());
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
        waitFor(() -> "Late bus".equals(text(list.getChildAt(1), R.id.note)));
        assertFalse(((SwitchCompat) list.getChildAt(1).findViewById(R.id.switch_button)).isChecked());
    }

    @Test
    public void subjectWiseHolidayShowsItsMessage() {
        SubjectWiseAttendance screen = Robolectric.buildActivity(SubjectWiseAttendance.class,
                open(R.id.subject_button, "2026-12-25")).setup().get();
        TextView empty = screen.findViewById(R.id.emptyTextView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.Selected_date_is_a_holiday), empty.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.card_view).getVisibility());
    }

    @Test
    public void dayWiseWithoutADateStepsFromToday() {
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
        appconfig.api_url = "http://127.0.0.1:1/api";
        StudentDayWiseAttendance day = Robolectric.buildActivity(StudentDayWiseAttendance.class, intent).setup().get();
        ViewGroup root = day.findViewById(R.id.root);
        waitFor(() -> !(root.getChildAt(0) instanceof Toolbar));
        appconfig.api_url = url;
        ((SearchView) ((Toolbar) day.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView()).setQuery("clara", false);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        ListView list = day.findViewById(R.id.newslist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Clara Mathew", ((FeedItem_attendance) list.getAdapter().getItem(0)).getName());
    }
}
