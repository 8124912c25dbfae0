/*
 * Fetches a profile from the app's API and shows it as two lists, personal fields and contact
 * fields, each with its own label for when it has nothing to show. onCreateView reads the auth key
 * from shared preferences, the user type and uid from the local database and the ids from the
 * fragment arguments. It then calls initialise to bind views and build empty lists, and only after
 * that connetserver to post the request, whose response goes to parse_data to fill the lists and
 * attach adapters. Tapping a contact row stores its phone in phoneToCall and goes through
 * checkSinglePermission, which either calls at once or asks for CALL_PHONE, after which
 * onRequestPermissionsResult calls the stored number.
 */
package fragments;

import static android.content.Context.MODE_PRIVATE;

import Database.SQLiteHandler;

import adapter.ProfileAdapter;
import adapter.ProfileAdapterTwo;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ParentProfileFragment extends Fragment {

    private View view_id;
    /**
     * Filled from the fragment arguments in onCreateView and left null when there are none;
     * student_id is the profile asked for when the user type is not "1".
     */
    private String student_id,module,type;
    private TextView message_label1, message_label2;
    private FontTypeface typeface;
    /**
     * user_type and uId come from the local user record, and auth_key from shared preferences; all
     * three are read by the request's getParams and getHeaders when the queue sends it.
     */
    private String user_type, uId, auth_key;
    private Typeface headerTypeface, subheaderTypeface, descriptionTypeface, tagTypeface;
    private ProgressBar progressBar1;
    private RecyclerView recyclerView1, recyclerView2;
    private ProfileAdapter profileAdapterOne;
    private ProfileAdapterTwo profileAdapterTwo;
    private ArrayList<ProfileModel> feedItems1, feedItems2;
    boolean flag1 = false, flag2 = false, flag3 = false;

    /**
     * Built anew with each view in initialise. Each list gets its own layout manager because a
     * RecyclerView layout manager can only be attached to one RecyclerView.
     */
    customLinear_layout customLinear_layout1;
    customLinear_layout customLinear_layout2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_parent_profile, container, false);
        typeface = new FontTypeface(getActivity());
        headerTypeface = typeface.getHeaderTypeface();
        subheaderTypeface = typeface.getSubheaderTypeface();
        descriptionTypeface = typeface.getDescriptionTypeface();
        tagTypeface = typeface.getTagTypeface();

        // With no AUTH_KEY saved, auth_key is the empty string and is still sent as the header.
        SharedPreferences pref = getActivity().getSharedPreferences("SHARE_KEY", MODE_PRIVATE);
        auth_key = pref.getString("AUTH_KEY", "");
        SQLiteHandler db = new SQLiteHandler(getActivity());
        HashMap<String, String> user = db.getUserDetails();
        user_type = user.get("user_type");
        uId = user.get("uid");
        db.close();
        if (getArguments() != null) {
            student_id = getArguments().getString("student_id");
            module = getArguments().getString("module");
            type = getArguments().getString("type");
        }

        // initialise has to run before connetserver, because the response callbacks write into
        // feedItems1, feedItems2, the recycler views and progressBar1, which are all created
        // there.
        initialise(view);
        connetserver();
        return view;
    }

    private void initialise(View view) {
        ((TextView) view.findViewById(R.id.labels)).setTypeface(headerTypeface);

        ((TextView) view.findViewById(R.id.labels11)).setTypeface(headerTypeface);

        message_label2 = (TextView) view.findViewById(R.id.message_label2);
        message_label1 = (TextView) view.findViewById(R.id.message_label1);
        message_label2.setTypeface(descriptionTypeface);
        message_label1.setTypeface(descriptionTypeface);

        recyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView1);
        recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerView2);
        // Both layout managers are created anew with each view, so a recreated view never reuses a
        // manager that is attached to an old RecyclerView.
        customLinear_layout1 = new customLinear_layout(getActivity());
        customLinear_layout2 = new customLinear_layout(getActivity());
        feedItems1 = new ArrayList<>();
        feedItems2 = new ArrayList<>();
        // Only the response callbacks and the catch block in parse_data hide this bar; nothing in
        // this class shows it again.
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
    }

    private void connetserver() {
        // Posts to the shared API address through the app-wide Volley queue held by appcontroller.
        StringRequest request = new StringRequest(Request.Method.POST, appconfig.api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The callbacks run on the main thread and may arrive after the view is
                        // gone. This one touches views and getActivity() without checking isAdded().
                        progressBar1.setVisibility(View.GONE);
                        Log.d("respon", response);
                        parse_data(response);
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
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();
                // A type "1" user asks for the profile of their own uid with type "1". Any other
                // type asks for student_id's profile with type "3" and still sends its own uid, so
                // a type "2" user gets id=student_id, type=3 and uid.
                if(user_type.equals("1")){
                    params.put("uid", uId);
                    params.put("type", "1");
                }
                else{
                    params.put("id", student_id);
                    params.put("type", "3");
                    params.put("uid",uId);
                }
                // The tag is sent with every request regardless of user type.
                params.put("tag", "profile");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        appcontroller.getInstance().addToRequestQueue(request);
    }

    /**
     * Expects a JSON object with optional arrays "personal_fields" and "contact_fields", whose
     * items each carry "title" and "value". A missing key or an empty array makes the matching
     * message label visible. Any parse error stops the rest, so a bad contact array leaves the
     * personal list as already attached, and only the progress bar is hidden.
     */
    public void parse_data(String resp) {
        try {

            Log.e("profile_json", resp);
            JSONObject jobj = new JSONObject(resp);
            if (!jobj.has("personal_fields")) {
                message_label1.setVisibility(View.VISIBLE);
            } else {
                try {
                    // Clearing first stops a repeated response from appending duplicate rows to
                    // the list the adapter already shows.
                    if (!feedItems1.isEmpty())
                        feedItems1.clear();
                }catch (Exception e){

                }
                JSONArray fields = jobj.getJSONArray("personal_fields");
                if (fields.length() != 0) {
                    for (int i = 0; i < fields.length(); i++) {
                        JSONObject field = fields.getJSONObject(i);
                        ProfileModel feedItem = new ProfileModel();
                        feedItem.setTitle(field.getString("title"));
                        feedItem.setValue(field.getString("value"));
                        feedItems1.add(feedItem);
                    }
                    // A new adapter is built on each parse; the layout manager is set after the
                    // adapter, so the list lays out with the freshly filled items.
                    profileAdapterOne = new ProfileAdapter(getActivity(), feedItems1,auth_key);
                    recyclerView1.setAdapter(profileAdapterOne);
                    recyclerView1.setLayoutManager(customLinear_layout1);
                } else {
                    message_label1.setVisibility(View.VISIBLE);
                }
            }
            if (!jobj.has("contact_fields")) {
                message_label2.setVisibility(View.VISIBLE);
            } else {
                try {
                    if (!feedItems2.isEmpty())
                        feedItems2.clear();
                }catch (Exception e){

                }
                JSONArray fields = jobj.getJSONArray("contact_fields");
                if (fields.length() != 0) {
                    for (int i = 0; i < fields.length(); i++) {
                        JSONObject field = fields.getJSONObject(i);
                        ProfileModel feedItem = new ProfileModel();
                        // Only the presence of "is_phone" counts, not its value; such a row's
                        // phone is its "value", so {"title":"Mobile","value":"12345","is_phone":0}
                        // still gets phone "12345".
                        if (field.has("is_phone")) {
                            feedItem.setPhone(field.getString("value"));
                        }
                        feedItem.setTitle(field.getString("title"));
                        feedItem.setValue(field.getString("value"));
                        feedItems2.add(feedItem);

                    }
                    recyclerView2.setAdapter(profileAdapterTwo = new ProfileAdapterTwo(getActivity(), feedItems2,auth_key, new ProfileAdapterTwo.OnItemClickListener() {
                        @Override
                        public void onItemClick(ProfileModel item) {
                            // The number is kept in a field because the permission result comes
                            // back later in onRequestPermissionsResult, which has no other way to
                            // learn which row was tapped.
                            phoneToCall = item.getPhone();
                            checkSinglePermission(phoneToCall);
                        }
                    }));
                    recyclerView2.setLayoutManager(customLinear_layout2);
                } else {
                    message_label2.setVisibility(View.VISIBLE);
                }
                // profileAdapterTwo is null only if no contact list has been shown yet.
                if (profileAdapterTwo != null) {
                    profileAdapterTwo.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Log.e("hhhhh", "error");
            e.printStackTrace();
            progressBar1.setVisibility(View.GONE);

        }
        // This runs after the try as well, so the personal list is refreshed even when parsing
        // failed partway.
        if (profileAdapterOne != null) {
            profileAdapterOne.notifyDataSetChanged();
        }
    }
    /**
     * Holds the number across the permission request; a later tap replaces it, so the call goes to
     * the row tapped last.
     */
    private String phoneToCall="";
    /**
     * Request code that onRequestPermissionsResult matches to tell its own request apart.
     */
    private static final int SINGLE_REQUEST = 125;

    /**
     * With CALL_PHONE granted the call goes out at once. Otherwise, if the system says a rationale
     * is due, a Snackbar waits for its ENABLE action before asking; if not, it asks straight away.
     * Both paths request only on API 23 and up.
     */
    private void checkSinglePermission(String phoneNumber) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            makeCall(phoneNumber);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                Snackbar.make(getActivity().findViewById(android.R.id.content), "Please Grant Permissions to call", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    final String[] CALL_PERMISSIONS = {
                                            Manifest.permission.CALL_PHONE};
                                    requestPermissions(CALL_PERMISSIONS, SINGLE_REQUEST);
                                }
                            }
                        }).show();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final String[] CALL_PERMISSIONS = {
                            Manifest.permission.CALL_PHONE};
                    requestPermissions(CALL_PERMISSIONS, SINGLE_REQUEST);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("inside", "0");
        if (requestCode == SINGLE_REQUEST) {
            // One permission is asked for, so only grantResults[0] is read; a refusal does nothing
            // more, while an empty result, such as a cancelled request, shows the Snackbar to ask
            // again.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall(phoneToCall);
                }
            } else {
                Snackbar.make(getActivity().findViewById(android.R.id.content), "Please Grant Permissions to make call", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    final String[] CALL_PERMISSIONS = {
                                            Manifest.permission.CALL_PHONE};
                                    requestPermissions(CALL_PERMISSIONS, SINGLE_REQUEST);
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * ACTION_CALL places the call without a dialer confirmation and needs CALL_PHONE; the number
     * is appended to the tel scheme, so "12345" becomes "tel:12345".
     */
    public void makeCall(String phone) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }
}
