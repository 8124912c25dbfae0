/*
 * Covers the modules grid an office user sees, built from the custom_modules record the server
 * returns, along with the admin cards. The grid fills after a request, so loadedGrid waits for the
 * progress bar to go before reading it. Tests change server.data before or during a run to alter
 * that reply: a compliance flag set to zero, a removed record that is later restored, or a stopped
 * server. titles and icon render each tile through the adapter without a convertView, so they read
 * what getView produces for each position.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fragments.news;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import menu_items.teacher_list;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ModuleGridTest extends AppTest {

    private static GridView loadedGrid(UserHomeActivity home) {
        // The progress bar reaches GONE whether loading ended with tiles or with the warning row,
        // so this also serves the error test.
        waitFor(() -> home.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return home.findViewById(R.id.grid_view_image_text);
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) tile.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static int icon(GridView grid, int position) {
        View tile = grid.getAdapter().getView(position, null, grid);
        // getCreatedFromResId gives the drawable resource the tile's icon came from, so icons
        // compare directly to R.drawable ids.
        return shadowOf(((ImageView) tile.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void adminCardsOpenTheirScreens() {
        UserHomeActivity home = home("admin");
        home.findViewById(R.id.card_teachers).performClick();
        Intent teachers = nextStarted(home);
        assertEquals(teacher_list.class.getName(), teachers.getComponent().getClassName());
        // The admin's uid 14 goes with an INTENT_ADMIN_MODULE extra whose value is its own key.
        assertEquals("14", teachers.getStringExtra("uid"));
        assertEquals("INTENT_ADMIN_MODULE", teachers.getStringExtra("INTENT_ADMIN_MODULE"));
        home.findViewById(R.id.card_attendance).performClick();
        Intent attendance = nextStarted(home);
        assertEquals(AttendanceTabbed.class.getName(), attendance.getComponent().getClassName());
        assertEquals("attendance_admin", attendance.getStringExtra("intent"));
    }

    @Test
    public void customUserSeesListedModulesInOrderAndOpensThem() {
        UserHomeActivity home = home("office");
        GridView grid = loadedGrid(home);
        // The seed lists 3, 6, 4, 2, 1, 14; the app knows no module 4.
        assertEquals(Arrays.asList("Teachers", "Attendance", "Students", "Complaints", "Downloads"), titles(grid));
        assertEquals(R.drawable.thom_ic_teachers, icon(grid, 0));
        // performItemClick drives the grid's item click listener at position 0, as a tap on the
        // first tile would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent teachers = nextStarted(home);
        assertEquals(teacher_list.class.getName(), teachers.getComponent().getClassName());
        // Tiles of the custom grid pass the office user's uid 15 and the same admin marker as the
        // admin card.
        assertEquals("15", teachers.getStringExtra("uid"));
        assertEquals("INTENT_ADMIN_MODULE", teachers.getStringExtra("INTENT_ADMIN_MODULE"));
        home.findViewById(R.id.card_news).performClick();
        Intent newsIntent = nextStarted(home);
        // The news card passes the student module marker, and the news screen takes its title from
        // the news string.
        assertEquals("INTENT_STUDENT_MODULE", newsIntent.getStringExtra("INTENT_STUDENT_MODULE"));
        news screen = Robolectric.buildActivity(news.class, newsIntent).setup().get();
        assertEquals(home.getString(R.string.news), screen.getTitle().toString());
    }

    @Test
    public void notCompliantDropsTheComplaintTileOnly() throws Exception {
        // With is_compliant set to 0 on this user's record, only Complaints is dropped, so
        // Downloads moves from position 4 to position 3.
        server.find("custom_modules", "uid", "15").put("is_compliant", 0);
        GridView grid = loadedGrid(home("office"));
        assertEquals(Arrays.asList("Teachers", "Attendance", "Students", "Downloads"), titles(grid));
        assertEquals(R.drawable.thom_ic_download, icon(grid, 3));
    }

    @Test
    public void serverErrorShowsWarningAndRetryFillsGrid() throws Exception {
        // Removing the record makes the modules request fail; the record is kept so it can be put
        // back for the retry.
        Object modules = server.data.remove("custom_modules");
        UserHomeActivity home = home("office");
        GridView grid = loadedGrid(home);
        LinearLayout root = home.findViewById(R.id.root);
        // The warning row is inserted as the root's first child; its first child holds the message
        // and its third is the retry control.
        ViewGroup warning = (ViewGroup) root.getChildAt(0);
        assertEquals(home.getString(R.string.no_network_connection), ((TextView) warning.getChildAt(0)).getText().toString());
        assertEquals(0, grid.getAdapter().getCount());
        server.data.put("custom_modules", modules);
        warning.getChildAt(2).performClick();
        // Retry detaches the warning row before reloading, and the grid then fills with the five
        // tiles of the restored record.
        assertTrue(warning.getParent() == null);
        waitFor(() -> grid.getAdapter().getCount() == 5);
    }

    @Test
    public void gridMadeAgainOpensItsKeptTilesAndListsEachOnce() {
        UserHomeActivity home = home("office");
        loadedGrid(home);
        // The fragment's view is rebuilt after the first load, to check that kept tiles still open
        // their screens and that the second load does not list any tile twice.
        remakeView(home, home.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        GridView grid = home.findViewById(R.id.grid_view_image_text);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(teacher_list.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals(Arrays.asList("Teachers", "Attendance", "Students", "Complaints", "Downloads"), titles(loadedGrid(home)));
    }

    @Test
    public void leavingBeforeTheServerFailsKeepsTheAppRunning() {
        UserHomeActivity home = home("office");
        loadedGrid(home);
        server.stop();
        // leaveBeforeFailure is given the modules tab and its progress bar while the server is
        // down; afterwards the home screen must still show the dashboard.
        leaveBeforeFailure(home, R.id.tab_modules, R.id.progress_bar);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardFragment);
    }
}
