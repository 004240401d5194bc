package com.SolleNor.Gallery_F;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.SolleNor.CustomComp_F.CustomDialogActivity;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.eraser.EraserController;
import com.SolleNor.MainEditorActivity;
import com.SolleNor.R;

/**
 * Chooses the background behind the cut-out: a colour or texture from the background dialog, the
 * empty square, or a photo from the grid. Started for a result (the editor's back side) or with
 * "startNewActivity" false, it hands the choice back; from the scratch entry it opens the editor.
 */
public class GalleryActivity extends MainGalleryActivity {

    /**
     * The background before the dialog opened, put back when the dialog closes without a choice.
     */
    private int previousBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.galleryTools).setVisibility(View.VISIBLE);
        findViewById(R.id.galleryColorButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBackgroundDialog();
            }
        });
        findViewById(R.id.galleryTransparentButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EraserController.CURRENT_BGD_SELECTED = 2;
                backgroundChosen(null);
            }
        });
    }

    private void openBackgroundDialog() {
        previousBackground = EraserController.CURRENT_BGD_SELECTED;
        // Without an editor the dialog sets 0 for a colour and 1 for a texture; -1 until then.
        EraserController.CURRENT_BGD_SELECTED = -1;
        CustomDialogActivity dialog = new CustomDialogActivity(this, null, LogoPremium.BACKGROUND, true,
                new CustomDialogActivity.DialogInterface() {
                    @Override
                    public boolean onDismiss() {
                        if (EraserController.CURRENT_BGD_SELECTED == -1) {
                            EraserController.CURRENT_BGD_SELECTED = previousBackground;
                        } else {
                            backgroundChosen(null);
                        }
                        return false;
                    }
                });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onPhotosPicked(String[] paths) {
        EraserController.CURRENT_BGD_SELECTED = 3;
        LogoPremium.allPaths[1] = paths[0];
        backgroundChosen(paths);
    }

    private boolean returnsResult() {
        return getCallingActivity() != null || !getIntent().getBooleanExtra("startNewActivity", true);
    }

    /**
     * paths: the background photo in "all_path", or null for a colour, texture or empty square.
     */
    private void backgroundChosen(String[] paths) {
        Intent intent = new Intent();
        if (paths != null) {
            intent.putExtra("all_path", paths);
        }
        if (returnsResult()) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            intent.setClass(this, MainEditorActivity.class);
            startActivity(intent);
        }
    }
}
