/*
 * Shows a full-screen grid of choices (colours, textures, stickers, filters, frames, brush sizes,
 * aspect ratios) and applies the tapped item to the editor according to the dialog's type.
 * Building the dialog runs onCreate and init, which set up the grid, the adapter and its click
 * handler. The first window focus then sizes the grid and starts InitTask, which loads the items
 * and thumbnails off the UI thread and hands them to the adapter. A pattern frame tap opens a
 * child dialog of type FRAME2 that is linked back through setParentDialog and setSelectedFrame.
 * Much state is shared through static fields of LogoPremium, EditorActivity and EraserController,
 * and dismiss recycles the adapter's bitmaps before calling back the owner.
 */
package com.SolleNor.CustomComp_F;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.SolleNor.Adpater_F.DialogAdapter;
import com.SolleNor.EditorActivity;
import com.SolleNor.GPU_Image.GPUImage;
import com.SolleNor.GPU_Image.GPUImageFilter;
import com.SolleNor.Help_F.ExifUtil;
import com.SolleNor.Help_F.Frame;
import com.SolleNor.Help_F.ImageHelper;
import com.SolleNor.Help_F.PreferencesManager;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.appHelpers.Resources;
import com.SolleNor.Help_F.eraser.EraserController;
import com.SolleNor.MainEditorActivity;
import com.SolleNor.Model_F.Constants;
import com.SolleNor.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CustomDialogActivity extends Dialog {

    Context mContext;

    /**
     * Which LogoPremium category this dialog shows; it picks the column count, what InitTask loads
     * and which branch of the click handler runs.
     */
    int type;
    /**
     * True until the first window focus event, so the grid sizing and the first InitTask run
     * exactly once.
     */
    boolean isFirstLoad;
    public DialogAdapter adapter;

    RecyclerView gridDialog;
    public ArrayList<String> names;
    public ArrayList<Integer> resources;
    public ArrayList<NativeAd> mynativeAds;
    public ImageView progressBar;
    /**
     * Set while an InitTask is loading, from onPreExecute to the end of onPostExecute; the palette
     * and pattern buttons do nothing while it is true, so two loads never overlap.
     */
    public boolean inNewThread = false;

    EditorActivity editorActivity;

    ImageView backButton;
    ImageView cancelButton;
    LinearLayout bottomContainer;
    RelativeLayout head;
    ImageView patternButton;
    ImageView paletteButton;
    LinearLayout paletteLayout;
    LinearLayout patternLayout;

    /**
     * Requests the palette/pattern bar; init clears it after use, so the bar is set up only on the
     * first init.
     */
    boolean enableBottomButtons;

    /**
     * The dialog that opened this one; a FRAME2 click dismisses it along with this dialog, so it
     * must be set before such a click.
     */
    CustomDialogActivity parentDialog;

    CustomDialogActivity thisDialog;

    /**
     * Frame that FRAME2 clicks colour or texture and pass to the work area; set through
     * setSelectedFrame by the opening dialog.
     */
    Frame selectedFrame;

    private PorterDuffXfermode mPorterDuffXferMode;

    /**
     * Position of the last tapped item, shared by all instances because it is static.
     */
    static int lastPosition = -1;

    private ImageLoader imageLoader;

    /**
     * True when the colour palette tab is shown, false for the pattern (texture) tab; decides what
     * InitTask loads and whether a click applies a colour or a texture.
     */
    boolean isPalleteSelected;

    DialogInterface mDialogInterface;

    /**
     * Column count of the grid most recently built, kept static so it is shared across dialogs; a
     * child FRAME2 dialog overwrites it, which is why the parent's onDismiss callback sets it
     * back.
     */
    public static int numOfColumns = 4;

    /**
     * Callback run by dismiss after the window closes, letting the opener react, for example to
     * refresh its own grid.
     */
    public interface DialogInterface{
        boolean onDismiss();
    }

    public CustomDialogActivity(Context context,
                                EditorActivity editorActivity, int type, boolean enableBottomButtons
            , DialogInterface mDialogInterface) {
        // The flag set here stays true until dismiss clears it, so other code can tell a dialog is
        // showing.
        super(context, R.style.Dialog);
        LogoPremium.isDialogUp = true;
        this.mContext = context;
        this.editorActivity = editorActivity;
        this.type = type;
        this.isFirstLoad = true;
        this.enableBottomButtons = enableBottomButtons;
        this.parentDialog = null;
        this.thisDialog = this;
        this.selectedFrame = null;
        mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // The starting tab follows the last FRAME2 choice: if a texture was picked last time, the
        // pattern tab opens.
        this.isPalleteSelected = !LogoPremium.IS_TEXTURE_SELECT;
        this.mDialogInterface = mDialogInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress view is looked up before init so InitTask can show it; init needs the
        // layout set here before it can find its views.
        setContentView(R.layout.custom_dialog);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        init();
        darkSoftKey();
    }

    public void darkSoftKey() {
        // SYSTEM_UI_FLAG_LOW_PROFILE exists from API 14, hence the version check; it dims the
        // system bars while the dialog is up.
        if (Build.VERSION.SDK_INT > 13) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // View heights are only known after layout, so sizing waits for the first focus event
        // instead of onCreate. With a head view the grid gets a top margin of 9.2% of the head
        // height (a 1000 px head gives 92 px) and a bottom margin equal to the palette bar.
        // Without one, bottom padding alone keeps the last row clear of the bar.
        if (isFirstLoad) {
            if (head != null) {
                int headHeight = (int) (head.getHeight() * 0.092f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridDialog.getLayoutParams();
                params.setMargins(0, headHeight, 0, paletteLayout.getHeight());
            } else {
                gridDialog.setPadding(0, 0, 0,
                        paletteLayout.getHeight());
            }
            // The first load starts only after sizing, so the thumbnails arrive in a grid that
            // already has its final margins.
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
            isFirstLoad = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    GridLayoutManager mGridLayoutManager;

    /**
     * Gives single-cell spans to every item except one ad row when the adapter has native ads.
     * Called after each new GridLayoutManager is built, because the lookup belongs to that manager
     * instance.
     */
    private void setSpanSizeLookup() {
        if (mGridLayoutManager != null) {
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter != null && adapter.nativeAds != null && adapter.nativeAds.size() > 0) {
                        if (position == 0) {
                            return 1;
                        } else {
                            // offset is two full rows, 8 with 4 columns or 12 with 6;
                            // checkIfElementIsNative feeds only the log line below.
                            int offset = mGridLayoutManager.getSpanCount() * 2;
                            boolean once = checkIfElementIsNative(position, offset);
                            if (once == true) Log.i("TAGG", "" + position);

                            // The native ad row spans the whole grid width
                            return mGridLayoutManager.getSpanCount() == 4 ? (position == 8 ? mGridLayoutManager.getSpanCount() : 1)
                                    : mGridLayoutManager.getSpanCount() == 6 ? (position == 12 ? mGridLayoutManager.getSpanCount() : 1) : 1;
                        }
                    }

                    return 1;
                }
            });
        }
    }

    /**
     * Covers a target area with repeats of a tile. The tile count per axis is the number of whole
     * tiles that fit plus one, and the tile is then shrunk so that many fill the target. For a
     * 300x300 target and a 100x100 tile: 300/100+1 = 4 tiles, each scaled to 75, drawn at 0, 75,
     * 150 and 225. A tile larger than the target gives a count of 1, so it is scaled to the full
     * target size.
     */
    public Bitmap makeBitmapFromTexture(Bitmap tile, float targetWidth, float targetHeight) {
        final int numTilesWidth = (int) targetWidth / tile.getWidth() + 1;
        final int numTilesHeight = (int) targetHeight / tile.getHeight() + 1;

        // Scale the tile so that a whole number of tiles covers the target size.
        final Bitmap croppedTile = Bitmap.createScaledBitmap(tile,
                (int) targetWidth / numTilesWidth,
                (int) targetHeight / numTilesHeight, false);

        final Bitmap finalBitmap = Bitmap.createBitmap((int) targetWidth,
                (int) targetHeight, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(finalBitmap);

        // Integer division in the scaled size can leave the tiles a few pixels short of the
        // target; the area they do not reach stays transparent in the ARGB_8888 bitmap.
        for (int x = 0; x < numTilesWidth; x++) {
            for (int y = 0; y < numTilesHeight; y++) {
                canvas.drawBitmap(croppedTile,
                        x * croppedTile.getWidth(),
                        y * croppedTile.getHeight(), null);
            }
        }

        return finalBitmap;
    }

    /**
     * True when element+1 is a multiple of periodic+1. With periodic 8, element 8 gives 9 % 9 ==
     * 0, so true; element 7 gives 8 % 9, so false.
     */
    private boolean checkIfElementIsNative(int element, int periodic) {
        if ((element + 1) % (periodic + 1) == 0) {
            return true;
        }
        return false;
    }

    Handler handler;

    /**
     * Builds the grid for the dialog's type: six columns for colour-type lists (BACKGROUND, COLOR,
     * DRAW_COLOR, FRAME2), four otherwise. It also creates the adapter with the click handler that
     * applies a choice, then wires the header and bottom bar buttons. onCreate runs it once the
     * layout is set.
     */
    private void init() {
        handler = new Handler();
        gridDialog = (RecyclerView) findViewById(R.id.dialogGridView);
        if (type == LogoPremium.BACKGROUND || type == LogoPremium.COLOR ||
                type == LogoPremium.DRAW_COLOR || type == LogoPremium.FRAME2) {
            mGridLayoutManager = new GridLayoutManager(getContext(), 6);
            setSpanSizeLookup();
            gridDialog.setLayoutManager(mGridLayoutManager);
            numOfColumns = 6;
        } else {
            mGridLayoutManager = new GridLayoutManager(getContext(), 4);
            setSpanSizeLookup();
            gridDialog.setLayoutManager(mGridLayoutManager);
            numOfColumns = 4;
        }

        // mynativeAds is still null here unless the opener assigned it before show(), as the FRAME
        // branch does for its child dialog.
        adapter = new DialogAdapter(mContext, type, false, mynativeAds,
                new DialogAdapter.CustomDialogInterface() {
                    @Override
                    public boolean onClick(CustomGrid grid, int position) {
                        lastPosition = position;
                        if (type == LogoPremium.BACKGROUND) {
                            if (isPalleteSelected) {
                                // A null editorActivity means the background eraser is in use, so
                                // the choice goes into EraserController; the numbers set in
                                // CURRENT_BGD_SELECTED (0 for colour, 1 for texture) tell it which
                                // kind was picked.
                                if (editorActivity != null) {
                                    EditorActivity.centerContainer.setBackgroundColor(grid.color);
                                    editorActivity.isBackgroundChanged = true;
                                    LogoPremium.CURRENT_BACKGROUND = grid.color;
                                    PreferencesManager.getInstance(getContext()).setStringValue(
                                            "BackGroundkey", String.valueOf(LogoPremium.CURRENT_BACKGROUND));
                                    // The frame is rebuilt to show the new colour unless the
                                    // scratch editor is active.
                                    if (!LogoPremium.scratchEditor) {
                                        editorActivity.makeFrame();
                                    }
                                    LogoPremium.IS_COLLAGE_TEXTURE_SELECT = false;
                                } else {
                                    EraserController.CURRENT_BGD_SELECTED = 0;
                                    EraserController.CURRENT_BACKGROUND = grid.color;
                                }
                            } else {
                                if (editorActivity != null) {
                                    editorActivity.makeFrame(grid.resource);
                                    LogoPremium.CURRENT_COLLAGE_TEXTURE = grid.resource;
                                    LogoPremium.IS_COLLAGE_TEXTURE_SELECT = true;
                                } else {
                                    EraserController.CURRENT_BGD_SELECTED = 1;
                                    EraserController.CURRENT_ERASER_TEXTURE = grid.resource;
                                }
                            }
                        } else if (type == LogoPremium.ASPECT) {
                            editorActivity.setAspectRation(grid.value);
                            LogoPremium.CURRENT_ASPECT = grid.value;
                            // grid.value has the form "w:h"; for "16:9" the small icon
                            // "icon_aspect_16_9_small" is tried first. getIdentifier returns 0
                            // when no such drawable exists, which triggers the fallback to the
                            // name without "_small".
                            String[] aspect = grid.value.split(":");
                            int aspectIcon = mContext.getResources().getIdentifier("icon_aspect_" +
                                    aspect[0] + "_" + aspect[1] + "_small", "drawable", mContext.getPackageName());

                            if (aspectIcon == 0) {
                                aspectIcon = mContext.getResources().getIdentifier("icon_aspect_" +
                                        aspect[0] + "_" + aspect[1], "drawable", mContext.getPackageName());
                            }

                            EditorActivity.currentImage.setImageResource(aspectIcon);
                        } else if (type == LogoPremium.FILTER) {
                            GPUImageFilter filter = (GPUImageFilter) grid.objectValue;
                            editorActivity.setImageWithFilter(mContext, filter, position);
                            EditorActivity.workArea.selectLastImageByType(1);

                        } else if (type == LogoPremium.ADD) {
                            int stickerSource = mContext.getResources().getIdentifier(grid.resourceName,
                                    "drawable", mContext.getPackageName());
                            // The decoded sticker is copied as a mutable bitmap and the decoded
                            // one recycled, so the editor owns a separate bitmap it can change.
                            Bitmap sticker = BitmapFactory.decodeResource(mContext.getResources(), stickerSource);
                            editorActivity.addSticker(sticker.copy(sticker.getConfig(), true), grid.resourceName);
                            LogoPremium.CURRENT_STICKER = grid.resourceName;
                            sticker.recycle();
                        } else if (type == LogoPremium.EDIT) {
                            int stickerSource = mContext.getResources().getIdentifier(grid.resourceName,
                                    "drawable", mContext.getPackageName());
                            Bitmap sticker = BitmapFactory.decodeResource(mContext.getResources(), stickerSource);
                            EditorActivity.changeLastSticker(sticker.copy(sticker.getConfig(), true), grid.resourceName);
                            LogoPremium.CURRENT_STICKER = grid.resourceName;
                            sticker.recycle();
                        } else if (type == LogoPremium.BRUSH) {
                            // Brush and eraser sizes come from grid.value, which must be a plain
                            // integer string or parseInt throws.
                            LogoPremium.CURRENT_BRUSH_STROKE = Integer.parseInt(grid.value);
                            // View 1 gets the selected background and view 3 is cleared, marking
                            // draw mode as active in the footer.
                            editorActivity.getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                            editorActivity.getImageViewByNumber(1, false).setBackgroundResource(mContext.getResources().getIdentifier("sub_footer_btn_selected", "drawable", mContext.getPackageName()));
                            EditorActivity.workArea.setDraw();
                        } else if (type == LogoPremium.ERASE) {
                            LogoPremium.CURRENT_ERASE_STROKE = Integer.parseInt(grid.value);
                            EditorActivity.workArea.setErase();
                        } else if (type == LogoPremium.SPLASH_DRAW) {
                            LogoPremium.CURRENT_BRUSH_STROKE = Integer.parseInt(grid.value);
                        } else if (type == LogoPremium.SPLASH_ERASE) {
                            LogoPremium.CURRENT_ERASE_STROKE = Integer.parseInt(grid.value);
                        } else if (type == LogoPremium.DRAW_COLOR) {
                            LogoPremium.CURRENT_DRAW_COLOR = grid.color;

                            LogoPremium.SELECTED_DRAW_COLOR = grid.color;

                            editorActivity.getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                            editorActivity.getImageViewByNumber(1, false).setBackgroundResource(mContext.getResources().getIdentifier("sub_footer_btn_selected", "drawable", mContext.getPackageName()));

                            // Builds the colour swatch icon: the mask is drawn first, then the
                            // 120x120 solid colour is scaled to the mask size and drawn with
                            // SRC_IN, so colour appears only where the mask is opaque. The picker
                            // image is drawn last with DST_OVER, which puts it behind the coloured
                            // shape.
                            Bitmap colorBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                            colorBitmap.eraseColor(grid.color);

                            Bitmap maskBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                    mContext.getResources().getIdentifier("icon_pick_color_mask", "drawable", mContext.getPackageName()));

                            Bitmap result = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(),
                                    Bitmap.Config.ARGB_4444);
                            Canvas mCanvas = new Canvas(result);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setFilterBitmap(true);
                            paint.setDither(false);
                            mCanvas.drawBitmap(maskBitmap, new Matrix(), paint);
                            Matrix matrix = new Matrix();
                            matrix.postScale(maskBitmap.getWidth() / (float) colorBitmap.getWidth(),
                                    maskBitmap.getHeight() / (float) colorBitmap.getHeight());
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            mCanvas.drawBitmap(colorBitmap, matrix, paint);

                            Bitmap pickerBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                    mContext.getResources().getIdentifier("icon_pick_color", "drawable", mContext.getPackageName()));

                            Matrix m = new Matrix();
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                            mCanvas.drawBitmap(pickerBitmap, m, paint);

                            // result is handed to the view, so only the colour and mask bitmaps
                            // are recycled afterwards.
                            editorActivity.toolOption2.setImageBitmap(result);

                            EditorActivity.workArea.setDraw();

                            if (colorBitmap != null) colorBitmap.recycle();
                            if (maskBitmap != null) maskBitmap.recycle();
                        } else if (type == LogoPremium.FRAME) {
                            LogoPremium.SELECTED_FRAME_RESOURCE = grid.resource;
                            // The "no_frame" item clears every frame setting to -1, removes the
                            // frame and returns after its own dismiss, skipping the dismiss at the
                            // end.
                            if (grid.resource == mContext.getResources().getIdentifier("no_frame", "drawable",
                                    mContext.getPackageName())) {
                                LogoPremium.CURRENT_FRAME_RESOURCE = -1;
                                LogoPremium.CURRENT_FRAME2_COLOR = -1;
                                LogoPremium.CURRENT_FRAME2_TEXTURE_RESOURCE = -1;
                                EditorActivity.workArea.removeFrame();
                                dismiss();
                                return true;
                            } else if (grid.value != null && grid.value.contains("frame_pattern_") && !LogoPremium.isDialogFrameUp) {
                                LogoPremium.isDialogFrameUp = true;
                                int redniBroj = grid.redniBroj;
                                // The frame drawable is always looked up with the 1_1 aspect;
                                // setSelectedFrame then renames the frame for the current aspect,
                                // for example frame_pattern_16_9_3.
                                int frameSourceId = mContext.getResources().getIdentifier("frame_pattern_" + "1_1" + "_" + redniBroj, "drawable",
                                        mContext.getPackageName());
                                Frame selectedFrame = new Frame(frameSourceId, grid.value, "frame_pattern_", LogoPremium.CURRENT_ASPECT, grid.redniBroj, false, 0, 0);
                                LogoPremium.lastSelectedFrame = selectedFrame;
                                CustomDialogActivity dialog = new CustomDialogActivity(editorActivity, editorActivity, LogoPremium.FRAME2, true, new DialogInterface() {
                                    @Override
                                    public boolean onDismiss() {

                                        // The child has overwritten the static numOfColumns with
                                        // its own count, so this dialog's count is set again from
                                        // its own type before the grid is redrawn.
                                        if(adapter != null){
                                            if (type == LogoPremium.BACKGROUND || type == LogoPremium.COLOR ||
                                                    type == LogoPremium.DRAW_COLOR || type == LogoPremium.FRAME2) {
                                                numOfColumns = 6;
                                            } else {
                                                numOfColumns = 4;
                                            }

                                            adapter.notifyDataSetChanged();
                                        }

                                        return false;
                                    }
                                });

                                // Ads are passed on only when there are some, so the child can
                                // show them too.
                                if(mynativeAds != null && mynativeAds.size() > 0){
                                    dialog.mynativeAds = mynativeAds;
                                }

                                dialog.setParentDialog(thisDialog);
                                dialog.setSelectedFrame(selectedFrame);
                                dialog.show();
                                // Window size and flags are set after show(), making the child
                                // full-screen.
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                return true;
                            } else {
                                // A plain frame is applied at once, and any pattern colour or
                                // texture left from before is reset to -1.
                                LogoPremium.CURRENT_FRAME_RESOURCE = grid.resource;
                                WorkArea.lookAtLastValues = false;
                                int redniBroj = grid.redniBroj;
                                int frameSourceId = mContext.getResources().getIdentifier("frame_default_" + "1_1" + "_" + redniBroj, "drawable",
                                        mContext.getPackageName());
                                Frame selectedFrame = new Frame(frameSourceId, grid.value, "frame_default_", LogoPremium.CURRENT_ASPECT, grid.redniBroj, false, 0, 0);
                                EditorActivity.workArea.addFrame(selectedFrame);
                                LogoPremium.CURRENT_FRAME2_COLOR = -1;
                                LogoPremium.CURRENT_FRAME2_TEXTURE_RESOURCE = -1;
                            }
                        } else if (type == LogoPremium.FRAME2) {
                            // The grid is hidden while InitTask reloads after a tab switch; clicks
                            // in that time are ignored so the tab state and the grid cannot
                            // disagree.
                            if (gridDialog.getVisibility() == View.GONE) {
                                return false;
                            }
                            // The frame chosen in the parent dialog becomes current only now that
                            // its colour or texture is set.
                            LogoPremium.CURRENT_FRAME_RESOURCE = LogoPremium.SELECTED_FRAME_RESOURCE;
                            LogoPremium.CURRENT_FRAME2_RESOURCE = grid.resource;
                            WorkArea.lookAtLastValues = false;
                            selectedFrame.setIsPatern(true);
                            // Exactly one of colour and texture is stored, the other is reset (-1,
                            // or texture 0 on the frame), and IS_TEXTURE_SELECT records which tab
                            // the next dialog opens on.
                            if (isPalleteSelected) {
                                selectedFrame.setColor(grid.color);
                                selectedFrame.setTextureResource(0);
                                LogoPremium.CURRENT_FRAME2_COLOR = grid.color;
                                LogoPremium.CURRENT_FRAME2_TEXTURE_RESOURCE = -1;
                                LogoPremium.IS_TEXTURE_SELECT = false;
                            } else {
                                selectedFrame.setTextureResource(grid.resource);
                                LogoPremium.CURRENT_FRAME2_TEXTURE_RESOURCE = grid.resource;
                                LogoPremium.CURRENT_FRAME2_COLOR = -1;
                                LogoPremium.IS_TEXTURE_SELECT = true;
                            }
                            EditorActivity.workArea.addFrame(selectedFrame);
                            // Closes the parent frame dialog; this dialog then closes through the
                            // dismiss below.
                            parentDialog.dismiss();
                        }
                        dismiss();
                        return true;
                    }
                });
        // The adapter is attached with no items; InitTask fills it later.
        adapter.getItemsTypes();
        gridDialog.setAdapter(adapter);

        head = (RelativeLayout) findViewById(R.id.head);
        bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
        paletteLayout = (LinearLayout) findViewById(R.id.palleteLayout);
        paletteLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_left", "drawable", mContext.getPackageName()));
        patternLayout = (LinearLayout) findViewById(R.id.patternLayout);
        patternLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_right", "drawable", mContext.getPackageName()));
        paletteButton = (ImageView) findViewById(R.id.palleteButton);
        paletteButton.setBackgroundResource(mContext.getResources().getIdentifier("text_color_tab", "drawable", mContext.getPackageName()));
        paletteLayout.setOnClickListener(buttonClickListener);
        patternButton = (ImageView) findViewById(R.id.patternButton);
        patternButton.setBackgroundResource(mContext.getResources().getIdentifier("pattern_tab", "drawable", mContext.getPackageName()));
        patternLayout.setOnClickListener(buttonClickListener);
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(buttonClickListener);

        cancelButton = (ImageView) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(buttonClickListener);

        // Only dialogs that ask for it show the palette/pattern bar, and only when at least one
        // drawable named frame_texture_* exists. The highlight is set from the current tab: the
        // selected side gets a transparent background and the other keeps its button image.
        if (enableBottomButtons) {
            listRaw("frame_texture_");
            if (resources.size() == 0) {
                bottomContainer.setVisibility(View.GONE);
            } else {
                if (isPalleteSelected == true) {
                    paletteLayout.setBackgroundColor(Color.TRANSPARENT);
                    patternLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_right", "drawable", mContext.getPackageName()));
                } else {
                    patternLayout.setBackgroundColor(Color.TRANSPARENT);
                    paletteLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_left", "drawable", mContext.getPackageName()));
                }
                bottomContainer.setVisibility(View.VISIBLE);
                paletteButton.setVisibility(View.VISIBLE);

                patternButton.setVisibility(View.VISIBLE);

                backButton.setVisibility(View.VISIBLE);
                enableBottomButtons = false;
            }
            enableBottomButtons = false;
        }
    }

    /**
     * Back and cancel both close the dialog. The two tab buttons are ignored while a load runs;
     * otherwise they hide the grid, swap the highlight, record the tab and start a new InitTask
     * for it.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.backButton) {
                dismiss();
            } else if (v.getId() == R.id.cancelButton) {
                dismiss();
            } else if (v.getId() == R.id.palleteLayout) {
                if (!inNewThread) {
                    gridDialog.setVisibility(View.GONE);
                    paletteLayout.setBackgroundColor(Color.TRANSPARENT);
                    patternLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_right", "drawable", mContext.getPackageName()));
                    isPalleteSelected = true;
                    new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
                }
            } else if (v.getId() == R.id.patternLayout) {
                if (!inNewThread) {
                    gridDialog.setVisibility(View.GONE);
                    patternLayout.setBackgroundColor(Color.TRANSPARENT);
                    paletteLayout.setBackgroundResource(mContext.getResources().getIdentifier("pop_up_btn_left", "drawable", mContext.getPackageName()));
                    isPalleteSelected = false;
                    new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
                }
            }
        }
    };

    /**
     * Loads the grid's items and thumbnails for the current type and tab. onPreExecute (UI thread)
     * shows the spinner and picks the column count, doInBackground builds the data and bitmaps,
     * and onPostExecute (UI thread) swaps them into the adapter. A false result closes the dialog.
     */
    public class InitTask extends AsyncTask<Boolean, Integer, Boolean> {

        Bitmap scaledBitmap = null;
        GPUImage gpuImage;

        ArrayList<CustomGrid> data;
        ArrayList<Bitmap> bitmaps;

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            inNewThread = true;
            progressBar.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(),
                    R.anim.rotate_picture);
            // The animation repeats 200 times rather than forever; it is cleared in onPostExecute.
            anim.setRepeatCount(200);
            progressBar.startAnimation(anim);
            // In background-eraser mode the adapter learns which filter is applied to the selected
            // image; any exception from that lookup is only printed so loading goes on.
            try {
                if (Constants.getInstance(mContext).isBackgroundEraser()) {
                    adapter.filterPosition = ((MainEditorActivity) editorActivity).eraserArea.
                            getSelectedImage().filterPosition;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These two types switch layout with the tab: six columns for colour swatches, four
            // for textures. A new manager is built each time, so the span lookup is set on it
            // again.
            if (type == LogoPremium.FRAME2 || type == LogoPremium.BACKGROUND) {
                if (!isPalleteSelected) {
                    mGridLayoutManager = new GridLayoutManager(getContext(), 4);
                    setSpanSizeLookup();
                    gridDialog.setLayoutManager(mGridLayoutManager);
                    numOfColumns = 4;
                } else {
                    mGridLayoutManager = new GridLayoutManager(getContext(), 6);
                    setSpanSizeLookup();
                    gridDialog.setLayoutManager(mGridLayoutManager);
                    numOfColumns = 6;
                }
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... arg0) {

            Resources resources = new Resources();
            // Items are produced by Resources (the app helper imported above) for this type and
            // tab.
            data = resources.getSourcePhotos(type, mContext, isPalleteSelected);
            // A preview of the selected photo, downsampled to about 100x100 and rotated per its
            // EXIF data, is the base for thumbnails such as filter previews.
            if (LogoPremium.selectedPath != null && !LogoPremium.selectedPath.equals("")) {
                scaledBitmap = ImageHelper.decodeSampledBitmapFromResource(
                        LogoPremium.selectedPath, 100, 100);
                scaledBitmap = ExifUtil.rotateBitmap(getContext(), LogoPremium.selectedPath, scaledBitmap);
            }

            // In background-eraser mode the preview comes from allPaths instead: index 0 when
            // CURRENT_SELECTED is 1, index 1 for filters. Filters need CURRENT_SELECTED 0 and
            // CURRENT_BGD_SELECTED 3; any other state returns false, and onPostExecute then closes
            // the dialog.
            if (Constants.getInstance(getContext()).isBackgroundEraser()) {
                if (EraserController.CURRENT_SELECTED == 1) {
                    Bitmap bmp = BitmapFactory.decodeFile(LogoPremium.allPaths[0]);
                    scaledBitmap = Bitmap.createScaledBitmap(ExifUtil.rotateBitmap(mContext, LogoPremium.allPaths[0], bmp),
                            100, 100, false);
                } else if (type == LogoPremium.FILTER) {
                    if (EraserController.CURRENT_SELECTED != 0 ||
                            EraserController.CURRENT_BGD_SELECTED != 3) {
                        return false;
                    }
                    Bitmap bmp = BitmapFactory.decodeFile(LogoPremium.allPaths[1]);
                    scaledBitmap = Bitmap.createScaledBitmap(ExifUtil.rotateBitmap(mContext, LogoPremium.allPaths[1], bmp),
                            100, 100, false);
                }
            }

            // scaledBitmap may still be null here when no photo path is set; thumbnails are made
            // from whatever image GPUImage holds.
            gpuImage = new GPUImage(mContext);
            gpuImage.setImage(scaledBitmap);
            bitmaps = resources.populateBitmapArrayByTypeForAdapter(data, type, gpuImage);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                dismiss();
                return;
            }
            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();

            // The preview is recycled only after the thumbnails are built from it, and set to null
            // so nothing reuses it.
            if(scaledBitmap != null) {
                scaledBitmap.recycle();
            }
            scaledBitmap = null;

            // The adapter's data is swapped here on the UI thread, where the grid draws and
            // dismiss walks the same lists.
            adapter.myType = type;
            adapter.isPalleteSelected = isPalleteSelected;
            // Failures while swapping the adapter's data are only logged.
            try {
                adapter.data.clear();
                adapter.clearBitmapArray();
                adapter.bitmapArray = bitmaps;
                adapter.setData(data);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The grid is shown again before the refresh, which also lets FRAME2 clicks through
            // again.
            gridDialog.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            inNewThread = false;
        }

        @Override
        protected void onCancelled() {
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Scales bm to the given size with a matrix. For 200x100 to 100x100 the factors are 0.5
         * and 1.0. The input bitmap is recycled, so callers must not use bm afterwards.
         */
        public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
            if (bm != null) bm.recycle();
            return resizedBitmap;
        }
    }

    /**
     * Finds every drawable whose field name starts with the prefix by reflection over R.drawable,
     * resolving each to its resource id. Both lists are replaced on each call and stay
     * index-aligned; the order is whatever getFields returns. An empty result means no such
     * drawable.
     */
    public void listRaw(String prefix) {
        Field[] fields = R.drawable.class.getFields();
        resources = new ArrayList<>();
        names = new ArrayList<>();
        for (Field field : fields) {
            if (field.getName().startsWith(prefix)) {
                int resId = mContext.getResources().getIdentifier(field.getName(),
                        "drawable", mContext.getPackageName());
                names.add(field.getName());
                resources.add(resId);
            }
        }
    }

    public void setParentDialog(CustomDialogActivity mParentDialog) {
        this.parentDialog = mParentDialog;
    }

    /**
     * A null frame is replaced with a new Frame. The frame passed in is changed in place: it gets
     * the current aspect ("1:1" when none is set) and the name prefix + width_height + "_" +
     * number. For prefix frame_pattern_, aspect 16:9 and number 3 this gives frame_pattern_16_9_3.
     * The aspect string must contain ':' or the split fails.
     */
    public void setSelectedFrame(Frame selectedFrame) {
        if (selectedFrame == null) selectedFrame = new Frame();
        this.selectedFrame = selectedFrame;
        String aspect = LogoPremium.CURRENT_ASPECT != null ? LogoPremium.CURRENT_ASPECT :
                "1:1";
        selectedFrame.setAspect(aspect);
        selectedFrame.setName(selectedFrame.getPrefix() + aspect.split(":")[0] +
                "_" + aspect.split(":")[1] + "_" + selectedFrame.getRedniBroj());
    }

    @Override
    public void dismiss() {
        LogoPremium.isDialogUp = false;
        LogoPremium.isDialogFrameUp = false;
        // Leaving the sticker screen with no stickers lets the editor deal with the empty state.
        if (EditorActivity.currentMainType == LogoPremium.STICKERS) {
            if (LogoPremium.NUM_OF_STICKERS == 0) {
                editorActivity.solveMissingStickersTextOrPhotos();
            }
        }
        // The adapter is detached before its bitmaps are recycled, so the grid does not draw
        // recycled bitmaps.
        gridDialog.setAdapter(null);
        if (adapter.bitmapArray != null) {
            for (int i = 0; i < adapter.bitmapArray.size(); i++) {
                if (adapter.bitmapArray.get(i) != null) {
                    adapter.bitmapArray.get(i).recycle();
                    adapter.bitmapArray.set(i, null);
                }
            }
        }

        if (adapter.data != null) {
            for (int i = 0; i < adapter.data.size(); i++) {
                if (adapter.data.get(i) != null) {
                    adapter.data.get(i).objectValue = null;
                    adapter.data.set(i, null);
                }
            }
            adapter.data.clear();

        }

        // For brush and eraser dialogs the work area's mode is set again and the footer highlight
        // matches it: view 3 for erase, view 1 for draw.
        if(type == LogoPremium.ERASE || type == LogoPremium.BRUSH){
            if(EditorActivity.workArea.eraser){
                EditorActivity.workArea.setErase();
                editorActivity.getImageViewByNumber(1, false).setBackgroundColor(
                        Color.TRANSPARENT);
                editorActivity.getImageViewByNumber(3, false).setBackgroundResource(
                        getContext().getResources().getIdentifier("sub_footer_btn_selected",
                                "drawable", getContext().getPackageName()));
            }else{
                EditorActivity.workArea.setDraw();
                editorActivity.getImageViewByNumber(1, false).setBackgroundResource(
                        getContext().getResources().getIdentifier("sub_footer_btn_selected",
                                "drawable", getContext().getPackageName()));
                editorActivity.getImageViewByNumber(3, false).setBackgroundColor(
                        Color.TRANSPARENT);
            }
        }

        // In PIP mode the draw screen gets the same mode and highlight restore as the brush and
        // eraser dialogs.
        if (Constants.getInstance(getContext()).isPip() && EditorActivity.currentMainType == LogoPremium.DRAW){
            if(EditorActivity.workArea.eraser){
                EditorActivity.workArea.setErase();
                editorActivity.getImageViewByNumber(1, false).setBackgroundColor(
                        Color.TRANSPARENT);
                editorActivity.getImageViewByNumber(3, false).setBackgroundResource(
                        getContext().getResources().getIdentifier("sub_footer_btn_selected",
                                "drawable", getContext().getPackageName()));
            }else{
                EditorActivity.workArea.setDraw();
                editorActivity.getImageViewByNumber(1, false).setBackgroundResource(
                        getContext().getResources().getIdentifier("sub_footer_btn_selected",
                                "drawable", getContext().getPackageName()));
                editorActivity.getImageViewByNumber(3, false).setBackgroundColor(
                        Color.TRANSPARENT);
            }
        }
        super.dismiss();
        mDialogInterface.onDismiss();
    }
}
