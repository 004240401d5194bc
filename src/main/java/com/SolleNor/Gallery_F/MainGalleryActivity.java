package com.SolleNor.Gallery_F;

import android.app.Activity;

// SKELETON: behaviour comes with the gallery issue.
public class MainGalleryActivity extends Activity {
    public static int CURRENT_MAX_SELECT = 1;
}
