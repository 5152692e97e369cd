// Stand-in for Fyber's interstitial (an ad network that can't run here): started, it plays
// through: shown, closed by the user.
package com.fyber.ads.interstitials;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.Ad;

public class InterstitialAd extends Ad {
    private InterstitialAdListener listener;

    public InterstitialAd withListener(InterstitialAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(InterstitialAd.this);
                listener.onAdClosed(InterstitialAd.this, InterstitialAdCloseReason.ReasonUserClosedAd);
            }
        });
    }
}
