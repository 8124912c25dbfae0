/*
 * Shows one day's subject-wise attendance, either for one student or for the logged-in user.
 * onCreate reads the intent extras, the stored user and the auth key. It then sets up the date
 * controls through initialize and setdate, and makes a first call to get_timetable_server. That
 * method posts a Volley request, and parsejson turns the reply into the batch spinner entries, a
 * name/course header and a SubjectWiseViewAdapter over the timetable array. The date picker, the
 * next and previous arrows, the spinner and the warning's retry all go back through
 * get_timetable_server, using the shared timestamp (yyyy-MM-dd) and a batch id taken from the
 * index-aligned batch_list/batch_ids pair.
 */
package com.cyririo.mapo_os;

import Database.SQLiteHandler;
import Database.SessionManager;

import adapter.SubjectWiseViewAdapter;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mailbox.customLinear_layout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;
import support.Warning;

/**
 * The activity is its own listener for the date view's touches, the arrow clicks, the warning's
 * retry callback and the batch spinner's selection.
 */
public class View_Attendance extends AppCompatActivity implements View.OnTouchListener,View.OnClickListener, Warning.callback,AdapterView.OnItemSelectedListener {

    private ProgressBar progress;

    /**
     * Holds the day chosen in the picker dialog; it is rebuilt on every selection.
     */
    private Calendar newdate;
    private DatePickerDialog date_start;

    private TextView date_picker_view,date_previous,date_next;
    /**
     * Written in onDateSet with the same value as timestamp; nothing else in this class reads it.
     */
    private String timestamp_start_date;
    private LinearLayout date_picker_layout;
    /**
     * timestamp is the currently shown day in yyyy-MM-dd form and is sent as the "date" parameter;
     * student_id comes from the "id" extra.
     */
    private String timestamp,student_id;
    /**
     * Non-null when the "NOTIFICATION_INTENT" extra was present; back and up navigation then
     * restart UserHomeActivity in a cleared task instead of just finishing.
     */
    private String NOTIFICATION_INTENT;
    /**
     * Passed to each new SubjectWiseViewAdapter; it comes from the "class_timing_id" extra and is
     * set to null on every user date change, so only loads made before such a change carry it.
     */
    private String push_timing_id;
    /**
     * Batch to preselect; parsejson moves the spinner to it, and onItemSelected clears it and then
     * sets it from the spinner position.
     */
    private String batch_id;
    private Calendar calendar;
    private TextView nameTextView;

    private TextView batchTextView;
    private SimpleDateFormat dateFormatter_timestamp,date_view_format;

    private List<JSONArray> feedItems;
    /**
     * Created when the field is initialised, with this activity as its context; the same instance
     * is handed to the RecyclerView each time a new adapter is installed.
     */
    customLinear_layout layout =new customLinear_layout(this);
    private String uid;
    private JSONArray batch_json_array;
    private String user_type;

    private FontTypeface typefaces;
    private Typeface headerTypeface, subheaderTypeface, descriptionTypeface;

    private String auth_key;

    private RecyclerView listView;
    private SubjectWiseViewAdapter listAdapter;
    /**
     * The request last queued; a new one cancels it, so only the latest reply fills the lists.
     */
    private StringRequest timetable_request;
    private JSONArray period;

    private LinearLayout root;
    private Warning warning;
    /**
     * Batch names shown by the spinner; entry i matches batch_ids entry i, and a spinner position
     * is used directly as an index into batch_ids.
     */
    ArrayList<String> batch_list = new ArrayList<String>();
    /**
     * Both lists are emptied at the start of every request and refilled by parsejson, so they
     * always mirror the latest "batches" array.
     */
    ArrayList<String> batch_ids = new ArrayList<String>();
    private LinearLayout spinner_layout;
    private Spinner batch_spinner;
    private ArrayAdapter adapter_batch;
    private String day_id;
    /**
     * Calendar.DAY_OF_WEEK value at creation, from 1 (Sunday) to 7 (Saturday); day_id holds the
     * same number as a string.
     */
    private int intial_day_id;
    private String sub_strings;
    private boolean flag;

    /**
     * The context is wrapped before the activity reads any resource, so strings and layouts follow
     * the language saved in the session.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * Builds a Locale from the session's language code and makes it the JVM default, then picks
     * the configuration path for the running API level.
     */
    private Context updateBaseContextLocale(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        String langauge = sessionManager.get_language();
        Locale locale = new Locale(langauge);
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }
        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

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
        setContentView(R.layout.view__attendance);

