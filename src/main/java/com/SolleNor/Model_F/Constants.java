/*
 * Loads the app's settings once per process, through getInstance, from a properties file in
 * assets. The constructor reads the tool switches, splits the aspect and font lists, and overrides
 * the static default colours. It then clears and refills the static menu lists and records their
 * sizes. Clearing the private instance and calling getInstance again rebuilds the static lists
 * from the file. The mode flags such as freeEdit and collage are only plain fields with setters,
 * not read from the file.
 */
package com.SolleNor.Model_F;

import android.content.Context;
import android.util.Pair;

import com.SolleNor.Help_F.appHelpers.LogoPremium;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The app's settings, read once from assets/config.properties, and the editor mode flags the
 * start screen sets. The menu lists hold pairs of (drawable id, LogoPremium tag).
 */
public class Constants {
    private static final String SETTINGS_FILE = "config.properties";

    private static Constants instance;

    /**
     * Static and shared by every instance; each construction clears and refills these lists.
     */
    public static ArrayList<Pair<Integer, Integer>> formatResIDs = new ArrayList<>();
    public static ArrayList<Pair<Integer, Integer>> mainResIDs = new ArrayList<>();
    public static ArrayList<Pair<Integer, Integer>> photoResIDs = new ArrayList<>();
    public static ArrayList<Pair<Integer, Integer>> stickersResIDs = new ArrayList<>();
    public static ArrayList<Pair<Integer, Integer>> drawResIDs = new ArrayList<>();

    // Hex colours without '#'
    public static String defaultBackgroundColor = "FFFFFF";
    public static String defaultFontColor = "000000";
    public static String defaultFontStrokeColor = "FFFFFF";
    public static String fontSelectionSelectedBackgroundColor = "FFC107";
    public static String fontSelectionNotSelectedColor = "333333";

    /**
     * Taken from the list sizes at the end of the constructor. A later change to a list needs its
     * count changed as well.
     */
    public int formatCount;
    public int mainCount;
    public int photoCount;

    private final Properties settings = new Properties();

    /**
     * Editor modes, false until set through the setters; the settings file does not touch them.
     */
    private boolean freeEdit;
    private boolean blender;
    private boolean pip;
    private boolean singlePhoto;
    private boolean mirror;
    private boolean splash;
    private boolean collage;
    private boolean faceSwap;
    private boolean backgroundEraser;

    /**
     * Tool switches read once from the settings; a missing key reads as false.
     */
    private final boolean photo;
    private final boolean stickers;
    private final boolean text;
    private final boolean draw;
    private final boolean background;
    private final boolean frame;
    private final ArrayList<String> aspects = new ArrayList<>();
    private final ArrayList<Font> fonts = new ArrayList<>();

