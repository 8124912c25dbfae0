/*
 * Shows a teacher attendance list for one date and one department, fetched from appconfig.api_url
 * with two POST requests. onCreate reads the date and department from the launching intent and
 * starts both requests. The level "1" request fills the department spinner from two index-aligned
 * lists. The level "2" request returns employees, which parsejson turns into FeedItem_attendance
 * rows for a teacher_attendance_adapter. The shared timestamp field ("yyyy-MM-dd") is the current
 * date: the arrows, the date picker, a spinner selection and retry all reload the employees for
 * it, and the search box filters whichever adapter was built last.
 */
package utilites;

import Database.SQLiteHandler;
import Database.SessionManager;

import adapter.teacher_attendance_adapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyririo.mapo_os.R;
import com.cyririo.mapo_os.UserHomeActivity;

import data.FeedItem_attendance;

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
 * The interfaces route events into the reload paths: clicks come from the two date arrows, touches
 * from the date label, item selection from the department spinner, query text from the toolbar
 * search, and Warning.callback from the retry action of the network warning.
 */
public class TeacherAttendanceTake extends AppCompatActivity implements View.OnClickListener , Warning.callback ,View.OnTouchListener , AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener
{

    /**
     * The "uid" of the locally stored user, read once in onCreate and sent with both requests.
     */
    private String uid;
    TextView plus_date,minus_date;
    private teacher_attendance_adapter list_adapter;
    /**
     * timestamp holds the loaded date as "yyyy-MM-dd" and is shared by the arrows, the picker, the
     * spinner and retry; teacher_id comes from the intent and is set to null whenever the date is
     * changed.
     */
    private String teacher_id , timestamp;
    /**
     * Created in setdate at today's date; onClick reuses it as a scratch calendar to step one day
     * from timestamp.
     */
    private Calendar calendar;
    /**
     * The one list that parsejson clears and refills and then hands to each new adapter.
     */
    private List<FeedItem_attendance> feedItemAttendances;
    private ImageView empty;
    private TextView emptyTextView;
    private Warning warning;
    private SearchView searchView;
    private ProgressDialog dialog_progress;
    private LinearLayout root;
    private Typeface subheaderTypeface,headerTypeface,descriptionTypeface,tagTypeface;
    private SimpleDateFormat dateFormatter_timestamp, date_view_format;
    private RadioButton rb;
    private String imagePath;
    private ProgressBar progressBar;
    private ListView listView;

    //font style
    private FontTypeface typefaces;

    private String absent_reason;
    private String absent_leave_type_id;
    private String absent_leave_type;


    private ProgressDialog dialog,progressDialog;
    /**
     * Names and ids are kept index-aligned: position i of the spinner (backed by departments_list)
     * maps to departments_id.get(i), and index 0 is always the placeholder once connect_server has
     * replied.
     */
    ArrayList<String> departments_list=new ArrayList<String>();
    ArrayList<String> departments_id=new ArrayList<String>();
    /**
     * department_id is sent with reloads from the picker and retry and is updated by spinner
     * selections; department_name is only used to preselect the spinner.
     */
    private String department_id, department_name,push_department_id;
    private ArrayAdapter adapter_department;
    /**
     * Read from shared preferences in onCreate and sent as the "Authorization-Key" header on both
     * requests.
     */
    private String auth_key;
    JSONArray departments_json;
    private HashMap<String, String> user;
    private SQLiteHandler db;

    Spinner spinner_departments;
    TextView date_picker_view;
    /**
     * Built once in setdate and opened by onTouch; its date listener reloads the list.
     */
    private DatePickerDialog date_start;
    private String timestamp_start_date;
    private Calendar newdate;
    /**
     * Set true when the departments reply leaves only the placeholder row.
     */
    boolean no_data;

