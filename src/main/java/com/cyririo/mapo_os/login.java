package com.cyririo.mapo_os;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: will host the login form and open UserHomeActivity for a stored session.
 */
public class login extends AppCompatActivity {
}
