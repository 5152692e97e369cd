// Stand-in for Fractional Media's ad request (an ad network that can't run here): a loaded ad
// shows once, played through: expanded, (rewarded: reward), collapsed.
package com.fractionalmedia.sdk;

public class AdRequest {
    public final String zoneId;
    public final AdRequestListener listener;
    private boolean loaded;

    AdRequest(String zoneId, AdRequestListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    void load(final AdZoneError error) {
        AdZone.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    loaded = true;
                    listener.OnLoaded(AdRequest.this);
                } else {
                    listener.OnFailed(AdRequest.this, error);
                }
            }
        });
    }

    public boolean isReadyToShow() {
        return loaded;
    }

    public void Show() {
        loaded = false;
        AdZone.post(new Runnable() {
            @Override
            public void run() {
                listener.OnExpanded(AdRequest.this);
                if (listener instanceof RewardedAdRequestListener) {
                    ((RewardedAdRequestListener) listener).shouldRewardUser();
                }
                listener.OnCollapsed(AdRequest.this);
            }
        });
    }
}
