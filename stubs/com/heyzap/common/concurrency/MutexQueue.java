// Stand-in for the ad SDK's lock queue (an ad service that can't run here): hands out one lock at
// a time, the next only once the last is unlocked.
package com.heyzap.common.concurrency;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public class MutexQueue {
    private final Executor executor;
    private ListenableFuture<?> lastUnlocked = Futures.immediateFuture(true);

    public MutexQueue(Executor executor) {
        this.executor = executor;
    }

    public synchronized SettableFuture<MutexLock> awaitNextSlot() {
        final SettableFuture<MutexLock> slot = SettableFuture.create();
        final MutexLock lock = new MutexLock();
        if (lastUnlocked.isDone()) {
            slot.set(lock);
        } else {
            lastUnlocked.addListener(new Runnable() {
                @Override
                public void run() {
                    slot.set(lock);
                }
            }, executor);
        }
        lastUnlocked = lock.unlocked;
        return slot;
    }
}
