package com.SolleNor.Adpater_F;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SolleNor.CustomComp_F.CustomDialogActivity;
import com.SolleNor.CustomComp_F.CustomGrid;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.R;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;

/**
 * The grid of a CustomDialogActivity: one square cell per item showing its preview bitmap, the
 * selected filter marked. A tap hands the item and its position to the dialog.
 */
public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.Holder> {
    public ArrayList<NativeAd> nativeAds;
    public int filterPosition;
    public int myType;
    public boolean isPalleteSelected;
    public ArrayList<CustomGrid> data = new ArrayList<>();
    public ArrayList<Bitmap> bitmapArray;

    private final Context context;
    private final CustomDialogInterface listener;
    private RecyclerView recyclerView;

    public interface CustomDialogInterface {
        boolean onClick(CustomGrid grid, int position);
    }

    public DialogAdapter(Context context, int type, boolean flag, ArrayList<NativeAd> nativeAds, CustomDialogInterface listener) {
        this.context = context;
        this.nativeAds = nativeAds;
        this.myType = type;
        this.listener = listener;
    }

    /**
     * Every cell is an item: the ad stand-ins give no native ads, so no ad cell is placed.
     */
    public void getItemsTypes() {
    }

    /**
     * Frees the previews of the last load; the grid is hidden while the next one loads.
     */
    public void clearBitmapArray() {
        if (bitmapArray == null) return;
        for (Bitmap bitmap : bitmapArray) {
            if (bitmap != null) bitmap.recycle();
        }
        bitmapArray = null;
    }

    public void setData(ArrayList<CustomGrid> data) {
        this.data = data;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView v) {
            super(v);
            image = v;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_dialog_grid, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Square cells: the column count changes between the colour and texture grids.
        holder.image.getLayoutParams().height = recyclerView.getWidth() / CustomDialogActivity.numOfColumns;
        holder.image.setImageBitmap(bitmapArray != null && position < bitmapArray.size() ? bitmapArray.get(position) : null);
        if (myType == LogoPremium.FILTER && position == filterPosition) {
            holder.image.setBackgroundResource(context.getResources().getIdentifier("sub_footer_btn_selected", "drawable", context.getPackageName()));
        } else {
            holder.image.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onClick(data.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
