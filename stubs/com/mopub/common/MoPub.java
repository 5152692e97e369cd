// Stand-in for MoPub's SDK (an ad network that can't run here): its presence marks the SDK on board.
package com.mopub.common;

public class MoPub {
}
