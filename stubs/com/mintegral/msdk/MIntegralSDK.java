// Stand-in for Mintegral's SDK (an ad service that can't run here): keeps each preload request.
package com.mintegral.msdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MIntegralSDK {
    public final List<Map<String, Object>> preloads = new ArrayList<Map<String, Object>>();

    public void preload(Map<String, Object> values) {
        preloads.add(values);
    }
}
