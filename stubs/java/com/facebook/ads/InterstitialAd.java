/*
 * Stand-in for the Facebook Audience Network SDK (not served, and no network here): a full-screen
 * ad. A load contacts nothing and reports that no ad was filled, so it is never shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			// Reports no fill at once inside loadAd, where the SDK reports after a network
			// request.
			listener.onError(this, AdError.NO_FILL);
		}
	}

	public boolean isAdLoaded() {
		return false;
	}

	public boolean show() {
		return false;
	}
}
