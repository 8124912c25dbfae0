package com.cyririo.mapo_os;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fragments.ParentProfileFragment;

/**
 * Shows the profile of the parent picked in StudentProfileFragment: ParentProfileFragment with the
 * extra "id" (the parent's id) as its "student_id" argument, which it posts as the id of a type "3"
 * profile, and the extras "module" and "type".
 */
public class CommonProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParentProfileFragment fragment = new ParentProfileFragment();
        Bundle args = new Bundle();
        args.putString("student_id", getIntent().getStringExtra("id"));
        args.putString("module", getIntent().getStringExtra("module"));
        args.putString("type", getIntent().getStringExtra("type"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
