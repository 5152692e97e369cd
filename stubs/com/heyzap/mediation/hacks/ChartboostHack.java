// Stand-in for the ad SDK's Chartboost locations (an ad service that can't run here): a fetched
// location is available until shown.
package com.heyzap.mediation.hacks;

import java.util.HashSet;
import java.util.Set;

public class ChartboostHack {
    private static final ChartboostHack INSTANCE = new ChartboostHack();
    private final Set<String> fetched = new HashSet<String>();

    public static ChartboostHack instance() {
        return INSTANCE;
    }

    public void fetch(String location) {
        fetched.add(location);
    }

    public void show(String location) {
        fetched.remove(location);
    }

    public boolean isAvailable(String location) {
        return fetched.contains(location);
    }
}
