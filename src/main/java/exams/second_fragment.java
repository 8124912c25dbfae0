/*
 * Lists the class batches of the logged-in teacher for one academic year, fetched from the server
 * and shown in a RecyclerView. onCreateView reads the auth key and the user id and calls
 * initialise, which builds the views, the Warning and the empty batches list. onStart then sends
 * the request and attaches a new adapter over that same list. The Volley reply goes to parsejson,
 * which refills the list in place and notifies the adapter. Pull to refresh and the Warning's
 * retry both send the request again with the stored academic year id.
 */
package exams;

import Database.SQLiteHandler;

import adapter.TeacherBatchAdapter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyririo.mapo_os.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.Warning;

/**
 * Implementing Warning.callback lets the Warning call retry on this fragment when the user asks to
 * try again.
 */
public class second_fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,Warning.callback{

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Shared by reference with listAdapter: parsejson and connect_to_server change it in place, so
     * assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<teacher_exam_model> batches ;
    private TeacherBatchAdapter listAdapter;
    /**
     * Read from the local user details under the key "uid" and sent as the "uid" form field.
     */
    String uid;
    /**
     * auth_key goes into the Authorization-Key header; academic_year_id comes from the fragment
     * arguments and stays null when none were given.
     */
    private String auth_key,academic_year_id;
    private TextView txt_empty;
    private ImageView empty;
    private LinearLayout root;
    private Warning warning;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getActivity().getSharedPreferences("SHARE_KEY", getActivity().MODE_PRIVATE);
        auth_key = prefs.getString("AUTH_KEY", "");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.recycleview_exam_without_card_new, container, false);
        SharedPreferences prefs = getActivity().getSharedPreferences("SHARE_KEY", getActivity().MODE_PRIVATE);
        // Read again after onCreate, and this later value is the one the request header uses.
        auth_key = prefs.getString("AUTH_KEY", "");
        txt_empty=(TextView)v.findViewById(R.id.no_data);
        SQLiteHandler sqLiteHandler=new SQLiteHandler(getActivity());
        HashMap<String,String> user=sqLiteHandler.getUserDetails();
        uid=user.get("uid");
        // initialise must run before onStart, because onStart and connect_to_server use
        // recyclerView, progressBar and batches without a null check.
        initialise(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("called","1");
        // The arguments are read on every start, so a changed academic year takes effect at the
        // next onStart.
        if(getArguments()!=null)
            academic_year_id=getArguments().getString("academic_year_id");
        // The request is queued before listAdapter exists; Volley delivers the reply on the main
        // thread after onStart returns, so the adapter is set by the time parsejson runs.
        connect_to_server(academic_year_id);
        // A new adapter is built on every start, over the list connect_to_server has just cleared.
        listAdapter = new TeacherBatchAdapter(getActivity(), batches, auth_key);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(listAdapter);
    }
    /**
     * Expects an object with a "tutorClass" array. For example
     * {"tutorClass":[{"name":"A","id":"7","class_teacher":"B"}]} gives one item whose exam type,
     * batch, course and semester stay unset.
     */
    void parsejson(String response) {
        Log.d("mailbox",response);
        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray jsonArray = jObj.getJSONArray("tutorClass");
            // A reply replaces the list, also when an earlier request's reply came first.
            batches.clear();
            // The no-data warning does not end the method: with zero items the loop does not run
            // and the adapter is still notified.
            if(jsonArray.length()==0)
            {
                warning.show(getString(R.string.no_data),
                        getString(R.string.no_data_description),
                        1);
            }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject feedObj = (JSONObject) jsonArray.get(i);
                    teacher_exam_model item = new teacher_exam_model();
                    // A missing required field throws a JSONException and stops the loop. Items
                    // added before the failure stay in the list and are shown with a warning.
                    item.setName(feedObj.getString("name"));
                    item.setId(feedObj.getString("id"));
                    item.setClass_teacher(feedObj.getString("class_teacher"));
                    // For each optional key that is absent the setter is skipped, so the model
                    // keeps its default for that field.
                    if(feedObj.has("exam_type"))
                        item.setExam_type(feedObj.getString("exam_type"));
                    if(feedObj.has("batch"))
                        item.setBatch(feedObj.getString("batch"));
                    if(feedObj.has("course"))
                        item.setCourse_name(feedObj.getString("course"));
                    if(feedObj.has("semester"))
                        item.setSemester(feedObj.getString("semester"));

                    batches.add(item);
                }
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            progressBar.setVisibility(View.GONE);
            listAdapter.notifyDataSetChanged();
            warning.show(getString(R.string.error_in_fetching_data), "", 1);
            e.printStackTrace();
        }
    }
    /**
     * Clears the shown items and disables the list until a reply or error arrives. It then posts
     * the form fields uid, academic_yr and tag=teacher_batches, with the Authorization-Key header,
     * to the API URL.
     */
    void connect_to_server(final String academic_year_id) {
        try {
            // An exception here is caught and ignored, and the request is still sent.
            if (!batches.isEmpty()) {
                recyclerView.setEnabled(false);
                batches.clear();
            }
        }catch (Exception e){
    }
        StringRequest strReq = new StringRequest(Request.Method.POST,appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Re-enables the list that connect_to_server disabled and undoes the
                // setClickable(false) from onRefresh.
                recyclerView.setEnabled(true);
                recyclerView.setClickable(true);
                progressBar.setVisibility(View.GONE);
                // Once the screen is left, the fragment has no context to read its texts from.
                if (response != null && isAdded()) {
                    parsejson(response);
                }
                Log.e("step1", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                recyclerView.setEnabled(true);
                // Any Volley error, including a timeout or a server status error, is shown to the
                // user as warning type 2, unless the screen was left.
                if (isAdded())
                    warning.show( getString(R.string.no_network_connection),
                            getString(R.string.no_network_description),
                            2);

                Log.d("volly", "Registration Error: " + error.getMessage());
           }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // uid is read when Volley builds the request body, while the year is the value
                // passed to connect_to_server.
                params.put("uid", uid);
                params.put("academic_yr", academic_year_id);
                params.put("tag", "teacher_batches");

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization-Key", auth_key);
                return params;
            }
            };
        appcontroller.getInstance().addToRequestQueue(strReq);
    }
    void initialise(View v) {
        root=(LinearLayout)v.findViewById(R.id.root);
        warning=new Warning(getActivity(),root,this);
        recyclerView = v.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // A fresh list is made each time the view is created; the adapter built in onStart wraps
        // this instance.
        batches = new ArrayList<teacher_exam_model>();

    }
    @Override
    public void onRefresh() {
        // setClickable(true) is called again only in onResponse, not in the error listener.
        recyclerView.setClickable(false);
        connect_to_server(academic_year_id);
    }

    @Override
    public void retry() {
        // Called by the Warning on retry: its message is removed and the same request is sent
        // again with the stored year id.
        warning.remove();
        connect_to_server(academic_year_id);

    }
}
