package com.solbelor.billing;

import android.app.Activity;

/**
 * The game's billing manager; the activity only constructs it, so it holds the activity it serves.
 */
public class BillingManager {
    private final Activity activity;

    public BillingManager(Activity activity) {
        this.activity = activity;
    }
}
