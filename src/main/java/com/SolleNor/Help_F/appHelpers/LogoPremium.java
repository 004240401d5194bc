/*
 * Keeps editor state in static fields that screens read and write directly, together with the tag
 * constants for tabs and tools. The static initializer runs resetToDefaults the first time the
 * class is used, so every session field has a value before any screen reads it; the same method
 * clears those fields between sessions and also resets the eraser controller's fields. The single
 * instance comes from getInstance, and its only instance field is CURRENT_COLLAGE.
 */
package com.SolleNor.Help_F.appHelpers;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.SolleNor.Help_F.Frame;
import com.SolleNor.Help_F.eraser.EraserController;

/**
 * Shared editor state. Tags -2..5 are the main tabs; every tool tag lies outside that range.
 * ERASER_FIRST and ERASER_SECOND are also request codes, so they stay within 0..65535.
 */
public class LogoPremium {

    // Main tabs
    public static final int PIP = -2;
    public static final int BLENDER = 0;
    public static final int FORMAT = 1;
    public static final int PHOTO = 2;
    public static final int STICKERS = 3;
    public static final int TEXT = 4;
    public static final int DRAW = 5;
    public static final int MIRROR = 6;
    public static final int SPLASH = 7;

    // Tools
    public static final int ASPECT = 10;
    /**
     * The gallery also passes BACKGROUND as the dialog type when it opens the background dialog.
     */
    public static final int BACKGROUND = 11;
    public static final int FRAME = 12;
    public static final int FRAME2 = 13;
    public static final int FILTER = 14;
    public static final int COLOR = 15;
    public static final int DRAW_COLOR = 16;
    public static final int ADD = 17;
    public static final int EDIT = 18;
    public static final int DUPLICATE = 19;
    public static final int TRASH = 20;
    public static final int FLIPX = 21;
    public static final int FLIPY = 22;
    public static final int BRUSH = 23;
    public static final int ERASE = 24;
    public static final int CLEAR = 25;
    public static final int UNDO = 26;
    public static final int REDO = 27;
    public static final int SPLASH_DRAW = 28;
    public static final int SPLASH_ERASE = 29;
    public static final int ERASER_FIRST = 30;
    public static final int ERASER_SECOND = 31;
    public static final int BLENDER_SELECT_BLENDER = 32;
    public static final int FACE_SWAP_IMG = 33;

    /**
     * Most photos, stickers or texts the editor holds of each kind.
     */
    public static final int MAX_PHOTOS = 10;

    /**
     * Both the current and the default font start from this asset path, and both outline widths
     * start from START_OUTLINE_WIDTH.
     */
    private static final String START_FONT = "fonts/sans.ttf";
    private static final float START_OUTLINE_WIDTH = 2f;

    // Editor session state, put back by resetToDefaults()
    public static String CURRENT_ASPECT;
    /**
     * A colour int, set back to white on each reset.
     */
    public static int CURRENT_BACKGROUND;
    public static String CURRENT_TEXT;
    public static String CURRENT_FONT;
    public static int CURRENT_TEXT_COLOR;
    public static int CURRENT_OUTLINE_COLOR;
    public static float CURRENT_OUTLINE_WIDTH;
    public static String DEFAULT_FONT;
    public static int DEFAULT_OUTLINE_COLOR;
    public static float DEFAULT_OUTLINE_WIDTH;
    public static int CURRENT_BRUSH_STROKE;
    public static int CURRENT_ERASE_STROKE;
    public static int CURRENT_DRAW_COLOR;
    public static int SELECTED_DRAW_COLOR;
    public static int CURRENT_KEYBOARD_TOP;
    public static int KEYBOARD_MAX;
    public static int CURRENT_FONT_POSITION;
    public static int CURRENT_FRAME_RESOURCE;
    public static int CURRENT_FRAME2_COLOR;
    public static int CURRENT_FRAME2_RESOURCE;
    public static int CURRENT_FRAME2_TEXTURE_RESOURCE;
    public static int SELECTED_FRAME_RESOURCE;
    public static int CURRENT_COLLAGE_TEXTURE;
    public static boolean IS_COLLAGE_TEXTURE_SELECT;
    public static boolean IS_TEXTURE_SELECT;
    public static String CURRENT_STICKER;
    public static int NUM_OF_SELECTED_IMAGES;
    public static int NUM_OF_STICKERS;
    public static int NUM_OF_TEXT;
    public static boolean IS_IMG_FROM_SWAP;
    public static boolean WANT_TO_ADD_NEW_IMAGES;
    public static boolean isStartedFromEditor;
    public static boolean isDialogUp;
    public static boolean isDialogFrameUp;
    /**
     * Null after a reset, until a frame is picked.
     */
    public static Frame lastSelectedFrame;
    /**
     * An empty string, not null, after a reset.
     */
    public static String selectedPath;
    /**
     * [0] the photo to erase, [1] the background photo.
     */
    public static String[] allPaths;
    /**
     * Starts null because the reset never sets it; until the editor stores a result, the finish
     * screen shows nothing.
     */
    public static Bitmap finishBitmap;
    public static boolean backFromEditor;
    /**
     * Set by the finish screen's back press and cleared only by a reset.
     */
    public static boolean backFromFinish;
    public static boolean changeAspect;
    public static boolean dontDrawText;

