// Stand-in for Fyber's interstitial close reasons (an ad network that can't run here).
package com.fyber.ads.interstitials;

public enum InterstitialAdCloseReason { ReasonUserClosedAd, ReasonUserClickedOnAd }
