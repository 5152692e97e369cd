// Stand-in for the ad SDK's executors (an ad service that can't run here): runs each task on the
// main looper, delays included.
package com.heyzap.common.concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class LooperExecutorService implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }

    public void submit(Runnable task) {
        execute(task);
    }

    public void schedule(Runnable task, long delay, TimeUnit unit) {
        handler.postDelayed(task, unit.toMillis(delay));
    }
}
