/*
 * Checks the admin's teacher list. open() takes the admin home screen from home, taps the Teachers
 * card, builds the activity that tap started and waits for three teachers to load. One test reads
 * the row fields straight from the adapter, and the other types queries into the search box and
 * checks the filtered count and the empty-state text.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import menu_items.teacher_list;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeacherListTest extends AppTest {

    /** Admin: the Teachers card; waits for the list. */
    private static teacher_list open() {
        UserHomeActivity home = home("admin");
        home.findViewById(R.id.card_teachers).performClick();
        teacher_list screen = Robolectric.buildActivity(teacher_list.class, nextStarted(home)).setup().get();
        ListView list = screen.findViewById(R.id.teacherslist);
        // Waiting here lets every test that calls open assume all three rows are loaded before it
        // reads or filters them.
        waitFor(() -> list.getAdapter().getCount() == 3);
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void seedTeachersListed() {
        ListView list = open().findViewById(R.id.teacherslist);
        // getView with a null convertView inflates a fresh row, so rows can be read even though
        // the ListView has not laid them out.
        View john = list.getAdapter().getView(0, null, list);
        assertEquals("John Mathew", text(john, R.id.name));
        assertEquals("T001", text(john, R.id.teacher_no));
        assertEquals("Susan Philip", text(list.getAdapter().getView(1, null, list), R.id.name));
        View peter = list.getAdapter().getView(2, null, list);
        assertEquals("Peter George", text(peter, R.id.name));
        assertEquals("-", text(peter, R.id.teacher_no));
    }

    @Test
    public void searchMatchesNoneAndClears() {
        teacher_list screen = open();
        ListView list = screen.findViewById(R.id.teacherslist);
        SearchView search = screen.findViewById(R.id.search_box);
        TextView empty = screen.findViewById(R.id.emptyTextView);

        // setQuery with submit false filters as the text changes, and the counts are checked at
        // once with no waiting. "phil" is expected to find "Susan Philip", so the match is
        // case-insensitive on part of the name.
        search.setQuery("phil", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Susan Philip", text(list.getAdapter().getView(0, null, list), R.id.name));
        assertEquals(View.GONE, empty.getVisibility());

        search.setQuery("zzz", false);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(screen.getString(R.string.no_results_found), empty.getText().toString());

        // An empty query must bring back all three rows and hide the empty text again.
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
