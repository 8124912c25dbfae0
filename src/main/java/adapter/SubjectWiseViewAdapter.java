package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

/**
 * One timetable period per row for View_Attendance. For now it only has the members the screen
 * calls and shows no rows; a later issue fills it.
 */
public class SubjectWiseViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public SubjectWiseViewAdapter(Context context, JSONArray period, String push_timing_id, RecyclerView recyclerView) {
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
