// Stand-in for the ad SDK's fetch result (an ad service that can't run here).
package com.heyzap.common.lifecycle;

public class FetchResult {
    public static final FetchResult SUCCESS = new FetchResult();
}
