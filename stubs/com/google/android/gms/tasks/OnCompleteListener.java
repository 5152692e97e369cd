// Stand-in for Google Play services' task listener (an outside service that can't run here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
