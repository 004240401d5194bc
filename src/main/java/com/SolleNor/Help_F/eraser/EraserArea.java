package com.SolleNor.Help_F.eraser;

import android.content.Context;
import android.util.AttributeSet;

import com.SolleNor.CustomComp_F.WorkArea;

// SKELETON: behaviour comes with the background-eraser issue.
public class EraserArea extends WorkArea {
    public static boolean isImageSelected;
    public int currentImageId;

    public EraserArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean addImage(String path, int resourceType, Object characteristic) { return false; }
    public void selectLastImage() { }
}
