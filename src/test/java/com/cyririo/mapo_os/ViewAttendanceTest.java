/*
 * Tests the day view of a student's attendance, opened directly with the student id and date
 * extras that open sets after logging in as the given user. The cases cover a school day with
 * present and absent periods, the next-day arrow, a holiday that swaps the list for a warning, and
 * two quick arrow taps where only the last day's result may remain. Rows arrive asynchronously, so
 * each test polls with waitFor.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ViewAttendanceTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Logs the user in and opens Anna's periods of a day, as her attendance notification does. */
    private static View_Attendance open(String user, String date) {
        // The password is the user name plus "123", the same form the teacher test uses.
        logIn(user, user + "123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), View_Attendance.class)
                .putExtra("id", "101").putExtra("timestamp", date);
        return Robolectric.buildActivity(View_Attendance.class, intent).setup().get();
    }

    @Test
    public void studentDayShowsPresentAndAbsentPeriods() {
        View_Attendance screen = open("student", "2026-12-23");
        RecyclerView list = screen.findViewById(R.id.listview);
        // Waits for three laid-out rows; only the first two are checked, Mathematics present and
        // English absent.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Anna Thomas", ((TextView) screen.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("Class 10 / A", ((TextView) screen.findViewById(R.id.batchTextView)).getText().toString());
        assertEquals("Mathematics", text(list.getChildAt(0), R.id.subject));
        assertEquals(screen.getString(R.string.present), text(list.getChildAt(0), R.id.status));
        assertEquals("English", text(list.getChildAt(1), R.id.subject));
        assertEquals(screen.getString(R.string.absent), text(list.getChildAt(1), R.id.status));
    }

    @Test
    public void arrowLoadsTheNextDay() {
        View_Attendance screen = open("parent", "2026-12-23");
        RecyclerView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() == 3);
        screen.findViewById(R.id.date_next).performClick();
        // The rows are rebound once the reply is laid out: wait for the day's last row to show.
        waitFor(() -> list.getChildCount() == 2
                && screen.getString(R.string.present).equals(text(list.getChildAt(1), R.id.status)));
        // One day after 23 Dec 2026 is 24 Dec 2026, shown as day, short month and year.
        assertEquals("24 Dec 2026", ((TextView) screen.findViewById(R.id.date_picker_view)).getText().toString());
        assertEquals("English", text(list.getChildAt(1), R.id.subject));
    }

    @Test
    public void holidayShowsItsWarning() {
        View_Attendance screen = open("student", "2026-12-25");
        ViewGroup root = screen.findViewById(R.id.root);
        // The holiday warning is put in as a LinearLayout at index 0 of root, and its second child
        // holds the warning text.
        waitFor(() -> root.getChildAt(0) instanceof LinearLayout);
        assertEquals(screen.getString(R.string.selected_date_is_a_holiday),
                ((TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void twoQuickArrowTapsShowTheLastDayWithItsBatchOnce() {
        View_Attendance screen = open("parent", "2026-12-23");
        RecyclerView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() == 3);
        // Two taps without waiting move 23 Dec to 24 Dec and then to 25 Dec, the holiday used
        // above, so the requests for both days can be in flight together.
        screen.findViewById(R.id.date_next).performClick();
        screen.findViewById(R.id.date_next).performClick();
        ViewGroup root = screen.findViewById(R.id.root);
        waitFor(() -> root.getChildAt(0) instanceof LinearLayout);
        // A second more for any other reply to come in.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        // The spinner must hold a single batch, the warning must still be shown and the list
        // hidden, so the reply for 24 Dec has not overwritten the later holiday.
        assertEquals(1, ((Spinner) screen.findViewById(R.id.batch_spinner)).getCount());
        assertTrue(root.getChildAt(0) instanceof LinearLayout);
        assertEquals(View.GONE, list.getVisibility());
    }
}
