package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the messaging service: started with the messaging event's intent, it hands the
 * "token" extra to onNewToken(String), whose own body logs it under the tag "FirebaseMessaging"
 * (no server here).
 */
public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = intent == null ? null : intent.getStringExtra("token");
        if (token != null) {
            onNewToken(token);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
        // The real base method does nothing; this log line is what the test reads.
        Log.i("FirebaseMessaging", "new token " + token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
