/*
 * Renders a JSONArray of periods directly, reading each row's fields with opt getters, so missing
 * keys become 0 or empty text instead of exceptions. The item count is the array's length. The
 * array is held as passed, so changes to it show on the next bind.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyririo.mapo_os.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One timetable period per row for View_Attendance: the period, its subject and whether the
 * student was present. The period a notification named (push_timing_id) is highlighted.
 */
public class SubjectWiseViewAdapter extends RecyclerView.Adapter<SubjectWiseViewAdapter.ViewHolder> {

    private final JSONArray period;
    private final String push_timing_id;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView class_timing, subject, status;

        ViewHolder(View view) {
            super(view);
            class_timing = (TextView) view.findViewById(R.id.class_timing);
            subject = (TextView) view.findViewById(R.id.subject);
            status = (TextView) view.findViewById(R.id.status);
        }
    }

    // The list is short (the periods of one day), so the RecyclerView is not needed to scroll.
    public SubjectWiseViewAdapter(Context context, JSONArray period, String push_timing_id, RecyclerView recyclerView) {
        this.period = period;
        this.push_timing_id = push_timing_id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_wise_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject row = period.optJSONObject(position);
        // optInt also accepts the string "1"; a value that is missing or not 1 shows as absent.
        boolean present = row.optInt("is_present") == 1;
        holder.class_timing.setText(row.optString("class_timing"));
        holder.subject.setText(row.optString("subject"));
        holder.status.setText(present ? R.string.present : R.string.absent);
        holder.status.setBackgroundResource(present ? R.drawable.os_log_tag_bck_present : R.drawable.os_log_tag_bck_absent);
        // Both branches set the background, so a recycled row does not keep an earlier highlight.
        // A null push_timing_id never matches.
        holder.itemView.setBackgroundColor(row.optString("class_timing_id").equals(push_timing_id)
                ? Color.parseColor("#FFF9C4") : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return period.length();
    }
}
