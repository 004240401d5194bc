package com.SolleNor.Adpater_F;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.SolleNor.Help_F.FontItem;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Model_F.Constants;
import com.SolleNor.R;

/**
 * The font list: each row shows the current text in its font and carries the font file as the
 * tag of its fontTextView; the row of CURRENT_FONT is marked.
 */
public class TextFontAdapter extends ArrayAdapter<FontItem> {
    private final int layout;

    public TextFontAdapter(Context context, int layout, FontItem[] items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        FontItem item = getItem(position);
        TextView text = (TextView) row.findViewById(R.id.fontTextView);
        text.setText(LogoPremium.CURRENT_TEXT);
        text.setTypeface(item.getTypeface());
        text.setTag(item.getFile());
        text.setTextColor(Color.parseColor("#" + Constants.fontSelectionNotSelectedColor));
        row.setBackgroundColor(item.getFile().equals(LogoPremium.CURRENT_FONT)
                ? Color.parseColor("#" + Constants.fontSelectionSelectedBackgroundColor) : Color.TRANSPARENT);
        return row;
    }

    /** Shows the current text again in every row. */
    public void setTextForAdapter() {
        notifyDataSetChanged();
    }
}
