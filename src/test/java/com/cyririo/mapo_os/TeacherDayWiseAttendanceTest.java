/*
 * Drives the teacher's day-wise attendance screen the way a push notification reaches it. A
 * notification activity is built from an intent carrying tag, title and date extras, and the
 * intent that nextStarted returns for it opens TeacherDayWiseAttendanceView. The test then waits
 * for two rows and checks the title, the first row's subject, batch, time, absent status, leave
 * type and reason, and the second row's batch.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeacherDayWiseAttendanceTest extends AppTest {

    /**
     * Reads a row's text by view id; the cast throws ClassCastException if the id names a view
     * that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void teachersDayShowsAbsenceAndReason() {
        logIn("teacher", "teacher123");
        Intent push = new Intent().putExtra("tag", "teacher_daywise_attendance")
                .putExtra("title", "Your attendance").putExtra("date", "2025-03-03");
        fcm.activity notification = Robolectric.buildActivity(fcm.activity.class, push).setup().get();
        TeacherDayWiseAttendanceView screen = Robolectric.buildActivity(TeacherDayWiseAttendanceView.class,
                nextStarted(notification)).setup().get();
        assertEquals("Your attendance", screen.getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.listview);
        // Both counts must reach 2, because the adapter can hold the rows before layout has made
        // the child views that getChildAt reads below.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        View first = list.getChildAt(0);
        assertEquals("Mathematics", text(first, R.id.subject));
        assertEquals("Class 10 / A", text(first, R.id.course_batch));
        assertEquals("2025-03-03  09:00 - 09:45", text(first, R.id.timestamp));
        assertEquals(screen.getString(R.string.absent), text(first, R.id.status));
        assertEquals("Sick leave", text(first, R.id.leave_type));
        assertEquals("Fever", text(first, R.id.reason));
        assertEquals(View.VISIBLE, first.findViewById(R.id.reason_layout).getVisibility());
        assertEquals("Class 9 / B", text(list.getChildAt(1), R.id.course_batch));
    }
}
