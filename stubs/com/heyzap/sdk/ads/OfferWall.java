// Stand-in for the ad SDK's offer wall (an ad service that can't run here). Its currency server
// answers what was earned since the last request: nothing is earned on this device.
package com.heyzap.sdk.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks fetched tags in a static set: fetch adds one only when HeyzapAds.publisherId is set,
 * display shows nothing but uses the tag up and records the options, and
 * requestVirtualCurrencyUpdate posts a zero-coin success with a counted transaction id, or a
 * bad-request error if publisherId was null when called.
 */
public class OfferWall {
    private static final Set<String> fetched = new HashSet<String>();
    private static int transactions;
    /** The options of the last display. */
    public static OfferWallOptions displayedOptions;

    public static void fetch(String tag) {
        if (HeyzapAds.publisherId != null) {
            fetched.add(HeyzapAds.tag(tag));
        }
    }

    public static boolean isAvailable(String tag) {
        return fetched.contains(HeyzapAds.tag(tag));
    }

    /** Plays a fetched offer wall through and uses it up. */
    public static void display(Activity activity, String tag, OfferWallOptions options) {
        if (fetched.remove(HeyzapAds.tag(tag))) {
            displayedOptions = options;
        }
    }

    public static void requestVirtualCurrencyUpdate(final VirtualCurrencyCallback callback, final String currencyId) {
        final boolean started = HeyzapAds.publisherId != null;
        HeyzapAds.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    callback.onSuccess(new VirtualCurrencyResponse("transaction-" + (++transactions), currencyId, currencyId, 0));
                } else {
                    callback.onError(new VirtualCurrencyErrorResponse(VirtualCurrencyErrorResponse.ErrorType.ERROR_BAD_REQUEST, "401", "Bad credentials: the SDK was not started"));
                }
            }
        });
    }

    public static class OfferWallOptions {
        public boolean closeOnRedirect;
    }

    public interface VirtualCurrencyCallback {
        void onSuccess(VirtualCurrencyResponse response);

        void onError(VirtualCurrencyErrorResponse error);
    }

    public static class VirtualCurrencyResponse {
        private final String latestTransactionId;
        private final String currencyId;
        private final String currencyName;
        private final double deltaOfCoins;

        public VirtualCurrencyResponse(String latestTransactionId, String currencyId, String currencyName, double deltaOfCoins) {
            this.latestTransactionId = latestTransactionId;
            this.currencyId = currencyId;
            this.currencyName = currencyName;
            this.deltaOfCoins = deltaOfCoins;
        }

        public String getLatestTransactionId() {
            return latestTransactionId;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public double getDeltaOfCoins() {
            return deltaOfCoins;
        }
    }

    public static class VirtualCurrencyErrorResponse {
        public enum ErrorType { ERROR_INVALID_RESPONSE, ERROR_INVALID_RESPONSE_SIGNATURE, SERVER_RETURNED_ERROR, ERROR_OTHER, ERROR_BAD_REQUEST }

        private final ErrorType errorType;
        private final String errorCode;
        private final String errorMessage;

        public VirtualCurrencyErrorResponse(ErrorType errorType, String errorCode, String errorMessage) {
            this.errorType = errorType;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public ErrorType getErrorType() {
            return errorType;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
