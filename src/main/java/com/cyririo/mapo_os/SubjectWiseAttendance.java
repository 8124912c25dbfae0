/*
 * Shows one batch's attendance for each student on a chosen date and class timing, and lets the
 * user step through dates and timings. onCreate reads the stored auth key, the user row and the
 * intent extras, sets up the date label, the timing spinner and the plus/minus buttons, and then
 * sends the first request. connect_to_server posts the date and timing id with Volley, and
 * parsejson turns the reply into the spinner's timing lists, the student list and the header. It
 * then installs a new SubjectAttendanceAdapter on the RecyclerView. The date picker, the four step
 * buttons, spinner selection and the warning's retry all lead back to connect_to_server through
 * the shared timestamp and class_timing_id fields. onResume passes values left in the HALLOW
 * preferences to the current adapter and then clears them.
 */
package com.cyririo.mapo_os;

import Database.SQLiteHandler;
import Database.SessionManager;

import adapter.SubjectAttendanceAdapter;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import data.FeedItem_attendance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mailbox.customLinear_layout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import support.FontTypeface;
import support.Warning;

public class SubjectWiseAttendance extends AppCompatActivity implements
        Warning.callback, View.OnTouchListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Lists the class timing labels from time_period_list; its selected position indexes
     * time_period_id.
     */
    private Spinner spinner_select_timeperiod;
    private LinearLayout root;
    private TextView select_date_textview, emptyTextView;
    /**
     * Step buttons: the date pair moves timestamp by one day, the time pair moves the spinner by
     * one position.
     */
    TextView plus_date, plus_time, minus_date, minus_time;
    private Typeface headerTypeface;
    private Typeface subheaderTypeface;
    private Typeface descriptionTypeface;
    private Typeface tagTypeface;
    private FontTypeface typefaces;
    private InputMethodManager inputManager;
    /**
     * Formats the date label after a date is picked; it has no explicit locale, so month names
     * follow the default locale set in updateBaseContextLocale.
     */
    private SimpleDateFormat date_view_format;


    private ProgressDialog dialog;
    private DatePickerDialog date_start;

    /**
     * Pinned to English and yyyy-MM-dd, so the timestamp sent to the server does not change with
     * the app language.
     */
    private SimpleDateFormat dateFormatter_timestamp;
    /**
     * calendar is created in setdate and reused by onClick to step from the current timestamp;
     * newdate is rebuilt on each picker choice.
     */
    private Calendar calendar, newdate;
    private String timestamp_start_date;
    /**
     * Current date as yyyy-MM-dd; taken from the intent, set to today, or set by the picker or
     * step buttons.
     */
    private String timestamp;
    /**
     * Read from the SHARE_KEY preferences and sent as the Authorization-Key header with every
     * request.
     */
    private String auth_key;
    private TextView subject;
    private TextView teacher_name;
    private LinearLayout header_view;
    /**
     * Row from SQLiteHandler; its uid goes into the request parameters and into each new adapter.
     */
    private HashMap<String, String> user;
    /**
     * When non-null, Up and Back start UserHomeActivity in a cleared task instead of only
     * finishing.
     */
    private String NOTIFICATION_INTENT;
    private SQLiteHandler db;
    /**
     * student_id comes from the intent and is handed to each adapter; any date or timing change by
     * the user sets it to null.
     */
    private String id_batch, student_id;
    private RecyclerView recyclerview;
    /**
     * One list object, shared with every adapter built in parsejson; connect_to_server clears it
     * and parsejson appends to it.
     */
    private ArrayList<FeedItem_attendance> feedItemAttendances;
    private SubjectAttendanceAdapter adapter;
    private Warning warning;
    private FrameLayout card_view;
    /**
     * Starts at 1 and goes up by one on each connect_to_server call; parsejson applies
     * push_timing_id only when it equals 3, that is, after exactly two calls.
     */
    int alreadyExecuted = 1;
    int count = 0;
    JSONArray time_period_json;
    /**
     * Id of the selected timing, sent as class_timing_id; "" sends no timing and is restored
     * whenever the date steps.
     */
    private String class_timing_id = "";
    private ArrayAdapter adapter_time_period;
    /**
     * Parallel lists filled in the same loop, so index i holds the label and the id of the same
     * timing.
     */
    ArrayList<String> time_period_list = new ArrayList<>();
    ArrayList<String> time_period_id = new ArrayList<>();
    /**
     * Set as the RecyclerView's layout manager after every parsed response.
     */
    customLinear_layout layout = new customLinear_layout(this);
    private String fullResponse = "";
    private boolean flag = false;
    /**
     * Timing id from the intent's class_timing_id extra; null when the screen was opened without
     * one.
     */
    private String push_timing_id = "";
    static SubjectWiseAttendance instance;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Swaps in a context that uses the saved language before the activity's resources are
        // resolved.
        newBase = updateBaseContextLocale(newBase);
        super.attachBaseContext(newBase);
    }
    /**
     * Builds a context for the language from SessionManager, choosing the API 24+ path or the
     * older one.
     */
    private Context updateBaseContextLocale(Context context) {
        String lang = new SessionManager(context).get_language();
        Locale locale = new Locale(lang);
        // Also changes the JVM default locale, which affects formatters made here without a
        // locale, such as the dd MMM yyyy label formats.
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        } else {
            return updateResourcesLocaleLegacy(context, locale);
        }
    }
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // On API 24+, returns a new context bound to a copy of the configuration.
        return context.createConfigurationContext(configuration);
    }
    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Before API 24, the shared Resources object itself is updated and the same context is
        // returned.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subject_wise_attendance);
        // Reused by every connect_to_server call to block input while a request is in flight.
        dialog = new ProgressDialog(this);
        root = (LinearLayout) findViewById(R.id.root);
        // Displays the network error panel inside root and calls back retry() on this activity.
        warning = new Warning(this, root, this);

        instance = this;

        typefaces = new FontTypeface(this);
         headerTypeface = typefaces.getHeaderTypeface();
         subheaderTypeface = typefaces.getSubheaderTypeface();
         descriptionTypeface = typefaces.getDescriptionTypeface();
         tagTypeface = typefaces.getTagTypeface();

        SharedPreferences share; // SHARE_KEY is used for storing Authentication Key for each activity in the App.
        share = getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE);
        // Defaults to "" when no key was stored; that value is still sent as the header.
        auth_key = share.getString("AUTH_KEY", "");
        emptyTextView = (TextView) findViewById(R.id.emptyTextView);
        select_date_textview = (TextView) findViewById(R.id.select_date_textview);
        emptyTextView.setTypeface(headerTypeface);
        // No keyboard opens on the date label; onTouch opens the date picker instead.
        select_date_textview.setInputType(InputType.TYPE_NULL);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.subject_wise_attendance));

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

