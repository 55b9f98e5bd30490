package com.dorridex.flashlight;

import android.content.Context;
import android.util.Log;

/**
 * The app's analytics: one instance for the app. No analytics library can be had, so each event
 * and timing is recorded with all its fields in the device log under the tag "Analytics".
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static Analytics sInstance;

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    public void sendEvent(String category, String action) {
        Log.i(TAG, "event category=" + category + " action=" + action);
    }

    public void sendEvent(String category, String action, String label) {
        Log.i(TAG, "event category=" + category + " action=" + action + " label=" + label);
    }

    public void sendTimeEvent(String category, long value, String variable, String label) {
        Log.i(TAG, "timing category=" + category + " value=" + value + " variable=" + variable + " label=" + label);
    }
}
