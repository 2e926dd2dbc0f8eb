// Stand-in for the ad SDK's InitializationStatus, which is not served here: carries nothing.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
