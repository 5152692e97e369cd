// Stand-in for Fyber's request errors (an ad network that can't run here).
package com.fyber.requesters;

public enum RequestError {
    NO_APP_ID("The SDK was not started with an app id");

    private final String description;

    RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
