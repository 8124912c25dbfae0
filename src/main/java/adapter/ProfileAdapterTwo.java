package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyririo.mapo_os.R;

import data.ProfileModel;

import java.util.ArrayList;

/**
 * Shows the contact fields, one title and value per row; tapping a row hands its model to the
 * listener (the profile screens dial the model's phone).
 */
public class ProfileAdapterTwo extends RecyclerView.Adapter<ProfileAdapterTwo.ViewHolder> {
    private ArrayList<ProfileModel> feedItems;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ProfileModel item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, value;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            value = (TextView) view.findViewById(R.id.value);
        }
    }

    public ProfileAdapterTwo(Context context, ArrayList<ProfileModel> feedItems, String auth_key, OnItemClickListener listener) {
        this.feedItems = feedItems;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProfileModel item = feedItems.get(position);
        holder.title.setText(item.getTitle());
        holder.value.setText(item.getValue());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }
}
