package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import data.FeedItem_attendance;

import java.util.ArrayList;

/**
 * Subject-wise attendance marking for SubjectWiseAttendance. For now it only has the members the
 * screen calls and shows no rows; a later issue fills it.
 */
public class SubjectAttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public SubjectAttendanceAdapter(Context context, ArrayList<FeedItem_attendance> feedItems, String auth_key, String uid, String student_id, RecyclerView recyclerView) {
    }

    public void setAttendanceData(String selected_position, String selected_id, String reason, String leavetype_id, String attendance_id, String is_present) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
