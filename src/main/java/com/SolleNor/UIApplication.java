/*
 * Application object that measures the screen at process start into static fields and configures
 * the Universal Image Loader singleton. getNativeColor reads a native-ad text color from
 * Constants.
 */
package com.SolleNor;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.SolleNor.Model_F.Constants;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class UIApplication extends Application {
    /**
     * inches, scale, WIDTH and HEIGHT are set as side effects of getScreenSizeInInches;
     * screenInches holds its return value.
     */
    public static double inches;
    public static float scale;
    public static float WIDTH;
    public static float HEIGHT;
    public static double screenInches;

    @Override
    public void onCreate() {
        super.onCreate();


        screenInches = getScreenSizeInInches(getApplicationContext());

        initImageLoader();
    }

    /**
     * Same defaults as MainStartActivity's loader, except that scaling is EXACTLY instead of
     * EXACTLY_STRETCHED.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .build();
        ImageLoader.getInstance().init(config);
    }


    public static double getScreenSizeInInches(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;

        int height = dm.heightPixels;

        int dens = dm.densityDpi;

        // The returned diagonal comes from width and height each divided by densityDpi. For
        // 1080x1920 at 480 dpi, that gives 2.25 and 4 inches and a diagonal of about 4.59.
        double wi = (double) width / (double) dens;

        double hi = (double) height / (double) dens;

        double x = Math.pow(wi, 2);

        double y = Math.pow(hi, 2);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double diagonalPixels = Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2));

        inches = diagonalPixels / (double) metrics.densityDpi;
        scale = metrics.density;
        // scale starts at the display density, is doubled above 9 inches and raised by half above
        // 6 inches. A 10-inch screen at density 2 gives 4; a 7-inch screen gives 3.
        if (inches > 9) {
            scale *= 2.f;
        } else if (inches > 6) {
            scale *= 1.5;
        }
        Display d = wm.getDefaultDisplay();

        WIDTH = d.getWidth();
        HEIGHT = d.getHeight();

        return Math.sqrt(x + y);

    }

    public static int getNativeColor(Context context) {
        // Returns -1 (opaque white as an ARGB int) when neither key is set or the stored value is
        // not a valid hex color. nativeTextColor takes precedence, and the stored value is read
        // without its leading "#".
        int color = -1;
        try {
            if (Constants.getInstance(context).getValue("nativeTextColor") != null) {
                color = Color.parseColor("#" + Constants.getInstance(context).getValue("nativeTextColor"));
            } else if (Constants.getInstance(context).getValue("nativeAdsTextColor") != null) {
                color = Color.parseColor("#" + Constants.getInstance(context).getValue("nativeAdsTextColor"));
            }
        } catch (Exception e) {

        }
        return color;
    }
}
