package com.SolleNor.Adpater_F;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.SolleNor.CustomComp_F.CustomGrid;

import java.util.ArrayList;

// SKELETON: behaviour comes with the text issue.
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.Holder> {

    public interface CustomDialogInterface {
        boolean onClick(int color);
    }

    public TextColorAdapter(Context context, ArrayList<CustomGrid> data, CustomDialogInterface listener) { }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View v) { super(v); }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) { return new Holder(new View(parent.getContext())); }
    @Override
    public void onBindViewHolder(Holder holder, int position) { }
    @Override
    public int getItemCount() { return 0; }
}
