package com.cyririo.mapo_os;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Will host fragments.ParentProfileFragment for the parent picked in StudentProfileFragment.
 */
public class CommonProfileActivity extends AppCompatActivity {
}
