package com.cyririo.mapo_os;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import exams.second_fragment;

/**
 * The teacher's batches for taking attendance: hosts exams.second_fragment, whose rows open
 * SubjectWiseAttendance and StudentDayWiseAttendance.
 */
public class TeacherAttendanceChooser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            second_fragment fragment = new second_fragment();
            Bundle args = new Bundle();
            // No academic year is chosen here; an empty one asks for the batches of every year.
            args.putString("academic_year_id", "");
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
