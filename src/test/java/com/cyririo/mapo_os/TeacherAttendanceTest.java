/*
 * Robolectric tests of an admin taking teacher attendance. open() goes from the admin home through
 * AttendanceTabbed to TeacherAttendanceTake, checks that the started intent carries today's date
 * as yyyy-MM-dd, replaces it with DAY, and waits for the department spinner and the "Select a
 * department" prompt. choose() picks a department and waits for its teachers. row() inflates a row
 * from the adapter, so it reads data even when the row is not laid out. offline() builds the
 * screen with the server out of reach, so that retry, arrow and search can be tested after failed
 * loads.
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import appcontrollers.appconfig;

import data.FeedItem_attendance;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utilites.TeacherAttendanceTake;

public class TeacherAttendanceTest extends AppTest {

    /**
     * The fixed day the tests work on; one step of plus_date shows it as "04 Mar 2025".
     */
    private static final String DAY = "2025-03-03";

    /** Admin: Attendance card, Teacher attendance, moved to DAY; waits for the departments. */
    private TeacherAttendanceTake open() {
        UserHomeActivity home = home("admin");
        home.findViewById(R.id.card_attendance).performClick();
        AttendanceTabbed tabbed = Robolectric.buildActivity(AttendanceTabbed.class, nextStarted(home)).setup().get();
        tabbed.findViewById(R.id.teacher_attendance).performClick();
        Intent take = nextStarted(tabbed);
        // Locale.ENGLISH keeps the digits and format of today's date independent of the default
        // locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()), take.getStringExtra("timestamp"));
        take.putExtra("timestamp", DAY);
        TeacherAttendanceTake screen = Robolectric.buildActivity(TeacherAttendanceTake.class, take).setup().get();
        // The spinner count of 3 is the placeholder entry plus two departments.
        waitFor(() -> spinner(screen).getCount() == 3 && loaded(screen)
                && "Select a department".equals(text(screen, R.id.emptyTextView)));
        return screen;
    }

    private static Spinner spinner(TeacherAttendanceTake screen) {
        return screen.findViewById(R.id.spinner_departments);
    }

    private static boolean loaded(TeacherAttendanceTake screen) {
        return screen.findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(TeacherAttendanceTake screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Chooses a department and waits for its rows. */
    private static ListView choose(TeacherAttendanceTake screen, int position, int rows) {
        // Position 0 is the placeholder, so 1 is Science and 2 is Languages.
        spinner(screen).setSelection(position);
        ListView list = screen.findViewById(R.id.newslist);
        waitFor(() -> loaded(screen) && list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter build a fresh row from its current item.
        // This is why tests call row again after a reload instead of reusing an older view.
        return list.getAdapter().getView(position, null, list);
    }

    /** Moves a day on and back, waiting for each load. */
    private static void reload(TeacherAttendanceTake screen, int rows) {
        // The row count must match both before and after the round trip, since each step triggers
        // a load of its own.
        ListView list = screen.findViewById(R.id.newslist);
        screen.findViewById(R.id.plus_date).performClick();
        waitFor(() -> loaded(screen) && list.getAdapter().getCount() == rows);
        screen.findViewById(R.id.minus_date).performClick();
        waitFor(() -> loaded(screen) && list.getAdapter().getCount() == rows);
    }

    /** A finger on the switch, then its toggle. */
    private static void flip(View row) {
        SwitchCompat sw = row.findViewById(R.id.switch_button);
        // The touch-down is given the current uptime as both down and event time, at point (1, 1).
        sw.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        sw.performClick();
    }

    /**
     * A depth-first search for the first EditText under the group, returning null when there is
     * none. For a nested group that contains one, the search of that group runs a second time to
     * return its result.
     */
    private static EditText reasonBox(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup && reasonBox((ViewGroup) child) != null) {
                return reasonBox((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void departmentsThenTheirTeachersForTheDay() {
        TeacherAttendanceTake screen = open();
        assertEquals("Select department", spinner(screen).getAdapter().getItem(0));
        assertEquals("Science", spinner(screen).getAdapter().getItem(1));
        assertEquals("Languages", spinner(screen).getAdapter().getItem(2));

        // Science lists John, absent with a sick-leave record for DAY, and Peter. Peter's switch
        // is hidden behind the "not joined yet" message.
        ListView list = choose(screen, 1, 2);
        View john = row(list, 0);
        assertEquals("John Mathew", text(john, R.id.name));
        assertEquals("T001", text(john, R.id.teacher_no));
        assertFalse(((SwitchCompat) john.findViewById(R.id.switch_button)).isChecked());
        assertEquals(View.VISIBLE, john.findViewById(R.id.layout_1).getVisibility());
        assertEquals("Sick leave", text(john, R.id.leaveType_note));
        assertEquals("Fever", text(john, R.id.reason_note));
        View peter = row(list, 1);
        assertEquals("Peter George", text(peter, R.id.name));
        assertEquals(View.GONE, peter.findViewById(R.id.switch_button_layout).getVisibility());
        assertEquals(screen.getString(R.string.teacher_has_not_joined_yet), text(peter, R.id.message_textview));
    }

    @Test
    public void absenceWithLeaveTypeAndReasonShowsAfterReload() {
        TeacherAttendanceTake screen = open();
        ListView list = choose(screen, 2, 1);
        View susan = row(list, 0);
        assertTrue(((SwitchCompat) susan.findViewById(R.id.switch_button)).isChecked());
        flip(susan);
        // The dialog is checked for the checkbox, so that the test does not pick up an earlier
        // dialog as the absence form.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.checkBox) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reason box is looked up inside the checkbox's parent group.
        reasonBox((ViewGroup) dialog.findViewById(R.id.checkBox).getParent()).setText("Dentist");
        ((RadioButton) dialog.findViewById(2)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits until the adapter's item holds the typed reason and the is_present value
        // "1" that the screen stores after this post.
        waitFor(() -> loaded(screen) && "Dentist".equals(((FeedItem_attendance) list.getAdapter().getItem(0)).getReason())
                && "1".equals(((FeedItem_attendance) list.getAdapter().getItem(0)).getIs_present()));

        // After the reload, the row shows the absence as saved on the server: leave type, reason,
        // and the forenoon half-day text.
        reload(screen, 1);
        susan = row(list, 0);
        assertFalse(((SwitchCompat) susan.findViewById(R.id.switch_button)).isChecked());
        assertEquals("Casual leave", text(susan, R.id.leaveType_note));
        assertEquals("Dentist", text(susan, R.id.reason_note));
        assertEquals(screen.getString(R.string.forenoon), text(susan, R.id.half_day));
    }

    @Test
    public void backToPresentAfterConfirming() {
        TeacherAttendanceTake screen = open();
        ListView list = choose(screen, 1, 2);
        flip(row(list, 0));
        // Turning an absent teacher back to present first asks for confirmation with the
        // present_confirmation message.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.present_confirmation), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends once John's item has an empty reason after the confirmed post.
        waitFor(() -> loaded(screen) && "".equals(((FeedItem_attendance) list.getAdapter().getItem(0)).getReason()));

        reload(screen, 2);
        View john = row(list, 0);
        assertTrue(((SwitchCompat) john.findViewById(R.id.switch_button)).isChecked());
        // After the reload, John's switch is on and his absence details are hidden.
        assertEquals(View.GONE, john.findViewById(R.id.layout_1).getVisibility());
    }

    @Test
    public void searchWithNoMatch() {
        TeacherAttendanceTake screen = open();
        ListView list = choose(screen, 1, 2);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("zzz", false);
        // No teacher matches "zzz": the adapter is empty, the list is hidden, and the empty view
        // shows the no-results text.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(screen.getString(R.string.no_results_found), text(screen, R.id.emptyTextView));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void retryAfterAFailedLoadLoadsTheTeachersAgain() {
        TeacherAttendanceTake screen = open();
        ListView list = choose(screen, 1, 2);
        String url = appconfig.api_url;
        // Only the plus_date load fails. The department chosen before is kept, so retry loads its
        // two teachers again and the spinner still holds three entries.
        appconfig.api_url = UNREACHABLE;
        screen.findViewById(R.id.plus_date).performClick();
        waitFor(() -> loaded(screen));
        appconfig.api_url = url;
        ViewGroup root = screen.findViewById(R.id.root);
        ViewGroup warning = (ViewGroup) root.getChildAt(0);
        // The warning view is the root's first child, and its third child is the retry control.
        warning.getChildAt(2).performClick();
        waitFor(() -> loaded(screen) && list.getAdapter().getCount() == 2);
        assertEquals(3, spinner(screen).getCount());
        assertTrue(root.getChildAt(0) instanceof Toolbar);
    }

    @Test
    public void aFailedPresentPostLeavesThatTeacherAbsent() {
        TeacherAttendanceTake screen = open();
        ListView list = choose(screen, 1, 2);
        // This test uses laid-out children through getChildAt, so it waits for both rows to be
        // attached.
        waitFor(() -> list.getChildCount() == 2);
        flip(list.getChildAt(0));
        // The URL is broken after the confirmation dialog opens but before it is confirmed, so
        // only the present post fails.
        appconfig.api_url = UNREACHABLE;
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.getString(R.string.no_network_connection).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwitchCompat) list.getChildAt(0).findViewById(R.id.switch_button)).isChecked());
        assertTrue(((SwitchCompat) list.getChildAt(1).findViewById(R.id.switch_button)).isChecked());
    }

    @Test
    public void aScrollStartingOnASwitchOpensNothingWhenItsRowIsReused() {
        TeacherAttendanceTake screen = open();
        ListView list = choose(screen, 1, 2);
        waitFor(() -> list.getChildCount() == 2);
        // The latest dialog at this point is the one left by the loads. assertSame shows that the
        // cancelled touch on a reused row opened no new dialog.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        SwitchCompat john = list.getChildAt(0).findViewById(R.id.switch_button);
        long now = SystemClock.uptimeMillis();
        john.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        john.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        ((SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView()).setQuery("peter", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Peter George", text(list.getChildAt(0), R.id.name));
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Admin: Attendance card, Teacher attendance: the intent it starts. */
    private static Intent taking() {
        UserHomeActivity home = home("admin");
        home.findViewById(R.id.card_attendance).performClick();
        AttendanceTabbed tabbed = Robolectric.buildActivity(AttendanceTabbed.class, nextStarted(home)).setup().get();
        tabbed.findViewById(R.id.teacher_attendance).performClick();
        // The intent still carries today's timestamp as AttendanceTabbed set it.
        return nextStarted(tabbed);
    }

    /** The screen on DAY while the server is out of reach, once both of its loads have failed. */
    private static TeacherAttendanceTake offline() {
        Intent take = taking().putExtra("timestamp", DAY);
        appconfig.api_url = UNREACHABLE;
        TeacherAttendanceTake screen = Robolectric.buildActivity(TeacherAttendanceTake.class, take).setup().get();
        // The screen is ready once its progress bar is hidden and the latest dialog has closed.
        waitFor(() -> loaded(screen) && !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    private static void tapRetry(TeacherAttendanceTake screen) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.root)).getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void withoutADateTheArrowStepsFromToday() {
        Intent take = taking();
        // Without a timestamp, the screen starts from today, so one plus_date step shows
        // tomorrow's date in "dd MMM yyyy".
        take.removeExtra("timestamp");
        TeacherAttendanceTake screen = Robolectric.buildActivity(TeacherAttendanceTake.class, take).setup().get();
        waitFor(() -> spinner(screen).getCount() == 3 && loaded(screen));
        screen.findViewById(R.id.plus_date).performClick();
        waitFor(() -> loaded(screen) && "Select a department".equals(text(screen, R.id.emptyTextView)));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(tomorrow.getTime()), text(screen, R.id.date_picker_view));
    }

    @Test
    public void arrowAfterTheDepartmentsFailedLoadsTheNextDay() {
        String url = appconfig.api_url;
        TeacherAttendanceTake screen = offline();
        appconfig.api_url = url;
        // After the failed loads, with the URL restored, the arrow moves from DAY to the next day
        // and loads it.
        screen.findViewById(R.id.plus_date).performClick();
        ListView list = screen.findViewById(R.id.newslist);
        waitFor(() -> loaded(screen) && list.getAdapter() != null);
        assertEquals("04 Mar 2025", text(screen, R.id.date_picker_view));
    }

    @Test
    public void retryAfterTheDepartmentsFailedLoadsThem() {
        String url = appconfig.api_url;
        TeacherAttendanceTake screen = offline();
        appconfig.api_url = url;
        // Retry loads the departments that failed, giving the placeholder plus Science and
        // Languages.
        tapRetry(screen);
        waitFor(() -> spinner(screen).getCount() == 3 && loaded(screen));
        assertEquals("Science", spinner(screen).getAdapter().getItem(1));
    }

    @Test
    public void searchTypedBeforeTheTeachersAppliesToThem() {
        String url = appconfig.api_url;
        TeacherAttendanceTake screen = offline();
        appconfig.api_url = url;
        ((SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView()).setQuery("zzz", false);
        tapRetry(screen);
        waitFor(() -> loaded(screen) && screen.getString(R.string.no_results_found).equals(text(screen, R.id.emptyTextView)));
    }
}
