/*
 * Binds a list of ProfileModel items to profile_item rows, setting each row's title and value
 * text; ProfileAdapterTwo and ProfileAdapterThree reuse this binding and this holder.
 */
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
 * Shows profile fields, one title and value per row.
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> {
    /**
     * Package-visible so that ProfileAdapterTwo can read the model at a bound position.
     */
    ArrayList<ProfileModel> feedItems;

    /**
     * Not private, so subclasses in this package can bind the same holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, value;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            value = (TextView) view.findViewById(R.id.value);
        }
    }

    /**
     * The list is held by reference, so the caller's changes show after notifyDataSetChanged.
     */
    public ProfileAdapter(Context context, ArrayList<ProfileModel> feedItems, String auth_key) {
        // context and auth_key are accepted but not stored.
        this.feedItems = feedItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position must be below feedItems.size(), which getItemCount reports from this same list.
        ProfileModel item = feedItems.get(position);
        holder.title.setText(item.getTitle());
        holder.value.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }
}
