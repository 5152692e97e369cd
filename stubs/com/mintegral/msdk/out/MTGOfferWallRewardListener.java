// Stand-in for Mintegral's offer wall reward listener (an ad service that can't run here).
package com.mintegral.msdk.out;

import java.util.List;

public interface MTGOfferWallRewardListener {
    void responseRewardInfo(List<OfferWallRewardInfo> rewards);
}
