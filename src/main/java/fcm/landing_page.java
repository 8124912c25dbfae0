/*
 * Shows one notification's header, date and message as plain text, with the "module" extra as the
 * toolbar title; a missing extra leaves its field empty. Up and back both restart UserHomeActivity
 * in a cleared task on the modules tab.
 */
package fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyririo.mapo_os.R;
import com.cyririo.mapo_os.UserHomeActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class landing_page extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getIntent().getStringExtra("module"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView header = (TextView) findViewById(R.id.header);
        TextView date = (TextView) findViewById(R.id.date);
        TextView content = (TextView) findViewById(R.id.content);
        header.setText(getIntent().getStringExtra("header"));
        date.setText(getIntent().getStringExtra("date"));
        content.setText(getIntent().getStringExtra("message"));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item leads here, not only up. Clearing the task makes home replace the whole
        // back stack, and FRAGMENT carries the modules tab id as a string.
        Intent i = new Intent(this, UserHomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.in, R.anim.out);
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super already finishes this activity; home is then started the same way as from the up
        // button.
        super.onBackPressed();
        Intent i = new Intent(this, UserHomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.in, R.anim.out);
    }
}
