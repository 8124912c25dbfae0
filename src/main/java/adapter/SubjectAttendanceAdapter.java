/*
 * Each row's switch mirrors its FeedItem_attendance. A toggle never edits the model directly; it
 * only starts a request through mark, after ask_reason for an absence. The model changes only in
 * setAttendanceData, from the server's reply. Every path that does not reach setAttendanceData
 * (Cancel, a blank reason, a parse error, a network error) calls notifyItemChanged, and rebinding
 * from the unchanged model flips the switch back. Requests go through the shared appcontroller
 * queue with the auth key as a header.
 */
package adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyririo.mapo_os.R;

import data.FeedItem_attendance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The students of one period for SubjectWiseAttendance. Each row shows a student with a
 * present/absent switch (is_present "1" is present) and, when absent, the leave type and reason.
 * Turning the switch off asks for a reason; every change is sent at once and the reply is applied
 * to the row through setAttendanceData.
 */
public class SubjectAttendanceAdapter extends RecyclerView.Adapter<SubjectAttendanceAdapter.ViewHolder> {

    /**
     * Used for dialogs, strings and toasts, so it has to be an Activity context for the
     * AlertDialog to show.
     */
    private final Context context;
    /**
     * Held by reference and changed in place by setAttendanceData.
     */
    private final ArrayList<FeedItem_attendance> feedItems;
    private final String auth_key, uid;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, note;
        SwitchCompat switch_button;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            note = (TextView) view.findViewById(R.id.note);
            switch_button = (SwitchCompat) view.findViewById(R.id.switch_button);
        }
    }

    // student_id and recyclerView are not used: no screen opens a period for one student.
    public SubjectAttendanceAdapter(Context context, ArrayList<FeedItem_attendance> feedItems, String auth_key, String uid, String student_id, RecyclerView recyclerView) {
        this.context = context;
        this.feedItems = feedItems;
        this.auth_key = auth_key;
        this.uid = uid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_attendance_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FeedItem_attendance item = feedItems.get(position);
        holder.name.setText(item.getName());
        // Cleared before setChecked, so that setting the state of a recycled holder does not fire
        // the previous row's listener and post a mark.
        holder.switch_button.setOnCheckedChangeListener(null);
        // A student who cannot be marked for the period comes with a message instead of a state.
        if (!"1".equals(item.getStatus())) {
            holder.switch_button.setVisibility(View.GONE);
            holder.note.setText(item.getMessage());
            return;
        }
        boolean present = "1".equals(item.getIs_present());
        String leave_type = item.getLeave_type() == null ? "" : item.getLeave_type();
        holder.switch_button.setVisibility(View.VISIBLE);
        holder.switch_button.setChecked(present);
        // Example: an absent student with leave_type "Sick" and reason "fever" shows "Sick:
        // fever". With no leave type the note is just "fever", and a present student gets an empty
        // note.
        holder.note.setText(present ? "" : (leave_type.isEmpty() ? "" : leave_type + ": ") + item.getReason());
        holder.switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // getAdapterPosition is read at toggle time, so the row's current index is
                    // used rather than the one it was bound at.
                    mark(holder.getAdapterPosition(), "1", "");
                } else {
                    ask_reason(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    /** OK with a reason sends the absence; Cancel or a blank reason puts the switch back. */
    private void ask_reason(final int position) {
        // Created for each dialog and read in the OK handler, which sends the trimmed text.
        final EditText reason = new EditText(context);
        reason.setHint(context.getString(R.string.reason));
        // Not cancelable, so the dialog ends only through OK or Cancel, and each of these either
        // sends the mark or restores the row.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.absent_note))
                .setView(reason)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (reason.getText().toString().trim().isEmpty()) {
                            Toast.makeText(context, context.getString(R.string.reason_canot_be_blanl), Toast.LENGTH_SHORT).show();
                            // The user has already turned the switch off; rebinding sets it back
                            // to the model's state.
                            notifyItemChanged(position);
                        } else {
                            mark(position, "0", reason.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        notifyItemChanged(position);
                    }
                })
                .show();
    }

    /** Sends one student's mark for the period; a failure puts the row back as it was. */
    private void mark(final int position, final String is_present, final String reason) {
        // The item is taken now, so the params describe the student who was at this position when
        // the request was built, even if the list shifts before the reply.
        final FeedItem_attendance item = feedItems.get(position);
        StringRequest request = new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Every key is read with getString, so a reply that lacks any of them lands in
                    // the catch and restores the row. The position goes in as a string, which
                    // setAttendanceData parses back.
                    setAttendanceData(String.valueOf(position), jObj.getString("student_id"), jObj.getString("reason"),
                            jObj.getString("leave_type_id"), jObj.getString("attendance_id"), jObj.getString("is_present"));
                } catch (JSONException e) {
                    notifyItemChanged(position);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                notifyItemChanged(position);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "mark_subject_wise_attendance");
                params.put("uid", uid);
                // getId is numeric, so it is concatenated into a string for the form.
                params.put("student_id", "" + item.getId());
                params.put("timetable_id", item.getTimetable_id());
                params.put("date", item.getDate());
                params.put("is_present", is_present);
                // Empty when marking present; the trimmed reason when marking absent.
                params.put("reason", reason);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization-Key", auth_key);
                return params;
            }
        };
        appcontroller.getInstance().addToRequestQueue(request);
    }

    /**
     * Applies a change of one student's mark to its row: the row at selected_position, when it
     * still holds the student selected_id.
     */
    public void setAttendanceData(String selected_position, String selected_id, String reason, String leavetype_id, String attendance_id, String is_present) {
        // Example: a reply for student 42 applied with position "3" updates row 3 only if row 3
        // still holds id 42; otherwise nothing changes. A position or id that is not numeric
        // throws NumberFormatException.
        int position = Integer.parseInt(selected_position);
        if (position < feedItems.size() && feedItems.get(position).getId() == Integer.parseInt(selected_id)) {
            FeedItem_attendance item = feedItems.get(position);
            item.setReason(reason);
            item.setLeave_type_id(leavetype_id);
            // The reply carries only the leave type id, so the leave type name is cleared when
            // there is no id and is otherwise left as it was.
            if (leavetype_id.isEmpty()) {
                item.setLeave_type("");
            }
            item.setAttendance_id(attendance_id);
            item.setIs_present(is_present);
            // Rebinding redraws the switch and the note from the updated fields.
            notifyItemChanged(position);
        }
    }
}
