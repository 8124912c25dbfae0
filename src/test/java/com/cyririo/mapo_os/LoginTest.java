/*
 * Exercises login and what the home screen does with the session it leaves behind. Each user type
 * reaches its own modules fragment, a stored session skips the form, and wrong or missing input
 * keeps the user on the login screen with nothing saved. Later tests cover tab reselection, and
 * logging out from settings first while the server is down and then while it is up, checked
 * against the server with a raw HTTP request. They also cover a login flag switched off under a
 * stored session, and the update broadcast.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.SQLiteHandler;
import Database.SessionManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import appcontrollers.appconfig;

import fragments.AdminModuleFragment;
import fragments.CustomModuleFragment;
import fragments.StudentAcademicFragment;
import fragments.TeacherAcademicFragment;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import upload_documents.setting_module_fragment;

public class LoginTest extends AppTest {

    /**
     * Idling the main looper runs pending fragment transactions before frame_container is read;
     * without it the previous fragment may still be returned.
     */
    private static Fragment shown(UserHomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void eachUserTypeLandsOnItsModules() {
        String[] users = {"parent", "student", "teacher", "admin", "office"};
        // Parallel to users: parent and student share the student academic fragment, and office
        // lands on the custom module fragment.
        Class<?>[] modules = {StudentAcademicFragment.class, StudentAcademicFragment.class,
                TeacherAcademicFragment.class, AdminModuleFragment.class, CustomModuleFragment.class};
        for (int i = 0; i < users.length; i++) {
            Intent intent = logIn(users[i], users[i] + "123");
            assertEquals(UserHomeActivity.class.getName(), intent.getComponent().getClassName());
            // Login asks the home screen to open on the modules tab, passing the tab id as a
            // string extra named FRAGMENT.
            assertEquals(String.valueOf(R.id.tab_modules), intent.getStringExtra("FRAGMENT"));
            UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
            // The user name is the assertion message, so a failure names the user type that went
            // wrong.
            assertEquals(users[i], modules[i], shown(home).getClass());
            // The session is cleared at the end of each round so the next user logs in without the
            // previous user's session.
            new SessionManager(home).clearall();
        }
    }

    @Test
    public void storedSessionOpensHomeAtOnce() {
        logIn("teacher", "teacher123");
        // A login screen built after a successful login finds the stored session, starts the home
        // screen and finishes itself before the form is used.
        login launcher = Robolectric.buildActivity(login.class).setup().get();
        assertEquals(UserHomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText("teacher");
        ((EditText) screen.findViewById(R.id.password)).setText("nope");
        screen.findViewById(R.id.login_button).performClick();
        // The server's error text arrives as a toast only after the request completes, so the test
        // waits for it.
        waitFor(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(new SessionManager(screen).isLoggedIn());
    }

    @Test
    public void emptyFieldSendsNothing() {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText("teacher");
        screen.findViewById(R.id.login_button).performClick();
        // With the password empty, the click only shows the enter_username_password toast, and the
        // button is left enabled.
        assertEquals(screen.getString(R.string.enter_username_password), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void tabsSwapAndReselectRebuilds() {
        UserHomeActivity home = home("teacher");
        home.findViewById(R.id.tab_settings).performClick();
        Fragment settings = shown(home);
        assertTrue(settings instanceof setting_module_fragment);
        // Tapping the already selected tab replaces its fragment with a new instance of the same
        // class.
        home.findViewById(R.id.tab_settings).performClick();
        assertNotSame(settings, shown(home));
        assertTrue(shown(home) instanceof setting_module_fragment);
    }

    /** The status the server stand-in answers a keyed request with. */
    private static int status(String key) throws Exception {
        // Posts the same form-encoded feature_settings tag with the given key in
        // Authorization-Key, through a plain JDK HttpClient outside the app, so the status shows
        // how the server now treats that key.
        HttpRequest request = HttpRequest.newBuilder(URI.create(appconfig.api_url))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Authorization-Key", key)
                .POST(HttpRequest.BodyPublishers.ofString("tag=feature_settings")).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode();
    }

    @Test
    public void settingsLogOutWaitsForServerThenDropsKey() throws Exception {
        UserHomeActivity home = home("student");
        home.findViewById(R.id.tab_settings).performClick();
        shown(home);
        // The key is read before logout, because a successful logout empties it.
        String key = home.getSharedPreferences("SHARE_KEY", 0).getString("AUTH_KEY", "");
        // With the server stopped, the first logout fails with a No Network Connection toast, and
        // the session must survive that failure.
        server.stop();
        home.findViewById(R.id.log_out).performClick();
        waitFor(() -> "No Network Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new SessionManager(home).isLoggedIn());
        // api_url is pointed at the address the restarted server returns, so the app and the
        // status helper reach it.
        appconfig.api_url = server.start(0);
        // A 200 before the second logout and a 401 after it show that the logout made the server
        // reject the key.
        assertEquals(200, status(key));
        home.findViewById(R.id.log_out).performClick();
        assertEquals(login.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals(401, status(key));
        // Logout also empties the local user table and the stored AUTH_KEY.
        assertTrue(new SQLiteHandler(home).getUserDetails().isEmpty());
        assertEquals("", home.getSharedPreferences("SHARE_KEY", 0).getString("AUTH_KEY", ""));
    }

    @Test
    public void sessionFlagOffLogsOutToLogin() {
        Intent intent = logIn("parent", "parent123");
        Context context = RuntimeEnvironment.getApplication();
        // Turning the login flag off while user data stays stored makes the home screen log out on
        // start: it opens login and clears the user table and key.
        new SessionManager(context).setLogin(false, "en", "1");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        assertEquals(login.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(new SQLiteHandler(context).getUserDetails().isEmpty());
        assertEquals("", context.getSharedPreferences("SHARE_KEY", 0).getString("AUTH_KEY", ""));
    }

    @Test
    public void updateBroadcastShowsDialog() {
        UserHomeActivity home = home("admin");
        // The home screen listens for the local updateComplete action; idling delivers it and
        // shows the update_availble dialog.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("updateComplete"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.update_availble), shadowOf(dialog).getTitle().toString());
    }
}
