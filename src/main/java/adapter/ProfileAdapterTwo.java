package adapter;

import android.content.Context;
import android.view.View;

import data.ProfileModel;

import java.util.ArrayList;

/**
 * Shows the contact fields as ProfileAdapter does; tapping a row that has a phone hands its model
 * to the listener (the profile screens dial that phone).
 */
public class ProfileAdapterTwo extends ProfileAdapter {
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ProfileModel item);
    }

    public ProfileAdapterTwo(Context context, ArrayList<ProfileModel> feedItems, String auth_key, OnItemClickListener listener) {
        super(context, feedItems, auth_key);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ProfileModel item = feedItems.get(position);
        // Only a row with a phone reacts; a reused holder loses the listener of its last row.
        if (item.getPhone() == null) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item);
            }
        });
    }
}
