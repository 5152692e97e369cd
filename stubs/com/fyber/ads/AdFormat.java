// Stand-in for Fyber's ad formats (an ad network that can't run here).
package com.fyber.ads;

public enum AdFormat { INTERSTITIAL, REWARDED_VIDEO, OFFER_WALL }
