/*
 * Runs the signed-in home screen. It loads the user's id and type from the local database and two
 * preference files, then swaps a fragment into the frame container for each bottom-bar tab,
 * picking the fragment class by user type. At start it launches a background thread that scrapes
 * the store listing for the published version name. When that name differs from the installed one,
 * the thread sends a local "updateComplete" broadcast, and this activity's receiver turns it into
 * an update dialog. A logout POST through the shared Volley queue clears the session and returns
 * to the login screen; it is also sent at start when no login is recorded.
 */
package com.cyririo.mapo_os;

import Database.SQLiteHandler;
import Database.SessionManager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import fcm.NotificationUtils;

import fragments.AdminModuleFragment;
import fragments.CustomModuleFragment;
import fragments.ParentProfileFragment;
import fragments.StudentAcademicFragment;
import fragments.StudentProfileFragment;
import fragments.TeacherAcademicFragment;

import java.util.HashMap;
import java.util.Map;

import menu_items.profile_teacher_fragment;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import upload_documents.setting_module_fragment;

public class UserHomeActivity extends AppCompatActivity {

    private BottomBar bottomBar;
    /**
     * Set to false at each updatecheck call and set to true on the background thread when the
     * version names differ.
     */
    Boolean updateAvailable = false;
    Boolean status;
    /**
     * Both version strings are written only by the update thread: version from the package manager
     * and newversion from the scraped page.
     */
    private String newversion;
    private String version;
    private SessionManager session;
    private BroadcastReceiver broadcastReceiver;
    private Thread downloadThread;
    /**
     * Filled once in onCreate. uid and user_type come from the local user record, student_id from
     * the MODE preferences under "ID", and auth_key from SHARE_KEY under "AUTH_KEY".
     */
    private String user_type,uid,student_id,auth_key;
    private View view_tab_home;
private NotificationUtils notificationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else, because logoutUser's response handler clears notifications
        // through it and logoutUser may be queued a few lines below.
        notificationUtils=new NotificationUtils(this);
        // SqLite database handler
        SQLiteHandler db = new SQLiteHandler(
                getApplicationContext());

        // Fetching user details from sqlite
        HashMap<String, String> user = db.getUserDetails();
        uid = user.get("uid");
        user_type = user.get("user_type");
        db.close();
        // The keys are read before any request is queued: the logout request reads auth_key on
        // its own thread when it is sent.
//fetch studend id
        SharedPreferences modePrefs = this.getSharedPreferences(
                "MODE", MODE_PRIVATE);
        student_id=modePrefs.getString("ID","");

        SharedPreferences shareKeyPrefs = this.getSharedPreferences(
                "SHARE_KEY", MODE_PRIVATE);
        auth_key=shareKeyPrefs.getString("AUTH_KEY","");

        // session manager
        session = new SessionManager(this);
        // Only a request is queued here; onCreate carries on and still builds the layout and tabs,
        // and the login screen opens only once the server answers.
        if (!session.isLoggedIn()) {
            logoutUser();
        }
        // This receiver reacts to every broadcast it is registered for by showing the update
        // dialog; it listens for "updateComplete" until this screen is destroyed.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showdialog();
            }
        };
        // Registered before updatecheck starts its thread, so no "updateComplete" broadcast from
        // that thread can be sent before a receiver exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("updateComplete"));

        // The returned value is ignored; a found update reaches the user through the broadcast
        // handled above.
        updatecheck();

