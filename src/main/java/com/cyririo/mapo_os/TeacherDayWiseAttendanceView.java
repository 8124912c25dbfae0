/*
 * Loads one day's attendance for the logged-in teacher with a single POST and shows it through
 * TeacherSubjectWiseViewAdapter. onCreate gathers the uid, the auth key and the date, wires the
 * list to feedItemAttendances and calls get_attendance. The reply replaces that list's contents in
 * place and notifies the adapter. A network failure shows a Warning, whose retry callback removes
 * it and posts again.
 */
package com.cyririo.mapo_os;

import Database.SQLiteHandler;

import adapter.TeacherSubjectWiseViewAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import data.FeedItem_attendance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.Warning;

/**
 * The logged-in teacher's periods on one day (extra "date", yyyy-MM-dd, default today), each with
 * the teacher's present/absent tag, and the leave type and reason of an absence. Opened by the
 * teacher_daywise_attendance notification, whose title (extra "header") heads the screen.
 */
public class TeacherDayWiseAttendanceView extends AppCompatActivity implements Warning.callback {

    /**
     * Set once in onCreate and read by getParams and getHeaders when the request is sent.
     */
    private String uid, auth_key, date;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<FeedItem_attendance> feedItemAttendances;
    private TeacherSubjectWiseViewAdapter list_adapter;
    private TextView emptyTextView;
    private ProgressBar progressBar;
    private Warning warning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_daywise_attendance_view);
        if (getIntent().getStringExtra("header") != null) {
            setTitle(getIntent().getStringExtra("header"));
        }
        // When the extra is absent the date is today, in the same yyyy-MM-dd form, with
        // Locale.ENGLISH so the digits do not depend on the device language.
        date = getIntent().getStringExtra("date");
        if (date == null) {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        }
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        // The uid is read once from the local user store.
        uid = db.getUserDetails().get("uid");
        db.close();
        // The key saved under AUTH_KEY in SHARE_KEY; it is empty when none is stored, for instance
        // after SessionManager.clearall.
        auth_key = getSharedPreferences("SHARE_KEY", MODE_PRIVATE).getString("AUTH_KEY", "");
        // Warning draws into the root layout and calls retry() on this activity.
        warning = new Warning(this, (LinearLayout) findViewById(R.id.root), this);
        emptyTextView = (TextView) findViewById(R.id.emptyTextView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedItemAttendances = new ArrayList<FeedItem_attendance>();
        list_adapter = new TeacherSubjectWiseViewAdapter(this, feedItemAttendances, auth_key);
        recyclerView.setAdapter(list_adapter);
        get_attendance();
    }

    private void get_attendance() {
        // Hidden again on both the success path and the error path.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // A reply without an "attendance" array throws and goes to the catch before
                    // the list is touched.
                    JSONArray jarray = new JSONObject(response).getJSONArray("attendance");
                    // Cleared before filling, so a retry does not append a second copy.
                    feedItemAttendances.clear();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);
                        FeedItem_attendance item = new FeedItem_attendance();
                        item.setTimeStamp(object.getString("timestamp"));
                        item.setSubject(object.getString("subject"));
                        item.setBatch(object.getString("course_batch"));
                        // is_present is read as an int and stored as its decimal text, so 1
                        // becomes "1".
                        item.setIs_present(String.valueOf(object.getInt("is_present")));
                        // leave_type and reason are optional; when one is missing the item keeps
                        // its default value for it.
                        if (object.has("leave_type")) {
                            item.setLeave_type(object.getString("leave_type"));
                        }
                        if (object.has("reason")) {
                            item.setReason(object.getString("reason"));
                        }
                        feedItemAttendances.add(item);
                    }
                    // The empty message shows only when the reply held no periods.
                    emptyTextView.setVisibility(feedItemAttendances.isEmpty() ? View.VISIBLE : View.GONE);
                    list_adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_in_fetching_data), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // The warning offers a retry, which calls retry() below.
                warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "teacher_daywise_attendance");
                params.put("uid", uid);
                params.put("date", date);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization-Key", auth_key);
                return params;
            }
        };
        appcontroller.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void retry() {
        // The warning is removed first, so a second failure shows a fresh one.
        warning.remove();
        get_attendance();
    }
}
