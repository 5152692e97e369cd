// Stand-in for the ad SDK's display options (an ad service that can't run here).
package com.heyzap.common.lifecycle;

public class DisplayOptions {
}