        typefaces = new FontTypeface(this);
        headerTypeface = typefaces.getHeaderTypeface();
        subheaderTypeface = typefaces.getSubheaderTypeface();
        descriptionTypeface = typefaces.getDescriptionTypeface();

        // The code reads extras without a null check, so this activity needs to be started with an
        // intent that carries extras.
        Bundle extras = getIntent().getExtras();
        if(extras.getString("id")!=null){
            student_id = extras.getString("id");
        }
        root = (LinearLayout) findViewById(R.id.root);
        warning = new Warning(View_Attendance.this, root, View_Attendance.this);
        listView = (RecyclerView) findViewById(R.id.listview);

        batch_spinner =  (Spinner) findViewById(R.id.batch_spinner);
        spinner_layout = (LinearLayout) findViewById(R.id.spinner_layout);


        // Used only to format today's date for the default timestamp; the pattern matches
        // dateFormatter_timestamp, which later parses this value.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        // Must be assigned before initialize runs, because initialize parses the timestamp with
        // it.
        dateFormatter_timestamp = new SimpleDateFormat("yyyy-MM-dd");

        // Display pattern such as "05 Mar 2024", used when a date is picked in the dialog.
        date_view_format = new SimpleDateFormat("dd MMM yyyy");

        //default timestamp
        timestamp = dateFormat.format(newCalendar.getTime());
        // The default of today is replaced by the "timestamp" extra when one is present, so a
        // notification can open a given day.
        push_timing_id = extras.getString("class_timing_id");
        if(extras.getString("timestamp")!=null){
            timestamp = extras.getString("timestamp");
        }

        if(extras.getString("batch_id")!=null){
           batch_id= extras.getString("batch_id");
            Log.e("batch_id",batch_id);
        }

        NOTIFICATION_INTENT = extras.getString("NOTIFICATION_INTENT");
        // Assigned again without a check, so student_id is null when the extra is missing; it is
        // only sent for user types other than "2".
        student_id = extras.getString("id");

        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        HashMap<String, String> user = db.getUserDetails();
        uid = user.get("uid");
        user_type = user.get("user_type");
        db.close();

