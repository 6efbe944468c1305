/*
 * Stand-in for the Facebook Audience Network SDK (not served, and no network here): the error a
 * load reports. The only one here is that no ad was filled.
 */
package com.facebook.ads;

public class AdError {
	/**
	 * Only NO_FILL exists, with no code or message, unlike the SDK.
	 */
	public static final AdError NO_FILL = new AdError();
}
