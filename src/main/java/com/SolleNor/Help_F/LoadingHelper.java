/*
 * Adds a centred progress spinner to a caller's RelativeLayout, shows that layout, and posts a
 * hide to the main thread after HIDE_DELAY milliseconds. The hidden flag makes hideLoading act
 * only once, whether the timer or a caller gets there first.
 */
package com.SolleNor.Help_F;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Shows a loading view in the given container. No start ad ever shows here, so it hides by itself
 * after a short delay; the listener hears of it once.
 */
public class LoadingHelper {
    /**
     * Delay in milliseconds before the posted hide runs.
     */
    public static final long HIDE_DELAY = 1500;

    private final RelativeLayout container;
    private ILoadingHelperListener listener;
    private boolean hidden;

    public interface ILoadingHelperListener {
        void loadingHidden();
    }

    public LoadingHelper(RelativeLayout container) {
        this.container = container;
        ProgressBar progress = new ProgressBar(container.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(progress, params);
        container.setGravity(Gravity.CENTER);
        container.setVisibility(View.VISIBLE);
        // The timed hide passes notify as true, so a listener set before it fires is called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading(true);
            }
        }, HIDE_DELAY);
    }

    public void setListener(ILoadingHelperListener listener) {
        this.listener = listener;
    }

    public void hideLoading(boolean notify) {
        if (hidden) {
            return;
        }
        // Set before the listener runs, so a call to hideLoading from inside loadingHidden returns
        // at once.
        hidden = true;
        container.setVisibility(View.GONE);
        // A call with notify false hides without telling the listener, and it also keeps the timed
        // hide from telling it later.
        if (notify && listener != null) {
            listener.loadingHidden();
        }
    }
}
