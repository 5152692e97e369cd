// Stand-in for the ad SDK's logger (an ad service that can't run here): writes to android.util.Log.
package com.heyzap.internal;

import android.util.Log;

public class Logger {
    private static final String TAG = "Heyzap";
    private static boolean debugLogging = false;

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public static void format(String format, Object... args) {
        debug(String.format(format, args));
    }

    public static void debug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
