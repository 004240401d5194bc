package com.SolleNor.Adpater_F;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.SolleNor.Help_F.FontItem;

// SKELETON: behaviour comes with the text issue.
public class TextFontAdapter extends ArrayAdapter<FontItem> {

    public TextFontAdapter(Context context, int layout, FontItem[] items) {
        super(context, layout, items);
    }

    public void setTextForAdapter() { }
}
