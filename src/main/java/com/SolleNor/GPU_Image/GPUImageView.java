/*
 * Holds only the callback type that receives a saved picture's URI.
 */
package com.SolleNor.GPU_Image;

import android.net.Uri;

public class GPUImageView {
    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }
}
