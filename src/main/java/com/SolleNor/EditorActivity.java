/*
 * Runs the photo editor screen: a WorkArea canvas inside centerContainer, a main footer row
 * (mainOption0 to mainOption6), a tool row (toolOption1 to toolOption6) and a text panel fed by a
 * hidden EditText. Footer buttons carry Integer tags, and one shared click listener dispatches on
 * the tag, so the footer filling methods decide what each tap does. Setup is split: onCreate
 * resets the static state and builds views and footers, and the first onWindowFocusChanged sizes
 * centerContainer and loads the chosen photos once the views have been measured. Much of the state
 * is static and shared with WorkArea and LogoPremium (the NUM_OF_ counters and the CURRENT_
 * styles), so every add or remove on the work area has to be matched by the right counter change.
 * In WorkArea the resourceType values 0, 1, 2, 3 and 4 are used here for stickers, photos, text
 * (TextOptions), frames (Frame) and the blinking text cursor.
 */
package com.SolleNor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.SolleNor.Adpater_F.TextColorAdapter;
import com.SolleNor.Adpater_F.TextFontAdapter;
import com.SolleNor.CustomComp_F.CustomDialogActivity;
import com.SolleNor.CustomComp_F.WorkArea;
import com.SolleNor.GPU_Image.GPUImage;
import com.SolleNor.GPU_Image.GPUImageFilter;
import com.SolleNor.GPU_Image.GPUImageView;
import com.SolleNor.Gallery_F.GalleryActivity;
import com.SolleNor.Gallery_F.MainGalleryActivity;
import com.SolleNor.Help_F.ExifUtil;
import com.SolleNor.Help_F.FontItem;
import com.SolleNor.Help_F.Frame;
import com.SolleNor.Help_F.GPUImageGLSurfaceView;
import com.SolleNor.Help_F.PreferencesManager;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.eraser.EraserController;
import com.SolleNor.Help_F.textHelp.TextOptions;
import com.SolleNor.Manager_F.WebelinxAdManager;
import com.SolleNor.Model_F.Constants;
import com.SolleNor.Model_F.Font;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Collections;

import static com.SolleNor.Help_F.appHelpers.LogoPremium.*;

