// Stand-in for Fractional Media's SDK errors (an ad network that can't run here).
package com.fractionalmedia.sdk;

public enum AdZoneError {
    /** Bad request: no zone id. */
    E_30400,
    /** No fill. */
    E_30401,
    /** Server error. */
    E_30500,
    /** No network. */
    E_30600
}
