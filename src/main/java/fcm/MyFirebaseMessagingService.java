package fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the push messages: each message's data becomes the extras of a notification that opens
 * fcm.activity, which picks the screen by the "tag" extra. A new token is kept where logout reads it.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(getApplicationContext(), activity.class);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        new NotificationUtils(getApplicationContext()).showNotificationMessage(data.get("title"), data.get("message"), data.get("timestamp"), intent);
    }

    @Override
    public void onNewToken(String token) {
        getSharedPreferences("device_id", MODE_PRIVATE).edit().putString("device_id", token).apply();
    }
}
