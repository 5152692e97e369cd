// Stand-in for Fyber's SDK entry point (an ad network that can't run here): start records the app
// id that every request needs.
package com.fyber;

import android.app.Activity;

public class Fyber {
    public static final String RELEASE_VERSION_STRING = "8.0-stand-in";
    /** The app id of the last start; a request without one fails. */
    public static String appId;
    public static String securityToken;
    /** Whether the next ad request comes back empty, for the no fill that no input reaches; set only by a test. */
    public static boolean nextRequestNotAvailable;
    private final String pendingAppId;

    private Fyber(String appId) {
        this.pendingAppId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String token) {
        securityToken = token;
        return this;
    }

    public Fyber start() {
        appId = pendingAppId;
        return this;
    }

    public Fyber notifyUserOnCompletion(boolean notify) {
        return this;
    }

    public Fyber notifyUserOnReward(boolean notify) {
        return this;
    }
}
