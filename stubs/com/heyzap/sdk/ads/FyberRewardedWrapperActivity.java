// Stand-in for the ad SDK's activity that shows a Fyber rewarded video (an ad service that can't
// run here): created, the video plays through: shown, complete, and hidden as it finishes.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Bundle;

public class FyberRewardedWrapperActivity extends Activity {
    private static StatusListener statusListener;

    public static void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusListener.onShow();
        statusListener.onComplete();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        statusListener.onHide();
    }

    public interface StatusListener {
        void onShow();

        void onHide();

        void onFailedToShow();

        void onComplete();

        void onIncomplete();
    }
}
