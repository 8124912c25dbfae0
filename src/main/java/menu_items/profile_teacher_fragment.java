package menu_items;

import adapter.TeacherProfileAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyririo.mapo_os.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The teacher's profile tab in UserHomeActivity: two pages over adapter.TeacherProfileAdapter, the
 * teacher's own profile (TeacherProfileFragment) and the academic menu (TeacherAcademicFragment),
 * with a tab strip naming them. It shows the logged-in teacher, so, as on the modules tab, no
 * teacher_id, module or type is passed on.
 */
public class profile_teacher_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_teacher, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        pager.setAdapter(new TeacherProfileAdapter(getChildFragmentManager(), 2, null, null, null));
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        return view;
    }
}
