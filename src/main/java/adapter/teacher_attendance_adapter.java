/*
 * Shows one row per teacher attendance item and lets the user flip a row's switch to record that
 * teacher as present or absent on a server. getView binds each item's flag, reason, half_type and
 * is_present strings to the row's views and switch. A touch followed by a check change opens
 * either a confirmation (show_alert) or, after get_leave_types fetches leave types, the absence
 * dialog from pop_up_late. Both paths post through switchMarkAttendance, whose reply rewrites the
 * item's fields and calls notifyDataSetChanged so rows are bound again. filiter narrows the shown
 * list from the copy that set_items stores, so set_items must run before filtering.
 */
package adapter;

import Database.SQLiteHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.cyririo.mapo_os.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import data.FeedItem_attendance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list given to the constructor is kept as the same reference: filiter clears and refills it
 * and switchMarkAttendance edits items in it, so the caller's list changes too.
 */
public class teacher_attendance_adapter extends BaseAdapter {
    /**
     * Both are read once in the constructor from the locally stored user details; uid goes into
     * every request's form parameters.
     */
    private final String user_type;
    private final String uid;
    public int position_parent;

    /**
     * reasons and reasons_ids are parallel lists: index i of each comes from the same object of
     * the leave-type reply, and pop_up_late pairs them into one radio button whose view id is the
     * parsed id.
     */
    private ArrayList<String> reasons;
    private ArrayList<String> reasons_ids;
    /**
     * Unfiltered copy of the items, filled by set_items and read by filiter; it holds the same
     * item objects as the shown list, so field edits show in both.
     */
    private final ArrayList<FeedItem_attendance> temp_array;
    /**
     * Leave-type name to id map, rebuilt on each leave-type reply alongside the two lists.
     */
    private JSONObject reason_;
    private ProgressDialog dialog;
    /**
     * One flag shared by all rows: the touch listener sets it and the check-change listener clears
     * it, so only a change that follows a real touch sends a request.
     */
    private boolean isTouched;

    private Activity activity;
    /**
     * One dialog reused by every get_leave_types call; it is shown before the request and
     * dismissed in both the reply and the error handler.
     */
    private final ProgressDialog dialog_progress;
    private LayoutInflater inflater;
    public List<FeedItem_attendance> feedItemAttendances;
    FeedItem_attendance item;

    /**
     * Holds the switch of the row bound most recently, not of a particular teacher. A reply
     * recording an absence and the present Cancel below reset this one view before rebinding.
     */
    SwitchCompat switch_button;
    private boolean is_present;
    /**
     * Like switch_button, this is the leave layout of the row bound last; a present reply in
     * switchMarkAttendance hides this one view before the rows are bound again.
     */
    LinearLayout leave_layout;


    ViewGroup parent;

    /**
     * As a color int, -1 is 0xFFFFFFFF, opaque white, used for the span on the blank-reason error
     * text.
     */
    private int errorMessageColor = -1;
    private ForegroundColorSpan fgcspan;
    private SpannableStringBuilder ssbuilder;
    /**
     * Trimmed reason text taken from the absence dialog on OK; switchMarkAttendance reads it when
     * the request's parameters are built, so it carries the latest dialog's text.
     */
    private String resons;

    private RadioButton rb_button;
    /**
     * Guard so one absence dialog sends at most one ABSENT request; a parsed reply, a network
     * error or the dialog's Cancel clears it again.
     */
    private boolean flag = false;

    ListView listView;

    String auth_key;
    /**
     * Reference to this adapter for use inside the anonymous listeners and request classes.
     */
    private final teacher_attendance_adapter adapter;


