package com.dorridex.flashlight;

import android.content.Context;

/**
 * Keeps the sound switch's state in the app's SharedPreferences; off while nothing is stored.
 */
public class SharedpreUtils {
    private static final String PREFS_NAME = "flashlight";
    private static final String KEY_SOUND = "sound";

    public static void setStoredSound(boolean sound, Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SOUND, sound).apply();
    }

    public static boolean getStoredSound(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SOUND, false);
    }
}
