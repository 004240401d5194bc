/*
 * Runs the editor screen for the background-eraser workflow. It stacks images in an EraserArea
 * over a background chosen by EraserController.CURRENT_BGD_SELECTED: 0 is a solid color, 1 is a
 * tiled texture, 2 is a square empty canvas and 3 is a picked photo. firstInitWindow builds that
 * background and the initial images, then calls populatePhotoFooter, whose back/front, filter and
 * edit buttons drive the rest. Edit opens a picker or the eraser screen, and their return is
 * handled in onActivityResult and onResume. Filters are rendered with GPUImage from each image's
 * unfiltered copy. Most state is shared through static fields on EraserController, EraserArea,
 * LogoPremium and this class.
 */
package com.SolleNor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.SolleNor.CustomComp_F.WorkArea;
import com.SolleNor.GPU_Image.GPUImage;
import com.SolleNor.GPU_Image.GPUImageFilter;
import com.SolleNor.Gallery_F.GalleryActivity;
import com.SolleNor.Help_F.GPUImageGLSurfaceView;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.eraser.EraserArea;
import com.SolleNor.Help_F.eraser.EraserController;
import com.SolleNor.Model_F.Constants;

public class MainEditorActivity extends EditorActivity {
    /**
     * Filled only by getMetrics. In portrait, displayWidth holds the shorter screen side, so
     * firstInitWindow can size a square container that fits across the screen.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Layer view that holds the background and foreground images. It is looked up in initView, so
     * it is null until then.
     */
    public EraserArea eraserArea;
    /**
     * Static, so it is shared by every instance of this activity. It holds the last filter applied
     * to the top image, and onResume re-applies it after that image's bitmap is swapped for a
     * freshly erased one.
     */
    static GPUImageFilter lastFilter;
    /**
     * Position value paired with lastFilter. It is stored on the image as filterPosition when the
     * filter is re-applied.
     */
    int lastPosition;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Assigned before super.onCreate, so the value is already in place while the base
        // implementation runs.
        displayLayout=R.layout.activity_editor_main;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(){
        super.initView();
        // Looked up only after super.initView has run. The activity reference is handed over so
        // the area can call back into this editor.
        eraserArea=(EraserArea) findViewById(R.id.eraserArea);
        eraserArea.setEditorActivity(this);
    }

