package com.SolleNor.GPU_Image;

import android.net.Uri;

// SKELETON: behaviour comes with the eraser issue.
public class GPUImageView {
    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }
}
