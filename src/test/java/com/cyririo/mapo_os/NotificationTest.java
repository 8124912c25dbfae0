/*
 * Follows push messages from receipt to the screen they open. push hands a RemoteMessage built
 * from data pairs straight to the messaging service and returns the single new notification,
 * comparing against those already posted. open fires the notification's PendingIntent, builds the
 * fcm.activity it targets, and returns the one screen that activity starts, requiring it to
 * finish. Tests log in first where the route depends on a session, and also check the landing
 * page's texts and navigation, and that a forced logout removes posted notifications.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.SessionManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import fcm.MyFirebaseMessagingService;
import fcm.landing_page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class NotificationTest extends AppTest {

    /**
     * Lists every notification the application's NotificationManager has recorded, read through
     * its Robolectric shadow.
     */
    private static List<Notification> shown() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Pushes a message with these data pairs and returns the notification it posts. */
    private static Notification push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        List<Notification> before = shown();
        // Each push gets a newly created service instance.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> after = new ArrayList<>(shown());
        // Removing the earlier notifications leaves only what this message posted, and exactly one
        // is required.
        after.removeAll(before);
        assertEquals(1, after.size());
        return after.get(0);
    }

    /** Taps the notification: returns the one screen it opens, after checking the trampoline closed. */
    private static Intent open(Notification notification) throws Exception {
        // Sending the PendingIntent records the activity start on the application, which is where
        // the tapped Intent is picked up.
        notification.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        fcm.activity trampoline = Robolectric.buildActivity(fcm.activity.class, tapped).setup().get();
        ShadowActivity shadow = shadowOf(trampoline);
        Intent started = shadow.getNextStartedActivity();
        // A second start would mean the trampoline opened two screens; none may follow the first.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(trampoline.isFinishing());
        return started;
    }

    private static Notification leaves() {
        // The leave push shared by several tests; its title, message and timestamp reappear as
        // extras and on the landing page.
        return push("tag", "leaves", "title", "Leave approved", "message", "Anna's leave on Monday is approved.", "timestamp", "2026-11-02 10:00");
    }

    @Test
    public void pushPostsOneNotificationCarryingItsData() {
        logIn("parent", "parent123");
        Notification notification = leaves();
        assertEquals("Leave approved", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent exposes the Intent inside the PendingIntent without firing it.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(fcm.activity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("leaves", tapped.getStringExtra("tag"));
        assertEquals("Anna's leave on Monday is approved.", tapped.getStringExtra("message"));
        assertEquals("2026-11-02 10:00", tapped.getStringExtra("timestamp"));
    }

    @Test
    public void notificationOpensTheScreenOfItsTagOnce() throws Exception {
        logIn("parent", "parent123");
        Notification first = leaves();
        Notification second = push("tag", "complaints", "type", "1", "id", "1");
        Intent page = open(first);
        assertEquals(landing_page.class.getName(), page.getComponent().getClassName());
        // The leaves tag maps to the module label Leaves, the title becomes the header and the
        // timestamp becomes the date.
        assertEquals("Leaves", page.getStringExtra("module"));
        assertEquals("Leave approved", page.getStringExtra("header"));
        assertEquals("2026-11-02 10:00", page.getStringExtra("date"));

        Intent complaint = open(second);
        // A type 1 complaint opens the complaint by its id with no chat id; type 2 takes the
        // complaint from complaint_id and the chat from id, and adds the NOTIFICATION marker.
        assertEquals(ComplaintChatActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals("1", complaint.getStringExtra("SELECTED_ID"));
        assertNull(complaint.getStringExtra("CHAT_ID"));

        Intent chat = open(push("tag", "complaints", "type", "2", "complaint_id", "1", "id", "2"));
        assertEquals("1", chat.getStringExtra("SELECTED_ID"));
        assertEquals("2", chat.getStringExtra("CHAT_ID"));
        assertEquals("NOTIFICATION", chat.getStringExtra("NOTIFICATION"));

        Intent attendance = open(push("tag", "student_subjectwise_attendance", "student_id", "101", "date", "2026-11-02",
                "batch_id", "1", "class_timing_id", "2"));
        // The subject-wise attendance tag passes student_id as id and the push's date as
        // timestamp, and keeps the batch and class timing ids.
        assertEquals(View_Attendance.class.getName(), attendance.getComponent().getClassName());
        assertEquals("101", attendance.getStringExtra("id"));
        assertEquals("2026-11-02", attendance.getStringExtra("timestamp"));
        assertEquals("1", attendance.getStringExtra("batch_id"));
        assertEquals("2", attendance.getStringExtra("class_timing_id"));

        // A payload without the flag the logs tag reads opens the landing page instead of crashing.
        Intent log = open(push("tag", "logs", "title", "Late arrival", "timestamp", "2026-11-02"));
        assertEquals(landing_page.class.getName(), log.getComponent().getClassName());
    }

    @Test
    public void loggedOutOpensLogin() throws Exception {
        // With no session stored, even a complaint notification routes to the login screen.
        Intent start = open(push("tag", "complaints", "type", "1", "id", "1"));
        assertEquals(login.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void landingPageShowsItsTextsAndGoesHome() throws Exception {
        logIn("parent", "parent123");
        Intent intent = open(leaves());
        landing_page page = Robolectric.buildActivity(landing_page.class, intent).setup().get();
        assertEquals("Leaves", page.getSupportActionBar().getTitle().toString());
        assertEquals("Leave approved", ((TextView) page.findViewById(R.id.header)).getText().toString());
        assertEquals("2026-11-02 10:00", ((TextView) page.findViewById(R.id.date)).getText().toString());
        assertEquals("Anna's leave on Monday is approved.", ((TextView) page.findViewById(R.id.content)).getText().toString());
        // Both back and the action bar's up item go to the home screen on the modules tab and
        // finish the page.
        page.onBackPressed();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(String.valueOf(R.id.tab_modules), home.getStringExtra("FRAGMENT"));
        assertTrue(page.isFinishing());

        landing_page up = Robolectric.buildActivity(landing_page.class, intent).setup().get();
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertEquals(String.valueOf(R.id.tab_modules), shadowOf(up).getNextStartedActivity().getStringExtra("FRAGMENT"));
        assertTrue(up.isFinishing());
    }

    @Test
    public void logoutClearsNotifications() {
        Intent homeIntent = logIn("parent", "parent123");
        leaves();
        // The flag is cleared after the notification is posted, so the home screen's forced logout
        // is what must remove it.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(false, "en", "1");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, homeIntent).setup().get();
        assertEquals(login.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(shown().isEmpty());
    }
}
