/*
 * Checks the cards on the modules tab for parent, student and teacher users: each tap must start
 * one screen with exactly the expected extras, and card visibility must follow the feature
 * settings the server returns. assertOpens compares the bundle's size as well as each key and
 * string value, so any extra key fails the test. Later tests change the server's feature and
 * attendance settings between taps or lifecycle restarts. Another checks that leaving the tab
 * during a failed attendance request starts nothing.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.SessionManager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import courses.CoursesActivity;

import custom_timetable.timetable_custom;

import exams.StudentBatch;
import exams.TeacherBatchesActivity;

import fee.fee_2;

import menu_items.achevements;
import menu_items.leaves;
import menu_items.list_courses;
import menu_items.log;
import menu_items.student_attendance;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ModulesTest extends AppTest {

    /** Taps a card's caption on the modules tab and returns the Intent it starts. */
    private static Intent tap(UserHomeActivity home, int caption) {
        home.findViewById(caption).performClick();
        return nextStarted(home);
    }

    /** The Intent opens the screen with exactly these extras (key, value, key, value...). */
    private static void assertOpens(Intent intent, Class<?> screen, String... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Bundle got = intent.getExtras();
        // extras.length / 2 is the pair count: four pairs require a bundle of exactly four keys,
        // and the key set is printed on failure.
        assertEquals(got.keySet().toString(), extras.length / 2, got.size());
        for (int i = 0; i < extras.length; i += 2) {
            assertTrue(extras[i], got.containsKey(extras[i]));
            // getString returns null for a missing or non-string value, so passing null checks a
            // key that is present but holds no string.
            assertEquals(extras[i], extras[i + 1], got.getString(extras[i]));
        }
    }

    private static void assertCards(UserHomeActivity home, int visibility, int... cards) {
        for (int card : cards) {
            // The resource entry name labels the failure, so the message names the card whose
            // visibility is wrong.
            assertEquals(home.getResources().getResourceEntryName(card), visibility, home.findViewById(card).getVisibility());
        }
    }

    /**
     * A non-asserting form of assertCards, used inside waitFor while the settings reply may still
     * be on its way.
     */
    private static boolean cardsAre(UserHomeActivity home, int visibility, int... cards) {
        for (int card : cards) {
            if (home.findViewById(card).getVisibility() != visibility) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void parentCardsOpenFeesExamsAndTheAttendanceView() {
        UserHomeActivity home = home("parent");
        assertOpens(tap(home, R.id.fees), fee_2.class,
                "uid", "11", "studentIds", "101", "Intent", "Intent", "module", "mainactivity_fee");
        assertOpens(tap(home, R.id.exam), StudentBatch.class,
                "uid", "11", "student_id", "101", "Intent", "Intent", "module", "exam_module");
        assertOpens(tap(home, R.id.attendance), View_Attendance.class,
                "id", "101", "INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
        // By now the feature settings (both on) have come back too.
        assertCards(home, View.VISIBLE, R.id.card_exam, R.id.card_attendance, R.id.card_fees);
        // Timetable, complaints, logs and achievements stay hidden for a parent even with both
        // features on.
        assertCards(home, View.GONE, R.id.card_timeTable, R.id.card_complaint, R.id.card_logs, R.id.card_achievements);
    }

    @Test
    public void studentCardsOpenTheirScreens() {
        UserHomeActivity home = home("student");
        // For the student timetable, uid holds the student id 101 and OTHER_UID the user id 12,
        // the reverse of the uid the other cards pass.
        assertOpens(tap(home, R.id.timetable), timetable_custom.class, "Intent", "Intent", "OTHER_UID", "12", "uid", "101");
        assertOpens(tap(home, R.id.logs), log.class,
                "student_id", "101", "Intent", "Intent", "batch_id", null, "module", "mainactivity_log");
        assertOpens(tap(home, R.id.complaints), CommentsScreen.class, "uid", "12", "Intent", "Intent");
        assertOpens(tap(home, R.id.exam), StudentBatch.class, "uid", "12", "Intent", "Intent", "module", "exam_module");
        assertOpens(tap(home, R.id.achievements), achevements.class,
                "uid", "12", "student_id", "101", "Intent", "Intent");
        assertCards(home, View.VISIBLE, R.id.card_timeTable, R.id.card_exam, R.id.card_complaint, R.id.card_logs,
                R.id.card_attendance, R.id.card_fees, R.id.card_achievements);
    }

    @Test
    public void teacherCardsOpenTheirScreens() {
        UserHomeActivity home = home("teacher");
        Object[][] cards = {{R.id.achievementTextView, achevements.class}, {R.id.leavesTextView, leaves.class},
                {R.id.complaints, CommentsScreen.class}, {R.id.studentTextView, list_courses.class},
                {R.id.exam, TeacherBatchesActivity.class}, {R.id.attendance, TeacherAttendanceChooser.class},
                {R.id.coursesTextView, CoursesActivity.class}};
        for (Object[] card : cards) {
            // Every teacher card carries uid 13 and a teacher_id key with no string value.
            assertOpens(tap(home, (Integer) card[0]), (Class<?>) card[1], "uid", "13", "teacher_id", null);
        }
        // The timetable differs from the other teacher cards only by its module extra.
        assertOpens(tap(home, R.id.timetable), timetable_custom.class,
                "uid", "13", "teacher_id", null, "module", "teacher_timetable");
        assertCards(home, View.VISIBLE, R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4, R.id.card_5, R.id.card_6,
                R.id.card_7, R.id.card_8);
    }

    @Test
    public void featureSettingsHideAndShowAchievementsAndComplaints() throws Exception {
        // Rows pair with users: the achievements and complaints cards for the student, card_1 and
        // card_5 for the teacher.
        int[][] cards = {{R.id.card_achievements, R.id.card_complaint}, {R.id.card_1, R.id.card_5}};
        String[] users = {"student", "teacher"};
        JSONObject features = server.data.getJSONObject("feature_settings");
        for (int i = 0; i < users.length; i++) {
            // Both flags are off before the home screen is built, so the first settings reply
            // hides both cards.
            features.put("achievement_status", 0).put("complaint_status", 0);
            ActivityController<UserHomeActivity> screen =
                    Robolectric.buildActivity(UserHomeActivity.class, logIn(users[i], users[i] + "123")).setup();
            UserHomeActivity home = screen.get();
            int[] two = cards[i];
            // cards[i] is copied to two because the lambda cannot capture the loop index, which
            // changes.
            waitFor(() -> cardsAre(home, View.GONE, two));
            // Coming back to the screen asks again.
            features.put("achievement_status", 1).put("complaint_status", 1);
            // The flags change before the lifecycle walk, so the repeated settings request sees
            // them on.
            screen.pause().stop().restart().start().resume();
            waitFor(() -> cardsAre(home, View.VISIBLE, two));
            new SessionManager(home).clearall();
        }
    }

    @Test
    public void attendanceOpensTheScreenOfTheServersFlagOrShowsItsMessage() throws Exception {
        UserHomeActivity home = home("student");
        JSONObject settings = server.data.getJSONObject("attendance_settings");
        // Flag 1 opens the chooser pop-up and flag 2 the student attendance view, each with the
        // student id and its own module extra.
        settings.put("flag", 1);
        assertOpens(tap(home, R.id.attendance), AttendanceChooserPopUp.class, "id", "101", "module", "INTENT_STUDENT_MODULE");
        settings.put("flag", 2);
        assertOpens(tap(home, R.id.attendance), student_attendance.class, "id", "101", "module", "attendance_student");

        // Adding batch "1" to closed_batches makes the tap show a message naming the class instead
        // of opening a screen.
        settings.getJSONArray("closed_batches").put("1");
        home.findViewById(R.id.attendance).performClick();
        AlertDialog[] alert = new AlertDialog[1];
        // The wait skips the progress dialog, which is also an AlertDialog, as well as any dialog
        // that is not yet showing.
        waitFor(() -> (alert[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(alert[0] instanceof ProgressDialog) && alert[0].isShowing());
        assertEquals("Attendance is not open for Class 10 A", shadowOf(alert[0]).getMessage().toString());
        // Idling once more lets any queued activity start happen before the test asserts that none
        // occurred.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheAttendanceReplyFailsKeepsTheAppRunning() {
        UserHomeActivity home = home("student");
        server.stop();
        home.findViewById(R.id.attendance).performClick();
        // The tab is left before the looper hands the failure back, which closes this dialog.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        home.findViewById(R.id.tab_home).performClick();
        // Running pending transactions swaps the fragment out before the failure can be delivered.
        home.getSupportFragmentManager().executePendingTransactions();
        // The loading dialog closes only once the failure is handled after the tab change, and no
        // screen may start from it.
        waitFor(() -> !loading.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
