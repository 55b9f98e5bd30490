// Stand-in for Facebook Audience Network's AdSettings: logs under the tag "FacebookAdSettings".
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
        Log.i("FacebookAdSettings", "addTestDevice " + deviceHash);
    }
}