        SharedPreferences sp = getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE);
        // An empty string is the fallback when no key is stored, and that value is then sent as
        // the Authorization-Key header.
        auth_key = sp.getString("AUTH_KEY", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        ///Title
        getSupportActionBar().setTitle(getString(R.string.subject_wise_attendance));

        // Both values come from separate Calendar instances taken at the same moment, so they hold
        // the same weekday.
        day_id = ""+Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        intial_day_id = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // initialize needs batch_spinner, subheaderTypeface and dateFormatter_timestamp already
        // set, so it must stay after those assignments.
        initialize(timestamp);
        feedItems = new ArrayList<JSONArray>();
        period = new JSONArray();

        // The adapter wraps batch_list itself, so parsejson only has to change the list and call
        // notifyDataSetChanged to refresh the spinner.
        adapter_batch = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, batch_list)
        {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {


                // The closed spinner view and each dropdown row get the same style: centred, size
                // 13, colour #4e565c.
                View v = null;
                try {
                    v = super.getView(position, convertView, parent);
                } catch(ArrayIndexOutOfBoundsException e) {
                }
                ((TextView) v).setGravity(Gravity.CENTER);
                ((TextView) v).setTextSize(13);
                ((TextView) v).setTextColor(Color.parseColor("#4e565c"));
                return v;
            }
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = null;
                try {
                    v = super.getDropDownView(position, convertView, parent);
                } catch(ArrayIndexOutOfBoundsException e) {
                }
                ((TextView) v).setGravity(Gravity.CENTER);
                ((TextView) v).setTextSize(13);
                ((TextView) v).setTextColor(Color.parseColor("#4e565c"));
                return v;
            }

        };

        // Attached before the first request, so the response can fill the same list the spinner
        // already shows.
        batch_spinner.setAdapter(adapter_batch);

        // The first load sends the preselected batch, or an empty batch id when none was passed
        // in.
        if(batch_id!=null){

            get_timetable_server(timestamp, batch_id);
        }
        else {
            get_timetable_server(timestamp, "");
        }
    }

    ////// initialize date /////////////////
    private void initialize(String timestamp) {

        // Later replaced by setdate; onClick then sets it to the current timestamp before moving
        // it by one day.
        calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();

        progress = (ProgressBar) findViewById(R.id.progress);

        nameTextView = (TextView)findViewById(R.id.nameTextView);
        nameTextView.setTypeface(subheaderTypeface);
        //batch
        batchTextView = (TextView)findViewById(R.id.batchTextView);

        nameTextView.setTypeface(subheaderTypeface);
        date_previous = (TextView) findViewById(R.id.date_previous);

        date_picker_view = (TextView) findViewById(R.id.date_picker_view);
        // An input type of TYPE_NULL stops the date view from raising a keyboard; touches open the
        // picker instead.
        date_picker_view.setInputType(InputType.TYPE_NULL);

        //show formatted date to startdate text view
        try {
            if(timestamp!=null){
                // Converts the yyyy-MM-dd timestamp into the dd MMM yyyy display form; if parsing
                // fails, the view keeps its layout text.
                String formatted_date = dateFormat.format(dateFormatter_timestamp.parse(timestamp));
                date_picker_view.setText(formatted_date);
            }
            else {
                date_picker_view.setText(dateFormat.format(newCalendar.getTime()));
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }

        date_next = (TextView) findViewById(R.id.date_next);
        // Builds the picker dialog once; onTouch relies on date_start being set here.
        setdate();

        // Setting the listener fires an onItemSelected callback once the adapter has items; the
        // check counter there absorbs that first call.
        batch_spinner.setOnItemSelectedListener(this);

        date_picker_view.setOnTouchListener(this);
        date_next.setOnClickListener(this);
        date_previous.setOnClickListener(this);

        date_picker_layout = (LinearLayout) findViewById(R.id.date_picker_layout);
    }

    /**
     * Every date or batch change goes through here: it shows the progress bar, empties the batch
     * lists so parsejson can refill them without duplicates, cancels the request still in flight
     * and queues a single POST request.
     */
    void get_timetable_server(final String timestamp, final String batch_id) {
        progress.setVisibility(View.VISIBLE);
        try {
            if (!batch_list.isEmpty()) {
                batch_list.clear();
                batch_ids.clear();
            }
        } catch (Exception e) {
            progress.setVisibility(View.GONE);
        }

        // Posts to appconfig.api_url; the success and error listeners run on the main thread and
        // update the views directly.
        StringRequest strreq = new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progress.setVisibility(View.GONE);
                listView.setEnabled(true);
                Log.e("attendance_response", response);
                try {
                    // Any Throwable from parsing is caught here, so a bad reply only hides the
                    // progress bar and never reaches Volley.
                    parsejson(response);
                }catch (Throwable t){
                    progress.setVisibility(View.GONE);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
                // On a failed request the list is disabled and a no-network warning of type 2 is
                // shown; its retry button leads to retry().
                listView.setEnabled(false);

                warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);
            }
        }) {

            // Sends the tag "view_subjectwise_attendance", uid, date and batch_id; student_id is
            // added only when user_type is not "2". An empty batch_id leaves the choice of batch
            // to the server.
            protected HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("tag", "view_subjectwise_attendance");
                if (!user_type.equals("2")) {
                    Log.e("student_id", student_id);
                    params.put("student_id", student_id);
                }
                params.put("uid", uid);
                params.put("date", timestamp);
                params.put("batch_id", batch_id);

                Log.e("params",params.toString());


                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // The stored auth key is sent in a custom Authorization-Key header on every
                // request.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };

        // A 500000 ms timeout (about 8.3 minutes) with zero retries, so each request is tried
        // once.
        strreq.setRetryPolicy(new DefaultRetryPolicy(500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (timetable_request != null) {
            timetable_request.cancel();
        }
        timetable_request = strreq;
        // Adding String request to request queue
        appcontroller.getInstance().addToRequestQueue(strreq);
    }




    ////////// setdate function ///////////////////
    void setdate() {

        /*****	Start Date ***********/
        calendar = Calendar.getInstance();
        // The dialog starts on today's date, taken when setdate runs.
        date_start=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                newdate = Calendar.getInstance();
                // The picker's month is zero-based, like Calendar.set, so the value is passed
                // through unchanged.
                newdate.set(year, monthOfYear, dayOfMonth);
                timestamp_start_date = dateFormatter_timestamp.format(newdate.getTime());
                timestamp = dateFormatter_timestamp.format(newdate.getTime());
                date_picker_view.setText(date_view_format.format(newdate.getTime()));

                try {
                    // When batches are loaded, the spinner position gives the batch id; otherwise
                    // an empty id is sent.
                    if(batch_ids.size()!=0){
                        get_timetable_server(timestamp, batch_ids.get(batch_spinner.getSelectedItemPosition()));
                    }
                    else {
                        get_timetable_server(timestamp, "");
                    }
                }
                catch (Exception e){

                }
            }
        },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }

    ///// onTouch event of text view /////////////
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the date view drops the notification's timing id and shows the picker;
        // returning false lets the view handle the event as well.
        push_timing_id = null;
        date_start.show();
        return false;
    }

    @Override
    public void onClick(View v) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Date date = null;
        try {
            date = dateFormatter_timestamp.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the timestamp fails to parse, date stays null here.
        calendar.setTime(date);
        if (v.getId() == R.id.date_next) {
            push_timing_id = null;
            calendar.add(Calendar.DATE, 1);
            timestamp = dateFormatter_timestamp.format(calendar.getTime());
            date_picker_view.setText(dateFormatter.format(calendar.getTime()));
            try {
                if(batch_ids.size()!=0){
                    get_timetable_server(timestamp, batch_ids.get(batch_spinner.getSelectedItemPosition()));
                }
                else {
                    get_timetable_server(timestamp, "");
                }
            }
            catch (Exception e){

            }
        }
        if (v.getId() == R.id.date_previous) {
            push_timing_id = null;
            calendar.add(Calendar.DATE, -1);
            timestamp = dateFormatter_timestamp.format(calendar.getTime());
            date_picker_view.setText(dateFormatter.format(calendar.getTime()));
            try {
                if(batch_ids.size()!=0){
                    get_timetable_server(timestamp, batch_ids.get(batch_spinner.getSelectedItemPosition()));
                }
                else {
                    get_timetable_server(timestamp, "");
                }
            }
            catch (Exception e){

            }
        }
    }
    @Override
    public void onBackPressed() {
        // The superclass call runs first; the branch below then decides between going back to the
        // home screen and simply finishing.
        super.onBackPressed();
        if (NOTIFICATION_INTENT != null) {
            // Clearing the task avoids returning to the notification's entry point and opens
            // UserHomeActivity on the modules tab.
            Intent i = new Intent(View_Attendance.this, UserHomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.in, R.anim.out);
        } else {
            finish();
            overridePendingTransition(R.anim.in, R.anim.out);
        }
    }


    ////////////////////home button/////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The home menu item always returns to UserHomeActivity on the modules tab; any other
        // item, such as the up arrow, behaves like back.
        if (item.getItemId() == R.id.homeMenu) {
            finish();
            Intent i = new Intent(View_Attendance.this, UserHomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(i);
            overridePendingTransition(R.anim.in, R.anim.out);
        } else {
            if (NOTIFICATION_INTENT != null) {
                Intent i = new Intent(View_Attendance.this, UserHomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.in, R.anim.out);
            } else {
                finish();
                overridePendingTransition(R.anim.in, R.anim.out);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    //// parse function//////
    void parsejson(String resposnse){
        try {
            period = new JSONArray();
            listView.setEnabled(false);
            if (resposnse != null) {

                nameTextView.setVisibility(View.VISIBLE);
                batchTextView.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jobj = new JSONObject(resposnse);


                        // A reply without a "status" key leaves the list, spinner and header
                        // unchanged.
                        if (jobj.has("status")) {

                            listView.setVisibility(View.VISIBLE);

                            if (jobj.has("batches")) {

                                batch_json_array = jobj.getJSONArray("batches");

                                // With no batches, the spinner and date controls are hidden and a
                                // no-batches warning is shown; otherwise both are shown.
                                if(batch_json_array.length()==0){
                                    spinner_layout.setVisibility(View.GONE);
                                    date_picker_layout.setVisibility(View.GONE);
                                    warning.show(getResources().getString(R.string.no_data), getString(R.string.no_batches_available), 1);
                                }
                                else {
                                    spinner_layout.setVisibility(View.VISIBLE);
                                    date_picker_layout.setVisibility(View.VISIBLE);
                                }

                                if(batch_json_array.length()!=0){
                                    spinner_layout.setVisibility(View.VISIBLE);
                                    date_picker_layout.setVisibility(View.VISIBLE);
                                    for (int i=0;i<batch_json_array.length();i++){

                                        // Names and ids are added in the same loop, which keeps
                                        // the two lists index-aligned.
                                        batch_list.add(batch_json_array.getJSONObject(i).getString("name"));
                                        batch_ids.add(batch_json_array.getJSONObject(i).getString("id"));

                                    }
                                }

                                try {
                                    // Moves the spinner to the position of the preselected batch
                                    // id; any exception from this is ignored.
                                    if (batch_id != null) {

                                        batch_spinner.setSelection(batch_ids.indexOf(batch_id));
                                    }
                                } catch (Exception e) {

                                }
                                    // Tells the spinner that batch_list was cleared and refilled.
                                    adapter_batch.notifyDataSetChanged();
                            }

                            try {
                                // org.json returns "null" from getString for a JSON null, so this
                                // test tells a missing header object from a real one.
                                if (!jobj.getString("header").equals("null")) {

                                    nameTextView.setVisibility(View.VISIBLE);
                                    batchTextView.setVisibility(View.VISIBLE);

                                    JSONObject header = jobj.getJSONObject("header");

                                    String course = header.getString("course");
                                    String batch = header.getString("batch");
                                    String name = header.getString("name");
                                    nameTextView.setText(name);
                                    // The second line shows the header's course and batch joined
                                    // with " / ".
                                    batchTextView.setText(course+" / "+batch);

                                } else {
                                    nameTextView.setVisibility(View.GONE);
                                    batchTextView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                // Status 1 carries the timetable; an empty array shows a
                                // no-timetable warning, and a non-empty one removes any warning.
                                if (jobj.getInt("status") == 1) {

                                    if(jobj.has("timetable")){
                                        listView.setVisibility(View.VISIBLE);

                                        period = jobj.getJSONArray("timetable");
                                        if(period.length()==0){
                                            warning.show(getResources().getString(R.string.no_data), getString(R.string.no_timetable), 1);

                                        }
                                        else {
                                            warning.remove();
                                        }

                                        // A new adapter is built for every reply, carrying the
                                        // current push_timing_id and the list view, and replaces
                                        // the previous one.
                                        listAdapter = new SubjectWiseViewAdapter(View_Attendance.this, period,push_timing_id,listView);
                                        listView.setLayoutManager(layout);
                                        listView.setAdapter(listAdapter);
                                    }
                                    else {
                                        listView.setVisibility(View.GONE);
                                    }

                                } else if (jobj.getInt("status") == 0) {

                                    listView.setVisibility(View.GONE);

                                    batch_spinner.setEnabled(true);
                                    spinner_layout.setVisibility(View.VISIBLE);

                                    if(jobj.has("message")){

                                        Log.e("messages",jobj.getString("message"));

                                        warning.remove();

                                        // Messages are matched by their exact English text and
                                        // mapped to localized warnings; any other message is only
                                        // logged.
                                        if (jobj.getString("message").equals("Selected date is not a weekday")) {
                                            warning.remove();
                                            warning.show(getResources().getString(R.string.no_data), getString(R.string.selected_date_is_not_a_weekday), 1);

                                        }

                                        else if (jobj.getString("message").equals("Selected date is a Holiday")) {
                                            warning.remove();
                                            warning.show(getResources().getString(R.string.no_data), getString(R.string.selected_date_is_a_holiday), 1);
                                        } else if (jobj.getString("message").equals("Batch end")) {
                                            warning.remove();
                                            warning.show(getResources().getString(R.string.no_data), getString(R.string.batch_end), 1);
                                        }
                                        
                                    }
                                    
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


             else {
                // A null reply only hides the name and batch lines.
                nameTextView.setVisibility(View.GONE);
                batchTextView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // Any exception not caught by the inner handlers hides the progress bar and shows a
            // fetch-error toast.
            progress.setVisibility(View.GONE);

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_in_fetching_data), Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
        // Runs after every parse, whatever branch was taken.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void retry() {
        warning.remove();
        get_timetable_server(timestamp, batch_id != null ? batch_id : "");
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.e("selected ","option_selected");


        //fetch batch id if the spinner is in not in initial position
        try {
            // The preselected id is cleared on every selection, so later replies no longer force
            // the spinner back to it.
            if (batch_id != null) {
                batch_id = null;
            }
        } catch (Exception e) {

        }
        check++;
        if(check>1){

            try {


                if (batch_ids.size() != 0) {

                    // The chosen id is kept in batch_id, so the next reply moves the spinner back
                    // to this choice after the lists are refilled.
                    batch_id = batch_ids.get(batch_spinner.getSelectedItemPosition());
                    Log.e("selectid2 ", "" + batch_id);
                    get_timetable_server(timestamp, batch_id);

                }

            } catch (Exception e) {

            }
        }

    }
    /**
     * Counts onItemSelected calls; it starts at zero for each activity instance.
     */
    int check=0;
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
