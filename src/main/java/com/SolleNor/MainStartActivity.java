/*
 * Start screen with two entry buttons that lead to photo pickers, a privacy-policy link, a rate
 * prompt, and banner or native ads. onCreate first makes sure the shared ad manager exists and
 * calls init to bind the views and wire the buttons. It then registers itself as the ad listener
 * and attaches a banner. After that, the ad callbacks switch visibility between the banner holder
 * and the native holder, and nativeLoaded stops a later banner from covering a native ad that is
 * already shown. Each entry button counts a tap toward the rate dialog and sets shared Constants
 * flags and static fields before starting the next screen.
 */
package com.SolleNor;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SolleNor.Gallery_F.EraserGallery;
import com.SolleNor.Gallery_F.GalleryActivity;
import com.SolleNor.Gallery_F.MainGalleryActivity;
import com.SolleNor.Help_F.LoadingHelper;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.eraser.EraserController;
import com.SolleNor.Manager_F.WebelinxAdManager;
import com.SolleNor.Model_F.Constants;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.Random;

public class MainStartActivity extends StartActivity implements LoadingHelper.ILoadingHelperListener, WebelinxAdManager.AdManagerListener {

    /**
     * Holds the banner view supplied by the ad manager; onDestroy and onBannerClicked cast its
     * first child to AdView.
     */
    private RelativeLayout BannerHolder;


    private ImageView gallery;
    private ImageView scratch;

    /**
     * Universal Image Loader singleton, configured in initImageLoader.
     */
    ImageLoader imageLoader;

    private RelativeLayout loadingContainer;
    private RelativeLayout layoutRoot;
    private RelativeLayout logoContainer;
    private RelativeLayout NativeHolder;


