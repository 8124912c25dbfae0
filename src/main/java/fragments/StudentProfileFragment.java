/*
 * Fetches one student's profile from the server with a single Volley POST as soon as the view is
 * created. It fills three RecyclerViews (personal, contact and emergency fields) and a row of
 * tappable parent names from the JSON reply. onCreateView reads the logged-in user's uid and
 * user_type from the local SQLite store, and the auth key from shared preferences, before
 * initialise and connetserver run, because the request's params and headers read those fields. A
 * parent tap opens CommonProfileActivity. A contact tap goes through the CALL_PHONE permission
 * check, and phoneToCall carries the number across the permission dialog to
 * onRequestPermissionsResult.
 */
package fragments;

import static android.content.Context.MODE_PRIVATE;

import Database.SQLiteHandler;

import adapter.ProfileAdapter;
import adapter.ProfileAdapterThree;
import adapter.ProfileAdapterTwo;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyririo.mapo_os.CommonProfileActivity;
import com.cyririo.mapo_os.R;
import com.google.android.material.snackbar.Snackbar;

import data.ProfileModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mailbox.customLinear_layout;

import org.json.JSONArray;
import org.json.JSONObject;

import support.FontTypeface;

public class StudentProfileFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView1, recyclerView2, recyclerView3;
    /**
     * Backing lists for the personal (1), contact (2) and emergency (3) sections. Each list is
     * created once in initialise, cleared and refilled on every parsed response, and handed to its
     * adapter when that adapter is built.
     */
    private ArrayList<ProfileModel> feedItems1;
    private ArrayList<ProfileModel> feedItems2;
    private ArrayList<ProfileModel> feedItems3;
    /**
     * Empty-state labels: message_label for parents, message_label1 for personal, message_label2
     * for contact and message_label3 for emergency fields. Each is made visible when its JSON key
     * is missing or its array is empty.
     */
    private TextView message_label, message_label1, message_label2,message_label3;
    private ProfileAdapter profileAdapterOne;
    private ProfileAdapterTwo profileAdapterTwo;
    private ProfileAdapterThree profileAdapterThree;
    private FontTypeface typefaces;
    private Typeface headerTypeface;
    private Typeface subheaderTypeface;
    private Typeface descriptionTypeface;
    private Typeface tagTypeface;
    /**
     * Sent as the Authorization-Key header of the profile request and passed to each adapter; read
     * from the "SHARE_KEY" preferences in onCreateView.
     */
    private String auth_key;
    private String studentId;
    /**
     * Id of the profile to show, taken from the fragment arguments; sent as "id" only when
     * user_type is not "2".
     */
    private String student_id;
    private String module;
    private String uid;
    private String type;
    private String batch_id;
    /**
     * Decides both the request shape in getParams ("2" asks by uid alone) and whether parent taps
     * open a profile in onClick ("1" does not).
     */
    private String user_type;
    private SharedPreferences prefs;
    private LinearLayout student_layout;
    private LinearLayout container_layout;
    private ProgressBar progressBar1;
    private View clickedView;
    /**
     * Request code that ties the requestPermissions calls to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int SINGLE_REQUEST = 125;
    boolean flag1 = false;
    boolean flag2 = false;
    /**
     * Holds the number chosen in the contact list while the permission dialog is open, because
     * onRequestPermissionsResult receives no number of its own.
     */
    private String phoneToCall ="";
    /**
     * These layout managers are built anew with each view in initialise, because each one can be
     * set on only one RecyclerView.
     */
    customLinear_layout customLinear_layout1;
    customLinear_layout customLinear_layout2;
    customLinear_layout customLinear_layout3;


    /**
     * Loads everything the request and views depend on, in order: user row, typefaces, arguments
     * and preferences. It then wires the views and sends the request, so the request reads fields
     * that are already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_student_profile_new, container, false);
        SQLiteHandler db = new SQLiteHandler(getActivity());
        HashMap<String, String> user = db.getUserDetails();
        uid = user.get("uid");
        user_type = user.get("user_type");
        db.close();
        typefaces = new FontTypeface(getActivity());
        headerTypeface = typefaces.getHeaderTypeface();
        subheaderTypeface = typefaces.getSubheaderTypeface();
        descriptionTypeface = typefaces.getDescriptionTypeface();
        tagTypeface = typefaces.getTagTypeface();

        // Without arguments, student_id, module, batch_id and type all stay null.
        if (getArguments() != null) {
            student_id = getArguments().getString("student_id");
            module = getArguments().getString("module");
            batch_id = this.getArguments().getString("batch_id");
            type = this.getArguments().getString("type");
        }
        // The auth key falls back to the getString default when none is stored.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SHARE_KEY", MODE_PRIVATE);
        auth_key = sharedPreferences.getString("AUTH_KEY", "");
        prefs = getActivity().getSharedPreferences("MODE", MODE_PRIVATE);
        studentId = prefs.getString("ID", "");


        // initialise must come before connetserver, because the response callbacks use
        // progressBar1, the feed lists and the label views that it assigns.
        initialise(rootView);
        connetserver();
        return rootView;

    }

    /* This method initialise variable to view objects*/

    private void initialise(View v) {
        ((TextView) v.findViewById(R.id.labels)).setTypeface(headerTypeface);
        ((TextView) v.findViewById(R.id.labels11)).setTypeface(headerTypeface);
        ((TextView) v.findViewById(R.id.textview1)).setTypeface(headerTypeface);
        ((TextView) v.findViewById(R.id.guardianLabel)).setTypeface(headerTypeface);
        message_label = (TextView) v.findViewById(R.id.message_label);
        message_label1 = (TextView) v.findViewById(R.id.message_label1);
        message_label2 = (TextView) v.findViewById(R.id.message_label2);
        message_label3 = (TextView) v.findViewById(R.id.message_label3);
        message_label.setTypeface(descriptionTypeface);
        message_label1.setTypeface(descriptionTypeface);
        message_label2.setTypeface(descriptionTypeface);
        message_label3.setTypeface(descriptionTypeface);
        student_layout = (LinearLayout) v.findViewById(R.id.student_layout);
        recyclerView1 = (RecyclerView) v.findViewById(R.id.recyclerView1);
        recyclerView2 = (RecyclerView) v.findViewById(R.id.recyclerView2);
        recyclerView3 = (RecyclerView) v.findViewById(R.id.recyclerView3);
        // Each layout manager is attached to its RecyclerView only when that section's data
        // arrives in parseProfileJson.
        customLinear_layout1 = new customLinear_layout(getActivity());
        customLinear_layout2 = new customLinear_layout(getActivity());
        customLinear_layout3 = new customLinear_layout(getActivity());
        recyclerView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Lists are created here so parseProfileJson can clear and append to them without null
        // checks.
        feedItems1 = new ArrayList<>();
        feedItems2 = new ArrayList<>();
        feedItems3 = new ArrayList<>();
        // Both response callbacks hide this bar, so it stays visible until the request finishes
        // either way.
        progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);

    }

    /* This method is used to fetch  Student profile details from server */

    private void connetserver() {

        // POSTs tag "profile" to appconfig.api_url. The reply arrives as a raw string and is
        // handed to parseProfileJson; a failure only shows a toast.
        StringRequest request = new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The bar is hidden before parsing, so it disappears even when parsing throws.
                progressBar1.setVisibility(View.GONE);
                Log.e("data", response);
                try {
                    // A NullPointerException thrown during parsing ends the callback with no
                    // message. Other exceptions are caught inside parseProfileJson itself.
                    parseProfileJson(response);
                } catch (NullPointerException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar1.setVisibility(View.GONE);
                // Only while attached: getString throws once the fragment has left.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Volley calls this while building the request body, after onCreateView has set uid,
            // user_type and student_id.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    // For user_type "2" the server is asked by uid with type "1". Any other user
                    // sends student_id as "id" with type "2" plus the uid. If user_type is null,
                    // equals throws at once, and the catch returns an empty map, so no params are
                    // sent.
                    if (user_type.equals("2")) {
                        params.put("uid", uid);
                        params.put("type", "1");
                        params.put("tag", "profile");
                    } else {
                        params.put("id", student_id);
                        params.put("type", "2");
                        params.put("tag", "profile");
                        params.put("uid", uid);
                    }
                } catch (NullPointerException w) {

                }
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }

        };
        // The request goes on the app-wide queue. Volley delivers the listener callbacks later on
        // the main thread.
        appcontroller.getInstance().addToRequestQueue(request);
    }


    /*This method will parse the Json and extract student profile details*/

    private void parseProfileJson(String response) {
        // Reads one JSON object holding up to four arrays: emergency_primary_fields,
        // personal_fields, parents and contact_fields. Each section is handled on its own, and a
        // missing key or an empty array shows that section's label. A JSONException or
        // NumberFormatException in one section skips all sections after it. The adapters are still
        // notified after the catch.
        try {

            Log.e("profile_json", response);
            JSONObject jsonObject = new JSONObject(response);

            try {
                // Clearing first keeps a second parse from appending the same rows again.
                if (!feedItems3.isEmpty()) {
                    feedItems3.clear();
                }
            } catch (Exception e) {

            }


            // Each element must carry "title" and "value" strings; a missing key throws and ends
            // parsing at this section.
            if (jsonObject.has("emergency_primary_fields")) {
                JSONArray feedArry = jsonObject.getJSONArray("emergency_primary_fields");

                if (feedArry.length() != 0) {
                    for (int i = 0; i < feedArry.length(); i++) {
                        JSONObject jsonObject1 = feedArry.getJSONObject(i);
                        ProfileModel data = new ProfileModel();
                        data.setTitle(jsonObject1.getString("title"));
                        data.setValue(jsonObject1.getString("value"));
                        feedItems3.add(data);
                    }
                    // A fresh adapter and layout manager are attached on each response that has
                    // emergency rows.
                    profileAdapterThree = new ProfileAdapterThree(getActivity(), feedItems3, auth_key);
                    recyclerView3.setLayoutManager(customLinear_layout3);
                    recyclerView3.setAdapter(profileAdapterThree);
                } else {
                    message_label3.setVisibility(View.VISIBLE);
                }
                // When the array is empty but an earlier response built an adapter, this notify
                // redraws it with the now-cleared list, so old rows vanish.
                if (profileAdapterThree != null) {
                    profileAdapterThree.notifyDataSetChanged();
                }
            } else {
                message_label3.setVisibility(View.VISIBLE);
            }


            // Uses the same pattern as the emergency section: clear, refill, rebuild the adapter,
            // or show message_label1 when there is nothing to show.
            if (jsonObject.has("personal_fields")) { // Student basic details
                JSONArray jsonArray1 = jsonObject.getJSONArray("personal_fields");
                try {
                    if (!feedItems1.isEmpty()) {
                        feedItems1.clear();
                    }
                } catch (Exception e) {

                }
                if (jsonArray1.length() != 0) {
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        ProfileModel data = new ProfileModel();
                        data.setTitle(jsonObject2.getString("title"));
                        data.setValue(jsonObject2.getString("value"));
                        feedItems1.add(data);
                    }

                    profileAdapterOne = new ProfileAdapter(getActivity(), feedItems1, auth_key);
                    recyclerView1.setLayoutManager(customLinear_layout1);
                    recyclerView1.setAdapter(profileAdapterOne);
                } else {
                    message_label1.setVisibility(View.VISIBLE);
                }

                if (profileAdapterOne != null) {
                    profileAdapterOne.notifyDataSetChanged();
                }
            } else {
                message_label1.setVisibility(View.VISIBLE);
            }

            // Each parent becomes a TextView in student_layout rather than a RecyclerView row. The
            // view id carries the parent's id to onClick.
            if (jsonObject.has("parents")) { // Parents
                JSONArray jsonArray1 = jsonObject.getJSONArray("parents");

                if (jsonArray1.length() == 0) {
                    message_label.setVisibility(View.VISIBLE);
                } else {
                    // A non-empty array hides the parents label again in case an earlier state
                    // showed it.
                    message_label.setVisibility(View.GONE);
                }
                for (int j = 0; j < jsonArray1.length(); j++) {
                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                    TextView text = new TextView(getActivity());
                    // The id string must be numeric. For example, "57" gives view id 57, which
                    // onClick sends back as "57", while a non-numeric id throws
                    // NumberFormatException and skips the contact section.
                    text.setId(Integer.parseInt(jsonObject2.getString("id")));
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_see_more, 0, 0, 0);
                    text.setGravity(Gravity.CENTER);
                    text.setText(jsonObject2.getString("name") + "(" + jsonObject2.getString("relation") + ")");
                    text.setOnClickListener(this);
                    text.setTextColor(Color.parseColor("#4b4fd3"));
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    text.setLayoutParams(params);
                    student_layout.addView(text);

                }
            } else {
                message_label.setVisibility(View.VISIBLE);
            }

            // Contact details
            if (jsonObject.has("contact_fields")) {
                JSONArray jsonArray1 = jsonObject.getJSONArray("contact_fields");
                try {
                    if (!feedItems2.isEmpty()) {
                        feedItems2.clear();
                    }
                } catch (Exception e) {

                }
                if (jsonArray1.length() != 0) {
                    for (int k = 0; k < jsonArray1.length(); k++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(k);
                        ProfileModel data = new ProfileModel();
                        // Only entries flagged "is_phone" get a phone number; the adapter gives
                        // other entries no tap, so no call is started for them.
                        if (jsonObject2.has("is_phone")) {
                            // The phone is taken from the same "value" string that is displayed.
                            data.setPhone(jsonObject2.getString("value"));
                        }

                        data.setTitle(jsonObject2.getString("title"));
                        data.setValue(jsonObject2.getString("value"));
                        feedItems2.add(data);
                    }

                    recyclerView2.setLayoutManager(customLinear_layout2);
                    // The click handler stores the tapped item's phone in phoneToCall before the
                    // permission check, because the check may finish later in
                    // onRequestPermissionsResult.
                    profileAdapterTwo = new ProfileAdapterTwo(getActivity(), feedItems2, auth_key, new ProfileAdapterTwo.OnItemClickListener() {
                        @Override
                        public void onItemClick(ProfileModel item) {
                            phoneToCall = item.getPhone();
                            checkSinglePermission(phoneToCall);
                        }
                    });

                    recyclerView2.setAdapter(profileAdapterTwo);
                }else{
                    message_label2.setVisibility(View.VISIBLE);
                }
                if (profileAdapterTwo != null) {
                    profileAdapterTwo.notifyDataSetChanged();
                }

            }else{
                message_label2.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            progressBar1.setVisibility(View.GONE);
        }
        // Runs whether or not parsing threw, so sections filled before an exception are still
        // redrawn.
        if (profileAdapterOne != null) {
            profileAdapterOne.notifyDataSetChanged();
        }
        if (profileAdapterTwo != null) {
            profileAdapterTwo.notifyDataSetChanged();
        }
        if (profileAdapterThree != null) {
            profileAdapterThree.notifyDataSetChanged();
        }
    }


    /**
     * Handles taps on the parent TextViews added in parseProfileJson. For any user_type other than
     * "1", it opens CommonProfileActivity with the tapped view's id as the profile id, module
     * "student_profile", the batch_id argument and type "3".
     */
    @Override
    public void onClick(View v) {
        clickedView = v;
        if (!"1".equals(user_type)) {
            Intent i = new Intent(getActivity(), CommonProfileActivity.class);
            i.putExtra("id", v.getId() + "");
            i.putExtra("module", "student_profile");
            i.putExtra("batch_id", batch_id);
            i.putExtra("type", "3");
            startActivity(i);
        }


    }

    /**
     * With CALL_PHONE granted, the call starts at once. Otherwise the permission is requested,
     * either straight away or after an indefinite Snackbar when Android says a rationale should be
     * shown. The call then happens in onRequestPermissionsResult, using phoneToCall.
     */
    private void checkSinglePermission(String phoneNumber) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CALL_PHONE)) {

                Snackbar.make(getActivity().findViewById(android.R.id.content),
                        "Please Grant Permissions to call",
                        Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // Runtime permission requests exist only from Android M, so the
                                // request is made only on those versions.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            SINGLE_REQUEST
                                    );
                                }
                            }
                        }).show();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(
                            new String[]{Manifest.permission.CALL_PHONE},
                            SINGLE_REQUEST
                    );
                }
            }

        } else {
            makeCall(phoneNumber);

        }
    }

    /**
     * Only SINGLE_REQUEST is handled. A grant calls phoneToCall, an explicit denial does nothing,
     * and an empty result array (an interrupted request) shows a Snackbar whose ENABLE action asks
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean granted = false;
        Log.e("inside","0");

        switch (requestCode) {

            case SINGLE_REQUEST:

                // grantResults is empty when the permission request was cancelled before the user
                // answered.
                if (grantResults.length > 0) {
                    granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (granted == true) {

                        makeCall(phoneToCall);

                    }
                } else {
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            "Please Grant Permissions to make call",
                            Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                SINGLE_REQUEST
                                        );
                                    }
                                }
                            }).show();
                }

                break;

        }
    }

    /**
     * ACTION_CALL dials immediately rather than opening the dialer, so it needs CALL_PHONE to be
     * granted. The number is prefixed with "tel:", so "12345" becomes "tel:12345".
     */
    public void makeCall(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
