/*
 * Stands in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud
 * Messaging: the push service cannot be had here. A small stand-in written for this project: a
 * plain Service whose onMessageReceived and onNewToken the app's messaging service overrides.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
