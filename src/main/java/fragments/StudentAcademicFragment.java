/*
 * Shows a set of cards for a student's academic sections and opens the matching screen when a
 * section label is tapped. onCreateView loads uid and user type from the local database, student
 * and batch ids from the arguments and the auth key from shared preferences, then initialiseViews
 * hides cards by user type. Each onStart posts a feature_settings request whose reply can show or
 * hide the achievements and complaints cards again. Attendance opens in two steps: a tap posts
 * attendance_settings, and parsejson picks the screen from the reply's flag, with the clicked
 * field, reset in onResume, stopping the chooser popup from opening twice.
 */
package fragments;

import static android.content.Context.MODE_PRIVATE;

import Database.SQLiteHandler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cyririo.mapo_os.AttendanceChooserPopUp;
import com.cyririo.mapo_os.CommentsScreen;
import com.cyririo.mapo_os.R;
import com.cyririo.mapo_os.View_Attendance;

import custom_timetable.timetable_custom;

import exams.StudentBatch;

import fee.fee_2;

import java.util.HashMap;
import java.util.Map;

import menu_items.achevements;
import menu_items.log;
import menu_items.student_attendance;

import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;

/**
 * Implements the click listener itself so that all seven section labels share one onClick, which
 * tells them apart by view identity.
 */
public class StudentAcademicFragment extends Fragment implements View.OnClickListener {

