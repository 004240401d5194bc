package com.SolleNor.Help_F.eraser;

import android.content.Context;
import android.util.AttributeSet;

import com.SolleNor.CustomComp_F.WorkArea;

/**
 * The photo layers under the work area: index 0 the background photo, the last one the cut-out.
 * The selection is the layer whose id is currentImageId while isImageSelected; it keeps its place
 * in the list.
 */
public class EraserArea extends WorkArea {
    public static boolean isImageSelected;
    public int currentImageId;

    public EraserArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the photo at path (sampled to about the canvas size, EXIF-turned), keeping the path. */
    public boolean addImage(String path, int resourceType, Object characteristic) {
        if (!addImage(decodePhoto(path), resourceType, characteristic)) return false;
        getLastImage().path = path;
        return true;
    }

    public void selectLastImage() {
        select(getLastImage());
    }

    @Override
    protected void select(Img img) {
        isImageSelected = img != null;
        if (img != null) {
            currentImageId = img.id;
            remember(img);
        }
        invalidate();
    }

    @Override
    public Img getSelectedImage() {
        if (!isImageSelected) return null;
        for (Img img : images) {
            if (img.id == currentImageId) return img;
        }
        return null;
    }
}
