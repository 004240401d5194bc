package com.SolleNor.GPU_Image;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A colour filter: a ColorMatrix applied through a Paint. The plain filter (no matrix) leaves the
 * pixels as they are.
 */
public class GPUImageFilter {
    private final ColorMatrix matrix;

    public GPUImageFilter() {
        this(null);
    }

    public GPUImageFilter(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    Paint getPaint() {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        return paint;
    }
}
