// Stand-in part of Fyber's SDK (an ad network that can't run here): answers an ad request on the
// main looper, failing one made without an app id.
package com.fyber.requesters;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

class Requests {
    static void answer(final AdFormat format, final RequestCallback callback) {
        final boolean notAvailable = Fyber.nextRequestNotAvailable;
        Fyber.nextRequestNotAvailable = false;
        final boolean started = Fyber.appId != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    callback.onRequestError(RequestError.NO_APP_ID);
                } else if (notAvailable) {
                    callback.onAdNotAvailable(format);
                } else {
                    callback.onAdAvailable(new Intent().putExtra("AD_FORMAT", format.name()));
                }
            }
        });
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