    // App-level state, kept by resetToDefaults()
    public static int counter = 0;
    public static int countTop = 10;
    public static boolean LOADING_HIDE = false;
    public static boolean scratchEditor = false;

    /**
     * Collage drawable id, 0 when there is none.
     */
    public int CURRENT_COLLAGE = 0;

    /**
     * Made on first use; getInstance is synchronized, so two threads cannot each make one.
     */
    private static LogoPremium instance;

    public static synchronized LogoPremium getInstance() {
        if (instance == null) {
            instance = new LogoPremium();
        }
        return instance;
    }

    /**
     * Puts the editor's per-session state, the eraser's included, back to its start values: no
     * cut-out, the colour background and the back side. The rate counter, countTop,
     * LOADING_HIDE and scratchEditor belong to the app and stay. finishBitmap stays for the finish
     * screen, which may still show it.
     */
    public static void resetToDefaults() {
        CURRENT_ASPECT = "1:1";
        CURRENT_BACKGROUND = Color.WHITE;
        CURRENT_TEXT = "Sample text";
        CURRENT_FONT = START_FONT;
        CURRENT_TEXT_COLOR = Color.BLACK;
        CURRENT_OUTLINE_COLOR = Color.WHITE;
        CURRENT_OUTLINE_WIDTH = START_OUTLINE_WIDTH;
        DEFAULT_FONT = START_FONT;
        DEFAULT_OUTLINE_COLOR = Color.WHITE;
        DEFAULT_OUTLINE_WIDTH = START_OUTLINE_WIDTH;
        CURRENT_BRUSH_STROKE = 20;
        CURRENT_ERASE_STROKE = 20;
        CURRENT_DRAW_COLOR = Color.BLACK;
        SELECTED_DRAW_COLOR = Color.BLACK;
        CURRENT_KEYBOARD_TOP = 0;
        KEYBOARD_MAX = 0;
        // After a reset, the font position and every frame and texture id start at -1, while the
        // counts below start at 0.
        CURRENT_FONT_POSITION = -1;
        CURRENT_FRAME_RESOURCE = -1;
        CURRENT_FRAME2_COLOR = -1;
        CURRENT_FRAME2_RESOURCE = -1;
        CURRENT_FRAME2_TEXTURE_RESOURCE = -1;
        SELECTED_FRAME_RESOURCE = -1;
        CURRENT_COLLAGE_TEXTURE = -1;
        IS_COLLAGE_TEXTURE_SELECT = false;
        IS_TEXTURE_SELECT = false;
        CURRENT_STICKER = "";
        NUM_OF_SELECTED_IMAGES = 0;
        NUM_OF_STICKERS = 0;
        NUM_OF_TEXT = 0;
        IS_IMG_FROM_SWAP = false;
        WANT_TO_ADD_NEW_IMAGES = false;
        isStartedFromEditor = false;
        isDialogUp = false;
        isDialogFrameUp = false;
        lastSelectedFrame = null;
        selectedPath = "";
        // A fresh two-slot array on each reset, with both slots null, so a path from the last
        // session is not read as the photo to erase or as the background.
        allPaths = new String[2];
        backFromEditor = false;
        backFromFinish = false;
        changeAspect = false;
        dontDrawText = false;
        // Goes through getInstance, so the first reset, which runs during class setup, also
        // creates the single instance.
        getInstance().CURRENT_COLLAGE = 0;
        // Sets the eraser's background choice back to 0, which the gallery's dialog treats as a
        // colour.
        EraserController.CURRENT_BGD_SELECTED = 0;
        EraserController.CURRENT_BACKGROUND = Color.WHITE;
        EraserController.CURRENT_ERASER_TEXTURE = 0;
        EraserController.CURRENT_SELECTED = 0;
        // Drops the last cut-out so that no erased image carries over into a new session.
        EraserController.getMyInstance().erasedImage = null;
    }

    static {
        // Runs once, when the class is first used, after the field initializers above, giving each
        // session field its start value.
        resetToDefaults();
    }
}
