package fragments;

import androidx.fragment.app.Fragment;

/**
 * Page 0 of adapter.TeacherProfileAdapter (arguments teacher_id, module, type); a later issue
 * fills it with the teacher's own profile, in ParentProfileFragment's pattern.
 */
public class TeacherProfileFragment extends Fragment {
}
