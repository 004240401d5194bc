/*
 * Stand-in for the maker's ad manager, which is not served. No ad network can be reached here and
 * ads are not rebuilt: no ad ever shows, banners come empty and fail, and no native ad loads.
 */
package com.SolleNor.Manager_F;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class WebelinxAdManager {
    private static WebelinxAdManager instance;
    public static boolean inApp;
    private AdManagerListener listener;

    public interface AdManagerListener {
        void onInterstitialShow(String placement);

        void onInterstitialClose(String placement);

        void onNativeClicked();

        void onNativeLoaded(UnifiedNativeAd unifiedNativeAd);

        void onBannerClicked();

        void onBannerLoaded();

        void onBannerFailedToLoad();
    }

    public WebelinxAdManager(Context context, boolean isStart) {
        instance = this;
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    /** An empty banner; the listener hears that it failed to load. */
    public AdView getBanner(Activity activity) {
        if (listener != null) {
            listener.onBannerFailedToLoad();
        }
        return new AdView(activity);
    }

    /** No native ad loads here: the listener gets null. */
    public void getNativeAd() {
        if (listener != null) {
            listener.onNativeLoaded(null);
        }
    }

    /** Nothing is shown. */
    public boolean showAd(String placement) {
        return false;
    }

    /** Nothing is shown. */
    public boolean showUnityAd() {
        return false;
    }

    public void loadUnityExitAd(Activity activity) {
    }

    public void exitApp() {
    }
}
