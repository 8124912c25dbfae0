/*
 * Supplies the pages of a teacher profile pager: position 0 is the profile fragment and position 1
 * the academic fragment, and each gets the same teacher_id, module and type strings as arguments.
 * getCount reports the tab count passed in, and getItem returns null for any position other than 0
 * or 1.
 */
package adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fragments.TeacherAcademicFragment;
import fragments.TeacherProfileFragment;

public class TeacherProfileAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    String teacher_id,module,type;

    public TeacherProfileAdapter(FragmentManager fm, int NumOfTabs, String teacher_id,String module,String type) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.teacher_id=teacher_id;
        this.module=module;
        this.type=type;
    }

    @Override
    public Fragment getItem(int position) {

        // Each page gets its own Bundle, so the two fragments never share one arguments object.
        switch (position) {
            case 0:
                TeacherProfileFragment teacherProfileFragment = new TeacherProfileFragment();
                Bundle b= new Bundle();
                b.putString("teacher_id",teacher_id);
                b.putString("module",module);
                b.putString("type",type);
                teacherProfileFragment.setArguments(b);
                return teacherProfileFragment;
            case 1:
                TeacherAcademicFragment teacherAcademicFragment = new TeacherAcademicFragment();
                Bundle b1= new Bundle();
                b1.putString("teacher_id",teacher_id);
                b1.putString("module",module);
                b1.putString("type",type);
                teacherAcademicFragment.setArguments(b1);
                return teacherAcademicFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
