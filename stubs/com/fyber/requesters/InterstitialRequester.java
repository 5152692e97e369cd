// Stand-in for Fyber's InterstitialRequester (an ad network that can't run here): the ad reaches
// the AdRequestCallback given with withCallback.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAd;

public class InterstitialRequester {
    private AdRequestCallback adCallback;

    private InterstitialRequester() {
    }

    /**
     * The callback passed here is ignored in this stub, and the ad goes only to the one set with
     * withCallback, whereas Fyber's create reports the request to the callback it is given.
     */
    public static InterstitialRequester create(RequestCallback callback) {
        return new InterstitialRequester();
    }

    public InterstitialRequester withCallback(AdRequestCallback callback) {
        adCallback = callback;
        return this;
    }

    public void request(Context context) {
        Requests.answer(AdFormat.INTERSTITIAL, new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                adCallback.onAdAvailable(new InterstitialAd());
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                adCallback.onAdNotAvailable(adFormat);
            }

            @Override
            public void onRequestError(RequestError requestError) {
                adCallback.onRequestError(requestError);
            }
        });
    }
}
