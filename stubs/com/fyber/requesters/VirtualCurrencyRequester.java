// Stand-in for Fyber's currency requester (an ad network that can't run here). Its server answers
// what was earned since the last request for the currency asked, nothing on this device, with a
// new transaction id each time.
package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public class VirtualCurrencyRequester {
    /** The server's error for the next request, for one that no input reaches; set only by a test. */
    public static VirtualCurrencyErrorResponse nextError;
    private static int transactions;
    private final VirtualCurrencyCallback callback;
    private String currencyId;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        this.callback = callback;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }

    public VirtualCurrencyRequester forCurrencyId(String currencyId) {
        this.currencyId = currencyId;
        return this;
    }

    public void request(Context context) {
        final VirtualCurrencyErrorResponse error = nextError;
        nextError = null;
        final boolean started = Fyber.appId != null;
        Requests.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    callback.onRequestError(RequestError.NO_APP_ID);
                } else if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(new VirtualCurrencyResponse("transaction-" + (++transactions), currencyId, 0));
                }
            }
        });
    }
}
