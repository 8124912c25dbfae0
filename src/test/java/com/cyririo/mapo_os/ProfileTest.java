/*
 * Robolectric tests of the profile tab for parent, student and teacher logins. Each test logs in
 * through the base class's home(), opens the tab with profileTab(), and uses rows() to turn each
 * RecyclerView section into one "title=value;" string that it compares with the seeded server
 * records. Some tests change the server's records before the tab opens, stop the server, or
 * rebuild the fragment's view, to check what the screen shows in those cases. Tests that loop over
 * several logins clear the SessionManager and, where they stopped it, restart the server before
 * the next login.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.SessionManager;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import fragments.TeacherAcademicFragment;
import fragments.TeacherProfileFragment;

import java.util.List;

import menu_items.profile_teacher_fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTest extends AppTest {

    /** Taps the profile tab and returns the fragment it shows. */
    private static Fragment profileTab(UserHomeActivity home) {
        home.findViewById(R.id.tab_profile).performClick();
        // Idling the main looper lets the fragment transaction that the click posted run. Without
        // this, findFragmentById could still return the fragment that was there before.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The rows of a profile list as "title=value;" once the list shows them. */
    private static String rows(View screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // The rows are filled after a server reply, so reading straight away could give an empty
        // string. The wait only checks for a first child, not for the full set of rows.
        waitFor(() -> list.getChildCount() > 0);
        StringBuilder text = new StringBuilder();
        // Only the children the RecyclerView has laid out are read, so rows off the screen are
        // left out of the string.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // For example, rows ("Name", "Mary Thomas") and ("Gender", "Female") build "Name=Mary
            // Thomas;Gender=Female;".
            text.append(((TextView) row.findViewById(R.id.title)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.value)).getText()).append(';');
        }
        return text.toString();
    }

    @Test
    public void parentProfileListsFieldsAndCallsOnlyTheTappedPhone() {
        UserHomeActivity home = home("parent");
        View view = profileTab(home).getView();
        assertEquals("Name=Mary Thomas;Gender=Female;", rows(view, R.id.recyclerView1));
        assertEquals("Phone=9876500011;Email=mary@school.test;Address=12 Lake Road;", rows(view, R.id.recyclerView2));
        // CALL_PHONE is granted first, so that a tap on the phone row can start a call intent
        // directly.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RecyclerView contacts = view.findViewById(R.id.recyclerView2);
        // Rows 1 and 2 hold email and address. Tapping them must start no activity, which the
        // assertNull below checks before the phone row (row 0) is tapped.
        contacts.getChildAt(1).performClick();
        contacts.getChildAt(2).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        contacts.getChildAt(0).performClick();
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call's data is the phone value from the first row, with the "tel:" scheme.
        assertEquals("tel:9876500011", call.getDataString());
    }

    @Test
    public void studentProfileListsFieldsAndOpensTheTappedParent() {
        UserHomeActivity home = home("student");
        View view = profileTab(home).getView();
        assertEquals("Name=Anna Thomas;Roll no=1;Class=Class 10 A;Gender=Female;Date of birth=2011-04-02;",
                rows(view, R.id.recyclerView1));
        assertEquals("Phone=9876500012;Email=anna@school.test;Address=12 Lake Road;", rows(view, R.id.recyclerView2));
        // A third list shows one more contact for the student. The tappable parent entry is a
        // separate TextView, the first child of student_layout.
        assertEquals("Name=Joseph Thomas;Phone=9876500019;", rows(view, R.id.recyclerView3));
        TextView parent = (TextView) ((LinearLayout) view.findViewById(R.id.student_layout)).getChildAt(0);
        assertEquals("Mary Thomas(Mother)", parent.getText().toString());

        parent.performClick();
        Intent intent = nextStarted(home);
        assertEquals(CommonProfileActivity.class.getName(), intent.getComponent().getClassName());
        // The profile screen is built from the very intent the tap started, so it shows the
        // parent's fields the same way the parent's own profile tab does.
        CommonProfileActivity screen = Robolectric.buildActivity(CommonProfileActivity.class, intent).setup().get();
        View parentView = screen.findViewById(android.R.id.content);
        assertEquals("Name=Mary Thomas;Gender=Female;", rows(parentView, R.id.recyclerView1));
        assertEquals("Phone=9876500011;Email=mary@school.test;Address=12 Lake Road;", rows(parentView, R.id.recyclerView2));
    }

    @Test
    public void emptySectionShowsItsLabel() throws Exception {
        // Email is removed from the users record, and phone and address from the profiles record,
        // of uid 11. This leaves the contact section of that login with nothing to show.
        server.find("users", "uid", "11").remove("email");
        JSONObject more = server.find("profiles", "uid", "11");
        more.remove("phone");
        more.remove("address");
        View view = profileTab(home("parent")).getView();
        // The test waits on the second section's empty label, then checks that the first section
        // still lists its rows and keeps its own label hidden.
        waitFor(() -> view.findViewById(R.id.message_label2).getVisibility() == View.VISIBLE);
        assertEquals("Name=Mary Thomas;Gender=Female;", rows(view, R.id.recyclerView1));
        assertEquals(View.GONE, view.findViewById(R.id.message_label1).getVisibility());
    }

    @Test
    public void teacherProfileTabPagesProfileAndAcademicMenu() {
        Fragment tab = profileTab(home("teacher"));
        assertTrue(tab instanceof profile_teacher_fragment);
        // The two pages are attached to the tab's child fragment manager after it is shown, so the
        // test waits for both before it indexes them.
        waitFor(() -> tab.getChildFragmentManager().getFragments().size() == 2);
        List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof TeacherProfileFragment);
        assertTrue(pages.get(1) instanceof TeacherAcademicFragment);
        assertEquals("Name=John Mathew;Employee no=T001;Department=Science;Gender=Male;",
                rows(pages.get(0).getView(), R.id.recyclerView1));
        assertEquals("Phone=9876500013;Email=john@school.test;Address=4 Hill Street;",
                rows(pages.get(0).getView(), R.id.recyclerView2));
    }

    @Test
    public void profileMadeAgainListsItsFieldsAgain() {
        // Each pair is a login and the contact rows its profile must show.
        String[][] users = {{"parent", "Phone=9876500011;Email=mary@school.test;Address=12 Lake Road;"},
                {"student", "Phone=9876500012;Email=anna@school.test;Address=12 Lake Road;"}};
        for (String[] user : users) {
            UserHomeActivity home = home(user[0]);
            Fragment tab = profileTab(home);
            // The first read waits for the initial load, so remakeView rebuilds a view that was
            // already filled. The second read checks that the new view gets its rows again.
            rows(tab.getView(), R.id.recyclerView2);
            remakeView(home, tab);
            assertEquals(user[1], rows(tab.getView(), R.id.recyclerView2));
            // The stored session is cleared before the next login in the loop.
            new SessionManager(home).clearall();
        }
    }

    @Test
    public void leavingTheProfileBeforeTheServerFailsKeepsTheAppRunning() throws Exception {
        for (String user : new String[]{"parent", "student"}) {
            UserHomeActivity home = home(user);
            // With the server stopped, the profile's request can only fail. leaveBeforeFailure is
            // given the tab and the progress bar that the profile shows while it waits.
            server.stop();
            leaveBeforeFailure(home, R.id.tab_profile, R.id.progressBar1);
            new SessionManager(home).clearall();
            // The server is started again for the next login in the loop.
            startServer();
        }
    }
}
