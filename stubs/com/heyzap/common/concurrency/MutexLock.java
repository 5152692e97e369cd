// Stand-in for the ad SDK's lock (an ad service that can't run here).
package com.heyzap.common.concurrency;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public class MutexLock {
    /** Completes when the lock is unlocked. */
    final SettableFuture<Boolean> unlocked = SettableFuture.create();

    public void unlock() {
        unlocked.set(true);
    }

    /** Unlocks once the future completes. */
    public void bindToFuture(ListenableFuture<?> future, Executor executor) {
        future.addListener(new Runnable() {
            @Override
            public void run() {
                unlock();
            }
        }, executor);
    }
}
