// Stand-in for the ad SDK's mediation result (an ad service that can't run here).
package com.heyzap.mediation;

public class MediationResult {
}