//  a basic Date format defining date and  month and year
        date_view_format = new SimpleDateFormat("dd MMM yyyy");
        dateFormatter_timestamp = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


        // The intent must carry extras, because getString is called on them without a null check.
        Bundle extras = getIntent().getExtras();
        db = new SQLiteHandler(getApplicationContext());
        user = db.getUserDetails();

        SimpleDateFormat dateFormatter_view = new SimpleDateFormat("dd MMM yyyy");
        // Local calendar for today; the field of the same name is set separately in setdate.
        Calendar calendar = Calendar.getInstance();

        timestamp = extras.getString("timestamp");
        id_batch = extras.getString("batch_id");
        NOTIFICATION_INTENT = extras.getString("NOTIFICATION_INTENT");
        push_timing_id = extras.getString("class_timing_id");

        student_id = extras.getString("student_id");

        try {
            // A timestamp from the intent must be yyyy-MM-dd. Without one, the label and the
            // timestamp both take today.
            if (timestamp != null) {
                Date date = dateFormatter_timestamp.parse(timestamp);

                select_date_textview.setText(dateFormatter_view.format(date));
            } else {
                timestamp = dateFormatter_timestamp.format(calendar.getTime());
                select_date_textview.setText(dateFormatter_view.format(calendar.getTime()));
            }
        } catch (ParseException e) {
            // On a bad timestamp the label keeps its layout text, while the unparsed string is
            // still used for the request.
            e.printStackTrace();
        }
        Log.e("ok", timestamp + id_batch);


        spinner_select_timeperiod = (Spinner) findViewById(R.id.spinner_select_timeperiod);
        plus_date = (TextView) findViewById(R.id.plus_date);
        plus_time = (TextView) findViewById(R.id.plus_time);
        minus_date = (TextView) findViewById(R.id.minus_date);
        minus_time = (TextView) findViewById(R.id.minus_time);

        plus_date.setOnClickListener(this);
        plus_time.setOnClickListener(this);
        minus_date.setOnClickListener(this);
        minus_time.setOnClickListener(this);

        header_view = (LinearLayout) findViewById(R.id.header_view);
        card_view = (FrameLayout) findViewById(R.id.card_view);
        subject = (TextView) findViewById(R.id.subject);
        teacher_name = (TextView) findViewById(R.id.teacher_name);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        feedItemAttendances = new ArrayList<FeedItem_attendance>();

        // An ArrayAdapter over time_period_list itself, so clearing or filling that list changes
        // what the spinner shows once it is notified.
        adapter_time_period = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, time_period_list) {
            // Closed spinner view: text centred at 16sp.
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = null;
                try {
                    v = super.getView(position, convertView, parent);
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                ((TextView) v).setGravity(Gravity.CENTER);
                ((TextView) v).setTextSize(16);
                return v;
            }
            // Dropdown rows: text centred at the default size.
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = null;
                try {
                    v = super.getDropDownView(position, convertView, parent);
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                ((TextView) v).setGravity(Gravity.CENTER);
                return v;
            }
        };
        spinner_select_timeperiod.setAdapter(adapter_time_period);
        // Builds date_start before the touch listener below can call show() on it.
        setdate();

        select_date_textview.setOnTouchListener(this);
        // While time_period_id is empty, the guard in onItemSelected keeps a selection event from
        // sending a request.
        spinner_select_timeperiod.setOnItemSelectedListener(this);


        // First load, for the intent's date or today, with an empty timing id.
        connect_to_server(timestamp, "");

    }

    /**
     * Holds the most recently created instance. It is reassigned in onCreate and cleared when that
     * instance is destroyed.
     */
    public static SubjectWiseAttendance getInstance(){
        return instance;
    }

    @Override
    protected void onResume() {
        super.onResume();

        /*HALLOW shared preference is used to pass data from any fragment or activity to the current activity, */
        SharedPreferences share;
        share = getSharedPreferences("HALLOW", Context.MODE_PRIVATE);

        // A stored reason marks that another screen left attendance data for this activity.
        String reason = share.getString("reason", null);
        if (reason != null) {
            String selected_position = share.getString("selected_position", null);
            String selected_id = share.getString("selected_id", null);
            reason = share.getString("reason", null);
            String leavetype_id = share.getString("leavetype_id", null);
            String attendance_id = share.getString("attendance_id", null);
            String is_present = share.getString("is_present", null);
            // Forwards position, id, reason, leave type, attendance id and presence to the adapter
            // from the last parsejson call.
            adapter.setAttendanceData(selected_position, selected_id, reason, leavetype_id, attendance_id,is_present);
        }

        /*we removed all values from hallow to make overall process convenient.*/
        SharedPreferences.Editor editor = share.edit();
        // Clears HALLOW on every resume so the same values are not applied again; commit writes
        // synchronously.
        editor.clear();
        editor.commit();
    }

    public void connect_to_server(String date, String time_id) {


        // Counted before the request is sent, so the value parsejson sees depends on how many
        // calls came before the reply.
        alreadyExecuted = alreadyExecuted+1;
        Log.e("calling","calling");

        dialog.setMessage(getResources().getString(R.string.loading));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            // Old rows and timings are cleared only when a previous response filled the list; the
            // RecyclerView stays disabled until the reply arrives.
            if (!feedItemAttendances.isEmpty()) {

                recyclerview.setEnabled(false);
                feedItemAttendances.clear();
                time_period_id.clear();
                time_period_list.clear();
            }
        }
        catch (Exception e){
            // A failure here only hides the dialog; the request below is still sent.
            dialog.dismiss();
        }

        // POST to appconfig.api_url; both listeners run on the main thread and close the dialog.
        StringRequest strReq = new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                recyclerview.setEnabled(true);

                dialog.dismiss();

                if(response!=null) {
                    // Passes the date this request was sent for, not the current timestamp field,
                    // so rows get the requested date.
                    parsejson(response,date);
                }
                Log.e("log_res", "Register Response: " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error panel with type 2; its retry button resends through retry() with
                // the current timestamp and timing.
                dialog.dismiss();
                recyclerview.setEnabled(false);
                Toast.makeText(getApplicationContext(),getString(R.string.no_network_connection),Toast.LENGTH_SHORT).show();
                warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);
                Log.d("volly", "Registration Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                String uid = user.get("uid");
                Log.e("log_in",
                        "batch_id " + id_batch + " uid " + uid + "timestamp " + timestamp + "class_timing_id " + class_timing_id);
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("tag", "daily_subject_wise_attendance");
                params.put("batch_id", id_batch);
                params.put("date", date);
                params.put("class_timing_id", time_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization-Key", auth_key);
                return params;
            }

        };
        // Adding request to request queue
        appcontroller.getInstance().addToRequestQueue(strReq);
    }

    private void parsejson(String response,String date) {
        /*this method is used to parse json request made in{from} connect to server*/
        try {
            // Also cleared here, since connect_to_server skips clearing when no rows were loaded;
            // ArrayAdapter.clear empties this same list again.
            time_period_id.clear();
            time_period_list.clear();
            adapter_time_period.clear();
        } catch (Exception e) {
        }

        try {
            JSONObject jObj = new JSONObject(response);

            // Check the status node in json
            if (jObj.getInt("status") == 1) {
                header_view.setVisibility(View.VISIBLE);
                card_view.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);

               JSONArray timeperiods = jObj.getJSONArray("class_timings");

                // Each timing object supplies value as the label and key as the id, appended in
                // step so the indexes match.
                for (int x = 0; x < timeperiods.length(); x++) {
                    time_period_list.add(timeperiods.getJSONObject(x).getString("value"));
                    time_period_id.add(timeperiods.getJSONObject(x).getString("key"));
                }

                if(push_timing_id!=null) {
                    Log.e("alreadyExecuted",""+alreadyExecuted);
                        if (alreadyExecuted == 3) {
                            // Moves the spinner to the pushed timing by its position in
                            // time_period_id, found with indexOf.
                            spinner_select_timeperiod.setSelection(time_period_id.indexOf(push_timing_id));
                        }
                }
                // students
                if (jObj.has("students")) {
                    JSONArray students = jObj.getJSONArray("students");
                    // if there are no students in a class
                    if (students.length() == 0) {
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyTextView.setText(getString(R.string.no_students));
                    }
                    for (int i = 0; i < students.length(); i++) {
                        FeedItem_attendance attendance = new FeedItem_attendance();
                        String student_id = students.getJSONObject(i).getString("id");
                        String student_name = students.getJSONObject(i).getString("name");
                        int status = students.getJSONObject(i).getInt("status");
                        attendance.setId(Integer.parseInt(student_id));
                        attendance.setName(student_name);
                        attendance.setStatus(String.valueOf(status));
                        // Rows with status 1 must have timetable_id, subject_id, weekday_id and
                        // date, and other statuses must have message. getString throws when a key
                        // is missing, which ends parsing for the remaining rows.
                        if (status==1) {
                            attendance.setTimetable_id(
                                    students.getJSONObject(i).getString("timetable_id"));
                            attendance.setSubject_id(
                                    students.getJSONObject(i).getString("subject_id"));
                            attendance.setWeekday_id(
                                    students.getJSONObject(i).getString("weekday_id"));
                            attendance.setDate(students.getJSONObject(i).getString("date"));

                            if (students.getJSONObject(i).has("attendance_id")) {
                                attendance.setAttendance_id(students.getJSONObject(i).getString("attendance_id"));
                            }
                            if (students.getJSONObject(i).has("leave_type_id")) {
                                attendance.setLeave_type_id(
                                        students.getJSONObject(i).getString("leave_type_id"));
                            }
                            if (students.getJSONObject(i).has("leave_type")) {
                                attendance.setLeave_type(
                                        students.getJSONObject(i).getString("leave_type"));
                            }
                            /*Reason key exist under status 1*/
                            if (students.getJSONObject(i).has("reason")) {
                                attendance.setReason(
                                        students.getJSONObject(i).getString("reason"));
                            }

                            /*is_present key exist under status 1*/
                            if (students.getJSONObject(i).has("is_present")) {
                                // Read as an int and stored as text, so 1 becomes "1".
                                attendance.setIs_present(""+students.getJSONObject(i).getInt("is_present"));
                            }
                            /*timestamp key exist under status 1,*/
                            attendance.setTimeStamp(date);
                        } else {
                            /*message key exist under status 0*/
                            attendance.setMessage(
                                    students.getJSONObject(i).getString("message"));
                        }
                        feedItemAttendances.add(attendance);
                        emptyTextView.setVisibility(View.GONE); //when there is at least one student
                    }
                }
                header_view.setVisibility(View.VISIBLE);
                // Reads the header value as JSON text and tokenises it to tell whether the server
                // sent one object or an array; a missing header key throws after the rows were
                // already added.
                Object json = new JSONTokener(jObj.getString("header")).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject header = jObj.getJSONObject("header");
                    // Object form: subject is shown at 12sp beside a teacher name, or at 15sp
                    // alone.
                    if (header.has("subject")) {
                        header_view.setVisibility(View.VISIBLE);
                        subject.setText(header.getString("subject"));
                    } else {
                        subject.setVisibility(View.GONE);
                    }
                    if (header.has("employee")) {
                        header_view.setVisibility(View.VISIBLE);
                        // An empty employee string hides the teacher line but keeps the 12sp
                        // subject size.
                        if (!header.getString("employee").isEmpty()) {
                            teacher_name.setVisibility(View.VISIBLE);
                            teacher_name.setText(header.getString("employee"));
                        } else {
                            teacher_name.setVisibility(View.GONE);
                        }
                        subject.setTextSize(12);
                    } else {
                        teacher_name.setText("");
                        teacher_name.setVisibility(View.GONE);
                        subject.setTextSize(15);
                    }
                }
                if (json instanceof JSONArray) {
                    JSONArray headers = jObj.getJSONArray("header");
                    // Array form: each entry overwrites the previous one, so the last entry with
                    // subject or employee decides what is shown.
                    for (int i = 0; i < headers.length(); i++) {

                        if (headers.getJSONObject(i).has("subject")) {
                            header_view.setVisibility(View.VISIBLE);
                            subject.setText(headers.getJSONObject(i).getString("subject"));
                        }
                        if (headers.getJSONObject(i).has("employee")) {
                            teacher_name.setVisibility(View.VISIBLE);
                            header_view.setVisibility(View.VISIBLE);
                            teacher_name.setText(headers.getJSONObject(i).getString("employee"));
                            subject.setTextSize(12);
                        } else {
                            teacher_name.setText("");
                            teacher_name.setVisibility(View.GONE);
                            subject.setTextSize(15);
                        }
                    }
                    // An empty header array hides the whole header.
                    if (headers.length() == 0) {
                        header_view.setVisibility(View.GONE);
                    }
                }
            } else {
                // The "-" entry gives the spinner one visible item, while time_period_id stays
                // empty so selecting it sends no request.
                time_period_list.add("-");
                if (jObj.has("message")) {
                    emptyTextView.setVisibility(View.VISIBLE);

                    // Known server messages are matched exactly and shown as translated strings;
                    // any other message is shown as it arrived.
                    if(jObj.getString("message").equals("No Students")) {
                        emptyTextView.setText(getString(R.string.no_students));
                    } else if(jObj.getString("message").equals("No Class Timings")) {
                        emptyTextView.setText(getString(R.string.No_class_timings));
                    } else if(jObj.getString("message").equals("Timetable is not set for this date")) {
                        emptyTextView.setText(getString(R.string.Timetable_is_not_set_for_this_date));
                    } else if(jObj.getString("message").equals("No class on this date")) {
                        emptyTextView.setText(getString(R.string.No_class_on_this_date));
                    } else if(jObj.getString("message").equals("Selected date is a Holiday")) {
                        emptyTextView.setText(getString(R.string.Selected_date_is_a_holiday));
                    } else if(jObj.getString("message").equals("Selected date is not a weekday")) {
                        emptyTextView.setText(getString(R.string.Selected_date_is_not_a_weekday));
                    } else {
                        emptyTextView.setText(jObj.getString("message"));
                    }
                    // The header and card are hidden only when a message key is present.
                    header_view.setVisibility(View.GONE);
                    card_view.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            // JSON error
            e.printStackTrace();
            Log.e("json", "exception");
        }

        // Runs after both branches and after a JSON error, so the spinner always reflects the
        // lists as they now stand.
        adapter_time_period.notifyDataSetChanged();

        // A new adapter over the same shared list is built on every response, including failed
        // ones.
        adapter = new SubjectAttendanceAdapter(this, feedItemAttendances,auth_key,user.get("uid"),student_id,recyclerview);


        recyclerview.setLayoutManager(layout);
        try {
            // swapAdapter with true recycles the old adapter's views before the new one binds.
            recyclerview.swapAdapter(adapter, true);
        } catch (Exception e) {
        }
        adapter.notifyDataSetChanged();

    }
    @Override
    public void retry() {
        /*this method is overridden from interface Warning.callback*/
        warning.remove();
        // Resends with the date and timing in effect when the error occurred.
        connect_to_server(timestamp, class_timing_id);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every touch on the label, so any press clears student_id even if no date is
        // then chosen.
        student_id = null;
        switch (v.getId()) {
            case R.id.select_date_textview:
                // Show the DatePickerDialog
                date_start.show();
                // Returning false lets the view handle the touch as well.
                return false;
        }
        return false;
    }
    void setdate() {
        // The picker opens on today's date, not on the date taken from the intent.
        calendar = Calendar.getInstance();

        date_start = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                newdate = Calendar.getInstance();
                // The picker's month is zero-based, the same as Calendar, so it is passed through
                // unchanged.
                newdate.set(year, monthOfYear, dayOfMonth);
                timestamp_start_date = dateFormatter_timestamp.format(newdate.getTime());

                timestamp = dateFormatter_timestamp.format(newdate.getTime());
                select_date_textview.setText(date_view_format.format(newdate.getTime()));

                Log.e("inside", "setdate");
                // Keeps the current class_timing_id, while the step buttons reset it to "".
                connect_to_server(timestamp, class_timing_id);

                // Without a pushed timing, the spinner is moved back to its first entry after a
                // date change.
                if(push_timing_id==null) {
                    spinner_select_timeperiod.setSelection(spinner_select_timeperiod.getSelectedItemPosition(), false);
                    spinner_select_timeperiod.setSelection(0);
                }
                adapter_time_period.notifyDataSetChanged();

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Empty before the first status-1 reply and after any non-1 reply, so no request is sent
        // then.
        if (!time_period_id.isEmpty()) {
            // Uses the spinner's position to index time_period_id, which matches because both
            // lists were filled in step.
            class_timing_id = time_period_id.get(spinner_select_timeperiod.getSelectedItemPosition());
            Log.e("selectid2 ", "" + class_timing_id);
            connect_to_server(timestamp, class_timing_id);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    // onclick listener of the plus and minus text views to switch between different dates and periods
    @Override
    public void onClick(View v) {
        int id = v.getId();



        // Label format for stepped dates, the same pattern as date_view_format.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");

        Date date = null;
        try {
            // timestamp holds a yyyy-MM-dd date, from the intent, today or a picked date, for
            // these buttons to step from.
            date = dateFormatter_timestamp.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reuses the calendar from setdate; stepping starts from the current timestamp, not from
        // the picker's date.
        calendar.setTime(date);
        if (id == R.id.plus_date) {
            student_id = null;
            // Calendar rolls the month and year, so the last day of a month steps to the first day
            // of the next.
            calendar.add(Calendar.DATE, +1);
            timestamp = dateFormatter_timestamp.format(calendar.getTime());
            select_date_textview.setText(dateFormatter.format(calendar.getTime()));
            // A new date starts with no timing, so the request asks for the date alone.
            class_timing_id = "";
            Log.e("haha = ",""+spinner_select_timeperiod.getSelectedItemPosition());
            connect_to_server(timestamp, class_timing_id);

            if(push_timing_id==null) {
                spinner_select_timeperiod.setSelection(spinner_select_timeperiod.getSelectedItemPosition(), false);
                spinner_select_timeperiod.setSelection(0);
            }
            adapter_time_period.notifyDataSetChanged();
        }
        if (id == R.id.minus_date) {
            student_id = null;
            calendar.add(Calendar.DATE, -1);
            timestamp = dateFormatter_timestamp.format(calendar.getTime());
            select_date_textview.setText(dateFormatter.format(calendar.getTime()));
            class_timing_id = "";
            connect_to_server(timestamp, class_timing_id);

            if(push_timing_id==null) {
                spinner_select_timeperiod.setSelection(spinner_select_timeperiod.getSelectedItemPosition(), false);
                spinner_select_timeperiod.setSelection(0);
            }
            adapter_time_period.notifyDataSetChanged();
        }

        if (id == R.id.plus_time) {
            student_id = null;
            // Example: with four timings at position 3, new_position is 4, which is not below 4,
            // so nothing happens. With only the "-" entry the size is 1, so it never moves.
            int new_position = spinner_select_timeperiod.getSelectedItemPosition() + 1;
            if (new_position < time_period_list.size()) {
                Log.e("posi= ",""+new_position);
                // The selection change fires onItemSelected, which sends the request for the new
                // timing.
                spinner_select_timeperiod.setSelection(new_position);
                Log.e("selectid0 ", time_period_id.get(spinner_select_timeperiod.getSelectedItemPosition()));
            }
        }

        if (id == R.id.minus_time) {
            student_id = null;
            int old_position = spinner_select_timeperiod.getSelectedItemPosition();
            // Position 0 stays, and a lower position moves up by one and fires onItemSelected.
            if(old_position>0) {
                int new_position = old_position - 1;
                Log.e("position= ",""+new_position);
                spinner_select_timeperiod.setSelection(new_position);
                Log.e("selectid0 ", time_period_id.get(spinner_select_timeperiod.getSelectedItemPosition()));
            }

        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (NOTIFICATION_INTENT != null) {
            Intent intent = new Intent(SubjectWiseAttendance.this, UserHomeActivity.class);
            // Clearing the task makes UserHomeActivity the new root, and the FRAGMENT extra
            // carries the tab_modules id as text.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in, R.anim.out);
        } else
            finish(); // close this activity and return to previous activity (if there is any)
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears instance only if it still points here, so a newer instance set in onCreate stays
        // reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the home screen is still started afterwards when
        // opened from a notification.
        super.onBackPressed();
        if (NOTIFICATION_INTENT != null) {
            Intent intent = new Intent(SubjectWiseAttendance.this, UserHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in, R.anim.out);
        } else
            finish(); // close this activity and return to previous activity (if there is any)
    }

}
