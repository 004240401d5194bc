/*
 * Builds the list of grid items that a dialog type shows, and then one preview bitmap for each of
 * those items. getSourcePhotos picks its source from the type: the fixed colour table, drawables
 * found by name prefix through R.drawable's fields, the aspects from Constants, four colour-matrix
 * filters, the stroke sizes, or the frame icons. populateBitmapArrayByTypeForAdapter takes that
 * list and the same type and returns the previews in the same order. Drawable previews are decoded
 * with the context that getSourcePhotos stored, so getSourcePhotos must run first on the same
 * instance.
 */
package com.SolleNor.Help_F.appHelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;

import com.SolleNor.CustomComp_F.CustomGrid;
import com.SolleNor.GPU_Image.GPUImage;
import com.SolleNor.GPU_Image.GPUImageFilter;
import com.SolleNor.Model_F.Constants;
import com.SolleNor.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The items of each dialog type and their preview bitmaps.
 */
public class Resources {

    /**
     * Grid order follows this array, so a caller that picks a colour by its index depends on the
     * order of these entries.
     */
    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFFBDBDBD, 0xFF757575, 0xFF000000, 0xFFF44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4,
            0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107,
            0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF607D8B, 0xFFFFCDD2, 0xFFB3E5FC};

    /**
     * The stroke-size grid lists these in order, so index 4 is 30 and index 6 is 50.
     */
    private static final int[] STROKES = {5, 10, 15, 20, 30, 40, 50, 60};

    /**
     * Side in pixels of every swatch and dot preview; a dot's diameter is capped at this.
     */
    private static final int PREVIEW_SIZE = 100;

    /**
     * The context of the last getSourcePhotos call; the previews decode their drawables with it.
     */
    private Context context;

    public ArrayList<CustomGrid> getSourcePhotos(int type, Context context, boolean palette) {
        this.context = context;
        ArrayList<CustomGrid> list = new ArrayList<>();
        // With palette set, BACKGROUND and FRAME2 get colours here. This check must come before
        // the texture branch below, which takes the same two types when palette is false.
        if (type == LogoPremium.COLOR || type == LogoPremium.DRAW_COLOR
                || ((type == LogoPremium.BACKGROUND || type == LogoPremium.FRAME2) && palette)) {
            for (int color : COLORS) {
                CustomGrid grid = new CustomGrid();
                grid.color = color;
                list.add(grid);
            }
        } else if (type == LogoPremium.BACKGROUND || type == LogoPremium.FRAME2) {
            addDrawables(list, context, "frame_texture_");
        } else if (type == LogoPremium.ADD || type == LogoPremium.EDIT) {
            addDrawables(list, context, "sticker_");
        } else if (type == LogoPremium.ASPECT) {
            // An aspect such as "3:4" looks for the drawable "icon_aspect_3_4"; the colon is not
            // allowed in a resource name.
            for (String aspect : Constants.getInstance(context).getAspects()) {
                CustomGrid grid = new CustomGrid();
                grid.value = aspect;
                grid.resource = drawableId(context, "icon_aspect_" + aspect.replace(':', '_'));
                list.add(grid);
            }
        } else if (type == LogoPremium.FILTER) {
            // The null matrix gives the plain filter, whose preview keeps the photo's pixels.
            list.add(filter("Normal", null));
            ColorMatrix grey = new ColorMatrix();
            // Saturation 0 gives every pixel equal red, green and blue.
            grey.setSaturation(0);
            list.add(filter("Grey", grey));
            // Each row gives one output channel as a weighted sum of the input red, green and
            // blue, which yields the warm brown tone.
            list.add(filter("Sepia", new ColorMatrix(new float[]{
                    0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0,
                    0, 0, 0, 1, 0})));
            // Each colour row is minus the channel plus 255, so a red of 200 becomes 55; alpha
            // passes through.
            list.add(filter("Invert", new ColorMatrix(new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0})));
        } else if (isStrokeSize(type)) {
            for (int stroke : STROKES) {
                CustomGrid grid = new CustomGrid();
                // Kept as text; populateBitmapArrayByTypeForAdapter parses it back to size the
                // dot.
                grid.value = String.valueOf(stroke);
                list.add(grid);
            }
        } else if (type == LogoPremium.FRAME) {
            // The no-frame entry always sits at index 0, ahead of the default frames and then the
            // pattern frames.
            CustomGrid none = new CustomGrid();
            none.value = "no_frame";
            none.resource = drawableId(context, "no_frame");
            list.add(none);
            addFrames(list, context, "frame_default_");
            addFrames(list, context, "frame_pattern_");
        }
        return list;
    }

    /**
     * One preview per item: the filtered image for FILTER (a grey swatch without an image), a dot
     * of the stroke size for the sizes, else the item's drawable or a swatch of its colour.
     */
    public ArrayList<Bitmap> populateBitmapArrayByTypeForAdapter(ArrayList<CustomGrid> data, int type, GPUImage gpuImage) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (CustomGrid grid : data) {
            Bitmap preview;
            if (type == LogoPremium.FILTER) {
                gpuImage.setFilter((GPUImageFilter) grid.objectValue);
                preview = gpuImage.getBitmapWithFilterApplied();
                // The filtered bitmap is null when the GPUImage has no image yet, so each filter
                // then shows a grey swatch.
                if (preview == null) preview = swatch(Color.GRAY);
            } else if (isStrokeSize(type)) {
                preview = Bitmap.createBitmap(PREVIEW_SIZE, PREVIEW_SIZE, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                // The width becomes the dot's diameter, capped at the preview size: "30" gives
                // radius 15, and "200" would give radius 50, filling the preview.
                float radius = Math.min(Integer.parseInt(grid.value), PREVIEW_SIZE) / 2f;
                new Canvas(preview).drawCircle(PREVIEW_SIZE / 2f, PREVIEW_SIZE / 2f, radius, paint);
            } else if (grid.resource != 0) {
                // Decoded with the context from the last getSourcePhotos call.
                preview = BitmapFactory.decodeResource(context.getResources(), grid.resource);
            } else {
                preview = swatch(grid.color);
            }
            bitmaps.add(preview);
        }
        return bitmaps;
    }

    /**
     * The four tools whose grid lists STROKES instead of pictures.
     */
    private static boolean isStrokeSize(int type) {
        return type == LogoPremium.BRUSH || type == LogoPremium.ERASE
                || type == LogoPremium.SPLASH_DRAW || type == LogoPremium.SPLASH_ERASE;
    }

    private static Bitmap swatch(int color) {
        Bitmap bitmap = Bitmap.createBitmap(PREVIEW_SIZE, PREVIEW_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * value is the name shown; objectValue holds the filter that
     * populateBitmapArrayByTypeForAdapter casts back and sets on the GPUImage.
     */
    private static CustomGrid filter(String name, ColorMatrix matrix) {
        CustomGrid grid = new CustomGrid();
        grid.value = name;
        grid.objectValue = new GPUImageFilter(matrix);
        return grid;
    }

    private static int drawableId(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name, and a grid with resource 0 then
        // gets a colour swatch as its preview.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The drawables whose names start with prefix, in R's order, found through R.drawable's fields.
     */
    private static ArrayList<String> drawableNames(String prefix) {
        ArrayList<String> names = new ArrayList<>();
        // Each public field of R.drawable is named after a drawable, so the matching field names
        // are the drawable names, kept in the order getFields returns them.
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith(prefix)) {
                names.add(field.getName());
            }
        }
        return names;
    }

    private static void addDrawables(ArrayList<CustomGrid> list, Context context, String prefix) {
        for (String name : drawableNames(prefix)) {
            CustomGrid grid = new CustomGrid();
            grid.resourceName = name;
            grid.resource = drawableId(context, name);
            list.add(grid);
        }
    }

    /**
     * One entry per icon_ + prefix + N icon: value prefix + N, redniBroj N, resource the icon.
     */
    private static void addFrames(ArrayList<CustomGrid> list, Context context, String prefix) {
        for (String name : drawableNames("icon_" + prefix)) {
            CustomGrid grid = new CustomGrid();
            // The text after "icon_" + prefix must be all digits: "icon_frame_default_12" gives
            // redniBroj 12 and value "frame_default_12". Any other suffix makes parseInt throw.
            grid.redniBroj = Integer.parseInt(name.substring(("icon_" + prefix).length()));
            grid.value = prefix + grid.redniBroj;
            grid.resource = drawableId(context, name);
            list.add(grid);
        }
    }
}
