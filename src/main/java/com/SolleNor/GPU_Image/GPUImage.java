package com.SolleNor.GPU_Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

// SKELETON: behaviour comes with the eraser issue.
public class GPUImage {
    public GPUImage(Context context) { }
    public void setGLSurfaceView(GLSurfaceView view) { }
    public void setImage(Bitmap bitmap) { }
    public void setFilter(GPUImageFilter filter) { }
    public Bitmap getBitmapWithFilterApplied() { return null; }
}
