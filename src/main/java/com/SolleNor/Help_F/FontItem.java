package com.SolleNor.Help_F;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One row of the font list: its position, name, file in assets and the loaded typeface (null
 * when the file cannot be loaded).
 */
public class FontItem {
    private final int id;
    private final String name;
    private final String file;
    private final Typeface typeface;

    public FontItem(int id, String name, String file, Context context) {
        this.id = id;
        this.name = name;
        this.file = file;
        Typeface loaded = null;
        if (file != null && context != null) {
            try {
                loaded = Typeface.createFromAsset(context.getAssets(), file);
            } catch (RuntimeException e) {
                loaded = null;
            }
        }
        this.typeface = loaded;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
