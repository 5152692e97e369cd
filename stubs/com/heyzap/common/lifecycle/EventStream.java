// Stand-in for the ad SDK's event stream (an ad service that can't run here): keeps each event sent.
package com.heyzap.common.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class EventStream<T> {
    public final List<T> events = new ArrayList<T>();

    public void sendEvent(T event) {
        events.add(event);
    }
}
