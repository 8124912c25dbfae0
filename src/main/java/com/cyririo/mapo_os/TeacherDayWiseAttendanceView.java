package com.cyririo.mapo_os;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Will host a list of one day's teacher attendance through adapter.TeacherSubjectWiseViewAdapter.
 */
public class TeacherDayWiseAttendanceView extends AppCompatActivity {
}
