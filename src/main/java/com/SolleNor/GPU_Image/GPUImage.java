package com.SolleNor.GPU_Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;

/**
 * Applies a GPUImageFilter to an image. There is no GL here, so the filter is drawn on the CPU
 * and the surface view is not used.
 */
public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * A new ARGB_8888 bitmap of the image with the filter applied, or null when there is no image.
     * The image itself is left as it was.
     */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) return null;
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(image, 0, 0, filter.getPaint());
        return result;
    }
}