    private void getMetrics(Resources res){   //get the screen size
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        // Width takes the longer side in landscape and the shorter side otherwise, whatever order
        // the metrics report. For a 1080x2340 panel in portrait this gives width 1080 and height
        // 2340; in landscape it gives 2340 and 1080.
        displayWidth = res.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE
                ? Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels)
                : Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        displayHeight = res.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE
                ? Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
                : Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @Override
    public void firstInitWindow(){
        super.firstInitWindow();
        // The container's current layout size is passed on before mode 2 below may resize it. The
        // eraser area therefore receives the size from before that change.
        eraserArea.setCenterContainerHeight(centerContainer.getLayoutParams().height);
        eraserArea.setCenterContainerWidth(centerContainer.getLayoutParams().width);

        // Square-canvas mode: the container becomes displayWidth by displayWidth. On a 1080-wide
        // portrait screen that is 1080x1080, and the aspect is recorded as 1:1 to match.
        if(EraserController.CURRENT_BGD_SELECTED==2){
            ViewGroup.LayoutParams params=centerContainer.getLayoutParams();
            getMetrics(getResources());
            params.height=displayWidth;
            params.width=displayWidth;
            centerContainer.setLayoutParams(params);

            LogoPremium.CURRENT_ASPECT="1:1";
            centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
        }

        // Modes 0 and 1 are exclusive, so only one background is set. The texture in mode 1 is
        // tiled to the container's layout size through makeBitmapFromTexture.
        if(EraserController.CURRENT_BGD_SELECTED==0){
            centerContainer.setBackgroundColor(EraserController.CURRENT_BACKGROUND);
            LogoPremium.CURRENT_BACKGROUND=EraserController.CURRENT_BACKGROUND;
        }else if(EraserController.CURRENT_BGD_SELECTED==1){
            centerContainer.setBackgroundDrawable(new BitmapDrawable(makeBitmapFromTexture(BitmapFactory.decodeResource(getResources(), EraserController.CURRENT_ERASER_TEXTURE),
                    EditorActivity.centerContainer.getLayoutParams().width, EditorActivity.centerContainer.getLayoutParams().height)));
        }

        // Photo-background mode adds two images. The first is the background, taken from
        // allPaths[1] when it is non-empty and otherwise from the erased image. The second is the
        // erased foreground. The background therefore sits at index 0 of images.
        if(EraserController.CURRENT_BGD_SELECTED==3){
            EraserArea.firstInit=true;
            centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
            EraserArea.lookAtLastValues=false;
            if(LogoPremium.allPaths[1]!=null&&!LogoPremium.allPaths[1].equals("")){
                eraserArea.addImage(
                        LogoPremium.allPaths[1], 1,
                        null);
            }else{
                eraserArea.addImage(
                        EraserController.getMyInstance().erasedImage, 1,
                        null);
            }


            eraserArea.addImage(
                    EraserController.getMyInstance().erasedImage, 1,
                    null);

            try{
                // Makes the first image, the background, the selected one and snapshots its
                // centre, scale and angle into the static last values. Any exception thrown here
                // is caught and dropped, so the progress bar and footer below are still updated.
                eraserArea.currentImageId=eraserArea.images.get(0).id;
                if(eraserArea.images.get(0).path!=null){
                    LogoPremium.selectedPath=eraserArea.images.get(0).path;
                }
                EraserArea.lastX = eraserArea.images.get(0).getCenterX();
                EraserArea.lastY = eraserArea.images.get(0).getCenterY();
                EraserArea.lastScaleX = eraserArea.images.get(0).getScaleX();
                EraserArea.lastScaleY = eraserArea.images.get(0).getScaleY();
                EraserArea.lastAngle = eraserArea.images.get(0).getAngle();

                EraserArea.isImageSelected=true;
            }catch (Exception e){
            }
        }else if(EraserController.getMyInstance().erasedImage!=null){
            EraserArea.lookAtLastValues=false;
            if(!LogoPremium.scratchEditor)
                eraserArea.addImage(
                        EraserController.getMyInstance().erasedImage,1,
                        null);
        }
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();

        // The photo footer is built only after the images exist. Its filter and front buttons act
        // on the images in eraserArea.
        populatePhotoFooter();
    }

