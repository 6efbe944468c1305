/*
 * Stand-in for the Facebook Audience Network SDK (not served, and no network here): what an
 * interstitial reports.
 */
package com.facebook.ads;

/**
 * Lacks the SDK's other callbacks, such as onAdLoaded.
 */
public interface InterstitialAdListener {
	void onError(Ad ad, AdError error);

	void onInterstitialDismissed(Ad ad);
}
