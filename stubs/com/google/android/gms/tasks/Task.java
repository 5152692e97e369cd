// Stand-in for Google Play services' task (an outside service that can't run here): completes later, on the main looper, and then tells
// each listener, those added afterwards too.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<T>> listeners = new ArrayList<OnCompleteListener<T>>();
    private final boolean successful;
    private boolean complete;

    /** Completes later: runs the completion work, then tells the listeners. */
    public Task(boolean successful, final Runnable completion) {
        this.successful = successful;
        handler.post(new Runnable() {
            @Override
            public void run() {
                completion.run();
                complete = true;
                for (OnCompleteListener<T> listener : listeners) {
                    listener.onComplete(Task.this);
                }
            }
        });
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        if (!complete) {
            listeners.add(listener);
            return this;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public boolean isSuccessful() {
        return complete && successful;
    }
}
