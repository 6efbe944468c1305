/*
 * Stand-in for the Facebook Audience Network SDK (not served, and no network here): the banner
 * size, under the field name the app's code uses.
 */
package com.facebook.ads;

public class AdSize {
	public static final AdSize a = new AdSize();
}
