/*
 * A GLSurfaceView that adds nothing beyond the single-context constructor.
 */
package com.SolleNor.Help_F;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GPUImageGLSurfaceView extends GLSurfaceView {
    public GPUImageGLSurfaceView(Context context) {
        super(context);
    }
}
