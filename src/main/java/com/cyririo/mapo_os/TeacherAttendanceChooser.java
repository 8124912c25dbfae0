package com.cyririo.mapo_os;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Will host exams.second_fragment, the teacher's batches for attendance.
 */
public class TeacherAttendanceChooser extends AppCompatActivity {
}
