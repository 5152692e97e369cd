// Stand-in for Google Play services' connection result (a sign-in service that can't run here): a resolution is the sign-in, which
// starts the sign-in activity for result and signs the player in.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.UUID;

public class ConnectionResult {
    private final boolean hasResolution;

    public ConnectionResult(boolean hasResolution) {
        this.hasResolution = hasResolution;
    }

    public boolean hasResolution() {
        return hasResolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution) {
            throw new IntentSender.SendIntentException("No resolution");
        }
        activity.startActivityForResult(new Intent("com.google.android.gms.games.SIGN_IN"), requestCode);
        GoogleApiClient.signedInPlayerId = "player-" + UUID.randomUUID();
    }
}
