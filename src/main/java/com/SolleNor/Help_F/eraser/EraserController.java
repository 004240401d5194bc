package com.SolleNor.Help_F.eraser;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * State shared by the background-eraser screens and the editor.
 */
public class EraserController {

    /**
     * The background behind the cut-out: 0 colour, 1 texture, 2 empty square, 3 photo.
     */
    public static int CURRENT_BGD_SELECTED = 0;
    public static int CURRENT_BACKGROUND = Color.WHITE;
    /**
     * Drawable id of the texture used when CURRENT_BGD_SELECTED is 1.
     */
    public static int CURRENT_ERASER_TEXTURE = 0;
    /**
     * The side the editor works on: 0 back side (the background), 1 front side (the cut-out).
     */
    public static int CURRENT_SELECTED = 0;
    public static boolean CLICKED_ON_EDIT = false;
    public static boolean BACK_FROM_EDIT = false;

    private static EraserController myInstance;

    /**
     * The cut-out made on the eraser screen.
     */
    public Bitmap erasedImage;

    public static synchronized EraserController getMyInstance() {
        if (myInstance == null) {
            myInstance = new EraserController();
        }
        return myInstance;
    }
}
