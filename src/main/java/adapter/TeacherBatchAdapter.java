/*
 * Renders one row per teacher_exam_model batch showing its name and course, with buttons that open
 * attendance screens for that batch. The class-teacher flag of each item decides which buttons
 * appear: "1" shows both a subject and a day button drawn as left and right halves, and "0" shows
 * only the subject button drawn full width. Both click handlers stamp the current date as
 * yyyy-MM-dd and pass the batch name, that date and the batch id as extras. The subject button
 * also saves the batch id to shared preferences first. Typefaces are resolved once in the
 * constructor and applied by each ViewHolder.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyririo.mapo_os.R;
import com.cyririo.mapo_os.SubjectWiseAttendance;

import exams.teacher_exam_model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import support.FontTypeface;

import utilites.StudentDayWiseAttendance;

public class TeacherBatchAdapter extends RecyclerView.Adapter<TeacherBatchAdapter.ViewHolder> {
    /**
     * Stored by reference, so changes the caller makes to this list show up here after a notify
     * call; click handlers read it again at click time.
     */
    private List<teacher_exam_model> feedItemLists;
    private Activity activity;
    private LayoutInflater inflater;
    TextView no_resultTextView;
    private final int sdk;
    LinearLayout layout;
    String auth_key;
    private final FontTypeface typefaces;
    private final Typeface headerTypeface;
    private final Typeface subheaderTypeface;
    private final Typeface descriptionTypeface;
    private final Typeface tagTypeface;

    /**
     * Not static, so it can read the adapter's subheaderTypeface while finding its views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView batch;
        Button subject_button,day_button;

        public ViewHolder(View view) {
            super(view);

            batch=(TextView)view.findViewById(R.id.name);
            day_button=(Button)view.findViewById(R.id.day_button);
            subject_button=(Button)view.findViewById(R.id.subject_button);
            // The font is applied once when the holder is created, so binding does not need to set
            // it again for recycled rows.
            batch.setTypeface(subheaderTypeface);
            day_button.setTypeface(subheaderTypeface);
            subject_button.setTypeface(subheaderTypeface);

        }
    }

    public TeacherBatchAdapter(Activity activity, List<teacher_exam_model> feedItemLists, String auth_key) {
        this.feedItemLists = feedItemLists;
        this.activity = activity;
        this.auth_key=auth_key;
        typefaces = new FontTypeface(activity);
        // Cached once; binding compares it with JELLY_BEAN (API 16) to choose between
        // setBackgroundDrawable and setBackground, because setBackground only exists from API 16.
        sdk = android.os.Build.VERSION.SDK_INT;
        headerTypeface = typefaces.getHeaderTypeface();
        subheaderTypeface = typefaces.getSubheaderTypeface();
        descriptionTypeface = typefaces.getDescriptionTypeface();
        tagTypeface = typefaces.getTagTypeface();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout params of batch_item apply.
        final View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.batch_item, parent, false);
       ViewHolder vh = new ViewHolder(v);
        v.setBackgroundColor(activity.getResources().getColor(R.color.white));
        v.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        teacher_exam_model model = feedItemLists.get(position);
        holder.batch.setText(model.getName()+" ( "+model.getCourse_name()+" )");
        // The flag is compared as a string, so it must not be null. A value other than "1" or "0"
        // changes neither visibility nor background, leaving whatever a recycled holder showed
        // before.
        if(model.getIs_class_teacher().equals("1"))
        {
            holder.subject_button.setVisibility(View.VISIBLE);
            holder.day_button.setVisibility(View.VISIBLE);
            if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.subject_button.setBackgroundDrawable( activity.getResources().getDrawable(R.drawable.button_bacgnd_left));
                holder.day_button.setBackgroundDrawable( activity.getResources().getDrawable(R.drawable.button_bacgnd_right));
            } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.subject_button.setBackground(activity.getResources().getDrawable(R.drawable.button_bacgnd_left));
            }
            // On API 16 and above the day button's right-half background is set here, separately
            // from the subject button's branch above.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN)
                holder.day_button.setBackground( activity.getResources().getDrawable(R.drawable.button_bacgnd_right));
        }
        else if(model.getIs_class_teacher().equals("0"))
        {
            if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN)
                holder.subject_button.setBackgroundDrawable( activity.getResources().getDrawable(R.drawable.button_bacgnd_full));
            else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                holder.subject_button.setBackground( activity.getResources().getDrawable(R.drawable.button_bacgnd_full));
            // GONE rather than INVISIBLE, so the subject button is the only button taking room in
            // the row.
            holder.subject_button.setVisibility(View.VISIBLE);
            holder.day_button.setVisibility(View.GONE);
        }

        // The handler captures the position this holder was bound at and looks the item up again
        // in feedItemLists when clicked.
        holder.day_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    // Locale.US keeps the date digits and separators in ASCII whatever the device
                    // locale, so the receiving screen always gets a yyyy-MM-dd string.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
                    Calendar cal = Calendar.getInstance();
                    String date = sdf.format(cal.getTime());
                    Intent i=new Intent(activity, StudentDayWiseAttendance.class);
                    i.putExtra("batch",feedItemLists.get(position).getName());
                    i.putExtra("timestamp",date);
                    i.putExtra("batch_id",feedItemLists.get(position).getId());
                    activity.startActivity(i);
                }
                catch (Exception e){e.printStackTrace();}

            }
        });
        holder.subject_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Calendar cal = Calendar.getInstance();
                    String date = sdf.format(cal.getTime());
                    // Stores the batch id under MODE_ONE in the private MODE_MODE preferences;
                    // commit writes synchronously, so the value is saved before the next screen
                    // starts.
                    SharedPreferences shared = activity.getSharedPreferences("MODE_MODE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("MODE_ONE", feedItemLists.get(position).getId());
                    editor.commit();

                    // Sends the same three extras as the day button, but to the subject-wise
                    // screen instead.
                    Intent i = new Intent(activity, SubjectWiseAttendance.class);
                    i.putExtra("batch", feedItemLists.get(position).getName());
                    i.putExtra("timestamp", date);
                    i.putExtra("batch_id", feedItemLists.get(position).getId());
                    activity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return feedItemLists.size();
    }


}
