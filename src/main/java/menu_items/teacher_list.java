package menu_items;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Will host the searchable teacher list through adapter.TeacherListAdapter.
 */
public class teacher_list extends AppCompatActivity {
}
