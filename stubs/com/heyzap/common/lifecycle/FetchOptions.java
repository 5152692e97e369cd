// Stand-in for the ad SDK's fetch options (an ad service that can't run here).
package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants;
import com.heyzap.internal.LargeSet;

public class FetchOptions {
    private final Constants.CreativeType creativeType;
    private final LargeSet<Constants.AdUnit> adUnits;

    private FetchOptions(Constants.CreativeType creativeType, LargeSet<Constants.AdUnit> adUnits) {
        this.creativeType = creativeType;
        this.adUnits = adUnits;
    }

    /** The network and auction type name the request; this host has one auction and no routing. */
    public static Builder builder(String network, Constants.CreativeType creativeType, Constants.AuctionType auctionType) {
        return new Builder(creativeType);
    }

    public Constants.CreativeType getCreativeType() {
        return creativeType;
    }

    public LargeSet<Constants.AdUnit> getAdUnits() {
        return adUnits;
    }

    public static class Builder {
        private final Constants.CreativeType creativeType;
        private LargeSet<Constants.AdUnit> adUnits = LargeSet.of();

        private Builder(Constants.CreativeType creativeType) {
            this.creativeType = creativeType;
        }

        public Builder setAdUnit(LargeSet<Constants.AdUnit> adUnits) {
            this.adUnits = adUnits;
            return this;
        }

        public FetchOptions build() {
            return new FetchOptions(creativeType, adUnits);
        }
    }
}
