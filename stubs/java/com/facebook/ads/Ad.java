/*
 * Stand-in for the Facebook Audience Network SDK (not served, and no network here): an ad.
 */
package com.facebook.ads;

/**
 * Empty here, unlike the SDK's Ad, which declares loadAd and destroy.
 */
public interface Ad {
}