    @Override
    public void initFooters() {
        // startPosition is the next main-footer slot to fill. footerCount becomes the layout's
        // weight sum, so each visible button gets an equal share of the width.
        int startPosition=0;
        int footerCount=0;

        // Slot 0 is reserved for the background-eraser button. When it is not shown, slot 0 is
        // left for the format button in the compact branch below.
        if (Constants.getInstance(getApplicationContext()).isBackgroundEraser() && !LogoPremium.scratchEditor) {
            getImageViewByNumber(startPosition, true).setImageResource(getResources().
                    getIdentifier("icon_background_eraser", "drawable", getPackageName()));
            getImageViewByNumber(startPosition, true).setTag(LogoPremium.PHOTO);
            getImageViewByNumber(startPosition, true).setVisibility(View.VISIBLE);
            startPosition++;
            footerCount++;
        }

        // The compact layout applies only when stickers, text and draw are all enabled. In every
        // other case the format options are laid out one per slot in the else branch.
        if(Constants.getInstance(getApplicationContext()).isStickers()&&Constants.getInstance(getApplicationContext()).isText()
                &&Constants.getInstance(getApplicationContext()).isDraw()){
            // Counts how many of background, frame and aspect options exist. With two or more,
            // they collapse into one format button, presumably opening a sub-menu. With fewer,
            // each one gets its own slot.
            int bgdAndFrameCount = 0;

            if (Constants.getInstance(getApplicationContext()).isBackground()) {
                bgdAndFrameCount++;
            }

            if (Constants.getInstance(getApplicationContext()).isFrame()) {
                bgdAndFrameCount++;
            }

            if (Constants.getInstance(getApplicationContext()).getAspects() != null
                    && Constants.getInstance(getApplicationContext()).getAspects().size() > 0) {
                bgdAndFrameCount++;
            }

            if(bgdAndFrameCount>=2) {
                footerCount++;
                getImageViewByNumber(startPosition, true).setImageResource(getResources()
                        .getIdentifier("icon_format", "drawable", getPackageName()));
                getImageViewByNumber(startPosition, true).setTag(LogoPremium.FORMAT);
                getImageViewByNumber(startPosition, true).setVisibility(View.VISIBLE);
                startPosition++;
            }else{
                // formatResIDs is indexed from zero while slots here are numbered from one, hence
                // startPosition - 1; without the eraser button the loop starts at slot 1. The loop
                // bound is inclusive.
                for (startPosition = Math.max(startPosition, 1); startPosition <= Constants.getInstance(getApplicationContext()).formatCount; startPosition++) {
                    footerCount++;
                    // The aspect entry shows an icon for the current ratio. "4:3" becomes
                    // "icon_aspect_4_3_small", and getIdentifier returns 0 when that drawable does
                    // not exist, which falls back to "icon_aspect_4_3".
                    if (Constants.formatResIDs.get(startPosition - 1).second.intValue() == LogoPremium.ASPECT) {
                        String aspects[] = LogoPremium.CURRENT_ASPECT.split(":");
                        String name = aspects[0] + "_" + aspects[1];
                        int ID = getResources().getIdentifier("icon_aspect_" + name+ "_small", "drawable", getPackageName());
                        if (ID == 0) {
                            ID = getResources().getIdentifier("icon_aspect_" + name, "drawable", getPackageName());
                        }
                        getImageViewByNumber(startPosition, true).setImageResource(ID);
                    } else {
                        getImageViewByNumber(startPosition, true).setImageResource(Constants.formatResIDs.get(startPosition - 1).first);
                    }
                    getImageViewByNumber(startPosition, true).setTag(Constants.formatResIDs.get(startPosition - 1).second);
                    getImageViewByNumber(startPosition, true).setVisibility(View.VISIBLE);
                    getImageViewByNumber(startPosition, true).setAlpha(1.0f);
                }
            }
        }else{
            // Same per-slot placement as the compact branch's fallback. With the eraser button
            // shown and formatCount 2, slots 1 and 2 take formatResIDs entries 0 and 1, and
            // startPosition ends at 3.
            for (startPosition = Math.max(startPosition, 1); startPosition <= Constants.getInstance(getApplicationContext()).formatCount; startPosition++) {
                footerCount++;
                if (Constants.formatResIDs.get(startPosition - 1).second.intValue() == LogoPremium.ASPECT) {
                    String aspects[] = LogoPremium.CURRENT_ASPECT.split(":");
                    String name = aspects[0] + "_" + aspects[1];
                    int ID = getResources().getIdentifier("icon_aspect_" + name+ "_small", "drawable", getPackageName());
                    if (ID == 0) {
                        ID = getResources().getIdentifier("icon_aspect_" + name, "drawable", getPackageName());
                    }
                    getImageViewByNumber(startPosition, true).setImageResource(ID);
                } else {
                    getImageViewByNumber(startPosition, true).setImageResource(Constants.formatResIDs.get(startPosition - 1).first);
                }
                getImageViewByNumber(startPosition, true).setTag(Constants.formatResIDs.get(startPosition - 1).second);
                getImageViewByNumber(startPosition, true).setVisibility(View.VISIBLE);
                getImageViewByNumber(startPosition, true).setAlpha(1.0f);
            }
        }

        // Stickers, text and draw take the next free slots in that order. Draw is placed last, so
        // it does not advance startPosition.
        if (Constants.getInstance(getApplicationContext()).isStickers()) {
            footerCount++;
            getImageViewByNumber(startPosition, true).setImageResource(getResources()
                    .getIdentifier("icon_sticker", "drawable", getPackageName()));
            getImageViewByNumber(startPosition, true).setTag(LogoPremium.STICKERS);
            getImageViewByNumber(startPosition, true).setVisibility(View.VISIBLE);
            startPosition++;
        }

        if (Constants.getInstance(getApplicationContext()).isText()) {
            footerCount++;
            getImageViewByNumber(startPosition, true).setImageResource(getResources()
                    .getIdentifier("icon_text", "drawable", getPackageName()));
            getImageViewByNumber(startPosition, true).setTag(LogoPremium.TEXT);
            getImageViewByNumber(startPosition, true).setVisibility(View.VISIBLE);
            startPosition++;
        }
        if (Constants.getInstance(getApplicationContext()).isDraw()) {
            footerCount++;
            getImageViewByNumber(startPosition, true).setImageResource(getResources()
                    .getIdentifier("icon_draw", "drawable", getPackageName()));
            getImageViewByNumber(startPosition, true).setTag(LogoPremium.DRAW);
            getImageViewByNumber(startPosition, true).setVisibility(View.VISIBLE);
        }
        // With eraser, format, stickers, text and draw all shown, the sum is 5, and each button
        // with weight 1 takes a fifth of the bar.
        mainMenuLayout.setWeightSum(footerCount);
    }

