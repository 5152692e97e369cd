// Stand-in for Fyber's ad type (an ad network that can't run here).
package com.fyber.ads;

public abstract class Ad {
}
