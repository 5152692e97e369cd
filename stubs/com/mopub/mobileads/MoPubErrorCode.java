// Stand-in for MoPub's error codes (an ad network that can't run here).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_NO_FILL, SERVER_ERROR, ADAPTER_CONFIGURATION_ERROR, NETWORK_TIMEOUT, NO_CONNECTION,
    NETWORK_INVALID_STATE, VIDEO_DOWNLOAD_ERROR, WARMUP, EXPIRED, VIDEO_NOT_AVAILABLE, VIDEO_PLAYBACK_ERROR,
    REWARDED_CURRENCIES_PARSING_ERROR, REWARD_NOT_SELECTED, CANCELLED, INTERNAL_ERROR, ADAPTER_NOT_FOUND,
    MRAID_LOAD_ERROR, VIDEO_CACHE_ERROR, UNSPECIFIED;

    /** The error for a request without an ad unit id, else the one a test staged, else none. */
    static MoPubErrorCode forRequest(String adUnitId, MoPubErrorCode staged) {
        return adUnitId == null ? ADAPTER_CONFIGURATION_ERROR : staged;
    }
}
