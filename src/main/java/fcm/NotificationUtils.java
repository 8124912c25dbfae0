/*
 * Posts a plain text notification on the "default" channel that opens a given intent when tapped,
 * and can also fetch a bitmap over HTTP or clear all of the app's notifications.
 * showNotificationMessage passes straight through to showNotificationMessage_, which wraps the
 * intent in a PendingIntent and hands a builder to showSmallNotification for posting. The posting
 * path needs the Context constructor, because mContext stays null with the no-argument one.
 * clearNotifications uses the appcontroller instance instead.
 */
package fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import appcontrollers.appcontroller;

import com.cyririo.mapo_os.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NotificationUtils {
 
    private static String TAG = NotificationUtils.class.getSimpleName();
 
    private Context mContext;

    public NotificationUtils() {
    }
 
    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }
 
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        Log.e("arrived","stage_0.1");
        showNotificationMessage_(title, message, timeStamp, intent);
    }
 
    /**
     * Showing notification with text only
     */
    public void showNotificationMessage_(String title, String message, String timeStamp, Intent intent) {

        Log.e("arrived","stage_1");
        // setFlags overwrites the flags, so the next flag is added to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Each notification gets its own request code, so FLAG_CANCEL_CURRENT does not cancel the
        // pending intent of a notification still shown. Two codes can still collide by chance.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext,
                getRequestCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);


        // The builder's channel id must match the channel created in showSmallNotification, or the
        // notification is not shown on Android 8.0 and later.
        NotificationCompat.Builder builder=new NotificationCompat.Builder(mContext,  "default");

        showSmallNotification(builder,R.mipmap.app_icon, title, message, resultPendingIntent);
    }

    private void showSmallNotification(NotificationCompat.Builder mBuilder, int icon, String title, String message, PendingIntent resultPendingIntent) {

        Log.e("arrived","stage_2");
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist only from API 26. Creating a channel whose id already exists does not add
        // a second one, so this can run for every notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("default", "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The notification time is the time it is posted.
        Notification notification = mBuilder.setSmallIcon(icon).setTicker(title).setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setContentText(message)
                .build();

        Log.e("arrived","stage_3");
        NotificationManager  notificationManager1 = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Each post takes a new random id, separate from the pending intent's request code, so it
        // adds a notification instead of replacing the last one.
        notificationManager1.notify(getRequestCode(), notification);



        Log.e("arrived","stage_4");


    }

    /**
     * Returns a value from 100 to 900099: nextInt(900000) gives 0 to 899999, and 100 is added.
     */
    private static int getRequestCode(){
        return 100 + new Random().nextInt(900000);
    }
 
    /**
     * Downloads the image at the given URL as a bitmap
     */
    public Bitmap getBitmapFromURL(String strURL) {
        // Returns null when the URL is malformed, when connecting or reading fails, or when the
        // data is not a decodable image. It blocks on the network, so it must not run on the main
        // thread.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike, so the connection is released either way.
            if (connection != null)
                connection.disconnect();
        }
    }
    public void clearNotifications() {
        // Cancels every notification this app has posted, not only those made through this class.
        NotificationManager notificationManager = (NotificationManager) appcontroller.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

    }
}
