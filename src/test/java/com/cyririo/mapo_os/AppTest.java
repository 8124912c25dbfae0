package com.cyririo.mapo_os;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import appcontrollers.appconfig;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SchoolServer;

/** Starts the server stand-in with the shipped seed and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** A loopback address where nothing listens: a request to it fails at once. */
    protected static final String UNREACHABLE = "http://127.0.0.1:1/api";

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer(SchoolServer.readSeed(SchoolServer.DEFAULT_SEED));
        appconfig.api_url = server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in on the login screen and returns the intent it opens the home screen with. */
    public static Intent logIn(String username, String password) {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText(username);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login_button).performClick();
        Intent home = nextStarted(screen);
        assertNotNull(home);
        return home;
    }

    /** Logs a seed user in (password: the username followed by 123) and opens the home screen. */
    public static UserHomeActivity home(String username) {
        return Robolectric.buildActivity(UserHomeActivity.class, logIn(username, username + "123")).setup().get();
    }

    /** Makes the fragment's view again, as a return from the back stack does. */
    public static void remakeView(FragmentActivity activity, Fragment fragment) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
    }

    /**
     * Opens a tab whose request is to fail and leaves it for the home tab before the looper hands
     * the failure back; returns once the failure has hidden the tab's progress view.
     */
    public static void leaveBeforeFailure(UserHomeActivity home, int tab, int progressId) {
        FragmentManager fragments = home.getSupportFragmentManager();
        home.findViewById(tab).performClick();
        fragments.executePendingTransactions();
        View progress = home.findViewById(progressId);
        home.findViewById(R.id.tab_home).performClick();
        fragments.executePendingTransactions();
        waitFor(() -> progress.getVisibility() == View.GONE);
    }
}
