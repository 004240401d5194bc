/*
 * Stand-in for the Google Mobile Ads unified native ad: the texts an ad would carry. The ad manager
 * stand-in never loads one.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();
}
