// Stand-in for Fyber's currency server answer (an ad network that can't run here).
package com.fyber.currency;

public class VirtualCurrencyResponse {
    private final String latestTransactionId;
    private final String currencyId;
    private final double deltaOfCoins;

    public VirtualCurrencyResponse(String latestTransactionId, String currencyId, double deltaOfCoins) {
        this.latestTransactionId = latestTransactionId;
        this.currencyId = currencyId;
        this.deltaOfCoins = deltaOfCoins;
    }

    public String getLatestTransactionId() {
        return latestTransactionId;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    /** The server knows a currency by its id alone here. */
    public String getCurrencyName() {
        return currencyId;
    }

    public double getDeltaOfCoins() {
        return deltaOfCoins;
    }
}