    /**
     * The local database is opened only to read uid and user_type and is closed again before
     * returning.
     */
    public teacher_attendance_adapter(Activity activity, List<FeedItem_attendance> feedItemAttendances, String auth_key) {
        this.activity = activity;
        this.feedItemAttendances = feedItemAttendances;
        this.auth_key = auth_key;
        adapter = this;
        SQLiteHandler db;
        db = new SQLiteHandler(activity);
        HashMap<String, String> user = db.getUserDetails();
        uid = user.get("uid");
        user_type = user.get("user_type");
        dialog_progress = new ProgressDialog(activity);
        db.close();
        reasons = new ArrayList<>();
        reasons_ids = new ArrayList<>();
        temp_array = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Counts the current list, which after filiter holds only the matching items.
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
     * Returns the item's own id, the value that requests send as employee_id.
     */
    public int getid(int position) {

        return feedItemAttendances.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across filtering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            // The inflater is fetched once, on the first bind, and kept for later rows.
            if (inflater == null) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // A recycled row keeps the visibility, text and listeners of its last item until the
            // steps below set them again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.attendance_feed, null);
            }
            // A new random color is drawn on each bind, so a row with no image can change its
            // letter color whenever it is bound again.
            int color = ColorGenerator.MATERIAL.getRandomColor();
            final TextView name = (TextView) convertView.findViewById(R.id.name);
            leave_layout = (LinearLayout) convertView.findViewById(R.id.layout_1);
            final TextView teacher_no = (TextView) convertView.findViewById(R.id.teacher_no);
            final TextView teacher_no_label = (TextView) convertView.findViewById(R.id.teacher_no_label);
            teacher_no_label.setText(activity.getString(R.string.teacher_no) + " : ");
            final CircularImageView teacher_image_holder = (CircularImageView) convertView.findViewById(R.id.stampImage);
            switch_button = (SwitchCompat) convertView.findViewById(R.id.switch_button);
            TextView leaveTypeLabel = (TextView) convertView.findViewById(R.id.leaveTypeLabel);
            TextView leaveType = (TextView) convertView.findViewById(R.id.leaveType_note);
            TextView reasonLabel = (TextView) convertView.findViewById(R.id.reasonLabel);
            TextView edit_button = (TextView) convertView.findViewById(R.id.edit_button);
            TextView reason_note = (TextView) convertView.findViewById(R.id.reason_note);
            TextView half_day_label = (TextView) convertView.findViewById(R.id.halfday_label);
            TextView half_day_note = (TextView) convertView.findViewById(R.id.half_day);
            TextView message = (TextView) convertView.findViewById(R.id.message_textview);
            FrameLayout switch_button_layout = (FrameLayout) convertView.findViewById(R.id.switch_button_layout);

            // The item field ends up holding the item of the row bound last.
            item = feedItemAttendances.get(position);

            // With an image URL the picture loads through Glide with a placeholder; otherwise a
            // round drawable shows the first letter of the trimmed name.
            if (feedItemAttendances.get(position).getImage() != null) {
                Glide.with(activity).load(feedItemAttendances.get(position).getImage())
                        .placeholder(R.drawable.profile_head)
                        .dontAnimate()
                        .into(teacher_image_holder);

            } else {
                // An empty or blank name makes substring(0, 1) throw; the catch at the end logs it
                // and the row is returned only partly bound.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .width(50)  // width in px
                        .height(50) // height in px
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(item.getName().trim().substring(0, 1), color);
                teacher_image_holder.setImageDrawable(drawable);

            }


            // flag "1" hides the switch and, when the item has a message, shows a fixed not-joined
            // text rather than the message; "0" shows the switch; any other value leaves the
            // recycled row's state as it was.
            if (feedItemAttendances.get(position).getFlag() != null) {
                if (feedItemAttendances.get(position).getFlag().equals("1")) {
                    switch_button_layout.setVisibility(View.GONE);
                    if (feedItemAttendances.get(position).getMessage() != null) {

                        message.setVisibility(View.VISIBLE);
                        message.setText(activity.getString(R.string.teacher_has_not_joined_yet));
                    }
                } else if (feedItemAttendances.get(position).getFlag().equals("0")) {
                    switch_button_layout.setVisibility(View.VISIBLE);
                    message.setVisibility(View.GONE);
                    message.setText("");
                }
            }


            // A non-empty reason shows the leave block with the reason and the item's late_note as
            // the leave type; null or empty hides it.
            if (feedItemAttendances.get(position).getReason() != null) {
                if (!item.getReason().equals("")) {
                    leave_layout.setVisibility(View.VISIBLE);
                    reason_note.setText(item.getReason());
                    leaveType.setText(item.late_note);
                } else {
                    leave_layout.setVisibility(View.GONE);
                }

            } else {
                leave_layout.setVisibility(View.GONE);
            }

            // half_type "0" hides the half-day views, "1" shows forenoon and "2" afternoon; null
            // or empty hides them, and other values leave them unchanged.
            if (feedItemAttendances.get(position).getHalf_type() != null) {
                if (!feedItemAttendances.get(position).getHalf_type().equals("")) {
                    if (feedItemAttendances.get(position).getHalf_type().equals("0")) {
                        half_day_note.setVisibility(View.GONE);
                        half_day_label.setVisibility(View.GONE);
                        half_day_note.setText("");
                    } else if (feedItemAttendances.get(position).getHalf_type().equals("1")) {
                        half_day_note.setVisibility(View.VISIBLE);
                        half_day_label.setVisibility(View.VISIBLE);
                        half_day_note.setText(activity.getString(R.string.forenoon));
                    } else if (feedItemAttendances.get(position).getHalf_type().equals("2")) {
                        half_day_note.setVisibility(View.VISIBLE);
                        half_day_label.setVisibility(View.VISIBLE);
                        half_day_note.setText(activity.getString(R.string.afternoon));
                    }
                } else {
                    half_day_note.setVisibility(View.GONE);
                    half_day_label.setVisibility(View.GONE);
                }

            } else {
                half_day_note.setVisibility(View.GONE);
                half_day_label.setVisibility(View.GONE);
            }

            teacher_no.setText(feedItemAttendances.get(position).getEmployee_no());


            if (feedItemAttendances.get(position).getIs_present() != null) {
                // is_present "0" binds the switch on and anything else binds it off; for example
                // "1" gives an unchecked switch, matching what switchMarkAttendance stores after
                // each reply.
                if (feedItemAttendances.get(position).getIs_present().equals("0")) {
                    is_present = true;
                } else {
                    is_present = false;
                }
                // setChecked also fires onCheckedChanged, the recycled row's listener included.
                // isTouched is cleared first (a gesture that toggled nothing leaves it set), so the
                // guard below keeps this programmatic change from starting a request.
                isTouched = false;
                switch_button.setChecked(is_present);
                // Returning false lets the switch still handle the touch and toggle itself after
                // the flag is set.
                switch_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        isTouched = true;
                        return false;
                    }
                });
                // Switching on asks for confirmation through show_alert; switching off fetches
                // leave types and then opens the absence dialog in NORMAL mode.
                switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isTouched) {

                            isTouched = false;
                            Log.e("isTouched", "isTouched");

                            if (isChecked) {
                                Log.e("clicked", "green");
                                show_alert(position);
                            } else {
                                Log.e("clicked", "red");
                                get_leave_types(feedItemAttendances.get(position).getId(), position, feedItemAttendances.get(position), "NORMAL");
                            }
                        }
                    }
                });
                // The edit button opens the same absence dialog in EDIT mode, which preselects the
                // item's stored leave type; it is wired only when is_present is non-null.
                edit_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        get_leave_types(feedItemAttendances.get(position).getId(), position, feedItemAttendances.get(position), "EDIT");
                    }
                });

            }
            name.setText(item.getName());
        } catch (Exception e) {
            // Any failure while binding is only logged, and the row is still returned as far as it
            // was bound.
            Log.e("Exception", "one" + e.toString());
        }

        return convertView;
    }

    public void get_leave_types(int employee_id, final int position, final FeedItem_attendance model, final String action_type) {

        try {
            // The lists are emptied before the request so the reply appends a fresh set instead of
            // adding to the last one.
            if (!reasons.isEmpty()) {
                reasons.clear();
                reasons_ids.clear();
            }
        } catch (Exception e) {

        }
        dialog_progress.setCanceledOnTouchOutside(false);
        dialog_progress.setMessage(activity.getString(R.string.loading));
        dialog_progress.show();

        // Form POST with tag teacher_leave_types, uid and employee_id, sent with the
        // Authorization-Key header.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog_progress.dismiss();
                if (response != null) {
                    Log.e("leave_types", response);
                    reason_id = new ArrayList<>();
                    JSONArray jsonArray;
                    try {
                        // The reply must be a JSON array of objects with name and id; for example
                        // [{"id":"3","name":"Sick"}] gives reasons ["Sick"], reasons_ids ["3"] and
                        // a radio button with view id 3.
                        jsonArray = new JSONArray(response);
                        reason_ = new JSONObject();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            reasons.add(object.getString("name"));
                            reasons_ids.add(object.getString("id"));
                            reason_.put(object.getString("name"), object.getString("id"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Exception", "two" + e.toString());
                    }
                    // The dialog opens even if the array was empty; then no radio button is shown
                    // or preselected.
                    pop_up_late(position, model, action_type);
                    Log.e("present", adapter.getItem(position).present.isChecked() + "ok");
                    Log.e("late", adapter.getItem(position).late.isChecked() + "ok");

                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only closes the progress dialog and logs; no dialog opens and
                // the switch keeps the position the user gave it.
                dialog_progress.dismiss();
                Log.d("volly", "Registration Error: "
                        + error.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "teacher_leave_types");
                params.put("uid", uid);
                params.put("employee_id", "" + employee_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }

        };
        // Adding request to request queue
        appcontroller.getInstance().addToRequestQueue(strReq);

    }

    ArrayList<String> reason_id;


    /**
     * Builds the absence dialog from reasons and reasons_ids. action_type is "EDIT" or "NORMAL".
     * The fields read from the item at pos (reason, is_half_day, half_type) are expected to be
     * non-null.
     */
    void pop_up_late(final int pos, final FeedItem_attendance model, final String action_type) {
        // The layout is built in code: reason field, label, one radio button per leave type, a
        // half-day checkbox and a forenoon or afternoon choice.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.absent_note));

        final LinearLayout diagLayout = new LinearLayout(activity);
        diagLayout.setOrientation(LinearLayout.VERTICAL);
        diagLayout.setPadding(10, 10, 10, 10);

        final EditText reason = new EditText(activity);
        final TextView txtview = new TextView(activity);
        reason.setHint(activity.getResources().getString(R.string.reason));
        txtview.setText(activity.getString(R.string.Select_Leave_Type));

        LinearLayout layout = new LinearLayout(activity);
        // The reason field is full width and 200 px high.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        txtview.setLayoutParams(params);
        reason.setLayoutParams(lp);
        layout.addView(reason);
        layout.addView(txtview);
        layout.setOrientation(LinearLayout.VERTICAL);
        diagLayout.addView(layout);

        RadioGroup rg = new RadioGroup(activity); //create the RadioGroup
        rg.setPadding(10, 10, 10, 10);
        // Integer.parseInt needs every leave-type id to be a decimal int; a non-numeric id throws
        // out of this method before the dialog is shown.
        for (int i = 0; i < reasons_ids.size(); i++) {
            rb_button = new RadioButton(activity);
            rb_button.setId(Integer.parseInt(reasons_ids.get(i)));
            rb_button.setText(reasons.get(i));
            rg.addView(rb_button);
        }

        diagLayout.addView(rg);

        final CheckBox checkBox = new CheckBox(activity);
        rg.setPadding(10, 10, 10, 10);
        checkBox.setId(R.id.checkBox);
        checkBox.setText(activity.getString(R.string.is_half_day));
        diagLayout.addView(checkBox);
        checkBox.setChecked(false);

        LinearLayout half_day_layout = new LinearLayout(activity);
        LinearLayout.LayoutParams half_day_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        half_day_params.setMargins(10, 10, 10, 10);
        final RadioGroup half_day_group = new RadioGroup(activity); //create the RadioGroup
        half_day_group.setPadding(10, 10, 10, 1);
        final RadioButton forenoon_button = new RadioButton(activity);
        forenoon_button.setText(activity.getString(R.string.forenoon));
        RadioButton afternoon_button = new RadioButton(activity);
        afternoon_button.setText(activity.getString(R.string.afternoon));
        half_day_group.addView(forenoon_button);
        half_day_group.addView(afternoon_button);
        half_day_group.setLayoutParams(half_day_params);
        afternoon_button.setLayoutParams(half_day_params);
        forenoon_button.setLayoutParams(half_day_params);
        half_day_layout.addView(half_day_group);
        half_day_layout.setOrientation(LinearLayout.HORIZONTAL);
        half_day_group.setOrientation(LinearLayout.HORIZONTAL);
        diagLayout.addView(half_day_layout);
        half_day_group.setVisibility(View.GONE);
        // Checking the box shows the half-day choice and selects forenoon; unchecking hides it but
        // keeps the last choice.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkBox.isChecked()) {
                    half_day_group.setVisibility(View.VISIBLE);
                    forenoon_button.setChecked(true);

                } else {
                    half_day_group.setVisibility(View.GONE);
                }
            }
        });

        builder.setView(diagLayout);
        // A stored non-empty reason is copied into the field so editing starts from it.
        if (feedItemAttendances.get(pos).getReason() != null && !feedItemAttendances.get(pos).getReason().equals("")) {
            reason.setText(feedItemAttendances.get(pos).getReason());
        }

        // Checking the box here fires its listener, which selects forenoon; the half_type step
        // below runs afterwards and can override that, for example half_type "2" ends with
        // afternoon selected.
        if (!feedItemAttendances.get(pos).getIs_half_day().equals("0")) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Any half_type other than "0" shows the choice, with "1" selecting forenoon and every
        // other value afternoon.
        if (!feedItemAttendances.get(pos).getHalf_type().equals("0")) {
            half_day_group.setVisibility(View.VISIBLE);
            if (feedItemAttendances.get(pos).getHalf_type().equals("1")) {
                forenoon_button.setChecked(true);
            } else {
                afternoon_button.setChecked(true);
            }
        } else {
            half_day_group.setVisibility(View.GONE);
        }
        // EDIT selects the radio whose view id equals the item's stored leave-type id; NORMAL
        // selects the first leave type of the reply.
        if (reasons_ids.size() != 0) {
            if (action_type.equals("EDIT")) {
                final RadioButton radio = (RadioButton) diagLayout.findViewById(Integer.parseInt(feedItemAttendances.get(pos).getAbsent_leave_type_id()));
                radio.setChecked(true);
            } else {
                RadioButton rb = (RadioButton) diagLayout.findViewById(Integer.parseInt(reasons_ids.get(0)));
                rb.setChecked(true);
            }
        }

        // The buttons get no listeners here; real ones are set in onShow, since the buttons exist
        // only once the dialog is shown, and a listener set there does not close the dialog by
        // itself, so a blank reason keeps it open.
        builder.setPositiveButton(activity.getResources().getString(R.string.ok), null);
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), null);
        final AlertDialog mAlertDialog = builder.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The item is marked late before checking; a blank reason sets the two
                        // fields back.
                        adapter.getItem(pos).late_ = true;
                        adapter.getItem(pos).present_ = false;
                        resons = reason.getText().toString().trim();
                        // The loop looks for the checked leave-type radio; with no leave types it
                        // never runs, so OK does nothing and the dialog stays open.
                        for (int j = 0; j < reasons_ids.size(); j++) {

                            final RadioButton rb = (RadioButton) diagLayout.findViewById(Integer.parseInt(reasons_ids.get(j)));


                            if (resons == null) {

                                reason.requestFocus();
                                String error_message = activity.getResources().getString(R.string.reason_canot_be_blanl);
                                fgcspan = new ForegroundColorSpan(errorMessageColor);
                                ssbuilder = new SpannableStringBuilder(error_message);
                                ssbuilder.setSpan(fgcspan, 0, error_message.length(), 0);
                                reason.setError(ssbuilder);
                                adapter.getItem(pos).late_ = false;
                                adapter.getItem(pos).present_ = true;
                                break;
                            } else if (resons.matches("")) {
                                reason.requestFocus();
                                String error_message = activity.getResources().getString(R.string.reason_canot_be_blanl);
                                fgcspan = new ForegroundColorSpan(errorMessageColor);
                                ssbuilder = new SpannableStringBuilder(error_message);
                                ssbuilder.setSpan(fgcspan, 0, error_message.length(), 0);
                                reason.setError(ssbuilder);
                                adapter.getItem(pos).late_ = false;
                                adapter.getItem(pos).present_ = true;
                                break;
                            }
                            if (resons == null || resons.matches("")) {

                            } else {

                                // Only the checked radio writes the reason, its label as late_note
                                // and its id as the leave type; model is the same item object that
                                // get_leave_types passed from this list.
                                if (rb.isChecked()) {
                                    adapter.getItem(pos).reason = resons;
                                    adapter.getItem(pos).late_note = rb.getText().toString();
                                    adapter.getItem(pos).setAbsent_leave_type_id("" + rb.getId());
                                    model.setAbsent_leave_type_id("" + rb.getId());
                                    model.setIs_present("0");
                                    // Half-day values: checked with forenoon gives is_half_day "1"
                                    // and half_type "1", checked with afternoon gives "1" and "2",
                                    // unchecked gives "0" and "0".
                                    if (checkBox.isChecked()) {
                                        Log.e("inside", "checked");
                                        adapter.getItem(pos).setIs_half_day("1");
                                        if (forenoon_button.isChecked()) {
                                            Log.e("inside", "activated");
                                            adapter.getItem(pos).setHalf_type("1");
                                        } else {
                                            Log.e("inside", "not activated");
                                            adapter.getItem(pos).setHalf_type("2");
                                        }
                                    } else {
                                        Log.e("inside", "unchecked");
                                        adapter.getItem(pos).setIs_half_day("0");
                                        adapter.getItem(pos).setHalf_type("0");
                                    }

                                    // The request is sent only while the guard is clear, and it is
                                    // set before the reply arrives so a second OK cannot post
                                    // again.
                                    if (!flag) {
                                        switchMarkAttendance(pos, model, "ABSENT");
                                        flag = true;
                                    }

                                    // The dialog closes only after a leave type was found checked
                                    // and the request was started.
                                    mAlertDialog.dismiss();
                                    break;
                                }
                            }
                        }
                    }
                });

                b = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Cancel only closes the dialog and clears the guard; the item's fields
                        // keep their old values, so nothing is recorded.
                        Log.e("data", "present" + adapter.getItem(pos).late_);
                        mAlertDialog.dismiss();
                        flag = false;

                    }
                });
            }
        });
        // Rows are bound again before the dialog shows, so each switch takes its position from its
        // item's is_present again, and no request starts because binding clears isTouched.
        adapter.notifyDataSetChanged();

        mAlertDialog.show();
    }

    /**
     * Posts tag teacher_attendance. type "ABSENT" adds reason, half-day and leave-type fields; any
     * other type sends only date, employee id and is_present. On failure the rows are bound again
     * from the items and the guard is cleared.
     */
    private void switchMarkAttendance(final int selected_position, final FeedItem_attendance attendanceModel, final String type) {
        Log.e("inside", "webservice");
        // Each call makes its own progress dialog, dismissed by either the reply or the error
        // handler.
        final ProgressDialog pDialog = new ProgressDialog(activity);
        pDialog.setMessage(activity.getString(R.string.loading));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();

                if (response != null) {
                    Log.e("updateresponse = ", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // The reply is applied to whatever item sits at selected_position in the
                        // list when it arrives.
                        FeedItem_attendance attendanceModel = feedItemAttendances.get(selected_position);
                        // Any reply that parses clears the guard, whatever its status.
                        flag = false;

                        if (status.equals("success")) {
                            // Reply is_present 1 clears reason, leave type and half-day fields and
                            // stores is_present "0", so the row binds with the switch on and no
                            // leave block.
                            if (jsonObject.getInt("is_present") == 1) {
                                leave_layout.setVisibility(View.GONE);
                                adapter.getItem(selected_position).setReason("");
                                adapter.getItem(selected_position).setLeave_type("");
                                adapter.getItem(selected_position).setAbsent_leave_type_id("");
                                attendanceModel.setIs_present("0");
                                attendanceModel.setReason("");
                                attendanceModel.setAbsent_leave_type_id("");
                                attendanceModel.setIs_half_day("0");
                                attendanceModel.setHalf_type("0");
                                // Adding the item at its index and then removing its first
                                // occurrence leaves the list as it was: [A, B, C] with B at 1
                                // becomes [A, B, B, C], then [A, B, C]; the change itself was made
                                // on the item in place.
                                feedItemAttendances.add(selected_position, attendanceModel);
                                feedItemAttendances.remove(attendanceModel);

                            } else {
                                // Any other is_present value stores "1", so the row binds with the
                                // switch off and its leave block showing.
                                switch_button.setChecked(false);
                                attendanceModel.setIs_present("1");
                                feedItemAttendances.add(selected_position, attendanceModel);
                                feedItemAttendances.remove(attendanceModel);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-success status changes no fields; binding again returns the
                            // switch to the stored state, and each known error key shows its own
                            // toast.
                            adapter.notifyDataSetChanged();
                            flag = false;
                            if (jsonObject.has("errors")) {
                                JSONObject errors = jsonObject.getJSONObject("errors");
                                if (errors.has("employee_leave_type_id")) {
                                    JSONArray employee_leave_type_id = errors.getJSONArray("employee_leave_type_id");
                                    Log.e("employee_leave_type_id", employee_leave_type_id.get(0).toString());
                                    Toast.makeText(activity, activity.getString(R.string.teacher_leave_type_cannot_blank), Toast.LENGTH_LONG).show();

                                }
                                if (errors.has("reason")) {
                                    JSONArray reason = errors.getJSONArray("reason");
                                    Log.e("reason", reason.get(0).toString());
                                    Toast.makeText(activity, activity.getString(R.string.reason_canot_be_blanl), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // JSON error
                        e.printStackTrace();
                        Log.e("Exception", "three" + e.toString());
                        // An unreadable reply also rebinds the rows and clears the guard.
                        adapter.notifyDataSetChanged();
                        flag = false;
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the rows are bound again from the unchanged items, so the
                // switch returns to its stored position.
                pDialog.dismiss();

                Log.e("volly", "Registration Error: " + error.getMessage());
                Toast.makeText(activity, activity.getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
                adapter.notifyDataSetChanged();
                flag = false;

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "teacher_attendance");
                params.put("uid", uid);
                // Every request carries uid and the fixed level "3"; ABSENT adds the fields
                // written by the dialog, read from the item when the request is built.
                params.put("level", "3");
                if (type.equals("ABSENT")) {
                    params.put("EmployeeAttendances[reason]", resons);
                    params.put("EmployeeAttendances[is_half_day]", "" + adapter.getItem(selected_position).getIs_half_day());
                    params.put("EmployeeAttendances[half]", "" + adapter.getItem(selected_position).getHalf_type());
                    try {
                        // A failure building the leave-type field is only logged, and the request
                        // is sent without it.
                        params.put("EmployeeAttendances[employee_leave_type_id]", "" + attendanceModel.getAbsent_leave_type_id());
                    } catch (Exception e) {
                        Log.e("Exception", "four" + e.toString());
                    }
                }
                params.put("EmployeeAttendances[attendance_date]", "" + attendanceModel.getDate());
                params.put("EmployeeAttendances[employee_id]", "" + attendanceModel.getId());
                // is_present is the item's value at send time; for a PRESENT request that is still
                // the value stored before the switch was flipped.
                params.put("is_present", "" + attendanceModel.getIs_present());


                for (Map.Entry<String, String> entry : params.entrySet()) {
                    Log.e("inputs ", " key = " + entry.getKey() + " ," + "value = " + entry.getValue());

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
        // A 500000 ms (500 s) timeout with zero retries, so a slow server is not sent the same
        // attendance change twice.
        strReq.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        appcontroller.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Confirms a switch-on before posting; nothing is sent until OK is pressed.
     */
    public void show_alert(final int position) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.confirmation))
                .setCancelable(false)
                .setMessage(activity.getResources().getString(R.string.present_confirmation))
                .setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK posts a PRESENT request for the item now at this position, with its
                        // stored fields unchanged.
                        switchMarkAttendance(position, adapter.getItem(position), "PRESENT");
                    }

                })
                .setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel turns the row bound last off and rebinds every row from the
                        // items; isTouched is already clear, so this change starts no request.
                        switch_button.setChecked(false);
                        adapter.notifyDataSetChanged();
                    }
                })
                .show();

    }

    /**
     * Lower-cases the text in the default locale and keeps items whose lower-cased name contains
     * it; for example "an" keeps "Anna" and "Dan". Returns true when nothing matched.
     */
    public boolean filiter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        Log.e("list", charText);
        // The shown list is cleared first and rebuilt from temp_array, so without a prior
        // set_items every search, even empty text, shows no rows.
        feedItemAttendances.clear();
        if (charText.length() == 0) {

            // Empty text restores every item from the saved copy.
            feedItemAttendances.addAll(temp_array);
        } else {

            for (FeedItem_attendance child : temp_array) {


                if (child.getName().toLowerCase(Locale.getDefault()).contains(charText)) {

                    feedItemAttendances.add(child);
                }
            }
        }
        boolean empty = false;
        if (feedItemAttendances.size() == 0) {
            empty = true;
        }
        // Rows are bound again so the list shows the new contents.
        notifyDataSetChanged();
        return empty;
    }

    /**
     * Copies the given items into temp_array; later adds or removes on the given list do not reach
     * the copy, though both hold the same item objects.
     */
    public void set_items(List<FeedItem_attendance> search_items) {
        temp_array.clear();
        temp_array.addAll(search_items);
    }


}
