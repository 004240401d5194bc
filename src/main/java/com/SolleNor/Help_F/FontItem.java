package com.SolleNor.Help_F;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One row of the font list: the font's file in assets and its loaded typeface (null when the file
 * cannot be loaded).
 */
public class FontItem {
    private final String file;
    private Typeface typeface;

    public FontItem(int id, String name, String file, Context context) {
        this.file = file;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), file);
        } catch (RuntimeException e) {
            typeface = null;
        }
    }

    public String getFile() {
        return file;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
