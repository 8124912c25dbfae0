/*
 * Creates the chat fragment once and copies three string extras into its arguments; a missing
 * extra arrives as null.
 */
package com.cyririo.mapo_os;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fragments.ChatFragment;

/**
 * Hosts fragments.ChatFragment, passing on the SELECTED_ID, NOTIFICATION and CHAT_ID extras as its
 * arguments under the same keys.
 */
public class ComplaintChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the existing fragment, so adding another here
        // would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("SELECTED_ID", getIntent().getStringExtra("SELECTED_ID"));
            args.putString("NOTIFICATION", getIntent().getStringExtra("NOTIFICATION"));
            args.putString("CHAT_ID", getIntent().getStringExtra("CHAT_ID"));
            ChatFragment fragment = new ChatFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commit();
        }
    }
}