public class EditorActivity extends Activity implements WorkArea.OnSelectInterface, GPUImageView.OnPictureSavedListener, WebelinxAdManager.AdManagerListener {
    /**
     * Static so that the static changeLastSticker can reach it; assigned from R.id.workArea in
     * onCreate after initView has installed listeners that read it later.
     */
    public static WorkArea workArea;
    /**
     * Height gap between the root view and rootLayout from the previous global layout pass;
     * compared with trenutnaVisinaTastature to tell whether the keyboard opened or closed.
     */
    static int predhodnaVisinaTastature;
    /**
     * Holds the edited picture; setAspectRation sizes it through its layout params, and the finish
     * button snapshots it into finishBitmap.
     */
    public static RelativeLayout centerContainer;
    public static boolean isKeyboardVisible;
    public static RelativeLayout container;
    public static boolean isSticker;
    /**
     * Replaced in setScale with screen width / 10 - 10, so a 1080 px wide screen gives 98.
     */
    public static int MARGIN = 100;
    public static int WHAT_IS_SELECTED = BLENDER_SELECT_BLENDER;
    /**
     * Set only in initStaticValues for splash mode with a single photo: the configured aspect, or
     * "1:1" when none is configured.
     */
    public static String realAspectForColorSplash;
    /**
     * Navigation bar height from getNavBarHeight; seeds both keyboard heights, and a layout pass
     * whose gap equals it re-enables closing the text options.
     */
    public static int pomerajTastature;
    /**
     * Tag value of the selected main footer button; -1 after onCreate, meaning no section chosen
     * yet.
     */
    public static int currentMainType;
    /**
     * Last tool-row ImageView tapped; the trash branch swaps its icon and the dialog dismiss
     * callback reads its tag.
     */
    public static ImageView currentImage;
    /**
     * Lets the global layout listener close the text panel when the keyboard shrinks; the font,
     * color and outline options clear it so hiding the keyboard for them keeps the panel open.
     */
    public static boolean permissionToCloseTextOptions;
    /**
     * Fill alpha for text, 0 to 255, matching the opacity seek bar's max.
     */
    public static int CURRENT_OPACITY = 255;
    /**
     * True while the text panel is up; raised by the layout listener when the keyboard grows and
     * cleared in closeEditText.
     */
    public static boolean isTextOptionsUp;
    public static int CURRENT_OUTLINE_OPACITY = 255;
    /**
     * Only assigned in getInstance.
     */
    private static EditorActivity ourInstance;
    /**
     * Raised when the finish button is tapped and lowered again in onResume.
     */
    public static boolean SAVE = false;
    /**
     * True from initStaticValues until the first onWindowFocusChanged has run the one-time layout
     * setup; setAspectRation skips its final requestLayout while it is set.
     */
    static boolean firstIn;
    /**
     * Height gap measured on the latest global layout pass.
     */
    static int trenutnaVisinaTastature;
    public ArrayList<NativeAd> nativeAd;
    /**
     * True after onNewText until the first character is typed or an existing text is selected;
     * while true, color, font and slider changes do not re-render a text image.
     */
    boolean textNotAddedYet;
    public boolean isBackgroundChanged = false;
    private boolean isInterstitialShow;
    private RelativeLayout BannerHolder;
    /**
     * Once true, onBackPressed skips the confirm dialog and goes straight to the ad-or-finish
     * path.
     */
    private boolean backClicked = false;
    private boolean isBannerClicked;
    /**
     * When true the blinking cursor is placed on the last text image's center, scale and angle
     * instead of the container center.
     */
    public static boolean cursorLookAtLastPlace;
    /**
     * When true and a text image exists, typing re-renders it with that image's own stored options
     * instead of the CURRENT_ values.
     */
    public static boolean startFromEditText;
    /**
     * Chooses whether the opacity slider and color grid act on the outline (outline option) or the
     * fill (color option).
     */
    public static boolean outlineSettings;
    /**
     * Tool row height captured when the keyboard is opened; the layout listener subtracts it to
     * get CURRENT_KEYBOARD_TOP.
     */
    static int toolMenuHeight;
    /**
     * Whether the cursor-blink runnable should keep reposting itself; each stop path clears it and
     * removes the pending callbacks together.
     */
    public static boolean isupdateTimerThreadRun;
    /**
     * Passed as the last argument of makeBitmapByText; false for a brand-new text until its first
     * non-empty render.
     */
    public static boolean lastValueValid;
    /**
     * Screen density scaled up for large screens in setScale; duplicates are offset by scale * 20
     * pixels.
     */
    public float scale = 0;
    /**
     * Makes stopSelf release bitmaps at most once.
     */
    protected boolean memoryClean = false;
    /**
     * Photo paths from the "all_path" intent extra, read on first window focus.
     */
    public String[] allPath;
    LinearLayout mainMenuLayout;
    LinearLayout toolMenuLayout;
    /**
     * Background color of the tapped row in the font list, parsed from Constants in
     * initStaticValues.
     */
    int fontListColor;
    RelativeLayout textManipulateLayout;
    RelativeLayout rootLayout;
    RelativeLayout textLayout;
    RecyclerView gridTextColor;
    TextColorAdapter gridAdapter;
    RelativeLayout gridContainer;
    SeekBar opacitySeekBar;
    SeekBar outlineSeekBar;
    LinearLayout opacitySlider;
    LinearLayout outlineSlider;
    /**
     * Layout params saved in initView so the text bar can be put back after closeKeyboard has
     * replaced them with absolute margins.
     */
    ViewGroup.LayoutParams textManipulateLayoutParams;
    ImageButton buttonFinish;
    ImageButton buttonBack;
    TextFontAdapter textFontAdapter;
    /**
     * Receives typed text; its watcher re-renders the text image on each change.
     */
    public EditText hidenEdit;
    ListView fontListView;
    ImageView mainOption0;
    ImageView mainOption1;
    ImageView mainOption2;
    ImageView mainOption3;
    ImageView mainOption4;
    ImageView mainOption5;
    ImageView mainOption6;
    public ImageView toolOption1;
    public ImageView toolOption2;
    public ImageView toolOption3;
    public ImageView toolOption4;
    public ImageView toolOption5;
    public ImageView toolOption6;
    ImageView textOption1;
    ImageView textOption2;
    ImageView textOption3;
    ImageView textOption4;
    ImageView textOption5;
    /**
     * Spun by startAnimationForProgress while photos load.
     */
    public ImageView progressBar;
    /**
     * Decoded in initStaticValues only to read the photo's proportions, then recycled at once.
     */
    Bitmap bitmapForSize;
    public Bitmap image;
    Bitmap frame;
    Bitmap backgroundBitmap;
    /**
     * Compared with currentMainType to spot a second tap on the same main button, which triggers
     * the add action for photos, stickers and text.
     */
    int previousMainType;
    /**
     * Listener set through setListener; changeMainType forwards each section change to it when
     * set.
     */
    EditorChanges editorChanges;
    /**
     * Latest text of hidenEdit; the edit option restarts the cursor blink only when it is empty.
     */
    String currentText = "";
    /**
     * DST_IN keeps the destination only where the source is opaque; used by both makeFrame
     * overloads.
     */
    private PorterDuffXfermode mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Layout passed to setContentView in onCreate.
     */
    public int displayLayout = R.layout.activity_editor;
    /**
     * Lets the "can't delete last photo" toast show once until a delete succeeds again.
     */
    boolean toastPhoto = true;
    CustomDialogActivity dialog;
    /**
     * Meaning of the shared yes/no dialog: 0 leaves the editor, 1 clears the drawing; set just
     * before the dialog is shown.
     */
    int yesNoChooseMeaning;
    /**
     * Alternates each half-second tick between adding and removing the cursor image.
     */
    boolean blink;
    DialogInterface.OnClickListener dialogClickListener;
    public Handler customHandler;
    public Runnable updateTimerThread;
    /**
     * Cursor bitmap scaled to 30x120 in initView and recolored by changeCursorColor.
     */
    Bitmap cursor;
    float cursorX, cursorY;
    /**
     * Last half-second tick count seen by the blink runnable, despite the name.
     */
    int previousTimeInSeconds;
    int numOfChanges = 0;
    /**
     * "Start" preferences; only the rated flag under ratedSP is stored here.
     */
    SharedPreferences sp_start;
    SharedPreferences.Editor editor;
    private String ratedSP = "RATED_SP";
    /**
     * Color grid callback: in outline mode recolors the outline of the last text image, otherwise
     * its fill and the cursor; returns true even when nothing was edited and false only when an
     * exception was caught.
     */
    TextColorAdapter.CustomDialogInterface gridInterface = new TextColorAdapter.CustomDialogInterface() {
        @Override
        public boolean onClick(int color) {
            try {
                WorkArea.Img toEdit = workArea.getLastImageByType(2);
                // Skipped while a new text has not been typed yet, so picking a color then only
                // changes what the next render will use in other paths.
                if (toEdit != null && !textNotAddedYet) {
                    TextOptions to = (TextOptions) toEdit.characteristic;
                    String txt = to.text;
                    WorkArea.isFirstText = false;
                    if (outlineSettings) {
                        workArea.makeBitmapByText(txt, CURRENT_OPACITY, to.textColor, to.font, CURRENT_OUTLINE_OPACITY, color, to.outlineWidth, true);
                        CURRENT_OUTLINE_COLOR = color;
                    } else {
                        workArea.makeBitmapByText(txt, CURRENT_OPACITY, color, to.font, CURRENT_OUTLINE_OPACITY, to.outlineColor, to.outlineWidth, true);
                        CURRENT_TEXT_COLOR = color;
                        changeCursorColor(color);
                    }
                    return true;
                } else
                    return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
    };
    /**
     * Back asks for confirmation; finish snapshots the picture and opens FinishActivity.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.buttonBack) {
                yesNoChooseMeaning = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
                builder.setMessage(getString(R.string.GoBackFromEditorMessage)).setPositiveButton(getString(R.string.GoBackFromEditorYes), dialogClickListener).setNegativeButton(getString(R.string.GoBackFromEditorNo), dialogClickListener).show();
            } else if (v.getId() == R.id.buttonFinish) {
                // In background-eraser mode, when the background was not changed and
                // EraserController.CURRENT_BGD_SELECTED is 2 or 3, the container background is
                // removed so it is not part of the snapshot.
                if (Constants.getInstance(getApplicationContext()).isBackgroundEraser()) {
                    if (!isBackgroundChanged && (EraserController.CURRENT_BGD_SELECTED == 2 || EraserController.CURRENT_BGD_SELECTED == 3)) {
                        centerContainer.setBackgroundResource(0);
                    }
                }
                SAVE = true;
                Bitmap b;
                // loadBitmapFromView returns null when the container has no size yet, and then
                // finishBitmap keeps its previous content.
                b = loadBitmapFromView(centerContainer);
                if (b != null) {
                    // The previous finishBitmap is recycled before the new copy is made, so only
                    // one snapshot is held; the temporary b is recycled right after copying.
                    if (finishBitmap != null) {
                        finishBitmap.recycle();
                        finishBitmap = null;
                    }
                    finishBitmap = b.copy(b.getConfig(), true);
                    b.recycle();
                }
                Intent intent = new Intent(EditorActivity.this, FinishActivity.class);
                startActivity(intent);
            }
        }//end onClick(View v)


    };
    /**
     * Shared by the main row and the tool row: a tag from -2 to 5 switches sections, any other tag
     * is a tool action on the current item; clickedOnSomethingElse runs last unless a branch
     * returns early.
     */
    View.OnClickListener mainButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Counts the tap toward the rate dialog before anything else.
            checkCount();

            previousMainType = currentMainType;
            ImageView img = (ImageView) findViewById(v.getId());
            int type = Integer.parseInt(img.getTag().toString());

            // Draw mode and the brush/erase highlights on tool slots 1 and 3 are cleared on every
            // tap; only the draw paths turn them back on.
            WorkArea.DRAW_MODE = false;
            getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
            getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);

            // Section switch: resets the footers, highlights the tapped main button and refills
            // the tool row for the new section.
            if (type >= -2 && type <= 5) {

                refreshAlloptions(type);
                visibilityToGone();

                toolMenuLayout.setWeightSum(6);
                img.setBackgroundResource(getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));

                currentMainType = type;
                changeMainType(currentMainType);

                if (type == FORMAT) {
                    populateFormat();
                } else if (type == PHOTO) {
                    // A second tap on the photo button opens the gallery, unless the project is
                    // single-photo or MAX_PHOTOS is reached.
                    if ((previousMainType == currentMainType) && !Constants.getInstance(getApplication()).isSinglePhoto() && NUM_OF_SELECTED_IMAGES < MAX_PHOTOS) {
                        openActivityToAddNewImage();
                    }
                    populatePhotoFooter();
                    workArea.selectLastImageByType(1);
                } else if (type == LogoPremium.STICKERS) {
                    toolMenuLayout.setVisibility(View.VISIBLE);
                    isSticker = true;

                    // Fills tool slots 1 upward from stickersResIDs; getImageViewByNumber returns
                    // null past slot 6, so the list must hold at most 6 entries.
                    for (int i = 1; i <= Constants.stickersResIDs.size(); i++) {
                        getImageViewByNumber(i, false).setImageResource(Constants.stickersResIDs.get(i - 1).first);
                        getImageViewByNumber(i, false).setTag(Constants.stickersResIDs.get(i - 1).second);
                        getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
                    }
                    // The add dialog opens only when under MAX_PHOTOS and either no sticker exists
                    // or the button was tapped twice. Example: switching into stickers with 2
                    // already placed opens nothing; tapping stickers again opens the dialog.
                    if ((NUM_OF_STICKERS != 0 && previousMainType != currentMainType) || NUM_OF_STICKERS >= MAX_PHOTOS) {
                        if (NUM_OF_STICKERS >= MAX_PHOTOS) {
                            Toast.makeText(getApplicationContext(), getString(R.string.TooManyStickersMessage), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        openDialog(ADD, false);
                    }
                    workArea.selectLastImageByType(0);
                } else if (type == TEXT) {
                    // The text section reuses the sticker tool icons and tags.
                    for (int i = 1; i <= Constants.stickersResIDs.size(); i++) {
                        getImageViewByNumber(i, false).setImageResource(Constants.stickersResIDs.get(i - 1).first);
                        getImageViewByNumber(i, false).setTag(Constants.stickersResIDs.get(i - 1).second);
                        getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
                    }
                    // Opens the keyboard for a new text when no text exists or on a repeated tap,
                    // as long as NUM_OF_TEXT is under MAX_PHOTOS.
                    if ((NUM_OF_TEXT == 0 || previousMainType == currentMainType) && NUM_OF_TEXT < MAX_PHOTOS) {
                        openKeyboardAndAllTextOptions();
                    }
                    workArea.selectLastImageByType(2);
                } else if (type == DRAW) {
                    toolMenuLayout.setVisibility(View.VISIBLE);
                    WorkArea.DRAW_MODE = true;
                    workArea.setDraw();
                    getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                    for (int i = 1; i <= Constants.drawResIDs.size(); i++) {
                        getImageViewByNumber(i, false).setImageResource(Constants.drawResIDs.get(i - 1).first);
                        getImageViewByNumber(i, false).setTag(Constants.drawResIDs.get(i - 1).second);
                        getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
                    }
                    // When the last draw slot is the clear button and nothing is drawn or undone,
                    // its icon is shown disabled.
                    if (((Integer) getImageViewByNumber(Constants.drawResIDs.size(), false).getTag()).intValue() == CLEAR && workArea.undonePaths.size() == 0 && workArea.paths.size() == 0) {
                        getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
                    }
                    // Undo and redo icons show as disabled while their path lists are empty.
                    toolOption4.setImageResource(workArea.paths.size() == 0 ? getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()) : getResources().getIdentifier("icon_undo_button", "drawable", getPackageName()));
                    toolOption5.setImageResource(workArea.undonePaths.size() == 0 ? getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()) : getResources().getIdentifier("icon_redo_button", "drawable", getPackageName()));


                    // Builds the color-pick icon: a 120x120 bitmap filled with the current draw
                    // color is scaled onto the mask bitmap's size.
                    Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(CURRENT_DRAW_COLOR);
                    Bitmap b = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon_pick_color_mask", "drawable", getPackageName()));
                    Bitmap submap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(submap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setDither(false);
                    Matrix matrix = new Matrix();

                    canvas.drawBitmap(b, matrix, paint);

                    matrix = new Matrix();

                    // Maps the 120x120 color square onto the mask; a 90x90 mask gives a factor of
                    // 0.75 on both axes.
                    matrix.postScale((float) b.getWidth() / bitmap.getWidth(), (float) b.getHeight() / bitmap.getHeight());

                    // tint the mask with the current draw color
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


                    canvas.drawBitmap(bitmap, matrix, paint);

                    Matrix m = new Matrix();


                    // DST_OVER draws the pick icon behind the tinted mask, so the colored area
                    // stays on top.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

                    Bitmap pick = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon_pick_color", "drawable", getPackageName()));
                    canvas.drawBitmap(pick, m, paint);

                    // A copy goes into slot 2 so the ImageView does not hold a bitmap that is
                    // recycled just below.
                    getImageViewByNumber(2, false).setImageBitmap(submap.copy(submap.getConfig(), true));
                    bitmap.recycle();
                    b.recycle();
                    submap.recycle();
                    pick.recycle();
                }
            } else {
                // Tool action: the tapped view is kept in currentImage for the dialog callbacks
                // and the trash icon changes.
                currentImage = (ImageView) findViewById(v.getId());
                type = Integer.parseInt(currentImage.getTag().toString());

                if (type == ASPECT || type == FRAME || type == LogoPremium.STICKERS) {
                    openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
                } else if (type == BACKGROUND) {
                    openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
                } else if (type == FILTER) {
                    // In blender and picture-in-picture modes the filter dialog opens directly;
                    // otherwise it needs a selected photo, and with nothing selected the last
                    // photo is selected first; any exception on that path is only printed.
                    if (Constants.getInstance(getApplicationContext()).isBlender()) {
                        openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
                    } else if (Constants.getInstance(getApplicationContext()).isPip()) {
                        openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
                    } else if (workArea.isImageSelected()) {
                        if (workArea.getSelectedImage().resourceType == 1) {
                            if (Constants.getInstance(getApplicationContext()).isFaceSwap()) {
                                // In face-swap mode, marks that the filter targets the face-swap
                                // image when the selected photo's characteristic equals
                                // FACE_SWAP_IMG.
                                if (((Integer) workArea.getSelectedImage().characteristic) == FACE_SWAP_IMG) {
                                    IS_IMG_FROM_SWAP = true;
                                }
                            }
                            openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
                        }
                    } else {
                        try {
                            workArea.selectLastImageByType(1);
                            if (workArea.getSelectedImage().resourceType == 1) {
                                if (Constants.getInstance(getApplicationContext()).isFaceSwap()) {
                                    if ((Integer) workArea.getSelectedImage().characteristic == FACE_SWAP_IMG) {
                                        IS_IMG_FROM_SWAP = true;
                                    }
                                }
                                openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } else if (type == DUPLICATE) {
                    // Duplicate offsets the stored last position by scale * 20 on both axes,
                    // wrapping with the work area size. Example: scale 3, lastX 1070 in a 1080
                    // wide area gives 1130 % 1080 = 50.
                    if (workArea.isImageSelected()) {
                        WorkArea.lookAtLastValues = true;

                        float lastX = WorkArea.lastX;
                        lastX += scale * 20;
                        lastX = lastX % workArea.getWidth();
                        WorkArea.lastX = lastX;

                        float lastY = WorkArea.lastY;
                        lastY += scale * 20;
                        lastY = lastY % workArea.getHeight();
                        WorkArea.lastY = lastY;
                        WorkArea.Img img2 = workArea.getSelectedImage();
                        // Returns without running clickedOnSomethingElse when the selected image
                        // has no b bitmap.
                        if (img2.b == null)
                            return;
                        if (img2.resourceType == 2) {
                            // Text copies stop at MAX_PHOTOS with a toast.
                            if (NUM_OF_TEXT == MAX_PHOTOS) {
                                Toast.makeText(getApplicationContext(), getString(R.string.TooManyTextMessage), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The added copy takes the source's nativeBitmap, or a copy of b when it
                        // has none, plus flips, filter position and path, so later flips and
                        // filters of the copy start from the same source.
                        Bitmap b1 = img2.b.copy(img2.b.getConfig(), true);
                        String pth = img2.path;
                        boolean added = workArea.addImage(b1.copy(b1.getConfig(), true), img2.resourceType, img2.characteristic);
                        if (img2.nativeBitmap != null)
                            workArea.getImage(workArea.getNumOfImages() - 1).nativeBitmap = img2.nativeBitmap.copy(img2.nativeBitmap.getConfig(), true);
                        else
                            workArea.getImage(workArea.getNumOfImages() - 1).nativeBitmap = img2.b.copy(img2.b.getConfig(), true);

                        workArea.getImage(workArea.getNumOfImages() - 1).flipX = img2.flipX;
                        workArea.getImage(workArea.getNumOfImages() - 1).flipY = img2.flipY;
                        workArea.getImage(workArea.getNumOfImages() - 1).filterPosition = img2.filterPosition;
                        workArea.selectLastImageByType(img2.resourceType);
                        workArea.getImage(workArea.getNumOfImages() - 1).path = pth;
                        if (getImageViewByTypeInTag(TRASH, false) != null) {
                            getImageViewByTypeInTag(TRASH, false).setImageResource(getResources().getIdentifier("icon_trash", "drawable", getPackageName()));
                        }
                        // NUM_OF_TEXT is raised only for text and only when addImage reported
                        // success.
                        if (workArea.getImage(workArea.getNumOfImages() - 1).resourceType == 2 && added) {
                            LogoPremium.NUM_OF_TEXT++;
                        }
                        // b1 was only a source for the copy handed to addImage, so it is recycled.
                        if (b1 != null)
                            b1.recycle();
                    }
                } else if (type == TRASH) {

                    // The branch is chosen by the type of the last image in the work area, while
                    // removal goes through removeSelected.
                    if (workArea.getLastImage() != null) {
                        int resType = workArea.getLastImage().resourceType;
                        if (resType == 1) {
                            // The photo count is rebuilt from the work area; the last remaining
                            // photo is never deleted, and with exactly 2 left the trash icon is
                            // disabled before removing one.
                            NUM_OF_SELECTED_IMAGES = workArea.countImagesByType(1);

                            if (NUM_OF_SELECTED_IMAGES <= 1) {
                                if (toastPhoto) {
                                    toastPhoto = false;
                                    Toast.makeText(getApplicationContext(), getString(R.string.delete_last_photo), Toast.LENGTH_SHORT).show();
                                }
                                return;
                            } else if (NUM_OF_SELECTED_IMAGES == 2) {
                                currentImage.setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
                            }
                            toastPhoto = true;
                            workArea.removeSelected();
                            workArea.selectLastImageByType(resType);
                        } else if (resType == 0) {
                            // Removing the only sticker disables the trash icon and moves to
                            // another section through checkWhatToSelect, skipping stickers.
                            if (NUM_OF_STICKERS == 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.delete_sticker), Toast.LENGTH_SHORT).show();
                            } else if (NUM_OF_STICKERS == 1) {
                                workArea.removeSelected();
                                workArea.selectLastImageByType(resType);
                                currentImage.setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
                                checkWhatToSelect(0);
                            } else {
                                workArea.removeSelected();
                                workArea.selectLastImageByType(resType);
                            }
                        } else if (resType == 2) {
                            // Same rules for text: toast at zero, and after the last text is
                            // removed another section is chosen, skipping text.
                            if (NUM_OF_TEXT == 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.delete_text), Toast.LENGTH_SHORT).show();
                            } else if (NUM_OF_TEXT == 1) {
                                workArea.removeSelected();
                                workArea.selectLastImageByType(resType);
                                currentImage.setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
                                checkWhatToSelect(2);
                            } else {
                                workArea.removeSelected();
                                workArea.selectLastImageByType(resType);
                            }
                        }
                    } else {
                        // With no images at all the trash stays disabled and a section other than
                        // text is chosen.
                        currentImage.setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
                        checkWhatToSelect(2);
                    }
                } else if (type == LogoPremium.ADD && currentMainType == LogoPremium.PHOTO) {
                    // The add button means different things per section; for photos it opens the
                    // gallery while under MAX_PHOTOS.
                    if (NUM_OF_SELECTED_IMAGES >= MAX_PHOTOS) {
                        Toast.makeText(getApplicationContext(), getString(R.string.too_many_photos), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    openActivityToAddNewImage();
                } else if (type == LogoPremium.ADD && currentMainType == LogoPremium.STICKERS) {
                    if (NUM_OF_STICKERS < MAX_PHOTOS) {
                        openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.TooManyStickersMessage), Toast.LENGTH_SHORT).show();
                    }
                } else if (type == LogoPremium.EDIT && currentMainType == LogoPremium.STICKERS) {
                    if (workArea.isImageSelected() && workArea.getSelectedImage().resourceType == 0) {
                        openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
                    }
                } else if (type == LogoPremium.ADD && currentMainType == LogoPremium.TEXT) {
                    if (NUM_OF_TEXT < MAX_PHOTOS) {
                        openKeyboardAndAllTextOptions();
                    }
                } else if (type == LogoPremium.EDIT && currentMainType == LogoPremium.TEXT) {
                    // Reopens the text panel on the last text image, copying its stored options
                    // into the CURRENT_ values and both sliders.
                    workArea.selectLastImageByType(2);
                    if (workArea.getSelectedImage() != null && workArea.getSelectedImage().resourceType == 2) {
                        if (workArea.getSelectedImage().characteristic == null) return;
                        changeVisibilityToUpperButtons(false);
                        selectOnlyOneTextOption(textOption1);

                        TextOptions to = (TextOptions) workArea.getSelectedImage().characteristic;
                        onTextSelected();

                        CURRENT_TEXT = to.text;
                        CURRENT_FONT = to.font;
                        CURRENT_TEXT_COLOR = to.textColor;
                        CURRENT_OUTLINE_COLOR = to.outlineColor;
                        CURRENT_OUTLINE_WIDTH = to.outlineWidth;
                        if (outlineSettings)
                            opacitySeekBar.setProgress(to.outlineOpacity);
                        else
                            opacitySeekBar.setProgress(to.textOpacity);
                        // The outline slider maps progress to width by progress / 50, so width 2
                        // is shown as 100.
                        outlineSeekBar.setProgress((int) (to.outlineWidth * 50));
                        String txt = to.text;
                        WorkArea.isFirstText = false;
                        // setText fires afterTextChanged at once, before the flags below are set;
                        // they affect only later edits.
                        hidenEdit.setText(txt);
                        hidenEdit.setSelection(txt.length());
                        WorkArea.lookAtLastValues = true;
                        startFromEditText = true;
                        cursorLookAtLastPlace = true;


                        // Leaves fullscreen and uses adjustResize so the window shrinks for the
                        // keyboard, which is what the global layout listener measures.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        textManipulateLayout.setVisibility(View.VISIBLE);
                        mainMenuLayout.setVisibility(View.GONE);
                        toolMenuLayout.setVisibility(View.GONE);

                        hidenEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(hidenEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else if (type == LogoPremium.FLIPX || type == LogoPremium.FLIPY) {
                    // Flip mirrors the bitmap with a -1 scale on one axis, toggles the matching
                    // flag and swaps the image for a new one; exceptions are only printed.
                    try {
                        if (workArea.isImageSelected()) {
                            WorkArea.Img image = workArea.getSelectedImage();
                            String pth = image.path;
                            Matrix matrix = new Matrix();
                            if (type == LogoPremium.FLIPX) {
                                matrix.preScale(-1, 1);
                                if (image.flipX)
                                    image.flipX = false;
                                else
                                    image.flipX = true;
                            } else {
                                matrix.preScale(1, -1);
                                if (image.flipY)
                                    image.flipY = false;
                                else
                                    image.flipY = true;
                            }
                            int resType = image.resourceType;
                            WorkArea.lastAngle = -image.angle;
                            WorkArea.lookAtLastValues = true;
                            // An unflipped copy is kept in nativeBitmap before the first flip so
                            // filters can start from it.
                            if (image.nativeBitmap == null)
                                image.nativeBitmap = image.b.copy(image.b.getConfig(), true);
                            image.b = Bitmap.createBitmap(image.b.copy(image.b.getConfig(), true), 0, 0, image.b.getWidth(), image.b.getHeight(), matrix, true);
                            // The counter for the image's type is lowered before the replacement
                            // is added; for text it is raised again after the old image is
                            // removed.
                            if (image.resourceType == 1) {
                                NUM_OF_SELECTED_IMAGES--;
                            } else if (image.resourceType == 0) {
                                NUM_OF_STICKERS--;
                            } else if (image.resourceType == 2) {
                                NUM_OF_TEXT--;
                            }
                            workArea.addImage(image.b.copy(image.b.getConfig(), true), image.resourceType, image.characteristic);
                            workArea.getImage(workArea.getNumOfImages() - 1).nativeBitmap = image.nativeBitmap.copy(image.nativeBitmap.getConfig(), true);
                            workArea.getImage(workArea.getNumOfImages() - 1).flipX = image.flipX;
                            workArea.getImage(workArea.getNumOfImages() - 1).flipY = image.flipY;
                            workArea.getImage(workArea.getNumOfImages() - 1).path = pth;
                            workArea.removeImage(image);
                            workArea.invalidate();
                            workArea.selectLastImageByType(resType);
                            if (image.resourceType == 2) {
                                NUM_OF_TEXT++;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (type == BRUSH) {
                    WorkArea.DRAW_MODE = true;
                    getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                    currentImage.setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                    openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
                } else if (type == LogoPremium.DRAW_COLOR) {
                    openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
                } else if (type == LogoPremium.ERASE) {
                    getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                    currentImage.setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                    openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
                } else if (type == LogoPremium.CLEAR) {
                    // With nothing drawn or undone, clear only restores the brush or erase
                    // highlight; otherwise it asks first using dialog meaning 1.
                    if (workArea.paths.size() == 0 && workArea.undonePaths.size() == 0) {
                        if (!workArea.eraser) {
                            getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                            getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                        } else {
                            getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                            getImageViewByNumber(3, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                        }
                    } else {
                        yesNoChooseMeaning = 1;
                        AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
                        builder.setMessage(getString(R.string.EraseDrawingMessage)).setPositiveButton(getString(R.string.GoBackFromEditorYes), dialogClickListener).setNegativeButton(getString(R.string.GoBackFromEditorNo), dialogClickListener).show();

                    }

                } else if (type == LogoPremium.UNDO) {
                    // After undo or redo the highlight follows workArea.eraser: slot 3 when
                    // erasing, slot 1 otherwise.
                    workArea.onClickUndo();
                    if (!workArea.eraser) {
                        getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                        getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                    } else {
                        getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                        getImageViewByNumber(3, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                    }
                } else if (type == LogoPremium.REDO) {
                    workArea.onClickRedo();
                    if (!workArea.eraser) {
                        getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                        getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                    } else {
                        getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                        getImageViewByNumber(3, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                    }
                }
            }
            clickedOnSomethingElse(v, type);
        }//end onClick(View v)

    };
    /**
     * Text panel buttons: edit reopens the keyboard, font, color and outline hide it and show
     * their panel, and the close button leaves text editing.
     */
    View.OnClickListener textOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkCount();
            switch (v.getId()) {
                case R.id.textOption1:
                    if (!isTextOptionsUp) {
                        permissionToCloseTextOptions = true;
                    }
                    // The cursor blink restarts only while nothing has been typed.
                    if (currentText.equals("")) {
                        isupdateTimerThreadRun = true;
                        customHandler.postDelayed(updateTimerThread, 0);
                    }
                    selectOnlyOneTextOption(textOption1);
                    // Editing starts from the existing text image unless a new text is still
                    // empty.
                    startFromEditText = !textNotAddedYet;
                    cursorLookAtLastPlace = true;
                    // Restores the saved text bar params, hides the option panel and menus, gives
                    // the container the full area and shows the keyboard.
                    if (!isKeyboardVisible) {
                        RelativeLayout.LayoutParams layoutParams;
                        textManipulateLayout.setLayoutParams(textManipulateLayoutParams);
                        textManipulateLayout.setVisibility(View.VISIBLE);
                        textLayout.setVisibility(View.GONE);
                        mainMenuLayout.setVisibility(View.GONE);
                        toolMenuLayout.setVisibility(View.GONE);
                        hidenEdit.requestFocus();
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        container.setLayoutParams(layoutParams);
                        container.requestLayout();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(hidenEdit, InputMethodManager.SHOW_IMPLICIT);
                        isKeyboardVisible = true;
                        dontDrawText = false;
                    }
                    break;
                case R.id.textOption2:
                    permissionToCloseTextOptions = false;
                    if (isupdateTimerThreadRun) {
                        isupdateTimerThreadRun = false;
                        customHandler.removeCallbacks(updateTimerThread);
                    }
                    // Each option panel stops the blink and removes the cursor image (type 4)
                    // before closeKeyboard puts the panel where the keyboard was.
                    workArea.removeLastImageByType(4);
                    startFromEditText = true;
                    cursorLookAtLastPlace = true;
                    closeKeyboard();
                    fontListView.setVisibility(View.VISIBLE);
                    gridContainer.setVisibility(View.GONE);
                    outlineSlider.setVisibility(View.GONE);
                    opacitySlider.setVisibility(View.GONE);
                    selectOnlyOneTextOption(textOption2);
                    textLayout.requestLayout();
                    break;
                case R.id.textOption3:
                    permissionToCloseTextOptions = false;
                    if (isupdateTimerThreadRun) {
                        isupdateTimerThreadRun = false;
                        customHandler.removeCallbacks(updateTimerThread);
                    }
                    workArea.removeLastImageByType(4);
                    outlineSettings = false;
                    startFromEditText = true;
                    cursorLookAtLastPlace = true;
                    closeKeyboard();
                    gridContainer.setVisibility(View.VISIBLE);
                    fontListView.setVisibility(View.GONE);
                    outlineSlider.setVisibility(View.GONE);
                    // outlineSettings is set above before the slider is touched, because the
                    // slider listener reads it to pick fill or outline.
                    opacitySeekBar.setVisibility(View.VISIBLE);
                    opacitySlider.setVisibility(View.VISIBLE);
                    opacitySlider.requestLayout();
                    selectOnlyOneTextOption(textOption3);
                    textLayout.requestLayout();

                    // The color adapter is rebuilt with the activity as context on each open;
                    // initView built the first one with the application context.
                    com.SolleNor.Help_F.appHelpers.Resources resources = new com.SolleNor.Help_F.appHelpers.Resources();
                    gridAdapter = new TextColorAdapter(EditorActivity.this, resources.getSourcePhotos(COLOR, getApplicationContext(), true), gridInterface);
                    gridTextColor.setAdapter(gridAdapter);
                    // Bottom padding is one main-menu height here and two in the outline view,
                    // where the outline slider is shown as well.
                    gridTextColor.setPadding(0, 0, 0, mainMenuLayout.getHeight());
                    // setProgress fires the opacity listener, which stores the value into
                    // CURRENT_OPACITY and re-renders; with no text image the cast fails and the
                    // exception is only printed.
                    try {
                        WorkArea.Img toEdit = workArea.getLastImageByType(2);
                        TextOptions to = (TextOptions) toEdit.characteristic;
                        opacitySeekBar.setProgress(to.textOpacity);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
                case R.id.textOption4:
                    permissionToCloseTextOptions = false;
                    if (isupdateTimerThreadRun) {
                        isupdateTimerThreadRun = false;
                        customHandler.removeCallbacks(updateTimerThread);
                    }
                    workArea.removeLastImageByType(4);
                    outlineSettings = true;
                    startFromEditText = true;
                    cursorLookAtLastPlace = true;
                    closeKeyboard();
                    outlineSlider.setVisibility(View.VISIBLE);
                    gridContainer.setVisibility(View.VISIBLE);
                    opacitySlider.setVisibility(View.VISIBLE);
                    fontListView.setVisibility(View.GONE);
                    outlineSeekBar.setVisibility(View.VISIBLE);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                    selectOnlyOneTextOption(textOption4);
                    textLayout.requestLayout();

                    resources = new com.SolleNor.Help_F.appHelpers.Resources();
                    gridAdapter = new TextColorAdapter(EditorActivity.this, resources.getSourcePhotos(COLOR, getApplicationContext(), true), gridInterface);
                    gridTextColor.setAdapter(gridAdapter);
                    gridTextColor.setPadding(0, 0, 0, mainMenuLayout.getHeight() * 2);
                    try {
                        WorkArea.Img toEdit = workArea.getLastImageByType(2);
                        TextOptions to = (TextOptions) toEdit.characteristic;
                        opacitySeekBar.setProgress(to.outlineOpacity);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // The close button is bound to the field textOption5 but has the view id
                // textOption6.
                case R.id.textOption6:
                    if (isupdateTimerThreadRun) {
                        isupdateTimerThreadRun = false;
                        customHandler.removeCallbacks(updateTimerThread);
                        workArea.removeLastImageByType(4);
                    }
                    changeVisibilityToUpperButtons(true);
                    permissionToCloseTextOptions = true;
                    closeEditText();
                    // If no text image is left to select, another section is chosen instead.
                    if (workArea.selectLastImageByType(2) == null) {
                        checkWhatToSelect(2);
                    }
                    break;

            }

            // Hook with an empty body in this class.
            refreshColorSplashIfExist(v);

        }
    };

    /**
     * Counts menu taps. Once counter reaches countTop, the next tap shows the rate dialog instead,
     * and the dialog resets counter to 0. Once yes was tapped, the stored rated flag keeps it closed.
     */
    public void checkCount(){
        if(counter>=countTop&&!sp_start.getBoolean(ratedSP, false)){
            showRateDialog();
        }else{
            counter++;
        }
    }
    /**
     * Resets counter first, so another countTop taps are needed before the dialog can show again.
     */
    private void showRateDialog(){

        counter=0;
        final Dialog rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.dilaog_layout);
        TextView dialog_text = (TextView) rateDialog.findViewById(R.id.dialog_text);
        dialog_text.setText(getString(R.string.rate_dialog_text));
        Button yesButton = (Button) rateDialog.findViewById(R.id.dialog_button_yes);
        yesButton.setBackgroundResource(R.drawable.btn_empty);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rated flag is stored before checking for a store handler, so it is set even
                // when the toast is shown.
                editor.putBoolean(ratedSP, true);
                editor.apply();
                Uri uri = Uri.parse(getString(R.string.link_to_app));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                    rateDialog.dismiss();
                    // onActivityResult handles only request code 1, so this result is not acted
                    // on.
                    startActivityForResult(goToMarket, 1234);
                } else
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
            }
        });
        Button noButton = (Button) rateDialog.findViewById(R.id.dialog_button_no);
        noButton.setBackgroundResource(R.drawable.btn_empty);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
    }

    /**
     * Leaves at once without storage write permission; otherwise builds views, footers and the
     * first section, and registers for ad callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }

        // Creates the shared ad manager when none exists yet.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);
        }
        sp_start = getSharedPreferences("Start", MODE_PRIVATE);
        editor = sp_start.edit();
        editor.apply();

        // Static values are reset before views are built because initFooters reads CURRENT_ASPECT
        // set there.
        initStaticValues();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(displayLayout);
        darkSoftKey();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        darkSoftKey();
        // Both keyboard heights start at the navigation bar height, so the first layout pass sees
        // no change.
        pomerajTastature = getNavBarHeight(this);
        trenutnaVisinaTastature = pomerajTastature;
        predhodnaVisinaTastature = trenutnaVisinaTastature;

        // initView must run before initFooters, which fills the ImageViews it looks up.
        initView();
        initFooters();
        // -1 means no section is selected until a footer is filled below.
        currentMainType = -1;
        previousMainType = -1;
        changeMainType(currentMainType);
        // Photo projects start in the first available section through the fallback chain;
        // four-button projects without photos try format, then stickers.
        if (Constants.getInstance(getApplicationContext()).isPhoto()) {
            solveMissingStickersTextOrPhotos();
        } else if (Constants.getInstance(getApplicationContext()).mainCount == 4) {
            if (!populateFormat()) {
                if (Constants.getInstance(getApplicationContext()).isStickers()) {
                    populateStickerFooter();
                }
            }
        }
        isStartedFromEditor = true;
        workArea = (WorkArea) findViewById(R.id.workArea);
        if (workArea != null) {
            workArea.setBackgroundColor(Color.TRANSPARENT);
        }
        setDialogClickListener();
        // The list is replaced by null when an ad manager exists.
        nativeAd = new ArrayList<NativeAd>();
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            nativeAd = null;
        }
        isBannerClicked = true;
        isInterstitialShow = false;
        initBannerAM();


    }

    /**
     * Decodes the current collage and scales it to centerContainer's layout size, then builds an
     * ARGB_4444 background filled with CURRENT_BACKGROUND.
     */
    public void makeFrame() {
        frame = BitmapFactory.decodeResource(getResources(), LogoPremium.getInstance().CURRENT_COLLAGE);
        if (frame != null) {
            frame = Bitmap.createScaledBitmap(frame, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height, true);
        }
        backgroundBitmap = Bitmap.createBitmap(centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height, Bitmap.Config.ARGB_4444);
        backgroundBitmap.eraseColor(LogoPremium.CURRENT_BACKGROUND);
        Canvas canvas = new Canvas(backgroundBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // Drawing the bitmap onto itself with DST_IN multiplies each alpha by itself, so alpha 128
        // becomes about 64 and opaque pixels stay opaque.
        paint.setXfermode(mPorterDuffXferMode);
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
    }

    /**
     * Same as makeFrame, but the background is the drawable id tiled to the container size and
     * also set as the container background.
     */
    public void makeFrame(int id) {
        frame = BitmapFactory.decodeResource(getResources(), LogoPremium.getInstance().CURRENT_COLLAGE);
        if (frame != null) {
            frame = Bitmap.createScaledBitmap(frame, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height, true);
        }

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), id);
        backgroundBitmap = makeBitmapFromTexture(backgroundBitmap, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
        // The background gets its own copy, so backgroundBitmap can still be drawn on afterwards.
        centerContainer.setBackground(new BitmapDrawable(backgroundBitmap.copy(backgroundBitmap.getConfig(), true)));
        Canvas canvas = new Canvas(backgroundBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setXfermode(mPorterDuffXferMode);
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
    }

    /**
     * Tiles source across width x height. The tile count per axis is floor(size / source size) + 1
     * and each tile is scaled to size / count. Example: width 1000, source 300 gives 4 tiles of
     * 250, covering exactly; height 1333 gives 5 tiles of 266, leaving 3 transparent rows at the
     * bottom. Source width and height must not be zero.
     */
    public Bitmap makeBitmapFromTexture(Bitmap source, float width, float height) {
        int numOfTextureX = (((int) width) / source.getWidth()) + 1;
        int numOfTextureY = (((int) height) / source.getHeight()) + 1;
        // Scaling without filtering keeps the texture pixels sharp.
        Bitmap tile = Bitmap.createScaledBitmap(source, ((int) width) / (numOfTextureX), ((int) height) / (numOfTextureY), false);
        Bitmap textureBitmap = Bitmap.createBitmap(((int) width), ((int) height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textureBitmap);
        for (int i = 0; i < numOfTextureX; i++) {
            for (int j = 0; j < numOfTextureY; j++) {
                canvas.drawBitmap(tile, i * tile.getWidth(), j * tile.getHeight(), null);
            }
        }
        return textureBitmap;
    }

    /**
     * Does nothing before initView has found the banner holder.
     */
    private void initBannerAM() {
        if (BannerHolder == null) return;
        if (WebelinxAdManager.getInstance() != null) {
            BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        } else {
            BannerHolder = (RelativeLayout) findViewById(R.id.adView);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }


    }

    /**
     * The first focus is the earliest point where container sizes are measured, so aspect sizing
     * and photo loading happen here once, guarded by firstIn.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (firstIn) {
            setAspectRation(CURRENT_ASPECT);
            setScale();

            // Paths chosen in the gallery; may be null, which is treated as zero photos.
            allPath = getIntent().getStringArrayExtra("all_path");
            if (CURRENT_ASPECT == null) {
                CURRENT_ASPECT = "";
            }
            double aspectRatio;
            int aspectX, aspectY;
            // An aspect like "3:4" gives 3 and 4; an empty aspect uses the container width for
            // both, so the ratio is 1.
            aspectX = !CURRENT_ASPECT.equals("") ? Integer.parseInt(CURRENT_ASPECT.split(":")[0]) : centerContainer.getLayoutParams().width;
            aspectY = !CURRENT_ASPECT.equals("") ? Integer.parseInt(CURRENT_ASPECT.split(":")[1]) : centerContainer.getLayoutParams().width;
            aspectRatio = (aspectX / (double) aspectY);
            // Grid for the initial photo layout; see orderImages.
            int[] gridSize = orderImages(allPath == null ? 0 : allPath.length, aspectRatio);

            workArea.setCenterContainerHeight(centerContainer.getLayoutParams().height);
            workArea.setCenterContainerWidth(centerContainer.getLayoutParams().width);
            startAnimationForProgress();

            // firstInit is raised only around workArea.init.
            WorkArea.firstInit = true;
            workArea.setListener(this);
            ArrayList<String> allPathsList = new ArrayList<>();
            if (allPath != null)
                Collections.addAll(allPathsList, allPath);
            // Photos are loaded here only in free-edit mode; with no paths the count is set to 1.
            if (Constants.getInstance(getApplicationContext()).isFreeEdit()) {
                if (allPath != null)
                    NUM_OF_SELECTED_IMAGES = allPath.length;
                else NUM_OF_SELECTED_IMAGES = 1;
                workArea.init(allPathsList, gridSize);
            }

            WorkArea.firstInit = false;
            workArea.setEditorActivity(this);

            firstIn = false;
            centerContainer.requestLayout();
            firstInitWindow();

            // The configured background color is applied except in splash and background-eraser
            // modes.
            if (!Constants.getInstance(getApplicationContext()).isSplash() && !Constants.getInstance(getApplicationContext()).isBackgroundEraser()) {

                centerContainer.setBackgroundColor(LogoPremium.CURRENT_BACKGROUND);
            }


        }
    }

    /**
     * Returns grid[0] and grid[1] large enough for numOfImages. Aspect 1 with 2 images gives 2x1;
     * aspect 1 with more gives a square of ceil(sqrt(n)), so 5 gives 3x3; one image gives 1x1.
     */
    public int[] orderImages(int numOfImages, double aspect) {
        int[] grid = new int[2];
        double x;
        //first case;
        if (aspect == 1 && numOfImages == 2) {
            grid[0] = 2;
            grid[1] = 1;
            //second case squared
        } else if (aspect == 1 && numOfImages > 1) {
            // b is the fractional part of the square root, so any non-square count rounds a up.
            x = numOfImages;
            int a = (int) Math.sqrt(x);
            double b = Math.sqrt(x) - (int) Math.sqrt(x);
            if (b > 0)
                a += 1;
            grid[0] = a;
            grid[1] = a;
        } else if (numOfImages == 1) {
            grid[0] = 1;
            grid[1] = 1;
        } else {
            // Other cases: grid[1] = round(n / (aspect + 1)) and grid[0] = round(n / grid[1]).
            // Example n 5, aspect 0.75: 2.86 gives 3, then 1.67 gives 2. With n 0 both become 0.
            x = numOfImages / (aspect + 1);
            grid[1] = (int) (x + 0.5);
            x = (float) numOfImages / (grid[1] > 0 ? grid[1] : 1);
            grid[0] = (int) (x + 0.5);
        }
        // Adds a line when the product is too small: n 7, aspect 0.5 gives 5 and 1, product 5, so
        // grid[0] grows to 2.
        if ((grid[0] * grid[1]) < numOfImages) {
            if (aspect < 1) {
                grid[0] += 1;
            } else grid[1] += 1;
        }
        return grid;
    }

    /**
     * Looks up every view, wires the footer and text listeners, and builds the cursor, blink
     * runnable, font list, color grid and sliders; workArea is assigned only after this returns,
     * which is fine because these listeners run later.
     */
    public void initView() {
        rootLayout = ((RelativeLayout) findViewById(R.id.rootLayout));
        rootLayout.setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));
        findViewById(R.id.textLayout).setBackgroundResource(getResources().getIdentifier("text_editor_bg", "drawable", getPackageName()));
        ((ImageView) findViewById(R.id.iconOpacityView)).setImageResource(getResources().getIdentifier("icon_opacity", "drawable", getPackageName()));
        ((ImageView) findViewById(R.id.iconOutlineView)).setImageResource(getResources().getIdentifier("icon_outline", "drawable", getPackageName()));

        BannerHolder = (RelativeLayout) findViewById(R.id.adView);

        progressBar = (ImageView) findViewById(R.id.progressBar);

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        // Runs on every layout pass and detects the keyboard by how much rootLayout is shorter
        // than the root view under adjustResize.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                predhodnaVisinaTastature = trenutnaVisinaTastature;
                // Top of the keyboard area as seen now; closeKeyboard uses it as the panel's top
                // margin.
                CURRENT_KEYBOARD_TOP = container.getHeight() - toolMenuHeight;

                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                trenutnaVisinaTastature = heightDiff;
                // KEYBOARD_MAX keeps the largest gap seen, which closeKeyboard uses as the panel
                // height.
                if (trenutnaVisinaTastature >= KEYBOARD_MAX) {
                    KEYBOARD_MAX = trenutnaVisinaTastature;
                    refreshColorSplashIfExist(null);
                }
                // A shrinking gap means the keyboard closed; the text panel closes only when
                // allowed and open, so option panels that hide the keyboard themselves stay open.
                if (trenutnaVisinaTastature < predhodnaVisinaTastature) {
                    if (permissionToCloseTextOptions && isTextOptionsUp) {
                        closeEditText();
                        if (workArea.selectLastImageByType(2) == null) {
                            checkWhatToSelect(2);
                        }
                    }
                } else if (trenutnaVisinaTastature > predhodnaVisinaTastature) {
                    // A growing gap means the keyboard opened.
                    isKeyboardVisible = true;
                    isTextOptionsUp = true;
                    permissionToCloseTextOptions = true;
                }
                // A gap equal to the navigation bar height means no keyboard is shown.
                if (trenutnaVisinaTastature == pomerajTastature) {
                    permissionToCloseTextOptions = true;
                }
            }
        });
        mainMenuLayout = (LinearLayout) findViewById(R.id.mainManuLayout);
        toolMenuLayout = (LinearLayout) findViewById(R.id.toolMenuLayout);

        textManipulateLayout = (RelativeLayout) findViewById(R.id.textManipulateLayout);
        textManipulateLayoutParams = textManipulateLayout.getLayoutParams();

        textLayout = (RelativeLayout) findViewById(R.id.textLayout);
        textLayout.setBackgroundResource(getResources().getIdentifier("text_editor_bg", "drawable", getPackageName()));

        container = (RelativeLayout) findViewById(R.id.Container);
        centerContainer = (RelativeLayout) findViewById(R.id.centerContainer);
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(buttonClickListener);

        buttonFinish = (ImageButton) findViewById(R.id.buttonFinish);
        buttonFinish.setOnClickListener(buttonClickListener);

        opacitySlider = (LinearLayout) findViewById(R.id.opacitySlider);
        outlineSlider = (LinearLayout) findViewById(R.id.outlineSlider);

        mainOption0 = ((ImageView) findViewById(R.id.mainOption0));
        mainOption1 = ((ImageView) findViewById(R.id.mainOption1));
        mainOption2 = ((ImageView) findViewById(R.id.mainOption2));
        mainOption3 = ((ImageView) findViewById(R.id.mainOption3));
        mainOption4 = ((ImageView) findViewById(R.id.mainOption4));
        mainOption5 = ((ImageView) findViewById(R.id.mainOption5));
        mainOption6 = ((ImageView) findViewById(R.id.mainOption6));

        // Main slots 0 to 6 and tool slots 1 to 6 all share mainButtonClickListener.
        for (int i = 0; i <= 6; i++) {
            ImageView img = getImageViewByNumber(i, true);
            img.setOnClickListener(mainButtonClickListener);
        }

        toolOption1 = ((ImageView) findViewById(R.id.toolOption1));
        toolOption2 = ((ImageView) findViewById(R.id.toolOption2));
        toolOption3 = ((ImageView) findViewById(R.id.toolOption3));
        toolOption4 = ((ImageView) findViewById(R.id.toolOption4));
        toolOption5 = ((ImageView) findViewById(R.id.toolOption5));
        toolOption6 = ((ImageView) findViewById(R.id.toolOption6));

        for (int i = 1; i <= 6; i++) {
            ImageView img = getImageViewByNumber(i, false);
            img.setOnClickListener(mainButtonClickListener);
        }

        textOption1 = ((ImageView) findViewById(R.id.textOption1));
        textOption1.setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));

        textOption2 = ((ImageView) findViewById(R.id.textOption2));
        textOption2.setImageResource(getResources().getIdentifier("icon_font", "drawable", getPackageName()));

        textOption3 = ((ImageView) findViewById(R.id.textOption3));
        textOption3.setImageResource(getResources().getIdentifier("icon_text_color", "drawable", getPackageName()));

        textOption4 = ((ImageView) findViewById(R.id.textOption4));
        textOption4.setImageResource(getResources().getIdentifier("icon_text_outline", "drawable", getPackageName()));

        // textOption5 holds the view with id textOption6, which the text listener handles as
        // close.
        textOption5 = ((ImageView) findViewById(R.id.textOption6));
        textOption5.setImageResource(getResources().getIdentifier("icon_drop_down", "drawable", getPackageName()));

        textOption1.setOnClickListener(textOptionClickListener);
        textOption2.setOnClickListener(textOptionClickListener);
        textOption3.setOnClickListener(textOptionClickListener);
        textOption4.setOnClickListener(textOptionClickListener);
        textOption5.setOnClickListener(textOptionClickListener);
        // Created on the main thread, so the blink runnable runs there and may touch views.
        customHandler = new Handler();
        previousTimeInSeconds = 0;
        blink = true;
        // The cursor is scaled to 30x120 whatever the drawable's size.
        cursor = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("cursor", "drawable", getPackageName()));
        if (cursor != null) {
            cursor = Bitmap.createScaledBitmap(cursor, 30, 120, false);
        }
        changeCursorColor(CURRENT_TEXT_COLOR);
        // blinks the text cursor every half second while no text is typed
        updateTimerThread = new Runnable() {
            // Reposted with no delay on each run, so it runs on each pass of the main loop and
            // acts only when the half-second tick changes.
            public void run() {
                // Not reposting here is what ends the loop.
                if (!isupdateTimerThreadRun) {
                    return;
                }
                // The cursor sits at the container center for a new text.
                cursorX = centerContainer.getWidth() / 2;
                cursorY = centerContainer.getHeight() / 2;
                // Counts half seconds: uptime 12,345 ms gives 24, and the tick changes to 25 at
                // 12,500 ms.
                int seconds = (int) (SystemClock.uptimeMillis() / 500);
                if (previousTimeInSeconds != seconds) {
                    if (blink) {
                        WorkArea.lookAtLastValues = true;
                        // For an existing text the cursor takes the last text image's center,
                        // double its scale and its angle.
                        if (!cursorLookAtLastPlace || textNotAddedYet) {
                            WorkArea.lastX = cursorX;
                            WorkArea.lastY = cursorY;
                            WorkArea.lastScaleX = 1;
                            WorkArea.lastScaleY = 1;
                            WorkArea.lastAngle = 0;
                        } else {
                            WorkArea.Img workImg = workArea.getLastImageByType(2);
                            if (workImg != null) {
                                WorkArea.lastX = workImg.getCenterX();
                                WorkArea.lastY = workImg.getCenterY();
                                WorkArea.lastScaleX = workImg.getScaleX() * 2;
                                WorkArea.lastScaleY = workImg.getScaleY() * 2;
                                WorkArea.lastAngle = workImg.getAngle();
                            }
                        }
                        // Adds the cursor as a type 4 image on even ticks; odd ticks remove the
                        // last type 4 image.
                        workArea.addImage(cursor, 4, null);
                        workArea.invalidate();
                    } else {
                        workArea.removeLastImageByType(4);
                    }
                    blink = !blink;
                    previousTimeInSeconds = seconds;
                }
                // The flag is raised again after reposting, so a run always leaves the loop marked
                // active.
                customHandler.postDelayed(this, 0);
                isupdateTimerThreadRun = true;
            }
        };
        hidenEdit = ((EditText) findViewById(R.id.hidenEdit));
        // Plain text without suggestions.
        hidenEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        hidenEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Non-empty text stops the blink and removes the cursor; emptying the field restarts
            // it. The text is then rendered along one of three paths.
            @Override
            public void afterTextChanged(Editable s) {
                String txt = currentText = hidenEdit.getText().toString();
                if (txt.length() > 0) {

                    if (isupdateTimerThreadRun) {
                        isupdateTimerThreadRun = false;
                        customHandler.removeCallbacks(updateTimerThread);
                        workArea.removeLastImageByType(4);
                    }
                    textNotAddedYet = false;
                } else if (!isupdateTimerThreadRun) {
                    isupdateTimerThreadRun = true;
                    customHandler.post(updateTimerThread);
                }
                // Editing an existing text re-renders it with its own stored opacity, colors, font
                // and outline.
                if (startFromEditText) {


                    WorkArea.Img img = workArea.getLastImageByType(2);
                    if (img != null) {
                        TextOptions to = (TextOptions) img.characteristic;
                        WorkArea.isFirstText = false;
                        workArea.makeBitmapByText(txt, to.textOpacity, to.textColor, to.font, to.outlineOpacity, to.outlineColor, to.outlineWidth, lastValueValid);
                        lastValueValid = true;
                        cursorLookAtLastPlace = true;
                        workArea.removeLastImageByType(4);
                        // Empty input puts the literal "Sample text" into CURRENT_TEXT before the
                        // font adapter refresh.
                        if (txt.equals("")) {
                            CURRENT_TEXT = "Sample text";
                        }
                        textFontAdapter.setTextForAdapter();
                    } else {
                        // No text image yet: renders with the CURRENT_ style values.
                        workArea.makeBitmapByText(txt, CURRENT_OPACITY, CURRENT_TEXT_COLOR, CURRENT_FONT, CURRENT_OUTLINE_OPACITY, CURRENT_OUTLINE_COLOR, CURRENT_OUTLINE_WIDTH, lastValueValid);
                        if (!txt.equals("")) {
                            lastValueValid = true;
                            cursorLookAtLastPlace = true;
                        } else {
                            CURRENT_TEXT = "Sample text";
                        }
                        textFontAdapter.setTextForAdapter();
                        // A cursor image is added and the last type 4 image removed straight away.
                        workArea.addImage(cursor, 4, null);
                        workArea.removeLastImageByType(4);
                    }
                } else {
                    // New text: rendered with the CURRENT_ values; lastValueValid turns true after
                    // the first non-empty render.
                    workArea.makeBitmapByText(txt, CURRENT_OPACITY, CURRENT_TEXT_COLOR, CURRENT_FONT, CURRENT_OUTLINE_OPACITY, CURRENT_OUTLINE_COLOR, CURRENT_OUTLINE_WIDTH, lastValueValid);
                    if (!txt.equals("")) {
                        lastValueValid = true;
                        cursorLookAtLastPlace = true;
                    } else {
                        CURRENT_TEXT = "Sample text";
                    }
                    textFontAdapter.setTextForAdapter();
                }
            }
        });
        fontListView = (ListView) findViewById(R.id.fontListView);
        // Highlights the tapped row, resets the other visible rows and applies the font to the
        // last text image if one was typed.
        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                TextView textView = (TextView) view.findViewById(R.id.fontTextView);
                view.setBackgroundColor(fontListColor);
                // Only the rows currently shown as children are reset.
                int visibleItemCount = parent.getChildCount();
                for (int i = 0; i < visibleItemCount; i++) {
                    if (i != position) {
                        View item = parent.getChildAt(i);
                        item.setBackgroundColor(Color.TRANSPARENT);
                        TextView tx = (TextView) item.findViewById(R.id.fontTextView);
                        tx.setTextColor(Color.parseColor("#" + Constants.fontSelectionNotSelectedColor));
                    }
                }
                LogoPremium.CURRENT_FONT_POSITION = position;
                String fontStyle = String.valueOf(textView.getTag());
                WorkArea.Img toEdit = workArea.getLastImageByType(2);
                if (toEdit != null && !textNotAddedYet) {
                    TextOptions to = (TextOptions) toEdit.characteristic;
                    String txt = to.text;
                    WorkArea.isFirstText = false;
                    workArea.makeBitmapByText(txt, CURRENT_OPACITY, to.textColor, fontStyle, CURRENT_OUTLINE_OPACITY, to.outlineColor, to.outlineWidth, true);
                }

                CURRENT_FONT = fontStyle;
                // Stored under "Fontkey", which initStaticValues reads as the next session's font.
                PreferencesManager.getInstance(getApplicationContext()).setStringValue("Fontkey", fontStyle);
                textFontAdapter.notifyDataSetChanged();
                textFontAdapter.notifyDataSetInvalidated();
            }
        });
        try {
            int pos = 0;
            // Builds one FontItem per configured font with positions from 0; any exception leaves
            // the list without an adapter.
            FontItem[] list = new FontItem[Constants.getInstance(getApplicationContext()).getFonts().size()];
            for (Font f : Constants.getInstance(getApplicationContext()).getFonts()) {
                FontItem item = new FontItem(pos++, f.getName(), f.getFile(), getApplicationContext());
                list[pos - 1] = item;
            }

            textFontAdapter = new TextFontAdapter(this, R.layout.item_font, list);

            fontListView.setAdapter(textFontAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        gridContainer = (RelativeLayout) findViewById(R.id.gridContainer);
        gridTextColor = (RecyclerView) findViewById(R.id.gridTextColor);
        // Six colors per row.
        gridTextColor.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
        com.SolleNor.Help_F.appHelpers.Resources resources = new com.SolleNor.Help_F.appHelpers.Resources();
        gridAdapter = new TextColorAdapter(getApplicationContext(), resources.getSourcePhotos(COLOR, getApplicationContext(), true), gridInterface);
        gridTextColor.setAdapter(gridAdapter);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacitySeekBar);
        // Alpha range 0 to 255.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes the value to the global fill or outline opacity and, when a typed text
                // exists, into its TextOptions before re-rendering.
                if (outlineSettings) {
                    CURRENT_OUTLINE_OPACITY = progress;
                } else {
                    CURRENT_OPACITY = progress;
                }
                WorkArea.Img toEdit = workArea.getLastImageByType(2);
                if (toEdit != null && !textNotAddedYet) {
                    TextOptions to = (TextOptions) toEdit.characteristic;
                    String txt = to.text;
                    if (outlineSettings) {
                        to.outlineOpacity = progress;
                    } else {
                        to.textOpacity = progress;
                    }
                    WorkArea.isFirstText = false;
                    workArea.makeBitmapByText(txt, CURRENT_OPACITY, to.textColor, to.font, to.outlineOpacity, to.outlineColor, CURRENT_OUTLINE_WIDTH, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        outlineSeekBar = (SeekBar) findViewById(R.id.outlineSeekBar);
        // Progress 0 to 1000 maps to width 0 to 20, starting at 100, which is width 2.
        outlineSeekBar.setMax(1000);
        outlineSeekBar.setProgress(100);
        outlineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress / 50 is integer division, so 149 still gives width 2.
                CURRENT_OUTLINE_WIDTH = (progress / 50);
                WorkArea.Img img = workArea.getLastImageByType(2);
                if (img != null && !textNotAddedYet) {
                    TextOptions to = (TextOptions) img.characteristic;
                    String txt = to.text;
                    WorkArea.isFirstText = false;
                    workArea.makeBitmapByText(txt, CURRENT_OPACITY, to.textColor, to.font, CURRENT_OUTLINE_OPACITY, to.outlineColor, CURRENT_OUTLINE_WIDTH, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ((ImageView) findViewById(R.id.iconOpacityView)).setBackgroundResource(getResources().getIdentifier("icon_opacity", "drawable", getPackageName()));
        ((ImageView) findViewById(R.id.iconOutlineView)).setBackgroundResource(getResources().getIdentifier("icon_text_outline_size", "drawable", getPackageName()));
    }

    /**
     * Resets static editor state, which would otherwise carry over from an earlier editor session,
     * then picks the aspect ratio and default font.
     */
    public void initStaticValues() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        isBackgroundChanged = false;
        firstIn = true;
        startFromEditText = false;
        isKeyboardVisible = false;
        CURRENT_OPACITY = 255;
        CURRENT_OUTLINE_OPACITY = 255;
        lastValueValid = false;
        outlineSettings = false;
        isTextOptionsUp = false;
        permissionToCloseTextOptions = false;
        // Configured colors are hex digits without '#'; a bad background color falls back to
        // transparent.
        try {
            CURRENT_BACKGROUND = Color.parseColor("#" + Constants.defaultBackgroundColor);
        } catch (Exception ex) {
            CURRENT_BACKGROUND = Color.TRANSPARENT;
        }
        if (Constants.defaultFontColor != null) {
            CURRENT_TEXT_COLOR = Color.parseColor("#" + Constants.defaultFontColor);
        }
        if (Constants.defaultFontStrokeColor != null) {
            CURRENT_OUTLINE_COLOR = Color.parseColor("#" + Constants.defaultFontStrokeColor);
        }
        if (Constants.defaultFontStrokeColor != null) {
            DEFAULT_OUTLINE_COLOR = Color.parseColor("#" + Constants.defaultFontStrokeColor);
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Brush and eraser start at one fiftieth of the screen width: 1080 px gives 21.
        CURRENT_BRUSH_STROKE = (int) ((float) displayMetrics.widthPixels / 50);
        CURRENT_ERASE_STROKE = (int) ((float) displayMetrics.widthPixels / 50);
        try {
            fontListColor = Color.parseColor("#" + Constants.fontSelectionSelectedBackgroundColor);
            // With several photos or mirror mode, the stored "AspectKey" wins; otherwise the first
            // configured aspect is stored, or "1:1" when the list is empty and get(0) throws.
            if (LogoPremium.allPaths.length != 1 || Constants.getInstance(getApplicationContext()).isMirror()) {
                if (!PreferencesManager.getInstance(getApplicationContext()).isContain("AspectKey")) {
                    try {
                        PreferencesManager.getInstance(getApplicationContext()).setStringValue("AspectKey", Constants.getInstance(getApplicationContext()).getAspects().get(0));
                        CURRENT_ASPECT = Constants.getInstance(getApplicationContext()).getAspects().get(0);
                    } catch (Exception ex) {
                        PreferencesManager.getInstance(getApplicationContext()).setStringValue("AspectKey", "1:1");
                        CURRENT_ASPECT = "1:1";
                        ex.printStackTrace();
                    }
                } else {
                    CURRENT_ASPECT = PreferencesManager.getInstance(getApplicationContext()).getStringValue("AspectKey", "");
                }
            } else {
                // A single photo sets the aspect from its own proportions: the whole file is
                // decoded and EXIF rotation applied to read width and height.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmapForSize = BitmapFactory.decodeFile(LogoPremium.allPaths[0], options); // load preview image
                bitmapForSize = ExifUtil.rotateBitmap(getApplicationContext(), LogoPremium.allPaths[0], bitmapForSize);
                // Ratio stays 1.0 when decoding fails.
                double ratio = 1.0;
                if (bitmapForSize != null) {
                    ratio = ((double) bitmapForSize.getWidth()) / ((double) bitmapForSize.getHeight());
                }
                if (bitmapForSize != null) {
                    bitmapForSize.recycle();
                    bitmapForSize = null;
                }
                String aspect;
                // Splash mode with at most one configured aspect matches against five fixed ratios
                // and keeps the configured one in realAspectForColorSplash.
                if (Constants.getInstance(getApplicationContext()).isSplash()) {
                    ArrayList<String> newAspects = new ArrayList<>();
                    if (Constants.getInstance(getApplicationContext()).getAspects().size() > 1) {
                        aspect = getBestAspect(ratio, Constants.getInstance(getApplicationContext()).getAspects());
                        realAspectForColorSplash = aspect;
                    } else {
                        if (Constants.getInstance(getApplicationContext()).getAspects().size() == 0) {
                            realAspectForColorSplash = "1:1";
                        } else {
                            realAspectForColorSplash = Constants.getInstance(getApplicationContext()).getAspects().get(0);
                        }
                        newAspects.add("1:1");
                        newAspects.add("3:4");
                        newAspects.add("9:16");
                        newAspects.add("4:3");
                        newAspects.add("16:9");
                        aspect = getBestAspect(ratio, newAspects);
                    }
                } else {
                    aspect = getBestAspect(ratio, Constants.getInstance(getApplicationContext()).getAspects());
                }
                // An empty match falls back to the first configured aspect, then to "1:1".
                if (aspect.equals("")) {
                    try {
                        aspect = Constants.getInstance(getApplicationContext()).getAspects().get(0);
                    } catch (Exception ex) {
                        aspect = "1:1";
                        ex.printStackTrace();
                    }
                }
                PreferencesManager.getInstance(getApplicationContext()).setStringValue("AspectKey", aspect);
                CURRENT_ASPECT = aspect;
            }
        } catch (Exception ex) {
            // Any exception in the aspect setup returns early and skips the font setup below.
            return;
        }
        // Font comes from "Fontkey" if stored; otherwise the last configured font is stored and
        // used; errors are ignored.
        try {
            if (PreferencesManager.getInstance(getApplicationContext()).isContain("Fontkey")) {
                CURRENT_FONT = PreferencesManager.getInstance(getApplicationContext()).getStringValue("Fontkey", "");
                DEFAULT_FONT = PreferencesManager.getInstance(getApplicationContext()).getStringValue("Fontkey", "");
            } else {
                if (Constants.getInstance(getApplicationContext()).getFonts().size() != 0) {
                    PreferencesManager.getInstance(getApplicationContext()).setStringValue("Fontkey", Constants.getInstance(getApplicationContext()).getFonts().get(Constants.getInstance(getApplicationContext()).getFonts().size() - 1).getFile());
                    CURRENT_FONT = Constants.getInstance(getApplicationContext()).getFonts().get(Constants.getInstance(getApplicationContext()).getFonts().size() - 1).getFile();
                    DEFAULT_FONT = Constants.getInstance(getApplicationContext()).getFonts().get(Constants.getInstance(getApplicationContext()).getFonts().size() - 1).getFile();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the "W:H" entry whose W / H is closest to ratio; earlier entries win ties and an
     * empty list gives "". Example ratio 0.75 against "1:1", "3:4", "9:16": gaps 0.25, 0 and 0.19
     * pick "3:4". Entries not in "W:H" form throw.
     */
    public String getBestAspect(double ratio, ArrayList<String> aspects) {
        String aspect = "";
        // Any real aspect differs by less than 100, so the first entry always replaces the empty
        // result.
        double min = 100;
        double candidate;
        for (String tmp : aspects) {
            candidate = ratio - (Double.parseDouble(tmp.split(":")[0]) / Double.parseDouble(tmp.split(":")[1]));
            if (Math.abs(candidate) < min) {
                min = Math.abs(candidate);
                aspect = tmp;
            }
        }
        return aspect;
    }

    /**
     * Fills the main row left to right: current is the next free slot and toMakeVisible counts
     * shown buttons for the row's weight sum.
     */
    public void initFooters() {
        int current = 0;
        int toMakeVisible = 0;
        // Slot 0 gets the mode button for the first matching mode among picture-in-picture,
        // blender, mirror and splash.
        if (Constants.getInstance(getApplicationContext()).isPip()) {
            getImageViewByNumber(0, true).setImageResource(getResources().getIdentifier("picture_in_picture", "drawable", getPackageName()));
            getImageViewByNumber(0, true).setTag(LogoPremium.PIP);
            getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
            current++;
            toMakeVisible++;
        } else if (Constants.getInstance(getApplicationContext()).isBlender()) {
            getImageViewByNumber(0, true).setImageResource(getResources().getIdentifier("icon_blender", "drawable", getPackageName()));
            getImageViewByNumber(0, true).setTag(LogoPremium.BLENDER);
            getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
            current++;
            toMakeVisible++;
        } else if (Constants.getInstance(getApplicationContext()).isMirror()) {
            getImageViewByNumber(0, true).setImageResource(getResources().getIdentifier("icon_mirror", "drawable", getPackageName()));
            getImageViewByNumber(0, true).setTag(LogoPremium.MIRROR);
            getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
            current++;
            toMakeVisible++;
        } else if (Constants.getInstance(getApplicationContext()).isSplash()) {
            getImageViewByNumber(0, true).setImageResource(getResources().getIdentifier("color_splash", "drawable", getPackageName()));
            getImageViewByNumber(0, true).setTag(LogoPremium.SPLASH);
            getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
            current++;
            toMakeVisible++;
        }
        // With at most one format entry, format buttons go straight into the main row.
        if (Constants.formatResIDs.size() <= 1) {
            if (current == 0) {
                current++;
            }
            if (Constants.getInstance(getApplicationContext()).getAspects().size() > 1) {
                try {
                    // Aspect "3:4" looks up icon_aspect_3_4_small and falls back to
                    // icon_aspect_3_4; getIdentifier returns 0 when a name is missing.
                    String aspectWH = CURRENT_ASPECT.split(":")[0] + "_" + CURRENT_ASPECT.split(":")[1];
                    int aspectRes = getResources().getIdentifier("icon_aspect_" + aspectWH + "_small", "drawable", getPackageName());
                    if (aspectRes == 0) {
                        aspectRes = getResources().getIdentifier("icon_aspect_" + aspectWH, "drawable", getPackageName());
                    }
                    toMakeVisible++;
                    getImageViewByNumber(current, true).setTag(Constants.formatResIDs.get(current - 1).second);
                    getImageViewByNumber(current, true).setImageResource(aspectRes);
                    getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
                    current++;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (Constants.getInstance(getApplicationContext()).getAspects().size() == 1) {
                // With a single aspect, its slot is skipped when that format entry is the aspect
                // button, so no aspect button shows.
                if (Constants.formatResIDs.size() > 0 && Constants.formatResIDs.get(current - 1).second == ASPECT) {
                    current++;
                }
            }
            for (int i = current; i <= Constants.getInstance(getApplicationContext()).formatCount; i++) {
                toMakeVisible++;
                getImageViewByNumber(i, true).setImageResource(Constants.formatResIDs.get(i - 1).first);
                getImageViewByNumber(i, true).setTag(Constants.formatResIDs.get(i - 1).second);
                getImageViewByNumber(i, true).setVisibility(View.VISIBLE);
            }
            // current moves past the last format slot even if fewer buttons were placed.
            current = Math.max(current, Constants.getInstance(getApplicationContext()).formatCount + 1);
        } else if ((Constants.getInstance(getApplicationContext()).mainCount != 4 && Constants.getInstance(getApplicationContext()).isFreeEdit()) || Constants.getInstance(getApplicationContext()).isPip()) {
            if (current == 0) {
                current++;
            }
            try {
                if (Constants.getInstance(getApplicationContext()).getAspects().size() > 1) {
                    try {
                        String aspectWH = CURRENT_ASPECT.split(":")[0] + "_" + CURRENT_ASPECT.split(":")[1];
                        int aspectRes = getResources().getIdentifier("icon_aspect_" + aspectWH + "_small", "drawable", getPackageName());
                        if (aspectRes == 0) {
                            aspectRes = getResources().getIdentifier("icon_aspect_" + aspectWH, "drawable", getPackageName());
                        }
                        toMakeVisible++;
                        getImageViewByNumber(current, true).setTag(Constants.formatResIDs.get(current - 1).second);
                        getImageViewByNumber(current, true).setImageResource(aspectRes);
                        getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
                        current++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (Constants.getInstance(getApplicationContext()).getAspects().size() == 1) {
                    if (Constants.formatResIDs.size() > 0 && Constants.formatResIDs.get(current - 1).second == ASPECT) {
                        current++;
                    }
                }
                for (; current <= Constants.getInstance(getApplicationContext()).formatCount; current++) {
                    toMakeVisible++;
                    getImageViewByNumber(current, true).setImageResource(Constants.formatResIDs.get(current - 1).first);
                    getImageViewByNumber(current, true).setTag(Constants.formatResIDs.get(current - 1).second);
                    getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Otherwise a single format button opens the format tool row through populateFormat.
            toMakeVisible++;
            getImageViewByNumber(current, true).setImageResource(getResources().getIdentifier("icon_format", "drawable", getPackageName()));
            getImageViewByNumber(current, true).setTag(FORMAT);
            getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
            current++;
        }
        // diff is how many leading mainResIDs entries to skip because a button for them was
        // already placed.
        int diff = 0;
        if (Constants.getInstance(getApplicationContext()).isPhoto() && !Constants.getInstance(getApplicationContext()).isBlender() && !Constants.getInstance(getApplicationContext()).isPip() && !Constants.getInstance(getApplicationContext()).isMirror() && !Constants.getInstance(getApplicationContext()).isSplash()) {
            // Photo mode without a mode button: photoCount 0 adds nothing, 1 in single-photo mode
            // adds a filter button, and anything else adds a photo button.
            if (Constants.getInstance(getApplicationContext()).photoCount <= 1 && !(Constants.getInstance(getApplicationContext()).photoCount == 1 && !Constants.getInstance(getApplicationContext()).isSinglePhoto())) {
                if (Constants.getInstance(getApplicationContext()).photoCount == 1 && Constants.getInstance(getApplicationContext()).isSinglePhoto()) {
                    toMakeVisible++;
                    getImageViewByNumber(current, true).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
                    getImageViewByNumber(current, true).setTag(FILTER);
                    getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
                    current++;
                    diff++;
                }
            } else {
                toMakeVisible++;
                getImageViewByNumber(current, true).setImageResource(getResources().getIdentifier("icon_photo", "drawable", getPackageName()));
                getImageViewByNumber(current, true).setTag(PHOTO);
                getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
                current++;
                diff++;
            }
        }
        // In photo mode with a mode button the first main entry is skipped without adding a
        // button.
        if (Constants.getInstance(getApplicationContext()).isPhoto() && (Constants.getInstance(getApplicationContext()).isBlender() || Constants.getInstance(getApplicationContext()).isPip() || Constants.getInstance(getApplicationContext()).isMirror() || Constants.getInstance(getApplicationContext()).isSplash())) {
            diff++;
        }
        getImageViewByNumber(current, true).setVisibility(View.VISIBLE);
        // Places mainCount buttons from mainResIDs starting at index diff; entries past the list
        // or slots past 6 throw and are skipped silently. Example: current 3, mainCount 4, diff 1
        // fills slots 3 to 6 with entries 1 to 4.
        for (int i = current; i < (current + Constants.getInstance(getApplicationContext()).mainCount); i++) {
            try {
                getImageViewByNumber(i, true).setImageResource(Constants.mainResIDs.get(i - current + diff).first);
                getImageViewByNumber(i, true).setTag(Constants.mainResIDs.get(i - current + diff).second);
                getImageViewByNumber(i, true).setVisibility(View.VISIBLE);
                toMakeVisible++;
            } catch (Exception ex) {

            }
        }
        // The weight sum equals the shown buttons so they share the row evenly.
        mainMenuLayout.setWeightSum(toMakeVisible);
    }

    public static EditorActivity getInstance() {
        if (ourInstance == null) {
            ourInstance = new EditorActivity();
        }
        return ourInstance;
    }

    /**
     * Draws v into a new ARGB_8888 bitmap of its current size; returns null when v has no size
     * yet. The bounds are set to start at 0, 0 before drawing.
     */
    public Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        int width = v.getWidth();
        int height = v.getHeight();
        if (width > 0 && height > 0) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getWidth(), v.getHeight());
            v.draw(c);
        }
        return b;
    }

    /**
     * One listener serves both confirm dialogs; yesNoChooseMeaning set before show decides what
     * yes does, and no does nothing.
     */
    public void setDialogClickListener() {
        dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        switch (yesNoChooseMeaning) {
                            case 0:
                                // Leaving: resets the static defaults, empties the work area, then
                                // marks backClicked so onBackPressed goes to the ad-or-finish
                                // path.
                                isStartedFromEditor = false;
                                resetToDefaults();
                                workArea.removeAllImages();
                                onActivityFinish();
                                backClicked = true;
                                onBackPressed();
                                break;
                            case 1:
                                // Clearing the drawing wipes the canvas with CLEAR and empties the
                                // drawn and undone path and paint lists before the icons are
                                // disabled.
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
                                    getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
                                }
                                workArea.setDraw();
                                if (!workArea.eraser) {
                                    getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                                    getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                                } else {
                                    getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                                    getImageViewByNumber(3, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                                }
                                break;
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };
    }

    /**
     * No-op until setListener has been called.
     */
    public void changeMainType(int type) {
        if (editorChanges != null) {
            editorChanges.onCurrentMainTypeChange(type);
        }
    }

    /**
     * Shows the format tool row only when there is more than one format entry; returns false
     * otherwise so callers fall through to the next section.
     */
    public boolean populateFormat() {
        refreshAlloptions(LogoPremium.FORMAT);
        toolMenuLayout.setVisibility(View.VISIBLE);

        if (Constants.formatResIDs.size() > 1) {
            previousMainType = currentMainType;
            for (int i = 1; i <= Constants.getInstance(getApplicationContext()).formatCount; i++) {
                // The aspect button shows the icon of the current aspect instead of its fixed one.
                if (Constants.formatResIDs.get(i - 1).second == LogoPremium.ASPECT) {
                    String str[] = CURRENT_ASPECT.split(":");

                    int res = getResources().getIdentifier("icon_aspect_" + str[0] + "_" + str[1] + "_small", "drawable", getPackageName());
                    if (res == 0) {
                        res = getResources().getIdentifier("icon_aspect_" + str[0] + "_" + str[1], "drawable", getPackageName());
                    }
                    getImageViewByNumber(i, false).setImageResource(res);
                } else {
                    getImageViewByNumber(i, false).setImageResource(Constants.formatResIDs.get(i - 1).first);
                }
                getImageViewByNumber(i, false).setTag(Constants.formatResIDs.get(i - 1).second);
                getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
                getImageViewByNumber(i, false).setAlpha(1f);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes text editing and shows the photo tools; returns false when no main button carries the
     * photo tag, leaving the tool row hidden.
     */
    public boolean populatePhotoFooter() {

        previousMainType = currentMainType;
        closeEditText();
        toolMenuLayout.setVisibility(View.VISIBLE);
        if (selectMainOptionByType(PHOTO)) {
            for (int i = 1; i <= 6; i++) {
                getImageViewByNumber(i, false).setVisibility(View.GONE);
            }
            currentMainType = PHOTO;
            changeMainType(currentMainType);
            toolMenuLayout.setWeightSum(6);
            int numOfPhotos = Constants.getInstance(getApplicationContext()).photoCount;
            // With no photo yet and no add button first in the list, slot 1 becomes add and photo
            // entries shift right, capped at slot 6: photoCount 6 shows entries 0 to 4.
            if (NUM_OF_SELECTED_IMAGES == 0 && Constants.photoResIDs.get(0).second != LogoPremium.ADD) {
                getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("icon_add", "drawable", getPackageName()));
                getImageViewByNumber(1, false).setTag(ADD);
                getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
                int end = numOfPhotos + 1 > 6 ? 6 : numOfPhotos + 1;
                isSticker = false;

                for (int i = 2; i <= end; i++) {
                    getImageViewByNumber(i, false).setImageResource(Constants.photoResIDs.get(i - 2).first);
                    getImageViewByNumber(i, false).setTag(Constants.photoResIDs.get(i - 2).second);
                    getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
                }
            } else {
                isSticker = false;
                for (int i = 1; i <= numOfPhotos; i++) {
                    getImageViewByNumber(i, false).setImageResource(Constants.photoResIDs.get(i - 1).first);
                    getImageViewByNumber(i, false).setTag(Constants.photoResIDs.get(i - 1).second);
                    getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
                }
                // With one photo or none, the trash icon is shown disabled.
                if (NUM_OF_SELECTED_IMAGES <= 1 && getImageViewByTypeInTag(TRASH, false) != null) {

                    getImageViewByTypeInTag(TRASH, false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
                }
            }
            return true;
        } else {
            for (int i = 1; i <= 6; i++) {
                getImageViewByNumber(i, false).setVisibility(View.GONE);
            }
            toolMenuLayout.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    /**
     * Shows the sticker tools when the main row has a stickers button, otherwise hides the tool
     * row.
     */
    public void populateStickerFooter() {
        previousMainType = currentMainType;
        closeEditText();
        clearSpecificLayout();
        toolMenuLayout.setVisibility(View.VISIBLE);
        if (selectMainOptionByType(LogoPremium.STICKERS)) {
            currentMainType = LogoPremium.STICKERS;
            changeMainType(currentMainType);
            refreshAlloptions(currentMainType);
            toolMenuLayout.setWeightSum(6);
            isSticker = true;

            for (int i = 1; i <= Constants.stickersResIDs.size(); i++) {
                getImageViewByNumber(i, false).setImageResource(Constants.stickersResIDs.get(i - 1).first);
                getImageViewByNumber(i, false).setTag(Constants.stickersResIDs.get(i - 1).second);
                getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
                getImageViewByNumber(i, false).setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            for (int i = 1; i <= 6; i++) {
                getImageViewByNumber(i, false).setVisibility(View.GONE);
            }
            toolMenuLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Repeats the draw branch of mainButtonClickListener step for step, so changes there must be
     * mirrored here.
     */
    public void populateDraw() {
        toolMenuLayout.setVisibility(View.VISIBLE);
        selectMainOptionByType(LogoPremium.DRAW);
        WorkArea.DRAW_MODE = true;
        workArea.setDraw();
        getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
        for (int i = 1; i <= Constants.drawResIDs.size(); i++) {
            getImageViewByNumber(i, false).setImageResource(Constants.drawResIDs.get(i - 1).first);
            getImageViewByNumber(i, false).setTag(Constants.drawResIDs.get(i - 1).second);
            getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
        }
        if (((Integer) getImageViewByNumber(Constants.drawResIDs.size(), false).getTag()) == CLEAR && workArea.undonePaths.size() == 0 && workArea.paths.size() == 0) {

            getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
        }
        toolOption4.setImageResource(workArea.paths.size() == 0 ? getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()) : getResources().getIdentifier("icon_undo_button", "drawable", getPackageName()));
        toolOption5.setImageResource(workArea.undonePaths.size() == 0 ? getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()) : getResources().getIdentifier("icon_redo_button", "drawable", getPackageName()));

        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(CURRENT_DRAW_COLOR);
        Bitmap b = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon_pick_color_mask", "drawable", getPackageName()));
        Bitmap submap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(submap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        Matrix matrix = new Matrix();

        canvas.drawBitmap(b, matrix, paint);

        matrix = new Matrix();

        matrix.postScale((float) b.getWidth() / bitmap.getWidth(), (float) b.getHeight() / bitmap.getHeight());

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, matrix, paint);

        Matrix m = new Matrix();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        Bitmap pick = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon_pick_color", "drawable", getPackageName()));
        canvas.drawBitmap(pick, m, paint);

        getImageViewByNumber(2, false).setImageBitmap(submap.copy(submap.getConfig(), true));

        bitmap.recycle();
        b.recycle();
        submap.recycle();
        pick.recycle();
    }

    /**
     * Shows the text section's tool row, which uses the sticker icons and tags.
     */
    public void populateTextFooter() {
        previousMainType = currentMainType;
        toolMenuLayout.setVisibility(View.VISIBLE);
        clearSpecificLayout();
        if (selectMainOptionByType(LogoPremium.TEXT)) {

            currentMainType = LogoPremium.TEXT;
            changeMainType(currentMainType);
            refreshAlloptions(currentMainType);
            toolMenuLayout.setWeightSum(6);

            for (int i = 1; i <= Constants.stickersResIDs.size(); i++) {
                getImageViewByNumber(i, false).setImageResource(Constants.stickersResIDs.get(i - 1).first);
                getImageViewByNumber(i, false).setTag(Constants.stickersResIDs.get(i - 1).second);
                getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
                getImageViewByNumber(i, false).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Clears every main highlight, hides and resets all tool slots, highlights the main button
     * whose tag equals current, and rebinds the tool listener.
     */
    public void refreshAlloptions(int current) {
        for (int i = 0; i <= 6; i++) {
            getImageViewByNumber(i, true).setBackgroundColor(Color.TRANSPARENT);
            getImageViewByNumber(i, false).setVisibility(View.GONE);
            getImageViewByNumber(i, false).setAlpha(1f);
            // Buttons without a tag are not compared.
            if (getImageViewByNumber(i, true) != null) {
                if (getImageViewByNumber(i, true).getTag() != null) {
                    if (current == ((Integer) getImageViewByNumber(i, true).getTag()).intValue()) {
                        getImageViewByNumber(i, true).setBackgroundResource(getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
                    }
                }
            }

            // Slot 0 of the tool row is toolOption1 too, so that view is handled twice.
            getImageViewByNumber(i, false).setOnClickListener(mainButtonClickListener);
        }
    }

    public void visibilityToGone() {
    }

    @Override
    public void onSelectImage(int num) {
    }

    @Override
    public void onPictureSaved(Uri uri) {

    }

    /**
     * Marks that the interstitial was shown while leaving the editor.
     */
    @Override
    public void onInterstitialShow(String placement) {
        backFromEditor = true;
    }

    @Override
    public void onInterstitialClose(String placement) {
        // A close that follows the finish screen only clears that flag; closing the Back placement
        // ends the editor.
        if (backFromFinish) {
            backFromFinish = false;
        } else if (placement.equalsIgnoreCase(getString(R.string.Back))) {
            finish();
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onNativeClicked() {
    }

    /**
     * Replaces the banner with a fresh one; the first child must be an AdView for the cast.
     */
    @Override
    public void onBannerClicked() {
        if (BannerHolder.getChildCount() <= 0) return;
        ((AdView) BannerHolder.getChildAt(0)).destroy();
        BannerHolder.removeAllViews();
        if (WebelinxAdManager.getInstance() != null) {
            BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }


    /**
     * Receives the new section tag each time changeMainType runs.
     */
    public static interface EditorChanges {

        public void onCurrentMainTypeChange(int currentType);

    }

    public void setListener(EditorChanges listener) {
        this.editorChanges = listener;
    }

    /**
     * Opens the gallery for one more photo; the result comes back in onActivityResult under
     * request code 1.
     */
    public void openActivityToAddNewImage() {
        WANT_TO_ADD_NEW_IMAGES = true;
        Intent intent = new Intent(EditorActivity.this, GalleryActivity.class);
        intent.putExtra("startNewActivity", false);
        MainGalleryActivity.CURRENT_MAX_SELECT = 1;
        startActivityForResult(intent, 1);
    }

    public void onActivityFinish() {
    }

    public void firstInitWindow() {
    }

    public boolean checkIfSpecificTypeIsSelect() {
        return false;
    }

    /**
     * Chooses the section to show after something was removed, based on the top image's type;
     * exceptType is the section just emptied. Any exception, such as an empty work area, falls
     * back to selectSpecificType.
     */
    public void checkWhatToSelect(int exceptType) {
        try {
            // A frame on top (type 3) is skipped by looking at the image below it.
            int type = workArea.images.get(workArea.getNumOfImages() - 1).resourceType;
            // a frame layer on top, look at the image below it
            if (type == 3) {
                try {
                    type = workArea.images.get(workArea.getNumOfImages() - 2).resourceType;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    selectSpecificType();
                    return;
                }
            }
            // Returns false in this class, so this never stops here.
            if (checkIfSpecificTypeIsSelect()) return;
            // Draw mode keeps the draw tools whatever is on top.
            if (currentMainType == LogoPremium.DRAW) {
                populateDraw();
            } else if (type == 2 && exceptType != 2) {
                workArea.selectLastImageByType(2);
                populateTextFooter();
            } else if (type == 1 && exceptType != 1) {
                workArea.selectLastImageByType(1);
                solveMissingStickersTextOrPhotos();
            } else if (type == 0 && exceptType != 0) {
                workArea.selectLastImageByType(0);
                populateStickerFooter();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            selectSpecificType();
        }
    }

    /**
     * Starts a new text: resets the style, shows the text bar and keyboard, clears the field and
     * starts the cursor blink.
     */
    public void openKeyboardAndAllTextOptions() {
        changeVisibilityToUpperButtons(false);
        isKeyboardVisible = true;
        startFromEditText = false;
        cursorLookAtLastPlace = false;
        lastValueValid = false;
        onNewText();
        selectOnlyOneTextOption(textOption1);
        RelativeLayout.LayoutParams layoutParams;
        // Read before the tool row is set GONE below.
        toolMenuHeight = toolMenuLayout.getHeight();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        textManipulateLayout.setLayoutParams(textManipulateLayoutParams);
        textManipulateLayout.setVisibility(View.VISIBLE);
        mainMenuLayout.setVisibility(View.GONE);
        toolMenuLayout.setVisibility(View.GONE);
        hidenEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(hidenEdit, InputMethodManager.SHOW_IMPLICIT);

        // dontDrawText is raised only around clearing the field, which fires the watcher at once.
        dontDrawText = true;
        hidenEdit.setText("");
        dontDrawText = false;
        WorkArea.isFirstText = true;

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        container.setLayoutParams(layoutParams);
        container.requestLayout();
        // Blink starts on the next main loop pass.
        isupdateTimerThreadRun = true;
        customHandler.postDelayed(updateTimerThread, 0);
    }

    public void changesInAspectRatio() {
    }

    public void clickedOnSomethingElse(View v, int type) {
    }

    /**
     * Hides the keyboard but keeps text editing open: the text bar moves to where the keyboard top
     * was and the option panel fills the keyboard's height below it. Does nothing when the
     * keyboard is not shown.
     */
    public void closeKeyboard() {
        if (!isKeyboardVisible) return;
        if (isupdateTimerThreadRun) {
            isupdateTimerThreadRun = false;
            customHandler.removeCallbacks(updateTimerThread);
            workArea.removeLastImageByType(4);
        }
        // Example: container 1500, tool row 150 gives a top of 1350; a 120 tall text bar puts the
        // option panel at 1470 with height KEYBOARD_MAX.
        int curentKeyboardTop = CURRENT_KEYBOARD_TOP;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(textManipulateLayout.getWidth(), KEYBOARD_MAX);
        layoutParams.setMargins(0, textManipulateLayout.getHeight() + curentKeyboardTop, 0, 0);
        textLayout.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(textManipulateLayout.getWidth(), textManipulateLayout.getHeight());
        layoutParams.setMargins(0, curentKeyboardTop, 0, 0);
        textManipulateLayout.setLayoutParams(layoutParams);

        // The container's bottom margin equals the panel height so the picture stays above it.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, KEYBOARD_MAX);
        container.setLayoutParams(layoutParams);
        container.requestLayout();
        textManipulateLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the menus' space in the layout, unlike GONE.
        mainMenuLayout.setVisibility(View.INVISIBLE);
        toolMenuLayout.setVisibility(View.INVISIBLE);
        View view = this.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        isKeyboardVisible = false;
    }

    /**
     * Leaves text editing: fullscreen back on, keyboard hidden, container above the tool row,
     * menus shown. Does nothing unless the text panel is up.
     */
    public void closeEditText() {
        if (isTextOptionsUp) {
            changeVisibilityToUpperButtons(true);
            isTextOptionsUp = false;

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View view = this.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            isKeyboardVisible = false;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.toolMenuLayout);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            container.setLayoutParams(layoutParams);
            container.requestLayout();

            textManipulateLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            mainMenuLayout.setVisibility(View.VISIBLE);
            toolMenuLayout.setVisibility(View.VISIBLE);

            // dontDrawText stays raised until the cleanup below is done.
            dontDrawText = true;
            hidenEdit.setText("");

            // A text image left empty is removed and NUM_OF_TEXT lowered.
            WorkArea.Img img = workArea.getLastImageByType(2);
            if (img != null) {
                TextOptions to = (TextOptions) img.characteristic;
                if (to.text.equals("")) {
                    workArea.removeLastImageByType(2);
                    NUM_OF_TEXT--;
                }
            }

            if (isupdateTimerThreadRun) {
                isupdateTimerThreadRun = false;
                customHandler.removeCallbacks(updateTimerThread);
                workArea.removeLastImageByType(4);
            }
            dontDrawText = false;
            WorkArea.isFirstText = true;
        }
    }

    /**
     * textNotAddedYet is raised first so the slider resets below fire their listeners without
     * re-rendering an existing text.
     */
    public void onNewText() {
        textNotAddedYet = true;
        changeVisibilityToUpperButtons(false);
        CURRENT_OUTLINE_COLOR = DEFAULT_OUTLINE_COLOR;
        CURRENT_OUTLINE_WIDTH = DEFAULT_OUTLINE_WIDTH;
        CURRENT_OPACITY = CURRENT_OUTLINE_OPACITY = 255;
        // Opacity back to 255 and outline to 100, which is width 2.
        opacitySeekBar.setProgress(255);
        outlineSeekBar.setProgress(100);
        startFromEditText = false;
        cursorLookAtLastPlace = false;
        WorkArea.isFirstText = true;
    }

    /**
     * Loads the last text image's options into the CURRENT_ values and controls; does nothing
     * unless the text panel is up.
     */
    public void onTextSelected() {

        if (isTextOptionsUp) {
            TextOptions to = (TextOptions) workArea.getLastImageByType(2).characteristic;
            CURRENT_TEXT = to.text;
            CURRENT_FONT = to.font;
            CURRENT_TEXT_COLOR = to.textColor;
            CURRENT_OUTLINE_COLOR = to.outlineColor;
            CURRENT_OUTLINE_WIDTH = to.outlineWidth;
            if (outlineSettings)
                opacitySeekBar.setProgress(to.outlineOpacity);
            else
                opacitySeekBar.setProgress(to.textOpacity);
            outlineSeekBar.setProgress((int) (to.outlineWidth * 50f));
            gridTextColor.setAdapter(gridAdapter);
            textFontAdapter.notifyDataSetInvalidated();
            textFontAdapter.notifyDataSetChanged();
            startFromEditText = true;
            cursorLookAtLastPlace = true;
            textNotAddedYet = false;
        }
    }

    /**
     * isDialogUp is raised before the dialog is built, so a second tap cannot open another;
     * onBackPressed also reads it.
     */
    public void openDialog(int type, boolean enableBottomButtons) {
        if (!isDialogUp) {
            isDialogUp = true;
            dialog = new CustomDialogActivity(EditorActivity.this, EditorActivity.this, type, enableBottomButtons, new CustomDialogActivity.DialogInterface() {
                @Override
                public boolean onDismiss() {
                    // On dismiss the splash and picture-in-picture hooks run, and after a
                    // draw-color dialog draw mode is turned back on with the brush or erase
                    // highlight.
                    refreshColorSplashIfExist(null);
                    if (currentImage != null && currentImage.getTag() != null) {
                        refreshPipIfExist((Integer) currentImage.getTag());
                    }
                    if ((Constants.getInstance(getApplicationContext()).isFreeEdit() || Constants.getInstance(getApplicationContext()).isSplash() || Constants.getInstance(getApplicationContext()).isBlender() || Constants.getInstance(getApplicationContext()).isMirror()|| Constants.getInstance(getApplicationContext()).isBackgroundEraser() ||Constants.getInstance(getApplicationContext()).isCollage())
                            && currentImage != null && currentImage.getTag() != null && ((Integer) currentImage.getTag()) == LogoPremium.DRAW_COLOR) {
                        WorkArea.DRAW_MODE = true;
                        if (!workArea.eraser) {
                            getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                            getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                        } else {
                            getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                            getImageViewByNumber(3, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                        }
                    }
                    return false;
                }
            });
            // The listener is set after show, and re-applies the low-profile system bar on
            // dismiss.
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    darkSoftKey();
                }
            });
            // The dialog fills the screen in fullscreen mode.
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            darkSoftKey();
        }
    }

    /**
     * Shows or hides the back and finish buttons.
     */
    public void changeVisibilityToUpperButtons(boolean yes) {
        int current = View.GONE;
        if (yes) current = View.VISIBLE;
        buttonBack.setVisibility(current);
        buttonFinish.setVisibility(current);
    }

    public void refreshColorSplashIfExist(View v) {

    }

    protected void refreshPipIfExist(int tag) {
    }

    /**
     * Gallery result: a single-photo project (not face swap) replaces its last image; otherwise
     * the photo count grows by one before the new paths are loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            WANT_TO_ADD_NEW_IMAGES = false;
            if (resultCode == RESULT_OK) {

                String[] paths = data.getStringArrayExtra("all_path");

                ArrayList<String> allPathsList = new ArrayList<>();

                if (Constants.getInstance(getApplicationContext()).isSinglePhoto() && !Constants.getInstance(getApplicationContext()).isFaceSwap()) {
                    workArea.removeLastImage();
                } else {
                    NUM_OF_SELECTED_IMAGES++;
                }
                startAnimationForProgress();
                Collections.addAll(allPathsList, paths);
                // A null grid is passed when adding photos after the first load.
                workArea.init(allPathsList, null);
                workArea.loadImages(null);
                workArea.invalidate();
                for (int i = 1; i <= 6; i++) {
                    getImageViewByNumber(i, false).setVisibility(View.GONE);
                }
                solveMissingStickersTextOrPhotos();
                workArea.selectLastImageByType(1);
            }
        }
    }

    /**
     * Spins the progress image for up to 200 repeats.
     */
    public void startAnimationForProgress() {
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
        rotate.setRepeatCount(200);
        progressBar.startAnimation(rotate);
    }

    /**
     * Sizes centerContainer for an aspect like "16:9" inside container, then moves images and
     * swaps frames when the aspect changed. Null or empty aspects are ignored.
     */
    public void setAspectRation(String aspect) {
        if (aspect == null) return;
        if (aspect.equals("")) return;
        int x = Integer.parseInt(aspect.split(":")[0]);
        int y = Integer.parseInt(aspect.split(":")[1]);
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        // Sizes from the last layout pass, read before the params change, so they are the old
        // size.
        float w = centerContainer.getWidth();
        float h = centerContainer.getHeight();
        // Wider than tall fills the width: 16:9 in a 1080 px container gives 1080x607.
        if (x > y) {
            centerContainer.getLayoutParams().width = containerWidth;
            centerContainer.getLayoutParams().height = containerWidth * y / x;
        } else if (x < y) {
            // shrink until the width fits the container
            float a = 1f;
            // x*containerHeight/y is integer division, applied before the float factor. For 3:4 in
            // 1080x1700, 1275 is too wide, so a steps through 0.95, 0.90, 0.85 and 0.80 until about
            // 1020 fits, giving about 1020x1360.
            float tmp_x = x * containerHeight / y * a;
            while (tmp_x > containerWidth) {
                a -= 0.05;
                tmp_x = x * containerHeight / y * a;
            }
            centerContainer.getLayoutParams().height = (int) (containerHeight * a);
            centerContainer.getLayoutParams().width = (int) tmp_x;
        } else {
            // Square aspects use the container width for both sides.
            centerContainer.getLayoutParams().height = centerContainer.getLayoutParams().width = containerWidth;
        }
        changesInAspectRatio();
        centerContainer.requestLayout();
        // Reacts only when images exist and the aspect differs from CURRENT_ASPECT, which is
        // updated only at the end.
        if (workArea.getNumOfImages() > 0 && !aspect.equals(CURRENT_ASPECT)) {
            changeAspect = true;
            for (int i = 0; i < workArea.getNumOfImages(); i++) {
                WorkArea.Img img = workArea.getImage(i);
                if (img.resourceType == 3) {
                    Frame frame = (Frame) img.characteristic;
                    // Frames are swapped for the resource named prefix, W_H and getRedniBroj for
                    // the new aspect, e.g. prefix + "3_4_" + number.
                    String nameInFuture = frame.getPrefix() + aspect.split(":")[0] + "_" + aspect.split(":")[1] + "_" + frame.getRedniBroj();
                    int resurs = getResources().getIdentifier(nameInFuture, "drawable", getPackageName());

                    Frame frameNew = new Frame(resurs, nameInFuture, frame.getPrefix(), aspect, frame.getRedniBroj(), frame.isPatern(), frame.getColor(), frame.getTextureResource());
                    frameNew.setFrameWidth(centerContainer.getLayoutParams().width);
                    frameNew.setFrameHeight(centerContainer.getLayoutParams().height);
                    workArea.addFrame(frameNew);
                    String result = frame.getPrefix() + frame.getRedniBroj();
                    CURRENT_FRAME_RESOURCE = getResources().getIdentifier("icon_" + result, "drawable", getPackageName());
                } else {
                    // Other images keep their offset from the center: old width 1080, new 1020 and
                    // center x 600 give 510 - (540 - 600) = 570.
                    img.setPos(centerContainer.getLayoutParams().width / 2 - (w / 2f - img.getCenterX()), centerContainer.getLayoutParams().height / 2 - (h / 2f - img.getCenterY()), img.getScaleX(), img.getScaleY(), img.getAngle());
                    workArea.changeImageAt(i, img);
                }
            }
            changeAspect = false;
        }
        workArea.invalidate();
        // Stored in CURRENT_ASPECT and under "AspectKey".
        CURRENT_ASPECT = aspect;
        if (!firstIn) centerContainer.requestLayout();
        PreferencesManager.getInstance(getApplicationContext()).setStringValue("AspectKey", aspect);
    }

    /**
     * Only the pending blink is removed; isupdateTimerThreadRun stays true so onResume restarts
     * it.
     */
    @Override
    public void onPause() {
        if (isupdateTimerThreadRun) {
            customHandler.removeCallbacks(updateTimerThread);
        }
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    /**
     * Falls back to the first available section.
     */
    public void selectSpecificType() {
        solveMissingStickersTextOrPhotos();
    }

    /**
     * Leaves when storage permission was revoked; restarts the blink after 500 ms if it was
     * running, and re-registers for ad callbacks.
     */
    @Override
    public void onResume() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        if (isupdateTimerThreadRun) {
            customHandler.postDelayed(updateTimerThread, 500);
        }
        if (centerContainer != null) {
            centerContainer.requestLayout();
        }
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // With no holder yet, the banner goes into R.id.adsdkContent.
        if (BannerHolder == null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.adsdkContent);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
        SAVE = false;
        super.onResume();
    }

    /**
     * Fallback chain: photos, then for four-button projects format, then stickers, text or draw,
     * whichever is enabled first.
     */
    public void solveMissingStickersTextOrPhotos() {
        if (!populatePhotoFooter()) {
            if (Constants.getInstance(getApplicationContext()).mainCount == 4) {
                if (!populateFormat()) {
                    if (Constants.getInstance(getApplicationContext()).isStickers()) {
                        populateStickerFooter();
                    } else if (Constants.getInstance(getApplicationContext()).isText()) {
                        populateTextFooter();
                    } else if (Constants.getInstance(getApplicationContext()).isDraw()) {
                        populateDraw();
                    }
                }
            }
        }
    }

    /**
     * Filters the selected photo from its unfiltered nativeBitmap so filters do not stack,
     * re-applies flips and swaps in the result. Does nothing unless a photo is selected.
     */
    public void setImageWithFilter(Context context, GPUImageFilter mFilter, int mFilterPosition) {
        if (workArea.isImageSelected() && workArea.getSelectedImage() != null && workArea.getSelectedImage().resourceType == 1) {
            WorkArea.Img img = workArea.getSelectedImage();

            Bitmap bitmap;
            // The first filter run keeps a copy of the current bitmap as nativeBitmap.
            if (img.nativeBitmap == null) {
                bitmap = img.b.copy(img.b.getConfig(), true);
                img.nativeBitmap = img.b.copy(img.b.getConfig(), true);
            } else {
                bitmap = img.nativeBitmap.copy(img.nativeBitmap.getConfig(), true);
            }
            Matrix m = new Matrix();
            boolean flipX = false;
            boolean flipY = false;
            // Flips are applied to the source copy because nativeBitmap is stored unflipped.
            if (img.isFlipX()) {
                m.preScale(-1, 1);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                flipX = true;
            }
            if (img.isFlipY()) {
                m = new Matrix();
                m.preScale(1, -1);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                flipY = true;
            }
            String pth = img.path;
            Object characteristic = img.characteristic;
            WorkArea.lookAtLastValues = true;
            GPUImage g = new GPUImage(context);
            g.setGLSurfaceView(new GPUImageGLSurfaceView(context));
            g.setImage(bitmap);
            g.setFilter(mFilter);
            g.getBitmapWithFilterApplied();
            // The photo count is lowered before addImage and raised after removeSelected.
            NUM_OF_SELECTED_IMAGES--;
            workArea.addImage(g.getBitmapWithFilterApplied(), 1, pth);
            if (img.nativeBitmap != null) workArea.getImage(workArea.getNumOfImages() - 1).nativeBitmap = img.nativeBitmap.copy(img.nativeBitmap.getConfig(), true);
            workArea.getImage(workArea.getNumOfImages() - 1).path = pth;
            workArea.getImage(workArea.getNumOfImages() - 1).flipX = flipX;
            workArea.getImage(workArea.getNumOfImages() - 1).flipY = flipY;
            workArea.getImage(workArea.getNumOfImages() - 1).filterPosition = mFilterPosition;
            // In face-swap mode the old characteristic is restored, since addImage was given the
            // path.
            if (Constants.getInstance(getApplicationContext()).isFaceSwap()) {
                workArea.getImage(workArea.getNumOfImages() - 1).characteristic = characteristic;
            }
            workArea.removeSelected();
            NUM_OF_SELECTED_IMAGES++;
            workArea.invalidate();
            bitmap.recycle();
        }
    }

    /**
     * lookAtLastValues is lowered before the sticker is added.
     */
    public void addSticker(Bitmap bitmap, String sticker) {
        WorkArea.lookAtLastValues = false;
        workArea.addImage(bitmap, 0, sticker);
        workArea.selectLastImageByType(0);
        if (getImageViewByTypeInTag(TRASH, false) != null) {
            getImageViewByTypeInTag(TRASH, false).setImageResource(getResources().getIdentifier("icon_trash", "drawable", getPackageName()));
        }
    }

    /**
     * Replaces the selected sticker with bitmap, mirrored to match its flips; does nothing unless
     * it is a sticker, and exceptions are only printed.
     */
    public static void changeLastSticker(Bitmap bitmap, String sticker) {
        try {
            WorkArea.Img img = workArea.getSelectedImage();
            Matrix m = new Matrix();
            Bitmap bmp = bitmap;
            if (img.flipX) {
                m.preScale(-1, 1);
                bmp = Bitmap.createBitmap(bitmap.copy(bitmap.getConfig(), true), 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            if (img.flipY) {
                m = new Matrix();
                m.preScale(1, -1);
                bmp = Bitmap.createBitmap(bmp.copy(bmp.getConfig(), true), 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            }
            if (img.resourceType == 0) {
                boolean flipX = img.flipX;
                boolean flipY = img.flipY;
                WorkArea.lookAtLastValues = true;
                workArea.removeSelected();
                workArea.addImage(bmp, 0, sticker);
                workArea.getImage(workArea.getNumOfImages() - 1).flipX = flipX;
                workArea.getImage(workArea.getNumOfImages() - 1).flipY = flipY;
                workArea.selectLastImageByType(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Slots 0 to 6; on the tool row 0 also returns toolOption1, and any other number returns null.
     */
    public ImageView getImageViewByNumber(int num, boolean mainMenuIsTheTarget) {
        switch (num) {
            case 0:
                if (mainMenuIsTheTarget) {
                    return mainOption0;
                } else {
                    return toolOption1;
                }
            case 1:
                if (mainMenuIsTheTarget) {
                    return mainOption1;
                } else {
                    return toolOption1;
                }
            case 2:
                if (mainMenuIsTheTarget) {
                    return mainOption2;
                } else {
                    return toolOption2;
                }
            case 3:
                if (mainMenuIsTheTarget) {
                    return mainOption3;
                } else {
                    return toolOption3;
                }
            case 4:
                if (mainMenuIsTheTarget) {
                    return mainOption4;
                } else {
                    return toolOption4;
                }
            case 5:
                if (mainMenuIsTheTarget) {
                    return mainOption5;
                } else {
                    return toolOption5;
                }
            case 6:
                if (mainMenuIsTheTarget) {
                    return mainOption6;
                } else {
                    return toolOption6;
                }
            default:
                return null;
        }
    }

    /**
     * Highlights the option whose view id matches and clears the rest.
     */
    public void selectOnlyOneTextOption(ImageView textOption) {
        if (textOption1.getId() != textOption.getId()) {
            textOption1.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textOption1.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
        if (textOption2.getId() != textOption.getId()) {
            textOption2.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textOption2.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
        if (textOption3.getId() != textOption.getId()) {
            textOption3.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textOption3.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
        if (textOption4.getId() != textOption.getId()) {
            textOption4.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textOption4.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
        if (textOption5.getId() != textOption.getId()) {
            textOption5.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textOption5.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
    }

    /**
     * Returns the first slot from 0 whose Integer tag equals type, or null; tags must be Integer
     * for the cast.
     */
    public ImageView getImageViewByTypeInTag(int type, boolean mainMenuIsTheSource) {
        for (int i = 0; i <= 6; i++) {
            if (getImageViewByNumber(i, mainMenuIsTheSource).getTag() != null && ((Integer) getImageViewByNumber(i, mainMenuIsTheSource).getTag()).intValue() == type) {
                return getImageViewByNumber(i, mainMenuIsTheSource);
            }
        }
        return null;
    }

    /**
     * Highlights every main button with that tag and returns whether any matched.
     */
    public boolean selectMainOptionByType(int type) {
        boolean exist = false;
        for (int i = 0; i <= 6; i++) {
            if (getImageViewByNumber(i, true).getTag() != null) {
                if (type == ((Integer) getImageViewByNumber(i, true).getTag())) {
                    getImageViewByNumber(i, true).setBackgroundResource(getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
                    exist = true;
                } else {
                    getImageViewByNumber(i, true).setBackgroundResource(android.R.color.transparent);
                }
            }
        }
        return exist;
    }

    /**
     * Recolors the cursor: a 120x120 square of color is scaled onto it with SRC_IN, so only the
     * cursor's opaque shape takes the color; the result replaces cursor as ARGB_4444.
     */
    public void changeCursorColor(int color) {
        if (cursor != null) {

            Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            Bitmap submap = Bitmap.createBitmap(cursor.getWidth(), cursor.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(submap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(false);
            Matrix matrix = new Matrix();

            canvas.drawBitmap(cursor, matrix, paint);

            matrix = new Matrix();

            matrix.postScale((float) cursor.getWidth() / bitmap.getWidth(), (float) cursor.getHeight() / bitmap.getHeight());

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(bitmap, matrix, paint);
            cursor = submap.copy(submap.getConfig(), true);

            bitmap.recycle();
            submap.recycle();
        }
    }

    /**
     * Empties the work area, resets static defaults, and releases the cursor and banner.
     */
    @Override
    protected void onDestroy() {
        isStartedFromEditor = false;
        if (workArea != null) {
            workArea.clearWorkArea();
        }
        resetToDefaults();
        if (cursor != null) {
            cursor.recycle();
            cursor = null;
        }
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }

    /**
     * Back closes text editing first; otherwise it asks to leave unless a dialog is up or leaving
     * was confirmed, in which case the Back ad is shown or the editor finishes.
     */
    @Override
    public void onBackPressed() {
        if (isTextOptionsUp) {
            permissionToCloseTextOptions = true;
            closeEditText();
            if (workArea.selectLastImageByType(2) == null) {
                checkWhatToSelect(2);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            toolMenuLayout.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.toolMenuLayout);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            container.setLayoutParams(layoutParams);
            container.requestLayout();
            return;
        } else if (!isDialogUp && !backClicked) {
            yesNoChooseMeaning = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
            builder.setMessage(getString(R.string.GoBackFromEditorMessage)).setPositiveButton(getString(R.string.GoBackFromEditorYes), dialogClickListener).setNegativeButton(getString(R.string.GoBackFromEditorNo), dialogClickListener).show();
        } else {
            if (WebelinxAdManager.getInstance() != null) {
                if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Back)))
                    finish();
            }
        }
    }

    /**
     * Returns the navigation bar size from system resources when the device has no permanent menu
     * or back key, otherwise 0; in landscape phones read its width.
     */
    public int getNavBarHeight(Context c) {
        int result = 0;
        boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            //The device has a navigation bar
            Resources resources = getResources();

            int orientation = getResources().getConfiguration().orientation;
            int resourceId;
            if (isTablet(c)) {
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
            } else {
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
            }

            if (resourceId > 0) {
                return getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Large and xlarge screen sizes count as tablets.
     */
    private boolean isTablet(Context c) {
        return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * API 14 and up dims the system bars with the low-profile flag.
     */
    public void darkSoftKey() {
        if (Build.VERSION.SDK_INT > 13) {
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Scales density for larger screens: 1080x1920 at 480 dpi is a 4.59 inch diagonal, so scale
     * stays at density 3; above 6 inches it is multiplied by 1.5 and above 9 inches by 2.
     */
    public void setScale() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels);
        double inches = x / dm.densityDpi;
        scale = dm.density;
        if (inches > 9) {
            scale *= 2;
        } else if (inches > 6) {
            scale *= 1.5;
        }
        MARGIN = dm.widthPixels / 10 - 10;
    }

    /**
     * Frees bitmaps when the activity is stopping for good.
     */
    @Override
    protected void onStop() {
        if (isFinishing()) {
            stopSelf();
        }
        super.onStop();
    }

    /**
     * Clears the work area and recycles the cursor, image and size-probe bitmaps once.
     */
    protected void stopSelf() {

        if (!memoryClean) {

            if (workArea != null) {
                workArea.clearWorkArea();
            }
            if (cursor != null) {
                cursor.recycle();
                cursor = null;
            }
            if (image != null) {
                image.recycle();
                image = null;
            }
            if (bitmapForSize != null) {
                bitmapForSize.recycle();
                bitmapForSize = null;
            }
            memoryClean = true;
        }
    }

    /**
     * Hook with an empty body in this class.
     */
    public void clearSpecificLayout() {
    }

}
