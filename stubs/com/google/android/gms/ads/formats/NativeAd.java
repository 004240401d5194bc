/*
 * Stand-in for the Google Mobile Ads native ad type; no ad is ever loaded here.
 */
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
