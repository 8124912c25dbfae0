package com.cyririo.mapo_os;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Will host the choice between student attendance (TeacherAttendanceChooser) and teacher attendance (TeacherAttendanceTake).
 */
public class AttendanceTabbed extends AppCompatActivity {
}
