/*
 * Stand-in for the Facebook Audience Network SDK (not served, and no network here): a banner
 * view. It never fills an ad, so it stays empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
	}

	/**
	 * Requests nothing, unlike the SDK's loadAd, which fetches a banner.
	 */
	public void loadAd() {
	}
}
