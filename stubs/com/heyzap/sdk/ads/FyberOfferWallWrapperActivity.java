// Stand-in for the ad SDK's activity that shows Fyber's offer wall (an ad service that can't run
// here): created, it is shown, and hidden as it finishes.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Bundle;

public class FyberOfferWallWrapperActivity extends Activity {
    private static StatusListener statusListener;

    public static void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusListener.onShow();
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
    }
}