    /**
     * Together with isInterstitialShow, decides whether onResume calls initNativeAdFB; onResume
     * calls it only when both are false, and otherwise clears both.
     */
    private boolean isBannerClicked;
    private boolean isInterstitialShow;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_start);

        // Constructs an ad manager only when getInstance reports none.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), true);
        }
        // init must run before the two background lines below, because it assigns layoutRoot and
        // logoContainer.
        init();

        // Background and logo are looked up by resource name at runtime; getIdentifier returns 0
        // when no drawable of that name exists.
        layoutRoot.setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));
        logoContainer.setBackgroundResource(getResources().getIdentifier("logo", "drawable", getPackageName()));

        // sp_start has to be set before any tap reaches checkCount, which reads the rated flag
        // from it.
        sp_start = getSharedPreferences("Start", MODE_PRIVATE);
        editor = sp_start.edit();


        // The loading overlay is built only while the static LOADING_HIDE is false; both entry
        // buttons and a start interstitial set it true, so later creations of this screen in the
        // same process skip the overlay.
        if (!LogoPremium.LOADING_HIDE) {
            loadingHelper = new LoadingHelper((RelativeLayout) findViewById(R.id.loadingContainerR));
            loadingHelper.setListener(this);
        } else {
            if (findViewById(R.id.loadingContainerR) != null) {
                findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
            }
        }
        initImageLoader();
        //helper for webelinx ad manager
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(MainStartActivity.this);

            WebelinxAdManager.getInstance().loadUnityExitAd(MainStartActivity.this);
        }
        // With these values the first onResume after creation skips initNativeAdFB and resets both
        // flags to false.
        isBannerClicked = true;
        isInterstitialShow = false;
        // The native holder starts hidden; onNativeLoaded with an ad, or onBannerFailedToLoad,
        // makes it visible.
        NativeHolder.setVisibility(View.GONE);
        initBannerAM();

        TextView pp = (TextView) findViewById(R.id.privacyPolicy);
        pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainStartActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        editor.apply();
    }

    @Override
    public void init() {
        super.init();
        layoutRoot = (RelativeLayout) findViewById(R.id.root);
        BannerHolder = (RelativeLayout) findViewById(R.id.adView);
        NativeHolder = (RelativeLayout) findViewById(R.id.native_ad_holder);
        loadingContainer = (RelativeLayout) findViewById(R.id.loadingContainerR);
        logoContainer = (RelativeLayout) findViewById(R.id.logoContainer);

        scratch = (ImageView) findViewById(R.id.start_scratch);

        // The rate-dialog threshold is drawn from 10 to 15 inclusive: nextInt(6) gives 0 to 5, and
        // 10 is added.
        LogoPremium.countTop = new Random().nextInt(6) + 10;


        scratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkCount runs before the screen switch, so a tap that opens the rate dialog
                // still starts the gallery behind it.
                checkCount();
                Constants.getInstance(getApplicationContext()).setFreeEdit(false);
                Constants.getInstance(getApplicationContext()).setBlender(false);
                Constants.getInstance(getApplicationContext()).setPip(false);
                Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                Constants.getInstance(getApplicationContext()).setMirror(false);
                Constants.getInstance(getApplicationContext()).setSplash(false);
                Constants.getInstance(getApplicationContext()).setCollage(false);
                Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                Constants.getInstance(getApplicationContext()).setPip(false);
                Constants.getInstance(getApplicationContext()).setBackgroundEraser(true);

                // Scratch path: a single photo, background selection 2 in both EraserController
                // and LogoPremium, scratch editor mode on, then GalleryActivity.
                MainGalleryActivity.CURRENT_MAX_SELECT = 1;
                EraserController.CURRENT_BGD_SELECTED = 2;
                LogoPremium.CURRENT_BACKGROUND = 2;
                LogoPremium.scratchEditor = true;
                // Hides the overlay now and sets LOADING_HIDE, so onCreate does not build a
                // LoadingHelper on later visits.
                loadingContainer.setVisibility(View.GONE);
                LogoPremium.LOADING_HIDE = true;
                startNewActivity(GalleryActivity.class, false);

            }
        });


        gallery = (ImageView) findViewById(R.id.start_gallery);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCount();
                Constants.getInstance(getApplicationContext()).setFreeEdit(false);
                Constants.getInstance(getApplicationContext()).setBlender(false);
                Constants.getInstance(getApplicationContext()).setPip(false);
                Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                Constants.getInstance(getApplicationContext()).setMirror(false);
                Constants.getInstance(getApplicationContext()).setSplash(false);
                Constants.getInstance(getApplicationContext()).setCollage(false);
                Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                Constants.getInstance(getApplicationContext()).setPip(false);
                Constants.getInstance(getApplicationContext()).setBackgroundEraser(true);

                MainGalleryActivity.CURRENT_MAX_SELECT = 1;
                // Same Constants flags as the scratch button, but scratchEditor is false, no
                // background selection is set, and EraserGallery is opened instead.
                LogoPremium.scratchEditor = false;
                loadingContainer.setVisibility(View.GONE);
                LogoPremium.LOADING_HIDE = true;
                startNewActivity(EraserGallery.class, false);
            }
        });

    }

    /**
     * Counts entry taps and shows the rate dialog once counter reaches countTop. The dialog resets
     * counter to 0. With countTop 12 and counter at 0, taps 1 to 12 raise it to 12 and the 13th
     * opens the dialog. Once yes was tapped, the stored rated flag keeps it closed.
     */
    public void checkCount() {
        if (LogoPremium.counter >= LogoPremium.countTop && !sp_start.getBoolean(ratedSP, false)) {
            showRateDialog();
        } else {
            LogoPremium.counter++;
        }

    }


    @Override
    public void onResume() {

        // Resets the inherited clicked flag each time the screen returns to the foreground.
        clicked = false;

        // Re-registers this activity as the ad listener on every resume and asks the manager for a
        // fresh native ad.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().getNativeAd();
        }
        if (!isBannerClicked && !isInterstitialShow) {
            initNativeAdFB();
        } else {
            isInterstitialShow = false;
            isBannerClicked = false;
        }
        // Runs only when BannerHolder is null: it looks up the adsdkContent container instead of
        // adView, clears it and attaches a new banner.
        if (BannerHolder == null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.adsdkContent);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(MainStartActivity.this));
            }
        }
        // inApp is true while this screen is in the foreground; onPause sets it back to false.
        WebelinxAdManager.inApp = true;
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner AdView held as the first child before telling the manager the app is
        // exiting.
        if (BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().exitApp();
        }
    }

    private void initNativeAdFB() {
    }


    /**
     * Default display options are disk caching, exact stretched scaling and RGB_565 bitmaps (2
     * bytes per pixel instead of 4 for ARGB_8888). The memory cache holds weak references, so the
     * garbage collector can reclaim cached bitmaps.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MainStartActivity.this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public void loadingHidden() {
        init();
    }

    @Override
    public void onBackPressed() {
        // Back asks the manager to show the exit ad. When showUnityAd returns false the activity
        // finishes at once; otherwise onInterstitialClose finishes it when the exit-ad network
        // closes.
        if (WebelinxAdManager.getInstance() != null) {
            boolean result = WebelinxAdManager.getInstance().showUnityAd();
            if (!result) {
                finish();
            }
        }
    }

    @Override
    public void onInterstitialShow(String network) {
        // Networks are matched against string resources, ignoring case. When the start ad shows,
        // the loading overlay is hidden and marked hidden for later visits.
        if (network.equalsIgnoreCase(getString(R.string.StartAd))) {
            loadingHelper.hideLoading(true);
            LogoPremium.LOADING_HIDE = true;
        }
    }

    @Override
    public void onInterstitialClose(String network) {
        if (network.equalsIgnoreCase(getString(R.string.ExitAd))) {
            finish();
        }
    }

    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }


    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
        // A null ad only hides the native holder. A non-null ad hides the banner and sets
        // nativeLoaded, which never goes back to false, so onBannerLoaded stops showing the banner
        // from then on.
        if (unifiedNativeAd != null && NativeHolder != null) {

            nativeLoaded = true;
            BannerHolder.setVisibility(View.GONE);
            // Each asset view is registered on the UnifiedNativeAdView and filled before
            // setNativeAd is called last, so the SDK knows which views belong to the ad.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.advanced_native_ad, null);

            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));

            adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));

            adView.setBodyView(adView.findViewById(R.id.contentad_body));

            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));


            ((TextView) adView.getHeadlineView()).setText(reformatText(unifiedNativeAd.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(unifiedNativeAd.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(unifiedNativeAd.getCallToAction(), 15));

            // The headline, body and call-to-action texts above are cut by reformatText to 30, 90
            // and 15 characters before the ad is bound.
            adView.setNativeAd(unifiedNativeAd);
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);

            Log.v("NATIVE_TEST", "object received");
        } else {
            if (NativeHolder != null)
                NativeHolder.setVisibility(View.GONE);
            Log.v("NATIVE_TEST", "object NOT received");
        }
    }

    /**
     * Returns an empty string for null, returns text of max characters or fewer unchanged, and
     * otherwise keeps the first max characters and appends three dots. For max 15 and a
     * 20-character call to action, the result is 15 characters plus "...", 18 in all.
     */
    public CharSequence reformatText(CharSequence text, int max) {
        if (text != null) {
            if (text.length() > max) {
                text = text.subSequence(0, max) + "...";
            }

            return text;
        }
        return "";
    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(MainStartActivity.this));
            }
        }
    }


    @Override
    public void onBannerLoaded() {
        // A loaded banner becomes visible only while no native ad has been shown.
        if (BannerHolder != null && !nativeLoaded) {
            BannerHolder.setVisibility(View.VISIBLE);
            NativeHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        // When the banner fails to load, the native holder is shown in its place, whether or not
        // it holds an ad.
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
            NativeHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the native holder and adds the manager's banner to BannerHolder, which init bound to
     * the adView container.
     */
    private void initBannerAM() {

        if (BannerHolder != null) {
            NativeHolder.setVisibility(View.GONE);
        }

        if (WebelinxAdManager.getInstance() != null) {
            BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(MainStartActivity.this));
        } else {
            BannerHolder = (RelativeLayout) findViewById(R.id.adView);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(MainStartActivity.this));
            }
        }
    }


    private void showRateDialog() {
        // Resetting counter here makes the next countTop taps go through checkCount's increment
        // branch before the dialog can open again.
        LogoPremium.counter = 0;

        final Dialog rateDialog = new Dialog(MainStartActivity.this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        rateDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.dilaog_layout);

        TextView text = (TextView) rateDialog.findViewById(R.id.dialog_text);
        text.setText(getString(R.string.rate_dialog_text));


        Button btnYes = (Button) rateDialog.findViewById(R.id.dialog_button_yes);
        btnYes.setBackgroundResource(R.drawable.btn_empty);
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rated flag is stored before the store link is tried, so checkCount never
                // reopens the dialog even when no app can open the link.
                editor.putBoolean(ratedSP, true);
                editor.apply();
                Uri uri = Uri.parse(getString(R.string.link_to_app));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The link opens, and the dialog closes, only when at least one activity can
                // handle the view intent; otherwise a toast appears and the dialog stays open.
                List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
                if (activities.size() > 0) {
                    rateDialog.dismiss();
                    startActivityForResult(intent, 1234);
                } else {
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnNo = (Button) rateDialog.findViewById(R.id.dialog_button_no);
        btnNo.setBackgroundResource(R.drawable.btn_empty);
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
    }

    /**
     * Editor and preferences for the "Start" file, both assigned in onCreate.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sp_start;
    /**
     * Preference key for the flag that records a tap on the rate dialog's yes button.
     */
    private String ratedSP = "RATED_SP";

    /**
     * Becomes true in onNativeLoaded once a native ad is shown.
     */
    private boolean nativeLoaded = false;
}
