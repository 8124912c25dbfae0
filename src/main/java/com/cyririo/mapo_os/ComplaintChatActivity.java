package com.cyririo.mapo_os;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Will host fragments.ChatFragment, passing on the SELECTED_ID, NOTIFICATION and CHAT_ID extras as its arguments.
 */
public class ComplaintChatActivity extends AppCompatActivity {
}