    // Bind the updated (selected language) Context on attach
    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context must be in place before super runs so that every resource this
        // activity loads resolves in the chosen language.
        super.attachBaseContext(updateBaseContextLocale(base));
    }

    /**
     * The language code from SessionManager becomes both the JVM default locale and the resource
     * locale, so date formats without an explicit Locale and string resources use the same
     * language.
     */
    private Context updateBaseContextLocale(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        String language_code = sessionManager.get_language();

        Locale locale = new Locale(language_code);
        Locale.setDefault(locale);

        // From API level N, createConfigurationContext returns a new context; older levels change
        // the shared Resources in place and hand back the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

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
        // Layout must be inflated before any findViewById below.
        setContentView(R.layout.teacher_attendance_list);

        root = (LinearLayout) findViewById(R.id.root);
        warning = new Warning(this, root, this);
        // This display format has no explicit Locale, so month names follow the default set in
        // updateBaseContextLocale, as do the onClick arrows' labels.
        date_view_format = new SimpleDateFormat("dd MMM yyyy");
        // The request format pins Locale.ENGLISH so the "yyyy-MM-dd" text sent to the server does
        // not depend on the chosen language.
        dateFormatter_timestamp = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


        auth_key = getSharedPreferences("SHARE_KEY", MODE_PRIVATE).getString("AUTH_KEY","");

        emptyTextView = (TextView) findViewById(R.id.emptyTextView);
        emptyTextView.setTypeface(subheaderTypeface);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dialog_progress = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        // The submitting message is configured here only; no path shown in this class shows this
        // dialog.
        progressDialog.setMessage(getString(R.string.submitting_attendance));
        progressDialog.setCancelable(false);

         date_picker_view =  (TextView) findViewById(R.id.date_picker_view);
         plus_date =  (TextView) findViewById(R.id.plus_date);
         minus_date =  (TextView) findViewById(R.id.minus_date);

        plus_date.setOnClickListener(this);
        minus_date.setOnClickListener(this);

        spinner_departments = (Spinner) findViewById(R.id.spinner_departments);


        Bundle bundle = getIntent().getExtras();
        // User details are read once and the handler is closed right away; only uid is kept.
        db = new SQLiteHandler(getApplicationContext());
        user = db.getUserDetails();
        uid = user.get("uid");
        db.close();
        // The extras bundle is required, so launching without extras throws here. A missing
        // "timestamp" stands for today, for the label and the requests.
        timestamp = bundle.getString("timestamp");
        department_id= bundle.getString("department_id");
        department_name= bundle.getString("department_name");
        push_department_id = bundle.getString("push_department_id");
        teacher_id = bundle.getString("teacher_id");
        Calendar today = Calendar.getInstance(Locale.US);

        try
        {
            // A given timestamp is parsed and reformatted for display, e.g. the 5th day of the
            // third month becomes "05" followed by the short month name and the year.
            if(  timestamp != null)
            {
                Date date = dateFormatter_timestamp.parse(timestamp);
                date_picker_view.setText(date_view_format.format(date));
            }
            else
            {
                timestamp = dateFormatter_timestamp.format(today.getTime());
                date_picker_view.setText(date_view_format.format(today.getTime()));
            }
        }
        catch (ParseException e)
        {e.printStackTrace();}

        Log.e("ok" , timestamp +department_id );

        // setdate must run before the touch listener is attached because onTouch shows date_start,
        // which setdate creates.
        setdate();
        date_picker_view.setOnTouchListener(this);

        // The adapter wraps departments_list itself, so connect_server only edits that list and
        // calls notifyDataSetChanged to refresh the spinner.
        adapter_department = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, departments_list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                try {

                    // Selected-item view text is centered at 16sp; drop-down rows below are only
                    // centered.
                    view = super.getView(position, convertView, parent);
                } catch (ArrayIndexOutOfBoundsException e) {

                }

                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(16);

                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = null;
                try {

                    view = super.getDropDownView(position, convertView, parent);
                } catch (ArrayIndexOutOfBoundsException e) {

                }

                TextView tv = (TextView) view;

                tv.setGravity(Gravity.CENTER);

                return view;
            }
        };
        // With an empty list at this point, onItemSelected skips its reload until the departments
        // arrive.
        spinner_departments.setAdapter(adapter_department);
        spinner_departments.setOnItemSelectedListener(this);


        //Set Progress and ListView
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.newslist);
        // Must exist before connect_to_server, which clears it at once.
        feedItemAttendances = new ArrayList<FeedItem_attendance>();

        // The two requests run in parallel with no ordering; the employee request uses the
        // department id from the intent, not the spinner.
        connect_server();
        connect_to_server(timestamp, department_id);
    }



    /**
     * Starts a level "2" POST for one date and department; the final parameters are captured so
     * that getParams sends exactly the values of this call, whatever the fields hold by then.
     */
    public void connect_to_server(final String timestamp,final String  department_id)
    {
        progressBar.setVisibility(View.VISIBLE);

        try
        {
            // The list is emptied as soon as the reload starts; parsejson empties it again before
            // adding the new rows.
            if(!feedItemAttendances.isEmpty())
            {
                feedItemAttendances.clear();
            }
        }
        catch (Exception e)
        {

        }

        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                progressBar.setVisibility(View.GONE);

                // Responses are handed to parsejson with the requested date so that every row is
                // stamped with it.
                if (response != null)
                {
                    parsejson(response,timestamp);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressBar.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                // The warning's retry calls retry() through Warning.callback, which repeats this
                // request.
                warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);
                Log.d("volly", "Registration Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                Log.e("values","batch_id "+department_id );
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "teacher_attendance");
                params.put("uid", uid);
                params.put("level", "2");
                params.put("department_id",department_id);
                params.put("date",timestamp);
                Log.e("date"," "+ timestamp);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization-Key", auth_key);

                return params;
            }
        };

        // No custom retry policy is set here, so the request uses the queue's default timeout,
        // unlike connect_server.
        appcontroller.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Expects {"flag":0,"employees":[...]}; a non-zero flag shows the reply's "message" instead,
     * and a reply without "flag" leaves the list empty with no text. The adapter is rebuilt in
     * every case, including after a JSON error.
     */
    void parsejson(String response, String timestamp)
    {
        try
        {
            if (!feedItemAttendances.isEmpty())
            {
                feedItemAttendances.clear();
            }
        }
        catch (Exception e)
        {

        }
        // The empty text is hidden first and shown again only for an empty array or a flagged
        // message.
        emptyTextView.setVisibility(View.GONE);

        Log.e("teachers", response);


        try
        {
            JSONObject obj = new JSONObject(response);
            if (obj.has("flag"))
            {
                if( obj.getInt("flag") == 0)
                {
                    JSONArray jarray = obj.getJSONArray("employees");

                    if (jarray.length() == 0)
                    {
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyTextView.setText(getString(R.string.no_teachers));
                    }

                    if (jarray.length() != 0)
                    {
                        emptyTextView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < jarray.length(); i++)
                    {
                        JSONObject object = (JSONObject) jarray.get(i);
                        FeedItem_attendance item = new FeedItem_attendance();
                        // "id" is read without a has() check, so a row without it throws, and the
                        // rows added before it are still shown.
                        item.setId(object.getInt("id"));


                        if (object.has("name"))
                        {
                            item.setName(object.getString("name"));
                        }
                        if (object.has("flag"))
                        {
                            // The row's numeric flag is stored as a string, e.g. 0 becomes "0".
                            item.setFlag(""+object.getInt("flag"));
                        }
                        if (object.has("message"))
                        {
                            item.setMessage(object.getString("message"));
                        }
                        if (object.has("employee_no"))
                        {
                            item.setEmployee_no(object.getString("employee_no"));
                        }
                        // A row missing "is_leave" gets -1, so it is marked neither present nor
                        // late.
                        int is_leave_day = object.optInt("is_leave", -1);

                        if (object.has("is_leave"))
                        {
                            // The "is_leave" number is stored through setIs_present, as a string.
                            item.setIs_present(String.valueOf(object.getInt("is_leave")));
                        }
                        if (object.has("absent_leave_type"))
                        {
                            // The leave type name is kept in late_note, while its id goes to
                            // setAbsent_leave_type_id.
                            item.late_note = object.getString("absent_leave_type");
                        }
                        if (object.has("absent_leave_type_id"))
                        {
                            item.setAbsent_leave_type_id(object.getString("absent_leave_type_id"));
                        }
                        if (object.has("absent_reason"))
                        {
                            item.setReason(object.getString("absent_reason"));
                        }
                        if (object.has("is_half_day"))
                        {
                            item.setIs_half_day(String.valueOf(object.getInt("is_half_day")));
                        }
                        if (object.has("half"))
                        {
                            item.setHalf_type (String.valueOf(object.getInt("half")));
                        }

                        if(timestamp != null)
                        {
                            // Each row carries the request date, not a date from the reply.
                            item.setDate(timestamp);
                        }
                        if (object.has("image"))
                        {
                            // imagePath is overwritten per row, so after the loop it holds the
                            // last row's image.
                            imagePath  = object.getString("image");
                            item.setImage(imagePath);
                        }


                        // One checked RadioButton is created per row and passed for all three
                        // slots of setradiobutton.
                        RadioButton rb = new RadioButton(TeacherAttendanceTake.this);
                        rb.setChecked(true);

                        // Worked cases: is_leave 0 gives present_ true and late_ false; 1 gives
                        // late_ true; any other value, including the -1 default, leaves both
                        // false.
                        item.present_ = is_leave_day == 0 ;
                        item.late_  =  is_leave_day == 1 ;

                        item.setradiobutton(rb,rb,rb);


                        feedItemAttendances.add(item);
                    }

                }
                else
                {
                    if (obj.has("message"))
                    {
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyTextView.setText(obj.getString("message"));
                    }
                }
            }

        }
        catch (JSONException e)
        {
            // The list keeps the rows parsed before the error, and the code below still builds the
            // adapter from them.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Data Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // A new adapter replaces the previous one on every reply, and the search callbacks filter
        // this latest one.
        list_adapter = new teacher_attendance_adapter(TeacherAttendanceTake.this, feedItemAttendances ,auth_key);
        listView.setAdapter(list_adapter);

        list_adapter.set_items(feedItemAttendances);
        // Setting the query re-runs the adapter filter on the fresh data. A non-empty query is
        // resubmitted, while an empty one just resets. searchView is only set in
        // onCreateOptionsMenu, so a response arriving before the menu is created skips this.
        if(searchView != null)
        if(searchView.getQuery() != null)
        {
            if(!String.valueOf(searchView.getQuery()).contentEquals(""))
                searchView.setQuery(searchView.getQuery(),true);
            else
                searchView.setQuery("",false);
        }
        else{
            searchView.setQuery("",false);
        }

        // Final refresh after the adapter was given the items and the query was applied.
        list_adapter.notifyDataSetChanged();

    }

   @Override
    public void onClick(View v)
    {
        // Both arrows share this handler and differ only in the sign of the day step.
        int viewId = v.getId();

        // This pattern is the same as date_view_format, so both the arrows and the picker write
        // the label the same way.
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        Date date = null;
        try
        {
            // timestamp must hold a "yyyy-MM-dd" date before either arrow is tapped; it is only
            // set from the launching intent (today without one), the date picker or the arrows,
            // so the arrows step from whichever date was loaded last. If parsing fails, date
            // stays null and calendar.setTime receives null.
            date = dateFormatter_timestamp.parse(timestamp);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        calendar.setTime(date);
        // Before the departments have loaded, or after their request failed, the spinner has no
        // position, so the department from the intent is used.
        String selected_department_id = departments_id.isEmpty() ? department_id : departments_id.get(spinner_departments.getSelectedItemPosition());
        // Calendar.add rolls over month and year ends, e.g. the 31st of a 31-day month plus one
        // day gives the 1st of the next month.
        if( viewId == R.id.plus_date)
        {
            teacher_id = null;
            calendar.add(Calendar.DATE, 1);
            timestamp = dateFormatter_timestamp.format(calendar.getTime());
            date_picker_view.setText(df.format(calendar.getTime()));
            Log.e("haha = " ,"" + selected_department_id);
            // Once loaded, the department comes from the spinner position, not from department_id,
            // because departments_id is index-aligned with departments_list. Position 0 is the
            // "select department" row, whose id is "-1".
            connect_to_server(timestamp,selected_department_id);
              // Refreshes the spinner views; the department lists are not changed here.
              adapter_department.notifyDataSetChanged();
        }
        if( viewId == R.id.minus_date)
        {
            teacher_id = null;
            calendar.add(Calendar.DATE, -1);
            timestamp = dateFormatter_timestamp.format(calendar.getTime());
            date_picker_view.setText(df.format(calendar.getTime()));

            // This uses the same spinner lookup as the forward arrow.
            connect_to_server(timestamp,selected_department_id);
            adapter_department.notifyDataSetChanged();
        }

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The search item needs no handling here because its SearchView reports through the query
        // listener.
        if(item.getItemId()==R.id.search)
        {

        }
        else if(item.getItemId()==R.id.homeMenu)
        {
            // Returns to UserHomeActivity with CLEAR_TOP, passing in "FRAGMENT" the tab id
            // converted to a string.
            finish();
            Intent intent = new Intent(this, UserHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(intent);
            overridePendingTransition(R.anim.in, R.anim.out);
        }
        else
        {
            // Every other item, including the toolbar's up arrow, asks for confirmation before
            // leaving.
            exit_dialog();
        }
        // The superclass result is returned for every branch.
        return super.onOptionsItemSelected(item);
    }


    /**
     * OK finishes the activity; Cancel only closes the dialog and keeps the current list.
     */
    void exit_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();

            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        builder.setTitle(getString(R.string.confirmation));
        builder.setMessage(getString(R.string.quit_from_Attendance));
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void retry()
    {
        warning.remove();
        // The departments are asked again only if their own request failed.
        if (departments_id.isEmpty())
            connect_server();
        // Reloads with the department_id field, i.e. the last spinner selection, or the intent's
        // id if nothing has been selected yet.
        connect_to_server(timestamp, department_id);
    }

    void setdate()

    {
        // The picker's initial year, month and day are read from this calendar once, so it always
        // opens at today and not at the loaded date.
        calendar = Calendar.getInstance(Locale.US);

        date_start = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                newdate = Calendar.getInstance(Locale.US);
                // DatePicker months are 0-based like Calendar's, so they are passed straight to
                // set; the time of day stays from "now" but only the date is formatted.
                newdate.set( year, month, dayOfMonth);

                // Both fields get the same picked date; timestamp drives the reload below.
                timestamp_start_date  = dateFormatter_timestamp.format(newdate.getTime());
                timestamp  = dateFormatter_timestamp.format(newdate.getTime());

                Log.e("current_date", dateFormatter_timestamp.format(newdate.getTime()) );

                date_picker_view.setText(date_view_format.format(newdate.getTime()));

                Log.e("inside", "setdate");
                // Unlike the arrows, the picker always sends the department_id field.
                connect_to_server(timestamp , department_id);


            }


        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Touching the label clears teacher_id and opens the picker; returning false lets the
        // label still handle the event.
        teacher_id = null;
        date_start.show();
        return false;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The guard skips selections that come before connect_server has filled the id list; after
        // that, any selection including the placeholder (id "-1") reloads the employees.
        if(!departments_id.isEmpty())
        {
            department_id = departments_id.get(spinner_departments.getSelectedItemPosition());
            Log.e("selectid2 ",""+department_id );
            connect_to_server(timestamp, department_id);
        }

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Requests the department list (level "1") behind a progress dialog that a touch outside
     * cannot dismiss.
     */
    private void connect_server() {

        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        StringRequest req = new StringRequest(com.android.volley.Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Either path below dismisses the dialog, so it never stays open after a reply or
                // an error.
                Log.e("output", response);
                dialog.dismiss();

                try {
                    // The placeholder row is added at index 0 so that names and ids stay
                    // index-aligned; a reply after a retry replaces the earlier rows.
                    departments_list.clear();
                    departments_id.clear();
                    departments_list.add(getResources().getString(R.string.select_department));
                    departments_id.add("-1");
                    JSONObject obj = new JSONObject(response);

                    if (obj.has("departments")) {
                        departments_json = obj.getJSONArray("departments");
                        for (int i = 0; i < departments_json.length(); i++) {

                            departments_list.add(departments_json.getJSONObject(i).getString("name"));
                            departments_id.add(departments_json.getJSONObject(i).getString("id"));
                        }

                        // When the intent named a department, the spinner is moved to the row
                        // whose name equals department_name, which fires onItemSelected and
                        // reloads the employees for that row.
                        if (department_id != null)
                            spinner_departments.setSelection(departments_list.indexOf(department_name));

                    }
                } catch (Exception e) {
                    // A parsing failure still leaves the placeholder and any rows read before it,
                    // and the spinner is refreshed below.
                    e.printStackTrace();
                    dialog.dismiss();
                    Log.e("error", "1");

                }

                // Size 1 means only the placeholder, i.e. the server returned no departments.
                if (departments_list.size() == 1) {
                    no_data = true;

                }


                adapter_department.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                dialog.dismiss();
                Log.e("error", "2");
                // The same warning as the employee request; its retry asks for departments again
                // only while departments_id is empty.
                warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);

            }
        }) {


            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("tag", "teacher_attendance");
                params.put("uid", uid);
                params.put("level", "1");

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization-Key", auth_key);

                return params;
            }
        };

        // 5000 ms timeout with the default retry count and backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        appcontroller.getInstance().addToRequestQueue(req);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_home_menu, menu);

        MenuItem searchViewItem = menu.findItem(R.id.search);
        // searchView exists only from here on, which parsejson checks before applying a pending
        // query.
        searchView = (SearchView) MenuItemCompat.getActionView(searchViewItem);
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onQueryTextSubmit(String s)
    {
        // No list yet (no reply so far, or a failed one): parsejson applies the query to it.
        if (list_adapter == null)
            return false;
        // A true result from filiter is treated as "no matches": the empty text replaces the list.
        if( list_adapter.filiter(s) )
        {
            emptyTextView.setText(getString(R.string.no_results_found));
            emptyTextView.setVisibility( View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {   emptyTextView.setVisibility( View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // An empty query hides the empty text, while the list visibility from above is kept.
        if(s.length()==0)
        {

            emptyTextView.setVisibility(View.GONE);
        }
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }




    @Override
    public boolean onQueryTextChange(String s)
    {
        // This mirrors onQueryTextSubmit so that filtering updates on every keystroke.
        if (list_adapter == null)
            return false;
        // A true result from filiter is treated as "no matches", and the empty text replaces the
        // list.
        if( list_adapter.filiter(s) )
        {
            emptyTextView.setText(getString(R.string.no_results_found));
            emptyTextView.setVisibility( View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {   emptyTextView.setVisibility( View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        if(s.length()==0)
        {

            emptyTextView.setVisibility(View.GONE);
        }

        // Returning false leaves the default handling of the text change to the SearchView.
        return false;
    }
}
