package menu_items;

import androidx.fragment.app.Fragment;

/**
 * The teacher's profile tab in UserHomeActivity; a later issue fills it with a ViewPager over
 * adapter.TeacherProfileAdapter (TeacherProfileFragment and TeacherAcademicFragment).
 */
public class profile_teacher_fragment extends Fragment {
}
