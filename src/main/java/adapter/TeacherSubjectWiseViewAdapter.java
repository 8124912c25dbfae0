/*
 * Binds FeedItem_attendance records to rows showing a timestamp, a present or absent tag, the
 * subject, the batch and, when set, a leave type and a reason. The tag is hidden when is_present
 * is null; "1" gives the present label and drawable, and any other value gives the absent ones.
 * Every bind sets the visibility of the tag and of the leave-type and reason rows, so a recycled
 * holder never keeps an earlier item's visibility. A name filter rebuilds the shown list in place
 * from a snapshot that set_items fills.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyririo.mapo_os.R;

import data.FeedItem_attendance;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TeacherSubjectWiseViewAdapter extends RecyclerView.Adapter<TeacherSubjectWiseViewAdapter.ViewHolder> {
    /**
     * Stored by reference, so filiter clears and refills the caller's list too.
     */
    private List<FeedItem_attendance> feedItemAttendances;
    private Activity activity;
    private LayoutInflater inflater;
    TextView no_resultTextView;
    private final int sdk;
    LinearLayout layout;
    String auth_key;
    /**
     * Full snapshot used by filiter; it stays empty until set_items runs, so filtering before then
     * empties the shown list.
     */
    private List<FeedItem_attendance> temp_array;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView timestamp, status,subject,course_batch;
        TextView leave_type,reason;
        LinearLayout leave_type_layout,reason_layout;
        public ViewHolder(View view) {
            super(view);
            status=(TextView) view.findViewById(R.id.status);
            timestamp=(TextView)view.findViewById(R.id.timestamp);
            subject=(TextView)view.findViewById(R.id.subject);
            course_batch=(TextView)view.findViewById(R.id.course_batch);
            leave_type=(TextView)view.findViewById(R.id.leave_type);
            reason=(TextView)view.findViewById(R.id.reason);
            leave_type_layout=(LinearLayout)view.findViewById(R.id.leave_type_layout);
            reason_layout=(LinearLayout)view.findViewById(R.id.reason_layout);
        }
    }

    public TeacherSubjectWiseViewAdapter(Activity activity, List<FeedItem_attendance> feedItemAttendances, String auth_key) {
        this.feedItemAttendances = feedItemAttendances;
        this.activity = activity;
        temp_array = new ArrayList<FeedItem_attendance>();
        this.auth_key=auth_key;
        // Cached API level, compared with JELLY_BEAN (API 16) to pick setBackgroundDrawable or
        // setBackground.
        sdk = android.os.Build.VERSION.SDK_INT;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_subject_wise_feeds, parent, false);
        ViewHolder vh = new ViewHolder(v);
        v.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FeedItem_attendance item = feedItemAttendances.get(position);
        holder.timestamp.setText(item.getTimeStamp());
        // Checked for null first because the next step calls equals on the value.
        if(feedItemAttendances.get(position).getIs_present()!=null) {
            holder.status.setVisibility(View.VISIBLE);
            // Only the exact string "1" counts as present; "0", "" or any other non-null value
            // falls to the absent branch.
            if (feedItemAttendances.get(position).getIs_present().equals("1")) {
                holder.status.setText(activity.getString(R.string.present));
                holder.status.setTextColor(Color.WHITE);
                // Below API 16 only setBackgroundDrawable is available; text and color are set
                // again inside each branch with the same values as just above.
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.os_log_tag_bck_present));
                    holder.status.setText(activity.getString(R.string.present));
                    holder.status.setTextColor(Color.WHITE);
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackground(activity.getResources().getDrawable(R.drawable.os_log_tag_bck_present));
                    holder.status.setText(activity.getString(R.string.present));
                    holder.status.setTextColor(Color.WHITE);
                }

            } else {
                holder.status.setText(activity.getString(R.string.absent));
                holder.status.setTextColor(Color.WHITE);
                if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackgroundDrawable( activity.getResources().getDrawable(R.drawable.os_log_tag_bck_absent));
                    holder.status.setText(activity.getString(R.string.absent));
                    holder.status.setTextColor(Color.WHITE);
                }
                else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.status.setBackground(activity.getResources().getDrawable(R.drawable.os_log_tag_bck_absent));
                    holder.status.setText(activity.getString(R.string.absent));
                    holder.status.setTextColor(Color.WHITE);
                }
            }
        }

        else
            holder.status.setVisibility(View.GONE);

        holder.subject.setText(item.getSubject());
        holder.course_batch.setText(item.getBatch());

        // Only null hides this row; an empty leave type still shows the row with blank text.
        if(feedItemAttendances.get(position).getLeave_type()!=null) {
            holder.leave_type_layout.setVisibility(View.VISIBLE);
            holder.leave_type.setText(item.getLeave_type());
        }
        else {
            holder.leave_type_layout.setVisibility(View.GONE);
        }
        // Both null and an empty string hide the reason row, so a blank reason never leaves an
        // empty label on screen.
        if(feedItemAttendances.get(position).getReason()!=null) {
            if(!feedItemAttendances.get(position).getReason().equals("")) {
                holder.reason_layout.setVisibility(View.VISIBLE);
                holder.reason.setText(item.getReason());
            }
            else {
                holder.reason_layout.setVisibility(View.GONE);

            }
        }
        else {

            holder.reason_layout.setVisibility(View.GONE);
        }

    }



    @Override
    public int getItemCount() {
        return feedItemAttendances.size();
    }

    /**
     * Works like the teacher list filter: it rebuilds feedItemAttendances in place from temp_array,
     * matching on getName, and returns true when nothing is left.
     */
    public boolean filiter(String text) {

        text = text.toString().toLowerCase(Locale.getDefault());
        Log.e("list",text);
        feedItemAttendances.clear();
        if (text.length() == 0) {
            feedItemAttendances.addAll(temp_array);
        } else {
            for (FeedItem_attendance wp : temp_array) {
                // getName must be non-null for every item in the snapshot, since it is lowercased
                // before the substring test.
                if (wp.getName().toLowerCase(Locale.getDefault())
                        .contains(text)) {
                    feedItemAttendances.add(wp);

                }
            }
        }
        boolean empty = feedItemAttendances.size() == 0;
        notifyDataSetChanged();
        return empty;
    }

    /**
     * Copies items into the snapshot without touching the shown list or notifying; the rows change
     * on the next filiter call.
     */
    public void set_items(List<FeedItem_attendance> items){
        temp_array.clear();
        temp_array.addAll(items);
    }
}
