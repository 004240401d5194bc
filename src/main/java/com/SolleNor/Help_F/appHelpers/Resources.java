package com.SolleNor.Help_F.appHelpers;

import android.content.Context;
import android.graphics.Bitmap;

import com.SolleNor.CustomComp_F.CustomGrid;
import com.SolleNor.GPU_Image.GPUImage;

import java.util.ArrayList;

// SKELETON: items come with the editor, sticker, text, draw and eraser issues.
public class Resources {

    public ArrayList<CustomGrid> getSourcePhotos(int type, Context context, boolean palette) {
        return new ArrayList<>();
    }

    public ArrayList<Bitmap> populateBitmapArrayByTypeForAdapter(ArrayList<CustomGrid> data, int type, GPUImage gpuImage) {
        return new ArrayList<>();
    }
}
