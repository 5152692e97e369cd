// Stand-in for Fractional Media's SDK (an ad network that can't run here).
package com.fractionalmedia.sdk;

public interface RewardedAdRequestListener extends AdRequestListener {
    void shouldRewardUser();
}
