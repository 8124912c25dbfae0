/*
 * Shows a teacher's academic menu as cards whose labels each open an activity, passing the user's
 * uid and the teacher_id argument. onCreateView reads the typefaces, the uid and user_type from
 * SQLite, the auth key and the arguments before initialise, which hides cards 2 to 8 for user
 * types "4" and "6". Each onStart posts a "feature_settings" request. Its reply shows or hides
 * card_1 by achievement_status and card_5 by complaint_status, so those two cards follow the
 * server every time the fragment starts.
 */
package fragments;

import static android.content.Context.MODE_PRIVATE;

import Database.SQLiteHandler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyririo.mapo_os.CommentsScreen;
import com.cyririo.mapo_os.R;
import com.cyririo.mapo_os.TeacherAttendanceChooser;

import courses.CoursesActivity;

import custom_timetable.timetable_custom;

import exams.TeacherBatchesActivity;

import java.util.HashMap;
import java.util.Map;

import menu_items.achevements;
import menu_items.leaves;
import menu_items.list_courses;

import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;

public class TeacherAcademicFragment  extends Fragment implements View.OnClickListener {
    private TextView achievementTextView;
    private TextView leavesTextView;
    private TextView studentTextView;
    private TextView timetable;
    private TextView exam;
    private TextView complaints;
    private TextView coursesTextView;
    private TextView attendance;

    private Typeface headerTypeface;
    private Typeface subheaderTypeface;
    private Typeface descriptionTypeface;
    private Typeface tagTypeface;
    private FontTypeface typeface;
    /**
     * Logged-in user's id from the local SQLite user row; sent as "uid" to the server and to every
     * opened activity.
     */
    private String uId;
    /**
     * Read from the same SQLite row; must be non-null, because initialise and the response
     * callback call equals on it.
     */
    private String user_type;
    private SharedPreferences prefs;
    private LinearLayout container_linear_layout;
    /**
     * From the fragment arguments; null when none are given, and then passed on as a null extra.
     */
    private String teacher_id;
    private String module;
    private String type;
    private String auth_key;
    /**
     * card_1 and card_5 are fields because the feature_settings callback changes their visibility;
     * the other cards are only needed inside initialise.
     */
    private CardView card_1,card_5;

    /**
     * All values that initialise and the later request read are loaded here first, so the view
     * setup and onStart both see them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_teacher_academic, container, false);
        typeface = new FontTypeface(getActivity());
        headerTypeface = typeface.getHeaderTypeface();
        subheaderTypeface = typeface.getSubheaderTypeface();
        descriptionTypeface = typeface.getDescriptionTypeface();
        tagTypeface = typeface.getTagTypeface();
        SQLiteHandler db = new SQLiteHandler(getActivity());
        HashMap<String, String> user = db.getUserDetails();
        uId = user.get("uid");
        user_type = user.get("user_type");
        db.close();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SHARE_KEY",MODE_PRIVATE);
        auth_key=  sharedPreferences.getString("AUTH_KEY", "");
        if (getArguments() != null) {
            teacher_id = getArguments().getString("teacher_id");
            module = this.getArguments().getString("module");
            type = this.getArguments().getString("type");
        }

        initialise(rootView);
        return rootView;
    }



    /*This method initialise the variable to view*/
    private void initialise(View v) {


        container_linear_layout = (LinearLayout) v.findViewById(R.id.container_linear_layout);

        achievementTextView = (TextView) v.findViewById(R.id.achievementTextView);
        achievementTextView.setTypeface(descriptionTypeface);
        leavesTextView = (TextView) v.findViewById(R.id.leavesTextView);
        leavesTextView.setTypeface(descriptionTypeface);


        timetable = (TextView) v.findViewById(R.id.timetable);
        timetable.setTypeface(descriptionTypeface);
        exam = (TextView) v.findViewById(R.id.exam);
        exam.setTypeface(descriptionTypeface);
        complaints = (TextView) v.findViewById(R.id.complaints);
        complaints.setTypeface(descriptionTypeface);

        studentTextView = (TextView) v.findViewById(R.id.studentTextView);
        studentTextView.setTypeface(descriptionTypeface);
        attendance = (TextView) v.findViewById(R.id.attendance);
        attendance.setTypeface(descriptionTypeface);
        coursesTextView = (TextView) v.findViewById(R.id.coursesTextView);
        coursesTextView.setTypeface(descriptionTypeface);
        card_1 = (CardView) v.findViewById(R.id.card_1);
        CardView card_2 = (CardView) v.findViewById(R.id.card_2);
        CardView card_3 = (CardView) v.findViewById(R.id.card_3);
        CardView card_4 = (CardView) v.findViewById(R.id.card_4);
        card_5 = (CardView) v.findViewById(R.id.card_5);
        CardView card_6 = (CardView) v.findViewById(R.id.card_6);
        CardView card_7 = (CardView) v.findViewById(R.id.card_7);
        CardView card_8 = (CardView) v.findViewById(R.id.card_8);

        // For user types "4" and "6", only card_1 can remain visible, and only if the feature
        // settings allow it.
        if(user_type.equals("4")||user_type.equals("6")){
            card_2.setVisibility(View.GONE);
            card_3.setVisibility(View.GONE);
            card_4.setVisibility(View.GONE);
            card_5.setVisibility(View.GONE);
            card_6.setVisibility(View.GONE);
            card_7.setVisibility(View.GONE);
            card_8.setVisibility(View.GONE);
        }

        // All eight labels share this fragment's onClick, which tells them apart by object
        // identity.
        achievementTextView.setOnClickListener(this);
        leavesTextView.setOnClickListener(this);
        timetable.setOnClickListener(this);
        exam.setOnClickListener(this);
        complaints.setOnClickListener(this);
        studentTextView.setOnClickListener(this);
        attendance.setOnClickListener(this);
        coursesTextView.setOnClickListener(this);

    }
// Switch the  activities on based on click events

