/*
 * Stand-in for the Google Mobile Ads banner view. No ad network can be reached here and ads are
 * not rebuilt: this is an empty view that shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void destroy() {
    }
}
