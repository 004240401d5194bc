package com.SolleNor.Gallery_F;

import android.content.Intent;

import com.SolleNor.BgEraserActivity;
import com.SolleNor.Help_F.appHelpers.LogoPremium;

/**
 * The gallery entry: the picked photo is the one to erase, and the eraser screen opens on it.
 */
public class EraserGallery extends MainGalleryActivity {

    @Override
    protected void onPhotosPicked(String[] paths) {
        LogoPremium.allPaths[0] = paths[0];
        LogoPremium.selectedPath = paths[0];
        startActivity(new Intent(this, BgEraserActivity.class));
    }
}
