// Stand-in for MoPub's mediation settings (an ad network that can't run here).
package com.mopub.common;

public interface MediationSettings {
}