    @Override
    public void onClick(View v) {
        // Each branch starts one activity with extras "uid" and "teacher_id", then applies the
        // same slide-in transition. The timetable branch also passes module "teacher_timetable". A
        // view that matches no branch is only logged.
        if (achievementTextView == v) {
            Intent i = new Intent(getActivity(), achevements.class);
            i.putExtra("uid", uId);
            i.putExtra("teacher_id", teacher_id);
            startActivity(i);
            // overridePendingTransition must follow startActivity to affect the transition it
            // starts.
            getActivity().overridePendingTransition(R.anim.rightactivity,R.anim.righttolet);
        } else if (leavesTextView == v) {
            Intent i = new Intent(getActivity(), leaves.class);
            i.putExtra("uid", uId);
            i.putExtra("teacher_id", teacher_id);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.rightactivity,R.anim.righttolet);

        } else if (complaints == v) {
            Intent i = new Intent(getActivity(), CommentsScreen.class);
            i.putExtra("uid", uId);
            i.putExtra("teacher_id", teacher_id);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.rightactivity,R.anim.righttolet);

        } else if (timetable == v) {
            Intent i = new Intent(getActivity(), timetable_custom.class);
            i.putExtra("uid", uId);
            i.putExtra("teacher_id", teacher_id);
            i.putExtra("module", "teacher_timetable");
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.rightactivity,R.anim.righttolet);

        } else if (studentTextView == v) {
            Intent i = new Intent(getActivity(), list_courses.class);
            i.putExtra("uid", uId);
            i.putExtra("teacher_id", teacher_id);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
        } else if (exam == v) {
            Intent i = new Intent(getActivity(), TeacherBatchesActivity.class);
            i.putExtra("uid", uId);
            i.putExtra("teacher_id", teacher_id);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.rightactivity,R.anim.righttolet);

        } else if (attendance == v) {
            Intent i = new Intent(getActivity(), TeacherAttendanceChooser.class);
            i.putExtra("uid", uId);
            i.putExtra("teacher_id", teacher_id);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.rightactivity,R.anim.righttolet);

        } else if (coursesTextView == v) {
            Intent intent = new Intent(getActivity(), CoursesActivity.class);
            intent.putExtra("uid", uId);
            intent.putExtra("teacher_id", teacher_id);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.rightactivity,R.anim.righttolet);
        }

        Log.e("data", "" + v.getId());

    }


    /*This is used to switch on and  off cardviews based on configurations*/

    @Override
    public void onStart() {
        super.onStart();
                Log.e("called","onStart");
                hasAchievementAccess();

        }



/* Checking for the permission  of these cards*/

    private void hasAchievementAccess() {
       Log.e("calling","calling");
        // POSTs tag "feature_settings" with the uid and reads two optional integer flags from the
        // JSON reply.
        StringRequest request=new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("response",response);
                        // A missing key leaves the card as it is. For example,
                        // {"achievement_status":1,"complaint_status":0} shows card_1 and hides
                        // card_5.
                        if (jsonObject.has("achievement_status")) {
                            if (jsonObject.getInt("achievement_status") == 1) {
                                card_1.setVisibility(View.VISIBLE);
                            } else {
                                card_1.setVisibility(View.GONE);
                            }
                        }

                        if (jsonObject.has("complaint_status")) {
                            int status = jsonObject.getInt("complaint_status");
                            if (status == 1) {

                                // A status of 1 does not undo the hiding done in initialise for
                                // user types "4" and "6".
                                if(!user_type.equals("4")&&!user_type.equals("6")){
                                    card_5.setVisibility(View.VISIBLE);
                                }

                            } else {
                                card_5.setVisibility(View.GONE);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only while attached, so the toast and getActivity().getString have a live
                // activity.
                if(isAdded()) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                    Log.d("volly", "Registration Error: " + error.getMessage());
                }
            }
        }) {
            // Volley calls this when building the body; uId must already be set by onCreateView.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid",uId);
                params.put("tag","feature_settings");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }


        };
        // The request goes on the app-wide queue, and its callbacks run later on the main thread.
        appcontroller.getInstance().addToRequestQueue(request);
    }



}
