/*
 * Builds the teacher's own profile page from one server reply. onCreateView reads the stored auth
 * key and the uid of the locally stored user, binds the views and calls connetserver, which queues
 * a POST through the app-wide Volley queue. The success handler hides the spinner and hands each
 * reply array to showFields. showFields either reveals that section's message label or fills its
 * RecyclerView with title and value rows. The error handler hides the spinner and shows a toast
 * only while the fragment is attached.
 */
package fragments;

import static android.content.Context.MODE_PRIVATE;

import Database.SQLiteHandler;

import adapter.ProfileAdapter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyririo.mapo_os.R;

import data.ProfileModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mailbox.customLinear_layout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 0 of adapter.TeacherProfileAdapter: the logged-in teacher's own profile, asked for as
 * ParentProfileFragment asks for a parent's own (tag "profile", uid, type "1"). Personal fields go
 * in the first list and contact fields in the second; a section the reply lacks or leaves empty
 * shows its message label instead.
 */
public class TeacherProfileFragment extends Fragment {

    /**
     * uId and auth_key are set in onCreateView before connetserver runs; getParams and getHeaders
     * read them when Volley builds the request.
     */
    private String uId, auth_key;
    private TextView message_label1, message_label2;
    private RecyclerView recyclerView1, recyclerView2;
    private ProgressBar progressBar1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the parent-profile layout, so every id bound below must exist in it.
        View view = inflater.inflate(R.layout.fragment_parent_profile, container, false);
        SharedPreferences pref = getActivity().getSharedPreferences("SHARE_KEY", MODE_PRIVATE);
        auth_key = pref.getString("AUTH_KEY", "");
        SQLiteHandler db = new SQLiteHandler(getActivity());
        // The uid comes from the local SQLite user record, not from fragment arguments, so the
        // page shows whoever is logged in.
        uId = db.getUserDetails().get("uid");
        db.close();

        message_label1 = (TextView) view.findViewById(R.id.message_label1);
        message_label2 = (TextView) view.findViewById(R.id.message_label2);
        recyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView1);
        recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerView2);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        connetserver();
        return view;
    }

    private void connetserver() {
        StringRequest request = new StringRequest(Request.Method.POST, appconfig.api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar1.setVisibility(View.GONE);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // optJSONArray yields null for a missing or non-array key, which
                            // showFields treats like an empty array.
                            showFields(jobj.optJSONArray("personal_fields"), recyclerView1, message_label1);
                            showFields(jobj.optJSONArray("contact_fields"), recyclerView2, message_label2);
                        } catch (JSONException e) {
                            // A reply that is not a JSON object, or a row without title or value,
                            // ends here. Sections not yet filled are left as the layout made them.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar1.setVisibility(View.GONE);
                // getString and getActivity need an attached fragment; after the user leaves the
                // tab, the failure passes without a toast.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uId);
                params.put("type", "1");
                params.put("tag", "profile");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The key saved at login goes in this header; if none was saved, it is sent as an
                // empty value.
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        appcontroller.getInstance().addToRequestQueue(request);
    }

    private void showFields(JSONArray fields, RecyclerView list, TextView message_label) throws JSONException {
        // Example: a reply with "contact_fields": [] shows message_label2 and leaves recyclerView2
        // without an adapter.
        if (fields == null || fields.length() == 0) {
            message_label.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<ProfileModel> feedItems = new ArrayList<>();
        for (int i = 0; i < fields.length(); i++) {
            ProfileModel feedItem = new ProfileModel();
            // getString throws when a row lacks title or value, which aborts this section and any
            // section after it.
            feedItem.setTitle(fields.getJSONObject(i).getString("title"));
            feedItem.setValue(fields.getJSONObject(i).getString("value"));
            feedItems.add(feedItem);
        }
        // Each call gives the list a fresh layout manager and adapter; nothing is reused between
        // replies.
        list.setLayoutManager(new customLinear_layout(getActivity()));
        list.setAdapter(new ProfileAdapter(getActivity(), feedItems, auth_key));
    }
}