    private Typeface headerTypeface, subheaderTypeface, descriptionTypeface, tagTypeface;
    private FontTypeface typefaces;
    private String auth_key;
    private String student_id, batch_id, module, type;
    private ProgressDialog dialog;
    private SharedPreferences prefs;
    private TextView timetable, exams, complaints, logs, attendane, fees, achievements;
    private String user_type, uId;
    private CardView card_timetable, card_complaints, card_logs ,
            card_attendane, card_fees, card_achievements,card_exams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every start, after onCreateView has set uId and the card fields, so the feature
     * flags are fetched again whenever the user returns from a screen this fragment opened.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("called","onStart");
        hasAchievementAccess();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student_academic, container, false);
        //Database handler----------------->>

        SQLiteHandler db = new SQLiteHandler(getActivity());
        // user_type may be null here; initialiseViews then hides nothing and the string checks
        // elsewhere compare with the literal first.
        HashMap<String, String> user = db.getUserDetails();
        uId = user.get("uid");
        user_type = user.get("user_type");
        db.close();

        typefaces = new FontTypeface(getActivity());
        headerTypeface = typefaces.getHeaderTypeface();
        subheaderTypeface = typefaces.getSubheaderTypeface();
        descriptionTypeface = typefaces.getDescriptionTypeface();
        tagTypeface = typefaces.getTagTypeface();

        // Without arguments the ids stay null and are passed on as null extras.
        if (getArguments() != null) {
            student_id = getArguments().getString("student_id");
            batch_id = getArguments().getString("batch_id");
            module = getArguments().getString("module");
            type = getArguments().getString("type");

        }
        SharedPreferences pref = getActivity().getSharedPreferences("SHARE_KEY", MODE_PRIVATE);
        // Falls back to the empty string when no key is saved; the header is still sent.
        auth_key = pref.getString("AUTH_KEY", "");
        initialiseViews(view);
        return view;
    }

    private void initialiseViews(View view) {
        //TextViews--------->
        timetable = (TextView) view.findViewById(R.id.timetable);
        timetable.setTypeface(subheaderTypeface);

        exams = (TextView) view.findViewById(R.id.exam);
        exams.setTypeface(subheaderTypeface);

        complaints = (TextView) view.findViewById(R.id.complaints);
        complaints.setTypeface(subheaderTypeface);

        logs = (TextView) view.findViewById(R.id.logs);
        logs.setTypeface(subheaderTypeface);

        attendane = (TextView) view.findViewById(R.id.attendance);
        attendane.setTypeface(subheaderTypeface);

        fees = (TextView) view.findViewById(R.id.fees);
        achievements = (TextView) view.findViewById(R.id.achievements);

        card_timetable = (CardView) view.findViewById(R.id.card_timeTable);
        card_exams = (CardView) view.findViewById(R.id.card_exam);
        card_complaints = (CardView) view.findViewById(R.id.card_complaint);
        card_logs = (CardView) view.findViewById(R.id.card_logs);
        card_attendane = (CardView) view.findViewById(R.id.card_attendance);
        card_fees = (CardView) view.findViewById(R.id.card_fees);
        card_achievements = (CardView) view.findViewById(R.id.card_achievements);

        fees.setTypeface(subheaderTypeface);
        achievements.setTypeface(subheaderTypeface);

        //Attach onclick listener
        timetable.setOnClickListener(this);
        exams.setOnClickListener(this);
        complaints.setOnClickListener(this);
        logs.setOnClickListener(this);
        attendane.setOnClickListener(this);
        fees.setOnClickListener(this);
        achievements.setOnClickListener(this);
        if (user_type != null) {
            //User visibility
            if (user_type.equals("3") || user_type.equals("4") || user_type.equals("1") || user_type.equals("6")) {
                timetable.setVisibility(View.GONE);
                card_timetable.setVisibility(View.GONE);
            }

            // Where only the card is hidden, the label inside it is not hidden on its own, so both
            // disappear with the card.
            if (user_type.equals("4") || user_type.equals("3") || user_type.equals("1") || user_type.equals("6")) {
                card_complaints.setVisibility(View.GONE);
            }

            if (user_type.equals("4") || user_type.equals("3") || user_type.equals("6")) {
                exams.setVisibility(View.GONE);
                card_exams.setVisibility(View.GONE);
            }

            // hasAchievementAccess makes the same per-type exclusions for achievements and
            // complaints; changing the types here without changing them there would let the server
            // reply show a card this code hides.
            if (user_type.equals("1")) {
                logs.setVisibility(View.GONE);
                card_logs.setVisibility(View.GONE);
                card_achievements.setVisibility(View.GONE);
            }
            if (user_type.equals("3")) {
                card_achievements.setVisibility(View.GONE);
                card_fees.setVisibility(View.GONE);
                card_attendane.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        //Timetable
        if (timetable == v) {
            Intent timetable_intent = new Intent(getActivity(), timetable_custom.class);
            // Each screen gets an "Intent" extra with the value "Intent"; only the other extras
            // change from one branch to the next.
            timetable_intent.putExtra("Intent", "Intent");
            timetable_intent.putExtra("OTHER_UID", uId);
            timetable_intent.putExtra("uid", student_id);
            startActivity(timetable_intent);
        }
        //Logs
        else if (logs == v) {
            Intent logsIntent = new Intent(getActivity(), log.class);
            logsIntent.putExtra("student_id", student_id);
            logsIntent.putExtra("Intent", "Intent");
            logsIntent.putExtra("batch_id", batch_id);
            logsIntent.putExtra("module", "mainactivity_log");
            startActivity(logsIntent);
        } //complaints
        else if (complaints == v) {
            Intent intent = new Intent(getActivity(), CommentsScreen.class);
            intent.putExtra("uid", uId);
            intent.putExtra("Intent", "Intent");
            startActivity(intent);
        }//fee
        else if (fees == v) {
            Intent i = new Intent(getActivity(), fee_2.class);
            i.putExtra("uid", uId);
            i.putExtra("studentIds", student_id);
            i.putExtra("Intent", "Intent");
            i.putExtra("module", "mainactivity_fee");
            startActivity(i);
        }
        //Exams/Check exams module priviliges
        else if (exams == v) {
            Intent intent_1 = new Intent(getActivity(), StudentBatch.class);
            // Type "1" users also pass student_id to the exam screen; other types send only their
            // own uid.
            if("1".equals(user_type)){
                intent_1.putExtra("uid",uId);
                intent_1.putExtra("student_id", student_id);
                intent_1.putExtra("Intent", "Intent");
                intent_1.putExtra("module", "exam_module");
            }else{
                intent_1.putExtra("uid", uId);
                intent_1.putExtra("Intent", "Intent");
                intent_1.putExtra("module", "exam_module");
            }
            startActivity(intent_1);

        }
        //Attendance
        else if (attendane == v) {
            // Attendance opens only after the server reply, so the screen shown depends on
            // parsejson.
            connect_to_server();
        }
        //Achievements
        else if(achievements == v){
            Intent intent=new Intent(getActivity(), achevements.class);
            intent.putExtra("uid",uId);
            intent.putExtra("student_id",student_id);
            intent.putExtra("Intent", "Intent");
            startActivity(intent);
        }
        Log.e("data", v.getId() + "");
    }

    //attendance
    private void connect_to_server() {
        Log.e("calling", "calling");
        // The dialog is shown only while the fragment is attached, since getActivity() is needed
        // to build it.
        if(isAdded()){
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getActivity().getResources().getString(R.string.loading));
            dialog.show();
        }
        StringRequest req = new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismiss the progress dialog when response is got.
                dialog.dismiss();
                // Nothing is opened once the user has left, as getActivity() is null then.
                if (response != null && isAdded()) {
                    parsejson(response);
                }
                // A log to show the response.
                Log.e("log_res", "Register Response: " + response.toString());
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismiss the progress dialog when there is an error.
                dialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }
                // A log of the error
                Log.d("volly", "Registration Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();
                // Passing data to the server.
                params.put("uid", uId);
                // Asks the server which attendance screen applies to this student.
                params.put("tag", "attendance_settings");
                params.put("student_id", student_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        appcontroller.getInstance().addToRequestQueue(req);
    }

    // Opens the attendance screen selected by the server's flag
    private void parsejson(String response) {
        try {
            //Object for json
            JSONObject jobj = new JSONObject(response);
            // Status 0 with a message shows it in an alert; status 1 opens a screen chosen by
            // flag, and any other status, or a flag other than 1, 2 or 3, opens nothing. A missing
            // "status" throws and is caught below.
            if (jobj.getInt("status") == 0) {
                if (jobj.has("message")) {
                    alert_display(jobj.getString("message"));
                }
            } else if (jobj.getInt("status") == 1) {
                if (jobj.has("flag")) {
                    if (jobj.getInt("flag") == 1) {
                        // clicked is set before the popup starts, so another reply arriving before
                        // onResume cannot open a second chooser; only flag 1 is guarded this way.
                        if (!clicked) {
                            clicked = true;
                            Intent attendance = new Intent(getActivity(), AttendanceChooserPopUp.class);
                            attendance.putExtra("id", student_id);
                            attendance.putExtra("module", "INTENT_STUDENT_MODULE");
                            startActivity(attendance);
                            getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                        }
                    } else if (jobj.getInt("flag") == 2) {
                        // For example {"status":1,"flag":2} opens student_attendance with
                        // id=student_id and module "attendance_student".
                        Intent attendance = new Intent(getActivity(), student_attendance.class);
                        attendance.putExtra("id", student_id);
                        attendance.putExtra("module", "attendance_student");
                        startActivity(attendance);
                        getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    } else if (jobj.getInt("flag") == 3) {
                        Intent attendance = new Intent(getActivity(), View_Attendance.class);
                        attendance.putExtra("id", student_id);
                        attendance.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                        startActivity(attendance);
                        getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only from parsejson, which runs only while the fragment is attached; an exception
     * while building or showing the dialog is printed and otherwise ignored.
     */
    public void alert_display(String data) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        try {
            builder.setTitle(getActivity().getResources().getString(R.string.alert));
            builder.setMessage(data);
            builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when the attendance chooser is launched and cleared in onResume, so one launch is
     * allowed per visit.
     */
    private boolean clicked = false;

    @Override
    public void onResume() {
        super.onResume();
        clicked = false;
    }

    /**
     * Posts feature_settings for the current uid. An "achievement_status" of 1 shows the
     * achievements card to all types but "3" and "1", and any other value hides it.
     * "complaint_status" works the same way with its own exclusions. A missing key leaves that
     * card as it was, so a type "2" user with achievement_status 1 sees achievements, and with 0
     * does not.
     */
    private void hasAchievementAccess() {
        Log.e("calling", "calling");
        StringRequest req = new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        Log.e("response", response);
                        if (jObj.has("achievement_status")) {
                            if (jObj.getInt("achievement_status") == 1) {
                                if (!"3".equals(user_type) && !"1".equals(user_type)) {
                                    card_achievements.setVisibility(View.VISIBLE);
                                }
                            } else {
                                card_achievements.setVisibility(View.GONE);
                            }
                        }
                        if (jObj.has("complaint_status")) {
                            if(jObj.getInt("complaint_status") == 1){
                                // Shows the complaints card to every user type but "4", "3", "1" and "6".
                                if (!"4".equals(user_type) && !"3".equals(user_type) && !"1".equals(user_type) && !"6".equals(user_type)) {
                                    card_complaints.setVisibility(View.VISIBLE);
                                }
                            }else{
                                card_complaints.setVisibility(View.GONE);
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
                if(isAdded()) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                    // A log of the error
                    Log.d("volly", "Registration Error: " + error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();
                // Passing data to the server.
                params.put("uid", uId);
                // Only uid and the tag are sent; the reply does not depend on the student shown.
                params.put("tag", "feature_settings");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        appcontroller.getInstance().addToRequestQueue(req);
    }
}
