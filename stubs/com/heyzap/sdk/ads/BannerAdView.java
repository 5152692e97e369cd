// Stand-in for the ad SDK's banner view (an ad service that can't run here): a plain coloured View.
package com.heyzap.sdk.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class BannerAdView extends View {
    public BannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }
}
