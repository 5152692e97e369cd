// Stand-in for the ad SDK's constants (an ad service that can't run here).
package com.heyzap.internal;

public class Constants {
    public static final String DEFAULT_TAG = "default";

    public enum AdUnit { INTERSTITIAL, INCENTIVIZED, BANNER, OFFERWALL }

    public enum CreativeType { STATIC, INCENTIVIZED, BANNER, OFFERWALL }

    public enum FetchFailureReason { NO_FILL, BAD_CREDENTIALS, NETWORK_ERROR, REMOTE_ERROR, TIMEOUT, INTERNAL, CONFIGURATION_ERROR, UNKNOWN }

    public enum AuctionType { MONETIZATION }
}
