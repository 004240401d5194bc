/*
 * Binds a list of CustomGrid items to colour swatches: onBindViewHolder fills each row from its
 * item's color field and wires its tap to the listener, and getItemCount sizes the grid from the
 * same list.
 */
package com.SolleNor.Adpater_F;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SolleNor.CustomComp_F.CustomGrid;
import com.SolleNor.R;

import java.util.ArrayList;

/**
 * The text colour grid: one swatch per item's colour; a tap hands the colour to the listener.
 */
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.Holder> {
    private final ArrayList<CustomGrid> data;
    private final CustomDialogInterface listener;

    public interface CustomDialogInterface {
        /**
         * The adapter ignores the boolean this returns.
         */
        boolean onClick(int color);
    }

    public TextColorAdapter(Context context, ArrayList<CustomGrid> data, CustomDialogInterface listener) {
        // The list is kept as given, not copied; binding and the item count read it each time.
        this.data = data;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View v) { super(v); }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_color, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Read at bind time, so a tap reports the colour the row was bound with, even if the item
        // changes later without a rebind.
        final int color = data.get(position).color;
        holder.itemView.setBackgroundColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(color);
            }
        });
    }

    @Override
    public int getItemCount() { return data.size(); }
}
