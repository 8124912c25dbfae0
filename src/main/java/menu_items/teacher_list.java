/*
 * Loads the school's teachers with one POST and lists them under a search box. onCreate binds the
 * views, creates the adapter over the shared models list and starts get_teachers. The reply
 * handler refills models, passes it to the adapter and reapplies the current query through filter.
 * Typing also calls filter, which lets the adapter narrow its rows and picks the empty-state text.
 * A network failure shows a Warning with a Retry button; its callback, retry, removes the warning
 * and loads again.
 */
package menu_items;

import adapter.TeacherListAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.Warning;

/**
 * The school's teachers (photo, name, employee number) for the admin and the custom user, with a
 * search box that filters them by name.
 */
public class teacher_list extends AppCompatActivity implements Warning.callback, SearchView.OnQueryTextListener {

    private String uid, auth_key;
    private List<list_student_model> models;
    private TeacherListAdapter list_adapter;
    private ListView listView;
    private TextView emptyTextView;
    private ProgressBar progressBar;
    private SearchView searchView;
    private Warning warning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_list);
        // The uid comes from the launching Intent, and getParams sends it as given, even when the
        // extra is absent.
        uid = getIntent().getStringExtra("uid");
        auth_key = getSharedPreferences("SHARE_KEY", MODE_PRIVATE).getString("AUTH_KEY", "");
        // Passing this as the callback ties the Warning's Retry button to retry below.
        warning = new Warning(this, (LinearLayout) findViewById(R.id.root), this);
        listView = (ListView) findViewById(R.id.teacherslist);
        emptyTextView = (TextView) findViewById(R.id.emptyTextView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        searchView = (SearchView) findViewById(R.id.search_box);
        searchView.setOnQueryTextListener(this);
        models = new ArrayList<list_student_model>();
        // The adapter is built over the same list object that onResponse clears and refills.
        list_adapter = new TeacherListAdapter(this, models, auth_key);
        listView.setAdapter(list_adapter);
        get_teachers();
    }

    private void get_teachers() {
        // Shown on every load, including each retry, and hidden by both response handlers.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONArray teachers = new JSONObject(response).getJSONArray("teachers");
                    // Clearing first keeps a retry from appending a second copy of the teachers.
                    models.clear();
                    for (int i = 0; i < teachers.length(); i++) {
                        JSONObject object = teachers.getJSONObject(i);
                        list_student_model model = new list_student_model();
                        model.setName(object.getString("name"));
                        // employee_no and image are optional for each entry. name is required, and
                        // if it is missing the whole parse drops into the toast below.
                        if (object.has("employee_no")) {
                            model.setEmployee_no(object.getString("employee_no"));
                        }
                        if (object.has("image")) {
                            model.setImagePath(object.getString("image"));
                        }
                        models.add(model);
                    }
                    list_adapter.set_items(models);
                    // A query typed while loading filters the fresh list.
                    filter(searchView.getQuery().toString());
                } catch (JSONException e) {
                    // Entries added before the failing one stay in models, but set_items and
                    // filter are skipped.
                    Toast.makeText(getApplicationContext(), getString(R.string.error_in_fetching_data), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Type 2 makes Warning add its Retry button.
                warning.show(getString(R.string.no_network_connection), getString(R.string.no_network_description), 2);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "teacher_list");
                params.put("uid", uid);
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

    private void filter(String s) {
        // A true result from filiter shows the empty text. Example: an empty query gives
        // no_teachers, and a query such as "xyz" that matches nothing gives no_results_found.
        if (list_adapter.filiter(s)) {
            emptyTextView.setText(getString(s.length() == 0 ? R.string.no_teachers : R.string.no_results_found));
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        filter(s);
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        filter(s);
        return false;
    }

    @Override
    public void retry() {
        // The warning is removed before reloading, and a second failure shows a fresh one.
        warning.remove();
        get_teachers();
    }
}
