package com.SolleNor.Adpater_F;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SolleNor.CustomComp_F.CustomGrid;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;

// SKELETON: behaviour comes with the editor issue.
public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.Holder> {
    public ArrayList<NativeAd> nativeAds;
    public int filterPosition;
    public int myType;
    public boolean isPalleteSelected;
    public ArrayList<CustomGrid> data = new ArrayList<>();
    public ArrayList<Bitmap> bitmapArray;

    public interface CustomDialogInterface {
        boolean onClick(CustomGrid grid, int position);
    }

    public DialogAdapter(Context context, int type, boolean flag, ArrayList<NativeAd> nativeAds, CustomDialogInterface listener) {
        this.nativeAds = nativeAds;
        this.myType = type;
    }

    public void getItemsTypes() { }
    public void clearBitmapArray() { }
    public void setData(ArrayList<CustomGrid> data) { }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView v) { super(v); }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) { return new Holder(new ImageView(parent.getContext())); }
    @Override
    public void onBindViewHolder(Holder holder, int position) { }
    @Override
    public int getItemCount() { return 0; }
}
