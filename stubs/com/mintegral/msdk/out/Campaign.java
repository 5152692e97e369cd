// Stand-in for Mintegral's native ad campaign (an ad service that can't run here): an ad named by its id.
package com.mintegral.msdk.out;

/**
 * Every getter but getId and getTimestamp returns a fixed value or one built from the id.
 */
public class Campaign {
    private final String id;
    private final long timestamp = System.currentTimeMillis();

    public Campaign(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return "com.example." + id.replaceAll("[^A-Za-z0-9]", "_");
    }

    public String getAppName() {
        return "App " + id;
    }

    public String getAppDesc() {
        return "Ad " + id;
    }

    public double getSize() {
        return 0;
    }

    public String getIconUrl() {
        return "https://ads.invalid/" + id + "/icon.png";
    }

    public String getImageUrl() {
        return "https://ads.invalid/" + id + "/image.png";
    }

    public String getAdCall() {
        return "Install";
    }

    public int getType() {
        return 1;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
