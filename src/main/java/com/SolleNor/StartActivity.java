package com.SolleNor;

import android.app.Activity;
import android.content.Intent;

import com.SolleNor.Help_F.LoadingHelper;

/**
 * Base of the start screen. Subclasses set their layout before calling init(), so onCreate here
 * never calls it.
 */
public class StartActivity extends Activity {
    public LoadingHelper loadingHelper;
    /**
     * Set by the first startNewActivity and cleared by the subclass in onResume, so a double tap
     * opens the next screen once.
     */
    public boolean clicked;

    public void init() {
    }

    public void startNewActivity(Class<?> activity, boolean finishThis) {
        if (clicked) {
            return;
        }
        clicked = true;
        startActivity(new Intent(this, activity));
        if (finishThis) {
            finish();
        }
    }
}
