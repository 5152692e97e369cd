// Stand-in for Fractional Media's SDK entry point (an ad network that can't run here): serves an
// ad for each request that has a zone id and fails one without it as a bad request.
package com.fractionalmedia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class AdZone {
    /** The error for the next request, for a failure that no input reaches; set only by a test. */
    public static AdZoneError nextError;
    /** The last request made. */
    public static AdRequest lastRequest;

    public static String getVersion() {
        return "1.0-stand-in";
    }

    public static void Start(Application application, final InitializationListener listener, HashMap options) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public static void Interstitial(Activity activity, String zoneId, AdRequestListener listener) {
        request(zoneId, listener);
    }

    public static void Rewarded(Activity activity, String zoneId, RewardedAdRequestListener listener) {
        request(zoneId, listener);
    }

    private static void request(String zoneId, AdRequestListener listener) {
        AdZoneError error = zoneId == null ? AdZoneError.E_30400 : nextError;
        nextError = null;
        lastRequest = new AdRequest(zoneId, listener);
        lastRequest.load(error);
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