//initiallize
        setContentView(R.layout.activity_common_home);


        Bundle bundle = getIntent().getExtras();
        // extract the extra-data in the Notification
        String tabExtra = bundle.getString("FRAGMENT");

        bottomBar = (BottomBar) findViewById(R.id.bottomBar);

        // Makes every tab icon-only: the title is hidden, the icon's side padding is removed and
        // its bottom padding is set equal to its top, with the tab content centred.
        for (int i = 0; i < bottomBar.getTabCount(); i++) {
            BottomBarTab tab = bottomBar.getTabAtPosition(i);
            tab.setGravity(Gravity.CENTER);
            View v = tab.findViewById(R.id.bb_bottom_bar_icon);
            v.setPadding(0, v.getPaddingTop(), 0, v.getPaddingTop());
            TextView textView = tab.findViewById(R.id.bb_bottom_bar_title);
            textView.setVisibility(View.GONE);
        }
        // The extra is parsed as an int and compared with tab resource ids, then mapped to a
        // position: settings to 3, modules to 0, home to 1. For example, an extra equal to
        // String.valueOf(R.id.tab_home) selects position 1, and any other id leaves the default
        // tab.
        if(tabExtra!=null&&!tabExtra.equals("")) {

                if (Integer.parseInt(tabExtra) == R.id.tab_settings) {
                    bottomBar.selectTabAtPosition(3);

                }
                else if (Integer.parseInt(tabExtra) == R.id.tab_modules) {
                    bottomBar.selectTabAtPosition(0);

                }
                else if (Integer.parseInt(tabExtra) == R.id.tab_home) {
                    bottomBar.selectTabAtPosition(1);

                }

        }


        // Selecting and reselecting both rebuild the content, so tapping the active tab replaces
        // its fragment with a fresh instance.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                displayView(tabId);
            }
        });
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                displayView(tabId);
            }
        });
    }


    /**
     * Builds a new fragment for the tab according to user_type, checked as "4", "2", "1", "3" or
     * "6". For "4" and "6" the profile tab view is hidden on every call. A tab with no case, or a
     * user_type outside these values, leaves fragment null and only logs an error, so the current
     * fragment stays.
     */
    private void displayView(@IdRes int tabId) {
        Fragment fragment = null;
        if (user_type.equals("4")) {
            bottomBar.findViewById(R.id.tab_profile).setVisibility(View.GONE);
            switch (tabId) {
                case R.id.tab_home:
                    fragment = new DashboardFragment();
                    break;
                case R.id.tab_modules:
                    fragment = new AdminModuleFragment();
                    break;
                case R.id.tab_settings:
                    fragment = new setting_module_fragment();
                    break;
            }
        }
        else if (user_type.equals("2")) {
            switch (tabId) {
                case R.id.tab_home:
                    fragment = new DashboardFragment();
                    break;
                case R.id.tab_modules:
                    // The student_id read from the MODE preferences is handed over as an argument;
                    // an empty string is passed when none was stored.
                    fragment = new StudentAcademicFragment();
                    Bundle args = new Bundle();
                    args.putString("student_id", student_id);
                    fragment.setArguments(args);
                    break;
                // The profile fragment receives both ids plus fixed "type" and "module" values,
                // set here as literals.
                case R.id.tab_profile: {
                    fragment = new StudentProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    bundle.putString("student_id", student_id);
                    bundle.putString("type", "1");
                    bundle.putString("module", "mainactivity");
                    fragment.setArguments(bundle);
                }
                break;
                case R.id.tab_settings:
                    fragment = new setting_module_fragment();
                    break;
            }

        }
        else if (user_type.equals("1")) {
            switch (tabId) {
                case R.id.tab_home:
                    fragment = new DashboardFragment();
                    break;
                case R.id.tab_modules:
                    fragment = new StudentAcademicFragment();
                    Bundle args = new Bundle();
                    args.putString("student_id", student_id);
                    fragment.setArguments(args);
                    break;
                case R.id.tab_profile:
                    fragment = new ParentProfileFragment();
                    break;
                case R.id.tab_settings:
                    fragment = new setting_module_fragment();
                    break;
            }
        } else if (user_type.equals("3")) {
            switch (tabId) {
                case R.id.tab_home:
                    fragment = new DashboardFragment();
                    break;
                case R.id.tab_modules:
                    fragment = new TeacherAcademicFragment();
                    break;
                case R.id.tab_profile:
                    fragment = new profile_teacher_fragment();
                    break;
                case R.id.tab_settings:
                    fragment = new setting_module_fragment();
                    break;
            }
        } else if (user_type.equals("6")) {
            View view = bottomBar.findViewById(R.id.tab_profile);
            view_tab_home = bottomBar.findViewById(R.id.tab_home);
            view.setVisibility(View.GONE);
            switch (tabId) {
                case R.id.tab_home:
                    fragment = new DashboardFragment();
                    break;
                case R.id.tab_modules:
                    fragment = new CustomModuleFragment();
                    // Arguments are set but hold no keys.
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    break;
                case R.id.tab_settings:
                    fragment = new setting_module_fragment();
                    break;
            }

        }
        if (fragment != null) {
            // replace drops whatever fragment the container held, and no back-stack entry is
            // added, so Back does not step back through tabs.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment).commit();

        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("called","Mainactivity");
        // Every result, whatever its request code, is forwarded to a setting_module_fragment
        // instance created here.
        setting_module_fragment fragment = new setting_module_fragment();
        fragment.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Sends a logout request and returns to the login screen on response
     */
    public void logoutUser() {

        // Tag used to cancel the request
        String tag_string_req = "req_login";


        // The session is cleared only in the success listener. On a network or server error the
        // user sees a toast and the stored session stays untouched.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {



                // Session flags and notifications are cleared before the login screen starts, and
                // finish removes this screen so Back cannot return to it.
                session.setLogin(false, "error", user_type);
                session.clearall();
                notificationUtils.clearNotifications();
                // Launching the login activity
                Intent intent = new Intent(getApplicationContext(),
                        login.class);
                startActivity(intent);
                finish();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        "No Network Connection", Toast.LENGTH_SHORT).show();
                Log.e("", "Login Error: " + error.getMessage());
            }
        }
        ) {

            // Volley calls this when it builds the body, so uid and the device_id preference are
            // read at send time; a missing device_id is posted as "error".
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to logout url

                SharedPreferences preferences=getSharedPreferences("device_id", MODE_PRIVATE);

                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "logout");
                params.put("uid", uid);
                params.put("device_id", preferences.getString("device_id","error"));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                // The key read from SHARE_KEY goes with every logout request in this header.
                headers.put("Authorization-Key", auth_key);

                return headers;
            }

        };

        // Adding request to request queue
        appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    Boolean updatecheck(){
        updateAvailable = false;
        // The check runs off the main thread because Jsoup's get() blocks on network I/O for up to
        // the timeout set below.
        downloadThread = new Thread() {

            @Override
            public void run() {

                try {
                    // The installed versionName is read from the package manager for this app's
                    // own package.
                    PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);

                    version = packageInfo.versionName;

                    // The timeout is in milliseconds, so the fetch waits up to 30 seconds for the
                    // store page.
                    Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName()+"&hl=en")
                            .timeout(30000)
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .referrer("http://www.google.com")
                            .get();
                    // Takes the own text of the first div whose itemprop is softwareVersion. If no
                    // such element exists, first() yields null, and the resulting exception, like
                    // any network or parse failure, lands in the empty catch: the thread ends with
                    // no broadcast.
                    newversion = document.select("div[itemprop=softwareVersion]").first().ownText();

                    // Any difference counts, not only a newer store version: installed "1.2"
                    // against store "1.10" triggers the dialog, and so would an installed build
                    // newer than the listing.
                    if (!version.equals(newversion)) {
                        updateAvailable = true;
                        Intent intent = new Intent("updateComplete");
                        // LocalBroadcastManager delivers to receivers on the main looper, so
                        // showdialog runs on the UI thread even though this send happens on the
                        // worker thread.
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    }
                } catch (Exception e) {

                }
            }
        };
        downloadThread.start();

        return updateAvailable;
    }
    void showdialog(){
        // The dialog is built on this activity, as a window needs an activity's token.
        AlertDialog.Builder dialog = new AlertDialog.Builder(UserHomeActivity.this);
        // Made non-cancelable, so Back or an outside tap cannot dismiss it; only the two buttons
        // close it.
        dialog.setCancelable(false)
                .setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final String appPackageName = getPackageName();
                        try {
                            // The market scheme opens an installed store app. If no activity
                            // handles it, the https listing is opened instead, usually in a
                            // browser.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                    }
                })
                .setNegativeButton(getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    // Declining just closes the dialog; the check runs again only on the next
                    // onCreate.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


        // The created dialog is discarded. show() below builds and shows a new one from the
        // builder, which is why the title, icon and message set after this line still appear.
        dialog.create();
        dialog.setTitle(getString(R.string.update_availble));
        dialog.setIcon(R.mipmap.app_icon);
        // The message is two bullet lines built from the new_features and bugs_fixed strings.
        dialog.setMessage("• " + getString(R.string.new_features) + "\n•" + getString(R.string.bugs_fixed));
        dialog.show();

    }
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so a late broadcast from a still-running update
        // thread no longer reaches this destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

            super.onBackPressed();
            // finishAffinity also closes every activity below this one in the task with the same
            // affinity, so Back leaves the app instead of revealing earlier screens.
            finishAffinity();

    }
}
