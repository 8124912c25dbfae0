/*
 * Shows the students of one batch with their attendance state for a single day, and lets the user
 * step to or pick another day and search the list. onCreate reads the batch id and an optional
 * yyyy-MM-dd day from the launching intent, the uid from the local database and the auth key from
 * shared preferences. connect_to_server then posts a Volley request, and parsejson turns the reply
 * into FeedItem_attendance rows and leave types for a new student_attendance_adapter. The
 * timestamp field holds the current day: the plus and minus labels, the date picker and retry each
 * rewrite or reuse it and call connect_to_server again. attachBaseContext applies the session's
 * language before any view exists, so strings and the display date format follow it.
 */
package utilites;

import Database.SQLiteHandler;
import Database.SessionManager;

import adapter.student_attendance_adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyririo.mapo_os.R;
import com.cyririo.mapo_os.UserHomeActivity;

import data.FeedItem_attendance;
import data.LeaveTypeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;
import support.Warning;

/**
 * Acts as its own click, touch, search-query and Warning retry listener, so each UI source routes
 * back into the same few methods that share the timestamp, list and adapter fields.
 */
public class StudentDayWiseAttendance extends AppCompatActivity implements View.OnClickListener, Warning.callback, View.OnTouchListener, SearchView.OnQueryTextListener{
    TextView plus_date,minus_date,date_picker_view;
    private LinearLayout root;
    private Calendar newdate,calendar;
    private DatePickerDialog date_start;
    private SimpleDateFormat dateFormatter,dateFormatter_timestamp;
    private Warning warning;
    /**
     * timestamp holds the current day as a yyyy-MM-dd string; it is what retry resends and what
     * the plus and minus buttons parse and step from.
     */
    private String uid,timestamp_start_date,timestamp,imagePath,
            batch_id,absent_leave_type,absent_reason,absent_leave_type_id,teacher_id,
    auth_key;
    private ProgressDialog dialog, progressDialog,dialog_progress;
    private ProgressBar progressBar;
    private ImageView empty;
    private Typeface subheaderTypeface, descriptionTypeface, headerTypeface, tagTypeface;
    /**
     * Both lists belong to the activity and are handed to each new adapter; connect_to_server and
     * parsejson clear them in place rather than replacing them.
     */
    private List<FeedItem_attendance> feedItemAttendances;
    private List<LeaveTypeModel> feedArray_leave_types;
    private student_attendance_adapter listAdapter;
    private FontTypeface typefaces;
    private TextView emptyTextView;
    private ListView listView;
    private SearchView searchView;
    private HashMap<String, String> user;
    private RadioButton rb;
    private View closeButton;
    private SQLiteHandler db;
    boolean no_data;

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the locale of the wrapped context governs every resource and
        // view inflated afterwards.
        super.attachBaseContext(updateBaseContextLocale(base));
    }

    /**
     * Reads the saved language code, makes it the JVM default locale and returns a context whose
     * configuration uses it, choosing the API path by SDK level.
     */
    private Context updateBaseContextLocale(Context context) {
        String language = new SessionManager(context).get_language();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    /**
     * From API 24 the configuration is applied to a new context instead of the base context's
     * resources.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Below API 24 the base context's own resources are updated in place and the same context is
     * returned.
     */
    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.students_daywise_attendance_list);

        root = (LinearLayout) findViewById(R.id.root);
        warning = new Warning(this, root, this);
        // The display format follows the default locale set in attachBaseContext, while the
        // request format is pinned to English, so the day sent to the server stays yyyy-MM-dd in
        // Latin digits whatever the chosen language.
        dateFormatter = new SimpleDateFormat("dd MMM yyyy");
        dateFormatter_timestamp = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        // The stored AUTH_KEY goes out as the Authorization-Key header on each request; an empty
        // string is used when none is stored.
        SharedPreferences share = getSharedPreferences("SHARE_KEY", MODE_PRIVATE);
        auth_key = share.getString("AUTH_KEY", "");

        emptyTextView = (TextView) findViewById(R.id.emptyTextView);
        emptyTextView.setTypeface(subheaderTypeface);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dialog_progress = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.submitting_attendance));
        progressDialog.setCancelable(false);

        date_picker_view = (TextView) findViewById(R.id.date_picker_view);
        plus_date = (TextView) findViewById(R.id.plus_date);
        minus_date = (TextView) findViewById(R.id.minus_date);
        plus_date.setOnClickListener(this);
        minus_date.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        db = new SQLiteHandler(getApplicationContext());
        // uid comes from the locally stored user row, and the handler is closed as soon as it has
        // been read.
        user = db.getUserDetails();
        uid = user.get("uid");
        db.close();
        timestamp = extras.getString("timestamp");
        batch_id = extras.getString("batch_id");
        Calendar today = Calendar.getInstance();
        // If the timestamp extra cannot be parsed, the exception is only logged: the label keeps
        // its layout text while the raw string is still what gets sent.
        try {
            if (timestamp != null) {
                Date date = dateFormatter_timestamp.parse(timestamp);
                date_picker_view.setText(dateFormatter.format(date));
            }
            else {
                timestamp = dateFormatter_timestamp.format(today.getTime());
                date_picker_view.setText(dateFormatter.format(today.getTime()));}

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The day shown and the day requested both come from the "timestamp" extra in the
        // launching intent, or are today when it has none.
        Log.e("ok", timestamp);

        // setdate has to run before the touch listener is set, because onTouch shows the dialog it
        // creates, and it also creates the calendar that onClick steps.
        setdate();
        date_picker_view.setOnTouchListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.newslist);
        // The lists are created before the first request, because connect_to_server clears them as
        // its first step.
        feedItemAttendances = new ArrayList<>();
        feedArray_leave_types = new ArrayList<>();

        connect_to_server(timestamp);


    }

    /**
     * Shows the spinner, empties both lists and queues a POST to appconfig.api_url on the app-wide
     * Volley queue; a reply goes to parsejson and a network failure to the Warning bar, whose
     * retry comes back here. The timestamp parameter shadows the field and is captured by the
     * callbacks, so each reply is tagged with the day it was requested for, even if the user has
     * moved on since.
     */
    public void connect_to_server(final String timestamp)

    {

        progressBar.setVisibility(View.VISIBLE);
        try {
            if (!feedItemAttendances.isEmpty()) {

                feedItemAttendances.clear();
                feedArray_leave_types.clear();
            }
        } catch (Exception e) {
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, appconfig.api_url,


                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        if (response != null) {


                            parsejson(response, timestamp);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.no_network_connection),
                                Toast.LENGTH_SHORT).show();
                        warning.show(getString(R.string.no_network_connection),
                                getString(R.string.no_network_description),
                                2);
                        Log.e("volly", "Registration Error: " + volleyError.getMessage());

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Log.e("values", batch_id);
                Map<String, String> params = new HashMap<>();
                params.put("tag", "add_attendance");
                params.put("uid", uid);
                params.put("level", "1");
                params.put("batch_id", batch_id);
                params.put("date", timestamp);
                Log.e("date", " " + timestamp);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization-Key", auth_key);
                return params;
            }
        };
        appcontroller.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Rebuilds the list from a reply. Status 1 fills one FeedItem_attendance per students entry
     * and one LeaveTypeModel per leave_type entry. Status 0 with a message shows that message in
     * place of the list. Any other status, or none, changes no views. The adapter is then
     * recreated whatever happened, so after a bad reply it covers the rows parsed before the
     * error.
     */
    void parsejson(String response, String timestamp) {
        try {
            // The rows are cleared again here because a reply to an earlier request can arrive
            // after a later one was sent; each reply then replaces the rows instead of adding to
            // them.
            if (!feedItemAttendances.isEmpty()) {

                feedItemAttendances.clear();
                feedArray_leave_types.clear();
            }
        } catch (Exception e) {
        }

        Log.e("teachers", response);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("status")) {
                int status = obj.getInt("status");

                if (status == 1) {

                    JSONArray students = obj.getJSONArray("students");
                    // An empty students array shows the no-students text; a non-empty one hides
                    // that text and shows the list.
                    if (students.length() == 0) {
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyTextView.setText(getString(R.string.no_students));

                    }
                    if (students.length() != 0) {
                        emptyTextView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < students.length(); i++) {

                        JSONObject student = (JSONObject) students.get(i);

                        FeedItem_attendance student_model = new FeedItem_attendance();

                        if (student.has("student_id")) {
                            // student_id arrives as a string and is parsed to an int, while flag
                            // is read as an int and stored back as its decimal string.
                            student_model.setId( Integer.parseInt(student.getString("student_id")));
                        }
                        if (student.has("name")) {
                            student_model.setName(student.getString("name"));
                        }
                        if (student.has("roll_no")) {
                            student_model.setRoll_no(student.getString("roll_no"));
                        }
                        if (student.has("flag")) {
                            student_model.setFlag(student.getInt("flag") + "");
                        }
                        if (student.has("message")) {
                            student_model.setMessage(student.getString("message"));
                        }

                        // The "is_leave" code drives both list states: 0 sets present_ and 1 sets
                        // late_, so any other value, or none, leaves both false.
                        int is_leave = student.optInt("is_leave", -1);
                        if (student.has("is_leave")) {
                            // setIs_present receives the raw is_leave code as a string, while
                            // present_ and late_ below are derived from the same code.
                            student_model.setIs_present(String.valueOf(student.getInt("is_leave")));
                        }
                        if (student.has("absent_leave_type")) {
                            // The leave type text is written straight into the public late_note
                            // field, while its id and the reason go through setters.
                            student_model.late_note = student.getString("absent_leave_type");
                        }
                        if (student.has("absent_leave_type_id")) {
                            student_model.setAbsent_leave_type_id(student.getString("absent_leave_type_id"));
                        }
                        if (student.has("absent_reason")) {
                            student_model.setReason(student.getString("absent_reason"));
                        }
                        // Each row is stamped with the batch id and the day this reply was
                        // requested for, not with the current timestamp field.
                        student_model.setBatch(batch_id);
                        if (timestamp != null) {
                            student_model.setDate(timestamp);
                        }
                        if (student.has("path")) {
                            student_model.setImage(student.getString("path"));
                            // After the loop, imagePath holds the path of the last student that
                            // had one.
                            imagePath = student.getString("path");

                        }

                        // One checked RadioButton is created per row and passed for all three
                        // arguments of setradiobutton.
                        RadioButton radioButton = new RadioButton(this);
                        radioButton.setChecked(true);

                        if (is_leave == 0)
                            student_model.present_ = true;
                        else
                            student_model.present_ = false;
                        if (is_leave == 1)
                            student_model.late_ = true;
                        else
                            student_model.late_ = false;

                        student_model.setradiobutton(radioButton, radioButton, radioButton);
                        feedItemAttendances.add(student_model);

                    }
                    try {


                        // A missing or malformed leave_type array is caught on its own here, so
                        // the students already parsed are still shown; an error stops the loop and
                        // keeps the types added before it.
                        JSONArray leave_types = obj.getJSONArray("leave_type");

                        for (int i = 0; i < leave_types.length(); i++) {
                            JSONObject leave_type = (JSONObject) leave_types.get(i);
                            LeaveTypeModel leaveTypeModel = new LeaveTypeModel();
                            leaveTypeModel.setLeave_type_id(leave_type.getString("type_id"));
                            leaveTypeModel.setLeave_type_name(leave_type.getString("type"));

                            feedArray_leave_types.add(leaveTypeModel);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Exception", "two" + e.toString());

                    }


                } else {
                    if (status == 0) {
                        if (obj.has("message")) {
                            emptyTextView.setVisibility(View.VISIBLE);
                            emptyTextView.setText(obj.getString("message"));
                            listView.setVisibility(View.GONE);
                        }

                    }

                }


            }


        } catch (JSONException e) {
            // A JSON error outside the leave types hides the spinner and shows a toast, and the
            // code then still falls through to the adapter setup below.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Data Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // A fresh adapter is built on every reply over the same list objects together with the
        // auth key, and set_items then passes it the rows again.
        listAdapter = new student_attendance_adapter(this, feedItemAttendances, auth_key, feedArray_leave_types);
        listView.setAdapter(listAdapter);
        listAdapter.set_items(feedItemAttendances);

        // Re-apply the current search query to the freshly loaded list
        if (searchView != null && searchView.getQuery() != null) {

            // A non-empty query is resubmitted, so onQueryTextSubmit filters the new adapter; an
            // empty query is reset without submitting.
            if (!String.valueOf(searchView.getQuery()).contentEquals("")) {
                searchView.setQuery(searchView.getQuery(), true);

            } else {
                searchView.setQuery("", false);
            }
        } else if (searchView != null) {
            searchView.setQuery("", false);
        }

        listAdapter.notifyDataSetChanged();


    }


    /**
     * Parses timestamp into the shared calendar, moves it one day forward or back, then updates
     * the field and the label and requests that day. Calendar.add rolls over month and year ends:
     * day 31 of a 31-day month plus one becomes day 1 of the next month, and day 1 minus one
     * becomes the last day of the previous month.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Like the field formatter used by the date picker, this label formatter follows the
        // default locale set in attachBaseContext.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
        Date date = null;
        try {
            date = dateFormatter_timestamp.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // calendar is the instance made in setdate; it is reset from timestamp on every click, so
        // a day picked in the dialog is where the next step starts.
        calendar.setTime(date);
        if (id == R.id.plus_date) {
            teacher_id = null;

            calendar.add(Calendar.DATE, 1);

            timestamp = dateFormatter_timestamp.format(calendar.getTime());
            date_picker_view.setText(dateFormatter.format(calendar.getTime()));
            connect_to_server(timestamp);
        }

        if (id == R.id.minus_date) {
            teacher_id = null;

            calendar.add(Calendar.DATE, -1);
            timestamp = dateFormatter_timestamp.format(calendar.getTime());
            date_picker_view.setText(dateFormatter.format(calendar.getTime()));
            connect_to_server(timestamp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.search) {

        } else if (item.getItemId() == R.id.homeMenu) {
            finish();

            Intent i = new Intent(this, UserHomeActivity.class);
            i.addFlags(Intent
                    .FLAG_ACTIVITY_CLEAR_TOP);

            // The tab travels as the decimal string of its resource id under the FRAGMENT key.
            i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(i);
            overridePendingTransition(R.anim.in, R.anim.out);
        } else {


            exit_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * OK finishes the activity; Cancel has an empty listener, so it only closes the dialog and the
     * screen stays as it was.
     */
    void exit_dialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setTitle(getString(R.string.confirmation));
        builder.setMessage(getString(R.string.quit_from_Attendance));
        builder.show();
    }


    @Override
    public void retry() {
        warning.remove();
        connect_to_server(timestamp);

    }
    /**
     * Creates the date dialog once, opening on today's date. A pick sets timestamp, the label and
     * a new request for that day. monthOfYear is zero-based like Calendar.MONTH, so it goes into
     * set unchanged.
     */
    void setdate() {
        calendar = Calendar.getInstance();

        date_start = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                newdate = Calendar.getInstance();
                newdate.set(year, monthOfYear, dayOfMonth);
                // timestamp_start_date receives the same yyyy-MM-dd value as timestamp.
                timestamp_start_date = dateFormatter_timestamp.format(newdate.getTime());
                timestamp = dateFormatter_timestamp.format(newdate.getTime());
                date_picker_view.setText(dateFormatter.format(newdate.getTime()));
                Log.e("inside", "setdate");
                connect_to_server(timestamp);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        teacher_id = null;
        date_start.show();
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_home_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setVisibility(View.GONE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // No list yet (no reply so far, or a failed one): parsejson applies the query to it.
        if (listAdapter == null) {
            return false;
        }
        if (listAdapter.filiter(query)) {
            emptyTextView.setText(getString(R.string.no_results_found));
            emptyTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        if (listAdapter == null) {
            return false;
        }

        if (listAdapter.filiter(newText)) {
            emptyTextView.setText(getString(R.string.no_results_found));
            emptyTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }


        return false;
    }

}
