/*
 * Stands in for com.google.firebase.messaging.RemoteMessage of Firebase Cloud Messaging: the push
 * service cannot be had here. A small stand-in written for this project: a message carrying its
 * data payload.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
