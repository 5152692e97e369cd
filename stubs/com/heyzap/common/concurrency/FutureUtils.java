// Stand-in for the ad SDK's future helpers (an ad service that can't run here), on Guava's.
package com.heyzap.common.concurrency;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public class FutureUtils {
    /** Completes, on the executor, once every future has completed. */
    public static ListenableFuture<?> allOf(List<? extends ListenableFuture<?>> futures, Executor executor) {
        return Futures.whenAllComplete(futures).run(new Runnable() {
            @Override
            public void run() {
            }
        }, executor);
    }

    /** The value of a future that has already succeeded, else the default. */
    public static <T> T getImmediatelyOrDefault(Future<T> future, T defaultValue) {
        if (!future.isDone()) {
            return defaultValue;
        }
        try {
            return Futures.getDone(future);
        } catch (ExecutionException | RuntimeException e) {
            return defaultValue;
        }
    }

    /** Completes target with what source completes with. */
    public static <T> void bind(final ListenableFuture<T> source, final SettableFuture<T> target, Executor executor) {
        source.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    target.set(Futures.getDone(source));
                } catch (ExecutionException e) {
                    target.setException(e.getCause());
                } catch (RuntimeException e) {
                    target.setException(e);
                }
            }
        }, executor);
    }
}
