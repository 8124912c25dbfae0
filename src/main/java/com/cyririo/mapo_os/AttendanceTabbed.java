/*
 * Routes the two menu buttons to their screens from one onClick, building the Intent extras each
 * target reads. Any view other than student_attendance takes the teacher branch.
 */
package com.cyririo.mapo_os;

import Database.SQLiteHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import utilites.TeacherAttendanceTake;

/**
 * The admin's (and custom user's) attendance menu: students' attendance through
 * TeacherAttendanceChooser, or teachers' attendance for today through TeacherAttendanceTake, which
 * starts on its "select department" entry.
 */
public class AttendanceTabbed extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_tabbed);
        findViewById(R.id.student_attendance).setOnClickListener(this);
        findViewById(R.id.teacher_attendance).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.student_attendance) {
            SQLiteHandler db = new SQLiteHandler(getApplicationContext());
            intent = new Intent(this, TeacherAttendanceChooser.class);
            // The uid comes from the locally stored user; when no user is stored the extra is
            // null.
            intent.putExtra("uid", db.getUserDetails().get("uid"));
            db.close();
        } else {
            intent = new Intent(this, TeacherAttendanceTake.class);
            // Locale.ENGLISH keeps the date in the yyyy-MM-dd form with ASCII digits, whatever the
            // device language.
            intent.putExtra("timestamp", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime()));
            // -1 is paired with the select-department label, so the target opens on that entry and
            // not on a real department.
            intent.putExtra("department_id", "-1");
            intent.putExtra("department_name", getString(R.string.select_department));
        }
        startActivity(intent);
    }
}