    private Constants(Context context) {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // When the file cannot be read, the stack trace is printed and settings stay empty.
            // Every switch is then false, the aspect and font lists stay empty, and the colours
            // keep their defaults.
            settings.load(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Boolean.parseBoolean is true only for "true" in any letter case; null or any other text
        // gives false.
        photo = isOn("photo");
        stickers = isOn("stickers");
        text = isOn("text");
        draw = isOn("draw");
        background = isOn("background");
        frame = isOn("frame");

        // "1:1,3:4,16:9"
        String aspectList = getValue("aspects");
        if (aspectList != null) {
            for (String aspect : aspectList.split(",")) {
                aspect = aspect.trim();
                // Entries without a colon are dropped: "1:1, 4x5" keeps only "1:1", already
                // trimmed.
                if (aspect.contains(":")) {
                    aspects.add(aspect);
                }
            }
        }

        // "Sans:fonts/sans.ttf,Serif:fonts/serif.ttf", name before the first ':'
        String fontList = getValue("fonts");
        if (fontList != null) {
            for (String font : fontList.split(",")) {
                int colon = font.indexOf(':');
                // colon > 0 skips entries with no colon or with an empty name. Splitting at the
                // first colon keeps any later colons in the file part: "Sans:fonts/sans.ttf" gives
                // name "Sans" and file "fonts/sans.ttf".
                if (colon > 0) {
                    fonts.add(new Font(font.substring(0, colon).trim(), font.substring(colon + 1).trim()));
                }
            }
        }

        // Each static colour changes only when its key is set to a value that is not empty;
        // otherwise the current value stays.
        defaultBackgroundColor = colorValue("defaultBackgroundColor", defaultBackgroundColor);
        defaultFontColor = colorValue("defaultFontColor", defaultFontColor);
        defaultFontStrokeColor = colorValue("defaultFontStrokeColor", defaultFontStrokeColor);
        fontSelectionSelectedBackgroundColor = colorValue("fontSelectionSelectedBackgroundColor",
                fontSelectionSelectedBackgroundColor);
        fontSelectionNotSelectedColor = colorValue("fontSelectionNotSelectedColor", fontSelectionNotSelectedColor);

        formatResIDs.clear();
        if (!aspects.isEmpty()) {
            // The format menu uses the 1:1 icon whatever aspects are listed, and shows it only
            // when at least one aspect is listed.
            formatResIDs.add(pair(context, "icon_aspect_1_1", LogoPremium.ASPECT));
        }
        if (background) {
            formatResIDs.add(pair(context, "icon_background", LogoPremium.BACKGROUND));
        }
        if (frame) {
            formatResIDs.add(pair(context, "icon_frame", LogoPremium.FRAME));
        }

        mainResIDs.clear();
        if (photo) {
            mainResIDs.add(pair(context, "icon_photo", LogoPremium.PHOTO));
        }
        if (stickers) {
            mainResIDs.add(pair(context, "icon_sticker", LogoPremium.STICKERS));
        }
        if (text) {
            mainResIDs.add(pair(context, "icon_text", LogoPremium.TEXT));
        }
        if (draw) {
            mainResIDs.add(pair(context, "icon_draw", LogoPremium.DRAW));
        }

        photoResIDs.clear();
        // The photo, sticker and draw menus do not depend on the settings; only the format and
        // main menus do.
        photoResIDs.add(pair(context, "icon_add", LogoPremium.ADD));
        photoResIDs.add(pair(context, "icon_filter", LogoPremium.FILTER));
        photoResIDs.add(pair(context, "icon_trash", LogoPremium.TRASH));

        stickersResIDs.clear();
        stickersResIDs.add(pair(context, "icon_add", LogoPremium.ADD));
        stickersResIDs.add(pair(context, "icon_edit", LogoPremium.EDIT));
        stickersResIDs.add(pair(context, "icon_duplicate", LogoPremium.DUPLICATE));
        stickersResIDs.add(pair(context, "icon_flip_x", LogoPremium.FLIPX));
        stickersResIDs.add(pair(context, "icon_flip_y", LogoPremium.FLIPY));
        stickersResIDs.add(pair(context, "icon_trash", LogoPremium.TRASH));

        // Slot 2 shows the draw colour, slots 4 and 5 are undo and redo, the last is the trash.
        drawResIDs.clear();
        // The position of each pair in this list is its slot, so the order here sets which button
        // is which.
        drawResIDs.add(pair(context, "icon_brush", LogoPremium.BRUSH));
        drawResIDs.add(pair(context, "icon_pick_color", LogoPremium.DRAW_COLOR));
        drawResIDs.add(pair(context, "icon_eraser", LogoPremium.ERASE));
        drawResIDs.add(pair(context, "icon_undo_button", LogoPremium.UNDO));
        drawResIDs.add(pair(context, "icon_redo_button", LogoPremium.REDO));
        drawResIDs.add(pair(context, "icon_trash", LogoPremium.CLEAR));

        formatCount = formatResIDs.size();
        mainCount = mainResIDs.size();
        photoCount = photoResIDs.size();
    }

    public static synchronized Constants getInstance(Context context) {
        if (instance == null) {
            // Falls back to the given context when it has no application context; the context is
            // only used during construction and is not stored.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new Constants(appContext);
        }
        return instance;
    }

    /**
     * The setting's value, or null when the settings do not hold the key.
     */
    public String getValue(String key) {
        String value = settings.getProperty(key);
        // Values come back trimmed, so " true " switches a tool on.
        return value != null ? value.trim() : null;
    }

    private boolean isOn(String key) {
        return Boolean.parseBoolean(getValue(key));
    }

    private String colorValue(String key, String defaultValue) {
        String value = getValue(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        // "#FFC107" and "FFC107" both give "FFC107".
        return value.startsWith("#") ? value.substring(1) : value;
    }

    private static Pair<Integer, Integer> pair(Context context, String drawableName, int tag) {
        // The id is 0 when no drawable has this name.
        int id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        return new Pair<>(id, tag);
    }

    public boolean isFreeEdit() {
        return freeEdit;
    }

    public void setFreeEdit(boolean freeEdit) {
        this.freeEdit = freeEdit;
    }

    public boolean isBlender() {
        return blender;
    }

    public void setBlender(boolean blender) {
        this.blender = blender;
    }

    public boolean isPip() {
        return pip;
    }

    public void setPip(boolean pip) {
        this.pip = pip;
    }

    public boolean isSinglePhoto() {
        return singlePhoto;
    }

    public void setSinglePhoto(boolean singlePhoto) {
        this.singlePhoto = singlePhoto;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isSplash() {
        return splash;
    }

    public void setSplash(boolean splash) {
        this.splash = splash;
    }

    public boolean isCollage() {
        return collage;
    }

    public void setCollage(boolean collage) {
        this.collage = collage;
    }

    public boolean isFaceSwap() {
        return faceSwap;
    }

    public void setFaceSwap(boolean faceSwap) {
        this.faceSwap = faceSwap;
    }

    public boolean isBackgroundEraser() {
        return backgroundEraser;
    }

    public void setBackgroundEraser(boolean backgroundEraser) {
        this.backgroundEraser = backgroundEraser;
    }

    public boolean isPhoto() {
        return photo;
    }

    public boolean isStickers() {
        return stickers;
    }

    public boolean isText() {
        return text;
    }

    public boolean isDraw() {
        return draw;
    }

    public boolean isBackground() {
        return background;
    }

    public boolean isFrame() {
        return frame;
    }

    public ArrayList<String> getAspects() {
        // Returns the list itself, so a change made by a caller is seen by every user of the
        // singleton.
        return aspects;
    }

    public ArrayList<Font> getFonts() {
        return fonts;
    }
}
