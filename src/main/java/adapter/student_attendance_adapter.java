/*
 * Binds each student's attendance record to a list row with a present switch, a photo or initial
 * badge and the absence reason, and sends changes to the attendance API. Turning the switch on
 * asks for confirmation in show_alert, and turning it off opens the absence dialog in pop_up_late.
 * Both paths end in switchMarkAttendance, which posts the change with Volley and, on success,
 * rewrites the record's is_present and rebinds the list. The list passed to the constructor is
 * shared and changed in place: filiter rebuilds it from the copy stored by set_items, so set_items
 * must run before any filtering. The isTouched and isSending flags and the switch_button,
 * reason_layout and mAlertDialog fields are shared by all rows.
 */
package adapter;

import Database.SQLiteHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.cyririo.mapo_os.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import data.FeedItem_attendance;
import data.LeaveTypeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class student_attendance_adapter extends BaseAdapter {

    private final String user_type;
    private final ProgressDialog dialog_progress;
    /**
     * Unfiltered copy of the records, filled only by set_items; filiter reads from it and writes
     * the matches into feedItemAttendances.
     */
    private final ArrayList<FeedItem_attendance> temp_array;
    private final List<LeaveTypeModel> feedArray_leave_types;
    private final student_attendance_adapter adapter;
    private final String uid;
    /**
     * The caller's own list, not a copy: filiter clears and refills it, and getCount, getItem and
     * getView read it, so the caller sees every change.
     */
    public List<FeedItem_attendance> feedItemAttendances;
    public int position_parent;
    ViewGroup parent;
    ArrayList<String> reason_id;
    FeedItem_attendance item;
    ListView listView;
    String auth_key;
    LinearLayout reason_layout;
    SwitchCompat switch_button;
    private LayoutInflater inflater;
    private Activity activity;
    private SpannableStringBuilder ssbuilder;
    /**
     * Text color of the span wrapped around the blank-reason error in the absence dialog.
     */
    private int errorMessageColor = Color.WHITE;
    private ForegroundColorSpan fgcspan;
    /**
     * Last absence dialog built by pop_up_late; a successful response dismisses whichever dialog
     * this holds at that moment.
     */
    private AlertDialog mAlertDialog;
    private RadioButton rb_button;
    private ProgressDialog dialog;
    private JSONObject reason_;
    /**
     * Reason text last read from an absence dialog; getParams sends it with every request, present
     * confirmations included.
     */
    private String resons;

    private boolean is_present;

    /**
     * Set by a touch on any row's switch and consumed by the next checked-change event, so
     * setChecked calls made while binding are not taken as user input.
     */
    private boolean isTouched;

    /**
     * Reads uid and user_type from the locally stored user details and closes the database right
     * after; uid goes into every request and auth_key becomes the Authorization-Key header.
     */
    public student_attendance_adapter(Activity activity, List<FeedItem_attendance> feedItemAttendances,
                                      String auth_key, List<LeaveTypeModel> feedArray_leave_types) {
        this.activity = activity;
        this.feedItemAttendances = feedItemAttendances;
        this.feedArray_leave_types = feedArray_leave_types;
        this.auth_key = auth_key;
        // adapter is this adapter itself, kept so anonymous listeners can reach it without
        // qualifying this.
        this.adapter = this;
        SQLiteHandler db = new SQLiteHandler(activity);
        HashMap<String, String> user = db.getUserDetails();
        uid = user.get("uid");
        user_type = user.get("user_type");
        dialog_progress = new ProgressDialog(activity);
        db.close();
        temp_array = new ArrayList<FeedItem_attendance>();

    }

    @Override
    public int getCount() {
        return feedItemAttendances.size();
    }

    @Override
    public FeedItem_attendance getItem(int location) {
        return feedItemAttendances.get(location);
    }



    public void setpresent(int position) {
        feedItemAttendances.get(position).setName("okok");
    }

    /**
     * Returns the record's id, the same value sent as StudentAttentance[student_id].
     */
    public int getid(int position) {
        return feedItemAttendances.get(position).getId();
    }


    /**
     * Row ids are positions, so they change whenever filiter shrinks or reorders the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        try {
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // from the ListView.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.daywise_attendance_feed, null);
        } catch (Exception e) {
            Log.e("Exception", "one" + e.toString());
            return convertView;
        }
        try {
            // A new random color is picked on each bind, so a student's initial badge can change
            // color when the row scrolls back into view.
            int color = ColorGenerator.MATERIAL.getRandomColor();
            TextView name = convertView.findViewById(R.id.name);
            reason_layout = convertView.findViewById(R.id.layout_1);
            TextView rollnumber = convertView.findViewById(R.id.student_no);
            TextView student_no_label = convertView.findViewById(R.id.student_no_label);
            student_no_label.setText(activity.getString(R.string.roll_no) + " : ");
            final CircularImageView stampImage = convertView.findViewById(R.id.stampImage);
            // switch_button and reason_layout are fields overwritten on each bind, so they end up
            // pointing at the row bound last, not necessarily the row whose request later
            // completes.
            switch_button = convertView.findViewById(R.id.switch_button);
            final TextView leaveType_label = convertView.findViewById(R.id.leaveTypeLabel);
            final TextView leaveType_Note = convertView.findViewById(R.id.leaveType_note);
            final TextView reasonLabel = convertView.findViewById(R.id.reasonLabel);
            final TextView edit_button = convertView.findViewById(R.id.edit_button);
            final TextView reason_note = convertView.findViewById(R.id.reason_note);
            final TextView message_textview = convertView.findViewById(R.id.message_textview);
            FrameLayout switch_button_layout = convertView.findViewById(R.id.switch_button_layout);
            item = feedItemAttendances.get(position);

            if (feedItemAttendances.get(position).getImage() != null) {
                Glide.with(activity)
                        .load(feedItemAttendances.get(position).getImage())
                        .placeholder(R.drawable.profile_head)
                        .dontAnimate()
                        .into(stampImage);
            } else {
                // Without an image, a round 50-pixel badge shows the first letter of the trimmed
                // name; an empty name makes substring throw, which the outer catch logs, leaving
                // the rest of the row unbound.
                stampImage.setImageDrawable(TextDrawable.builder().beginConfig()
                        .width(50)  // width in px
                        .height(50) // height in px
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(item.getName().trim().substring(0, 1), color));
            }
            // Flag "1" hides the switch so attendance can't be marked, and shows the not-joined
            // message only when a message exists; "0" shows the switch again. Any other value, or
            // null, keeps the visibility the recycled view had.
            if(feedItemAttendances.get(position).getFlag()!=null) {
                if (feedItemAttendances.get(position).getFlag().equals("1")) {
                    switch_button_layout.setVisibility(View.GONE);
                    if (feedItemAttendances.get(position).getMessage() != null) {
                        message_textview.setVisibility(View.VISIBLE);
                        message_textview.setText(activity.getString(R.string.student_has_not_joined_yet));
                    }
                } else if (feedItemAttendances.get(position).getFlag().equals("0")) {
                    switch_button_layout.setVisibility(View.VISIBLE);
                    message_textview.setVisibility(View.GONE);
                    message_textview.setText("");

                }
            }

            // The reason block shows only for a non-empty reason, with late_note as the leave type
            // text.
            if (feedItemAttendances.get(position).getReason() != null) {
                if (!item.getReason().equals("")) {
                    reason_layout.setVisibility(View.VISIBLE);
                    reason_note.setText(item.getReason());
                    leaveType_Note.setText(item.late_note);
                } else {
                    reason_layout.setVisibility(View.GONE);
                }
            } else {
                reason_layout.setVisibility(View.GONE);
            }
            if (feedItemAttendances.get(position).getRoll_no() != null)
                rollnumber.setText(feedItemAttendances.get(position).getRoll_no());
            else
                rollnumber.setText("");
            // A stored is_present of "0" checks the switch and any other non-null value unchecks
            // it. When is_present is null, the switch, its listeners and the edit button stay as
            // the recycled view had them.
            if (feedItemAttendances.get(position).getIs_present() != null) {
                if (feedItemAttendances.get(position).getIs_present().equals("0")) {
                    is_present = true;
                } else {
                    is_present = false;
                }
                // setChecked runs before the new listener is attached, so it fires the listener
                // left over from the recycled row. isTouched is cleared first (a gesture that
                // toggled nothing leaves it set), so that call is ignored.
                isTouched = false;
                switch_button.setChecked(is_present);
                // Returning false lets the switch still handle the touch and toggle itself.
                switch_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        isTouched = true;
                        return false;
                    }
                });

                switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // only react to changes made by the user's touch
                        if(isTouched){
                            isTouched = false;
                            Log.e("isTouched", "isTouched");
                            // Checked means the user is marking the student present, which needs
                            // confirmation; unchecked opens the absence dialog in NORMAL mode,
                            // which preselects the first leave type.
                            if (isChecked) {
                                Log.e("clicked", "green");
                                show_alert(position);
                            } else {
                                Log.e("clicked", "red");
                                pop_up_late(position, feedItemAttendances.get(position), "NORMAL");
                                Log.e("present", adapter.getItem(position).present.isChecked() + "ok");
                                Log.e("late", adapter.getItem(position).late.isChecked() + "ok");
                            }
                        }

                    }
                });


                // EDIT reopens the absence dialog with the row's saved leave type preselected.
                edit_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop_up_late(position, feedItemAttendances.get(position), "EDIT");
                    }
                });
            }
            name.setText(item.getName());

        } catch (Exception e) {
            Log.e("Exception", "one" + e.toString());
        }


        return convertView;
    }


    /**
     * Builds the absence dialog in code: a reason field, a label and one radio button per leave
     * type, whose view id is the parsed leave_type_id. The reason field is prefilled from the
     * record. Submitting stores the reason and leave type on the record and calls
     * switchMarkAttendance once, while cancelling only closes the dialog.
     */
    void pop_up_late(final int position, final FeedItem_attendance model, final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.absent_note));

        final LinearLayout diaglayout = new LinearLayout(activity);
        diaglayout.setOrientation(LinearLayout.VERTICAL);
        diaglayout.setPadding(10, 10, 10, 10);
        final EditText reason = new EditText(activity);
        TextView leave_type_ = new TextView(activity);

        reason.setHint(activity.getResources().getString(R.string.reason));
        leave_type_.setText(activity.getString(R.string.Select_Leave_Type));
        LinearLayout reason_layout = new LinearLayout(activity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final LinearLayout.LayoutParams reasonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                150);

        layoutParams.setMargins(10, 10, 10, 10);
        leave_type_.setLayoutParams(layoutParams);
        reason.setLayoutParams(reasonLayoutParams);

        reason_layout.addView(reason);
        reason_layout.addView(leave_type_);
        reason_layout.setOrientation(LinearLayout.VERTICAL);
        diaglayout.addView(reason_layout);

        final RadioGroup rg = new RadioGroup(activity);
        rg.setPadding(10, 10, 10, 10);

        for (int i = 0; i < feedArray_leave_types.size(); i++) {
            rb_button = new RadioButton(activity);
            // Integer.parseInt throws on a non-numeric id, so every leave type id must be a
            // numeric string; two leave types with the same id would give two buttons sharing one
            // view id.
            rb_button.setId(Integer.parseInt(feedArray_leave_types.get(i).getLeave_type_id()));
            rb_button.setText(feedArray_leave_types.get(i).getLeave_type_name());
            rg.addView(rb_button);}

        diaglayout.addView(rg);

        builder.setView(diaglayout);

        if (feedItemAttendances.get(position).getReason() != null && !feedItemAttendances.get(position).getReason().equals("")) {
            reason.setText(feedItemAttendances.get(position).getReason());
        }

        // Preselection needs a matching button. In EDIT mode the record's absent_leave_type_id
        // must parse and equal one of the leave type ids, or findViewById returns null and
        // setChecked throws. With no leave types nothing is preselected, and OK then does nothing,
        // because its loop has no buttons to check.
        if (feedArray_leave_types.size() != 0) {
            if (type.equals("EDIT")) {
                RadioButton radiobutton = diaglayout.findViewById(Integer.parseInt(feedItemAttendances.get(position).getAbsent_leave_type_id()));
                radiobutton.setChecked(true);
            } else {
                RadioButton radiobutton = diaglayout.findViewById(Integer.parseInt(feedArray_leave_types.get(0).getLeave_type_id()));
                radiobutton.setChecked(true);
            }
        }

        // Set up the buttons
        builder.setPositiveButton(activity.getResources().getString(R.string.ok), null);
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), null);

        mAlertDialog = builder.create();
        // Not cancelable, so neither back nor an outside tap closes it; only the two buttons do.
        mAlertDialog.setCancelable(false);
        // The real button listeners are attached once the dialog is shown. A listener set there
        // replaces the default one that would dismiss the dialog, so a blank reason keeps the
        // dialog open.
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flags are set first and reset below when the reason turns out blank.
                        adapter.getItem(position).late_ = true;
                        adapter.getItem(position).present_ = false;
                        resons = reason.getText().toString().trim();

                        // Each pass checks the reason first, so a blank reason sets the error and
                        // resets the flags once per leave type. With a reason, the first checked
                        // button submits and returns. Example: types 3 and 7 with 7 checked; pass
                        // one sees 3 unchecked and does nothing, and pass two stores the reason,
                        // type 7's name as late_note and "7" as the leave type id, then sends.
                        for (int m = 0; m < feedArray_leave_types.size(); m++) {

                            RadioButton radiobutton = diaglayout.findViewById(Integer.parseInt(feedArray_leave_types.get(m).getLeave_type_id()));

                            if (resons == null) {
                                reason.requestFocus();
                                String errorString = activity.getResources().getString(R.string.reason_canot_be_blanl);
                                fgcspan = new ForegroundColorSpan(errorMessageColor);
                                ssbuilder = new SpannableStringBuilder(errorString);
                                ssbuilder.setSpan(fgcspan, 0, errorString.length(), 0);
                                reason.setError(ssbuilder);
                                adapter.getItem(position).late_ = false;
                                adapter.getItem(position).present_ = true;
                            } else if (resons.matches("")) {
                                reason.requestFocus();
                                String errorString = activity.getResources().getString(R.string.reason_canot_be_blanl);
                                fgcspan = new ForegroundColorSpan(errorMessageColor);
                                ssbuilder = new SpannableStringBuilder(errorString);
                                ssbuilder.setSpan(fgcspan, 0, errorString.length(), 0);
                                reason.setError(ssbuilder);
                                adapter.getItem(position).late_ = false;
                                adapter.getItem(position).present_ = true;
                            } else if ((resons != null || !resons.matches("")) && radiobutton.isChecked()) {
                                adapter.getItem(position).reason = resons;
                                adapter.getItem(position).late_note = radiobutton.getText().toString();
                                adapter.getItem(position).setAbsent_leave_type_id("" + radiobutton.getId());
                                // model is the same record that adapter.getItem(position) returns,
                                // and its fields are what getParams reads for the request.
                                model.setAbsent_leave_type_id("" + radiobutton.getId());
                                model.setIs_present("0");

                                // guard against sending the same request twice
                                if (!isSending) {
                                    switchMarkAttendance(position, model, "ABSENT");
                                    isSending = true;
                                }
                                return;
                            }
                        }

                    }
                });

                mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("data", "present" + adapter.getItem(position).late_);
                        mAlertDialog.dismiss();
                        // Clearing isSending here lets a later submission go through after a
                        // cancel.
                        isSending = false;
                    }
                });

            }
        });
        // Rows are rebound before the dialog shows, so the switch the user just turned off returns
        // to the state stored for the record; isTouched is already false, so the rebind's
        // setChecked triggers nothing.
        adapter.notifyDataSetChanged();
        mAlertDialog.show();
    }

    /**
     * True from the moment a submission is sent until a response, an error or a cancel clears it;
     * pop_up_late checks it so repeated taps on OK send one request.
     */
    private boolean isSending = false;

    /**
     * Posts one attendance change for attendanceModel and updates the record at selected_position
     * from the reply. The progress dialog ignores outside taps until Volley calls back on the main
     * thread.
     */
    private void switchMarkAttendance(final int selected_position, final FeedItem_attendance attendanceModel, final String type) {
        Log.e("inside", "webservice");
        final ProgressDialog pDialog = new ProgressDialog(activity);
        pDialog.setMessage(activity.getString(R.string.loading));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest strreq = new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String updateresponse) {
                pDialog.dismiss();
                // A null body only closes the progress dialog.
                if (updateresponse != null) {
                    Log.e("updateresponse = ", updateresponse);
                    try {
                        JSONObject jsonObj = new JSONObject(updateresponse);

                        // getString throws JSONException when status or is_present is missing, and
                        // that case lands in the catch below.
                        String status = jsonObj.getString("status");
                        FeedItem_attendance selected_item = feedItemAttendances.get(selected_position);
                        isSending = false;

                        if (status.equals("success")) {
                            try {
                                // mAlertDialog stays null until an absence dialog has been built,
                                // so a present confirmation sent first would throw here; the catch
                                // lets the update continue.
                                mAlertDialog.dismiss();
                            } catch (Exception e) {
                                Log.e("Exception", "called" + e);
                            }
                            // A reply of is_present "1" clears the saved reason and leave type and
                            // stores "0", which binds the switch as checked; any other reply
                            // stores "1", which binds it unchecked.
                            if (jsonObj.getString("is_present").equals("1")) {
                                // reason_layout is the last bound row's view, not necessarily this
                                // student's; notifyDataSetChanged rebinds the rows with the right
                                // visibility.
                                reason_layout.setVisibility(View.GONE);
                                adapter.getItem(selected_position).setReason("");
                                adapter.getItem(selected_position).setLeave_type("");
                                adapter.getItem(selected_position).setAbsent_leave_type_id("");
                                selected_item.setIs_present("0");
                                selected_item.setReason("");
                                selected_item.setAbsent_leave_type_id("");
                                // Inserting and then removing the same object keeps the list
                                // length; since remove drops the first match, the object ends up
                                // at selected_position unless an earlier element equals it.
                                feedItemAttendances.add(selected_position, selected_item);
                                feedItemAttendances.remove(selected_item);
                            } else {
                                selected_item.setIs_present("1");
                                feedItemAttendances.add(selected_position, selected_item);
                                feedItemAttendances.remove(selected_item);
                            }

                            adapter.notifyDataSetChanged();

                        } else {

                            isSending = false;

                            // Validation errors arrive as arrays keyed by field name, and each
                            // field present gives its own toast: the reason toast shows the
                            // server's first message, the others show fixed local strings.
                            if (jsonObj.has("errors")) {
                                JSONObject err = jsonObj.getJSONObject("errors");
                                if (err.has("student_id")) {
                                    JSONArray student_id_errors = err.getJSONArray("student_id");
                                    Log.e("student_id", student_id_errors.get(0).toString());
                                    Toast.makeText(activity, activity.getString(R.string.student_cannot_be_blank), Toast.LENGTH_LONG).show();
                                }

                                if (err.has("leave_type_id")) {
                                    JSONArray leave_id_errors = err.getJSONArray("leave_type_id");
                                    Log.e("leave_type_id", leave_id_errors.get(0).toString());
                                    Toast.makeText(activity, activity.getString(R.string.leave_type_cannot_be_blank), Toast.LENGTH_LONG).show();

                                }
                                if (err.has("reason")) {
                                    JSONArray reason_errors = err.getJSONArray("reason");
                                    Log.e("reason", reason_errors.get(0).toString());
                                    Toast.makeText(activity, reason_errors.get(0).toString(), Toast.LENGTH_LONG).show();
                                }
                                if (err.has("date")) {
                                    JSONArray date_errors = err.getJSONArray("date");
                                    Log.e("date", date_errors.get(0).toString());
                                    Toast.makeText(activity, activity.getString(R.string.date_cannot_be_blank), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Exception", "three" + e.toString());
                        // On a bad response or a network error the rows are bound again, so the
                        // student's switch shows the state still stored for it.
                        adapter.notifyDataSetChanged();
                        isSending = false;
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network failures, timeouts and error statuses land here; the rows are rebound to
            // their stored state and isSending is cleared so the user can try again.
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("volly", "Registration Error: " + error.getMessage());
                Toast.makeText(activity, activity.getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
                adapter.notifyDataSetChanged();
                isSending = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "add_attendance");
                params.put("uid", uid);
                params.put("level", "2");
                params.put("is_present", "" + attendanceModel.getIs_present());
                params.put("StudentAttentance[student_id]", "" + attendanceModel.getId());
                params.put("StudentAttentance[reason]", "" + resons);
                try {
                    params.put("StudentAttentance[leave_type_id]", "" + attendanceModel.getAbsent_leave_type_id());
                } catch (Exception e) {
                    Log.e("Exception", "four" + e.toString());
                }
                params.put("StudentAttentance[date]", "" + attendanceModel.getDate());
                params.put("StudentAttentance[batch_id]", "" + attendanceModel.getBatch());

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    Log.e("inputs ", " key = " + entry.getKey() + " ," + "value = " + entry.getValue());
                }

                return params;}


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The auth_key given to the constructor authenticates every request.
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        }
                ;

        // DefaultRetryPolicy takes milliseconds, so one attempt may wait up to 500 seconds; with
        // zero retries a timeout goes straight to onErrorResponse.
        int socketTimeout = 500000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strreq.setRetryPolicy(policy);
        appcontroller.getInstance().addToRequestQueue(strreq);
    }


    /**
     * Asks for confirmation before marking present. OK sends the record's current fields through
     * switchMarkAttendance; Cancel unchecks switch_button and rebinds the rows so they show their
     * stored state again.
     */
    public void show_alert(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        alertDialog.setTitle(activity.getResources().getString(R.string.confirmation));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(activity.getResources().getString(R.string.present_confirmation));
        alertDialog.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switchMarkAttendance(position, adapter.getItem(position), "PRESENT");
            }
        });

        alertDialog.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The toggle that opened this dialog has already cleared isTouched, so this
                // setChecked does not open the absence dialog.
                switch_button.setChecked(false);
                adapter.notifyDataSetChanged();
            }
        });

        alertDialog.show();

    }
    //////////  searchable option /////////
    public boolean filiter(String value) {
        // Matches names case-insensitively by substring in the default locale, rebuilding from
        // temp_array on each call; an empty query restores every record. Example: with names Anna,
        // Dan and Bob, the query "An" becomes "an" and keeps Anna and Dan. Returns true when
        // nothing matched, so the caller can show an empty state.
        String query = value.toLowerCase(Locale.getDefault());
        Log.e("list", query);
        // Clearing first means filiter shows nothing until set_items has filled temp_array.
        feedItemAttendances.clear();
        if (query.length() == 0) {
            feedItemAttendances.addAll(temp_array);
        } else {
            for (FeedItem_attendance feedItem : temp_array) {
                if (feedItem.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                    feedItemAttendances.add(feedItem);
                }
            }
        }
        boolean empty = false;
        if(feedItemAttendances.size() == 0){
            empty = true;
        }
        notifyDataSetChanged();
        return empty;
    }

    /**
     * Stores the unfiltered records for filiter; the displayed rows still come from the
     * constructor's list until the next filiter call.
     */
    public void set_items(List<FeedItem_attendance> list) {
        temp_array.clear();
        temp_array.addAll(list);
        notifyDataSetChanged();
    }


}
