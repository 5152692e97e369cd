// Stand-in part of the ad SDK (an ad service that can't run here): one full-screen format's
// fetched tags and status listener, shared by InterstitialAd, VideoAd and IncentivizedAd.
package com.heyzap.sdk.ads;

import java.util.HashSet;
import java.util.Set;

class FullscreenAdUnit {
    private final Set<String> fetched = new HashSet<String>();
    HeyzapAds.OnStatusListener listener;

    void fetch(String tag) {
        final String fetchedTag = HeyzapAds.tag(tag);
        final boolean started = HeyzapAds.publisherId != null;
        if (started) {
            fetched.add(fetchedTag);
        }
        HeyzapAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (started) {
                    listener.onAvailable(fetchedTag);
                } else {
                    listener.onFailedToFetch(fetchedTag);
                }
            }
        });
    }

    boolean isAvailable(String tag) {
        return fetched.contains(HeyzapAds.tag(tag));
    }

    /** Plays a fetched ad through and uses it up; one not fetched fails to show. */
    void display(String tag, final Runnable whilePlaying) {
        final String shownTag = HeyzapAds.tag(tag);
        final boolean available = fetched.remove(shownTag);
        HeyzapAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!available) {
                    listener.onFailedToShow(shownTag);
                    return;
                }
                listener.onShow(shownTag);
                if (whilePlaying != null) {
                    whilePlaying.run();
                }
                listener.onHide(shownTag);
            }
        });
    }
}
