package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: one instance for the app; a() starts collection, which is
 * only logged under the tag "FirebaseAnalytics" (no server here).
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void a() {
        Log.i("FirebaseAnalytics", "collection started");
    }
}
