// Stand-in for the ad SDK's display record (an ad service that can't run here): what one shown ad
// reported to the host.
package com.heyzap.common.lifecycle;

import com.heyzap.common.concurrency.SettableFuture;

public class AdDisplay {
    public final boolean refetchable;
    public int refetchDelay;
    public final EventStream<DisplayResult> displayEventStream = new EventStream<DisplayResult>();
    public final EventStream<Boolean> clickEventStream = new EventStream<Boolean>();
    public final SettableFuture<Boolean> closeListener = SettableFuture.create();
    public final SettableFuture<Boolean> impressionRegisteredListener = SettableFuture.create();
    public final SettableFuture<Boolean> incentiveListener = SettableFuture.create();

    public AdDisplay() {
        this(true);
    }

    public AdDisplay(boolean refetchable) {
        this.refetchable = refetchable;
    }

    public void setRefetchDelay(int seconds) {
        refetchDelay = seconds;
    }
}
