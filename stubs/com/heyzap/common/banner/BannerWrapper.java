// Stand-in for the ad SDK's banner wrapper type (an ad service that can't run here).
package com.heyzap.common.banner;

import android.view.View;

public interface BannerWrapper {
    View getRealBannerView();

    int getAdHeight();

    int getAdWidth();

    void setSizeChangeListener(OnSizeChangeListener listener);

    boolean destroyBanner(boolean releaseNetworkAdapterResources);

    interface OnSizeChangeListener {
    }
}
