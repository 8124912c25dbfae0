package adapter;

import android.content.Context;

import data.ProfileModel;

import java.util.ArrayList;

/**
 * Shows the emergency contact fields, one title and value per row, as ProfileAdapter does.
 */
public class ProfileAdapterThree extends ProfileAdapter {

    public ProfileAdapterThree(Context context, ArrayList<ProfileModel> feedItems, String auth_key) {
        super(context, feedItems, auth_key);
    }
}