    @Override
    public boolean populatePhotoFooter(){
        // The previous type is saved before anything changes, so the prior main option can be
        // restored later.
        previousMainType = currentMainType;
        closeEditText();
        toolMenuLayout.setVisibility(View.VISIBLE);
        // The photo tool row is built only when the PHOTO main option can be selected. Otherwise
        // the tool slots are hidden and false tells the caller nothing was shown.
        if (selectMainOptionByType(LogoPremium.PHOTO)) {
            // All six tool slots are hidden first, so icons left over from another main type do
            // not stay visible. Only the four set below are shown again.
            for (int i = 1; i <= 6; i++) {
                getImageViewByNumber(i, false).setVisibility(View.GONE);
            }
            currentMainType = LogoPremium.PHOTO;
            changeMainType(currentMainType);

            int startPosition=1;

            toolMenuLayout.setWeightSum(6.0f);

            // Slots 1 and 2 are a two-way toggle between the back layer (CURRENT_SELECTED 0) and
            // the front layer (1). The "_sel" icon marks the active one, and firstSelection and
            // secondSelection update the same slots.
            if(EraserController.CURRENT_SELECTED==0){
                getImageViewByNumber(startPosition, false).setImageResource(getResources()
                        .getIdentifier("icon_eraser_back_sel", "drawable", getPackageName()));
            } else{
                getImageViewByNumber(startPosition, false).setImageResource(getResources()
                        .getIdentifier("icon_eraser_back", "drawable", getPackageName()));
            }
            getImageViewByNumber(startPosition, false).setTag(LogoPremium.ERASER_FIRST);
            getImageViewByNumber(startPosition, false).setVisibility(View.VISIBLE);
            getImageViewByNumber(startPosition, false).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstSelection();
                }
            });
            startPosition++;

            if(EraserController.CURRENT_SELECTED==1){
                getImageViewByNumber(startPosition, false).setImageResource(getResources()
                        .getIdentifier("icon_eraser_front_sel", "drawable", getPackageName()));
            } else{
                getImageViewByNumber(startPosition, false).setImageResource(getResources()
                        .getIdentifier("icon_eraser_front", "drawable", getPackageName()));
            }
            getImageViewByNumber(startPosition, false).setTag(LogoPremium.ERASER_SECOND);
            getImageViewByNumber(startPosition, false).setVisibility(View.VISIBLE);
            getImageViewByNumber(startPosition, false).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondSelection();
                }
            });
            startPosition++;

            getImageViewByNumber(startPosition, false).setImageResource(getResources()
                    .getIdentifier("icon_filter", "drawable", getPackageName()));
            getImageViewByNumber(startPosition, false).setTag(LogoPremium.FILTER);
            getImageViewByNumber(startPosition, false).setVisibility(View.VISIBLE);
            getImageViewByNumber(startPosition, false).setOnClickListener(onFilterClickListener);
            // Alpha doubles as the enabled state. onFilterClickListener ignores taps unless alpha
            // exceeds 0.5, so filters are off while the back layer is selected, except in
            // photo-background mode 3.
            if(EraserController.CURRENT_SELECTED==0){
                if(EraserController.CURRENT_BGD_SELECTED==3){
                    getImageViewByNumber(startPosition, false).setAlpha(1.0f);
                } else{
                    getImageViewByNumber(startPosition, false).setAlpha(0.5f);
                }
            } else{
                getImageViewByNumber(startPosition, false).setAlpha(1.0f);
            }
            startPosition++;

            getImageViewByNumber(startPosition, false).setImageResource(getResources()
                    .getIdentifier("icon_edit", "drawable", getPackageName()));
            getImageViewByNumber(startPosition, false).setTag(LogoPremium.EDIT);
            getImageViewByNumber(startPosition, false).setVisibility(View.VISIBLE);
            // The edit button's target depends on CURRENT_SELECTED at tap time, not at build time.
            getImageViewByNumber(startPosition, false).setOnClickListener(onEditClickListener);

            return true;
        }
        for (int i = 1; i <= 6; i++) {
            getImageViewByNumber(i, false).setVisibility(View.GONE);
        }
        toolMenuLayout.setVisibility(View.INVISIBLE);
        return false;
    }


    /**
     * A tap does nothing when the button is dimmed to 0.5 or when no image is selected in
     * eraserArea. Both conditions must pass before the filter dialog opens.
     */
    View.OnClickListener onFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getAlpha()>0.5f)
            {
                if(eraserArea.isImageSelected()){
                    openDialog(LogoPremium.FILTER, false);
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the back-layer picker is acted on. Every result, including
        // ERASER_SECOND and cancellations, still clears CLICKED_ON_EDIT at the end.
        if (requestCode == LogoPremium.ERASER_FIRST && resultCode == Activity.RESULT_OK) {
            // Two images means a photo background is present at index 0. It is removed before the
            // new background mode is applied, so a change away from mode 3 leaves just the
            // foreground.
            if(eraserArea.images.size()==2){//remove background image
                eraserArea.removeImage(eraserArea.images.get(0));
            }

            switch (EraserController.CURRENT_BGD_SELECTED) {
                case 0:
                    centerContainer.setBackgroundColor(EraserController.CURRENT_BACKGROUND);
                    break;
                case 1:
                    isBackgroundChanged = false;
                    centerContainer.setBackgroundDrawable(new BitmapDrawable(makeBitmapFromTexture(BitmapFactory.decodeResource(getResources(), EraserController.CURRENT_ERASER_TEXTURE),
                            EditorActivity.centerContainer.getLayoutParams().width, EditorActivity.centerContainer.getLayoutParams().height)));
                    break;
                case 2:
                    isBackgroundChanged = false;
                    centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
                    break;
                // Reads the picked paths from the result extras. When the array is null or empty,
                // the container background and image list stay as they were after the removal
                // above.
                case 3:
                    isBackgroundChanged=false;
                    String allPaths[] = data.getStringArrayExtra("all_path");
                    if (allPaths != null&&allPaths.length>0) {
                        centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
                        EraserArea.lookAtLastValues=false;
                        eraserArea.addImage(
                                allPaths[0], 1,
                                null);

                        // Moves whatever sits at index 0 to the end, rotating the list by one.
                        // With the old foreground and the new photo as the two entries, this swaps
                        // their order.
                        EraserArea.Img img=eraserArea.images.get(0);
                        eraserArea.images.remove(0);
                        eraserArea.images.add(img);
                    }
                    break;
            }
        }
        EraserController.CLICKED_ON_EDIT=false;
    }

    /**
     * Mirrors the back-layer branch of populatePhotoFooter. It highlights slot 1 and dims the
     * filter in slot 3 unless the background is a photo (mode 3).
     */
    public void firstSelection(){
        getImageViewByNumber(1, false).setImageResource(getResources()
                .getIdentifier("icon_eraser_back_sel", "drawable", getPackageName()));
        getImageViewByNumber(2, false).setImageResource(getResources()
                .getIdentifier("icon_eraser_front", "drawable", getPackageName()));
        EraserController.CURRENT_SELECTED=0;

        if(EraserController.CURRENT_BGD_SELECTED==3){
            getImageViewByNumber(3, false).setAlpha(1.0f);
        } else{
            getImageViewByNumber(3, false).setAlpha(0.5f);
        }
    }

    /**
     * Selects the front layer, always re-enables the filter and selects the top image. The filter
     * listener then finds a selected image.
     */
    public void secondSelection(){
        getImageViewByNumber(2, false).setImageResource(getResources()
                .getIdentifier("icon_eraser_front_sel", "drawable", getPackageName()));
        getImageViewByNumber(1, false).setImageResource(getResources()
                .getIdentifier("icon_eraser_back", "drawable", getPackageName()));
        EraserController.CURRENT_SELECTED=1;
        getImageViewByNumber(3, false).setAlpha(1.0f);
        eraserArea.selectLastImage();
    }

    View.OnClickListener onEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before either screen is launched. onActivityResult clears it when any result
            // comes back.
            EraserController.CLICKED_ON_EDIT = true;

            if(EraserController.CURRENT_SELECTED==0){
                Intent intent=new Intent(MainEditorActivity.this, GalleryActivity.class);
                startActivityForResult(intent, LogoPremium.ERASER_FIRST);
            } else{
                Intent intent=new Intent(MainEditorActivity.this, BgEraserActivity.class);
                // REORDER_TO_FRONT brings an existing BgEraserActivity in the task forward instead
                // of creating another instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, LogoPremium.ERASER_SECOND);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Any open dialog is dismissed on every pause, so it does not stay on the window while the
        // activity is in the background.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void setDialogClickListener() {
        dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // yesNoChooseMeaning tells the positive button what was asked. 0 discards the
                    // project and returns to the start screen; 1 wipes the drawing layer.
                    switch (yesNoChooseMeaning) {
                        case 0: {
                            // Shared editor state is reset and the work area emptied before this
                            // activity finishes. CLEAR_TOP then removes activities above
                            // MainStartActivity when it is already in the task.
                            LogoPremium.isStartedFromEditor = false;
                            LogoPremium.resetToDefaults();
                            EditorActivity.workArea.removeAllImages();
                            onActivityFinish();
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            Intent startActivity = new Intent(MainEditorActivity.this, MainStartActivity.class);
                            startActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            finish();
                            startActivity(startActivity);

                            break;
                        }
                        case 1: {
                            // CLEAR mode erases the drawing bitmap to transparent pixels. The
                            // stroke and undo/redo lists are emptied next, which is why both undo
                            // and redo icons switch to disabled.
                            workArea.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                            workArea.paths.clear();
                            workArea.paints.clear();
                            workArea.undonePaints.clear();
                            workArea.undonePaths.clear();

                            toolOption4.setImageResource(getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()));
                            toolOption5.setImageResource(getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()));
                            workArea.setDraw();
                            workArea.invalidate();

                            if (workArea.undonePaths.size() == 0 && workArea.paths.size() == 0) {
                                // The trash button occupies the last draw tool slot, numbered by
                                // drawResIDs.size(). It is disabled once there are no strokes to
                                // undo or redo.
                                getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
                            }
                            workArea.setDraw();

                            // The selection highlight moves to slot 1 in brush mode or to slot 3
                            // in eraser mode. The other slot's background is cleared so only one
                            // stays highlighted.
                            if (!workArea.eraser) {
                                getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                                getImageViewByNumber(1, false).setBackgroundResource(getResources().
                                        getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                            } else {
                                getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                                getImageViewByNumber(3, false).setBackgroundResource(getResources().
                                        getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                            }
                            break;
                        }
                    }
                }
            }
        };
    }

    @Override
    public Bitmap makeBitmapFromTexture(Bitmap bmp, float width, float height) {

        int widthTexture, heightTexture;
        widthTexture = (int) width;
        heightTexture = (int) height;
        // Tile counts are one more than the whole number of texture copies that fit. For a
        // 1000x600 area and a 300x200 texture, that gives 4 across and 4 down.
        int widthRepeatBck = widthTexture / bmp.getWidth() + 1;
        int heightRepeatBck = heightTexture / bmp.getHeight() + 1;
        // The texture is shrunk so the tiles divide the area. Continuing the example, tiles are
        // 250x150, and 4x4 of them cover exactly 1000x600. With a 1001-wide area the tiles are
        // still 250 wide, leaving a 1-pixel transparent column on the right.
        Bitmap btmp = Bitmap.createScaledBitmap(bmp,
                widthTexture / widthRepeatBck,
                heightTexture / heightRepeatBck, false);
        // ARGB_8888 keeps alpha, so any part not covered by tiles stays transparent over the
        // container.
        Bitmap bc = Bitmap.createBitmap(widthTexture, heightTexture,
                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bc);
        for (int w = 0; w < widthRepeatBck; w++)
            for (int h = 0; h < heightRepeatBck; h++) {
                cv.drawBitmap(btmp, btmp.getWidth() * w, btmp.getHeight() * h, null);
            }
        return bc;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Modes 2 and 3 re-apply the empty background on resume unless isBackgroundChanged is set.
        if (!isBackgroundChanged) {
            if(EraserController.CURRENT_BGD_SELECTED==2||EraserController.CURRENT_BGD_SELECTED==3){//remove background
                centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
            }
        }
        // When returning from the eraser screen, the top image takes the new erased bitmap.
        // nativeBitmap is refreshed too, so later filters start from this unfiltered result, not
        // from the old image.
        if(EraserController.BACK_FROM_EDIT&&!LogoPremium.scratchEditor){
            EraserArea.Img img = eraserArea.getLastImage();
            img.b = EraserController.getMyInstance().erasedImage;
            img.nativeBitmap = img.b.copy(img.b.getConfig(), true);//nativeBitmap is bitmap without any effects
            img.drawable = new BitmapDrawable(getResources(), img.b);
            EraserController.BACK_FROM_EDIT=false;

            // setImageWithFilter acts on the selected image only, so the top image is selected
            // first. The stored filter is then re-applied to the newly erased bitmap.
            if (lastFilter != null) {
                eraserArea.selectLastImage();
                setImageWithFilter(getApplicationContext(), lastFilter, lastPosition);
            }

            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//fullscreen mode

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            // Stops the pending timer callback and removes the work area's last type-4 image. This
            // runs only on this return-from-edit path, and only when a handler exists.
            if (customHandler != null) {
                customHandler.removeCallbacks(updateTimerThread);
                workArea.removeLastImageByType(4);
            }
        }
    }

    @Override
    public void setImageWithFilter(Context context, GPUImageFilter filter, int position) {
        // Filters apply only to a selected image whose resourceType is 1. Any other selection, or
        // none, leaves every image unchanged.
        if (eraserArea.isImageSelected() && eraserArea.getSelectedImage() != null && eraserArea.getSelectedImage().resourceType == 1) {
            EraserArea.Img img = eraserArea.getSelectedImage();

            Bitmap originalBitmap;
            // nativeBitmap is the unfiltered source. The first filter saves a copy of the current
            // bitmap there, and each later filter starts from a fresh copy of it. Switching
            // filters therefore replaces the previous effect instead of stacking on it.
            if (img.nativeBitmap == null) {
                originalBitmap = img.b.copy(img.b.getConfig(), true);
                img.nativeBitmap = img.b.copy(img.b.getConfig(), true);//nativeBitmap is bitmap without any effects
            }else{
                originalBitmap = img.nativeBitmap.copy(img.nativeBitmap.getConfig(), true);
            }

            Matrix matrix = new Matrix();
            // The image's horizontal and vertical flips are baked into the working copy before
            // filtering. The filtered bitmap keeps the orientation the user set.
            if (img.isFlipX()) {
                matrix.preScale(-1.0f, 1.0f);
                originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            }

            if (img.isFlipY()) {
                Matrix matrix1 = new Matrix();
                matrix1.preScale(1.0f, -1.0f);
                originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix1, true);
            }

            WorkArea.lookAtLastValues=true;

            // Each call renders through a new GPUImage with its own surface view. Nothing is
            // reused between filter runs.
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));
            gpuImage.setImage(originalBitmap);
            gpuImage.setFilter(filter);

            img.b = gpuImage.getBitmapWithFilterApplied();
            img.filterPosition = position;
            img.drawable = new BitmapDrawable(getResources(), img.b);

            // Only a filter on the top image is remembered, so onResume can re-apply it after an
            // edit replaces that image's bitmap. Filters on the background image are not stored.
            if(img==eraserArea.getLastImage()){
                MainEditorActivity.lastFilter=filter;
                MainEditorActivity.this.lastPosition=position;
            }

            eraserArea.invalidate();
            // The working copy is recycled after the filtered bitmap and drawable have been
            // assigned to the image.
            originalBitmap.recycle();
        }
    }

    @Override
    protected void stopSelf(){
        // The memoryClean flag makes the image teardown run at most once, however many times
        // stopSelf is called.
        if(!memoryClean) {
            if(eraserArea!=null)
                eraserArea.removeAllImages();
            memoryClean=true;
        }
    }
}
