// Stand-in for the ad SDK's developer logger (an ad service that can't run here).
package com.heyzap.internal;

import android.util.Log;

public class DevLogger {
    public static void warn(String message) {
        Log.w("Heyzap", message);
    }
}
