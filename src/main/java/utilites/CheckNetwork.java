/*
 * Reports whether ConnectivityManager has an active, connected network. The constructor's context
 * is ignored; only the one passed to isNetworkConnected is used.
 */
package utilites;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class CheckNetwork {

    public CheckNetwork(Context context) {
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the call returns null, which gives false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
