/*
 * Tests the background-eraser flow from end to end under Robolectric. A two-colour photo is saved
 * to shared storage and picked from the gallery entry. Finger strokes then erase rows of it, Undo
 * restores them, and Done hands the cut-out to the editor as its last layer. The static helpers
 * chain screens by reading the next started intent and building that activity. GalleryFlowTest
 * reuses these helpers, so their names and package-private access must stay. The editor's filter
 * and re-edit behaviour is checked on the layer's bitmaps.
 */
package com.SolleNor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.SolleNor.CustomComp_F.WorkArea;
import com.SolleNor.Gallery_F.EraserGallery;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.eraser.EraserController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static com.SolleNor.EditorTestSupport.loadDialog;
import static com.SolleNor.EditorTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test inside an Android runtime, so bitmaps, views, touch events and files work without
 * a device.
 */
@RunWith(RobolectricTestRunner.class)
public class EraserTest {

    // ---- shared by GalleryFlowTest ----

    /** Saves a 200x100 PNG (a JPEG for a .jpg name), left half red and right half blue, in a public folder. */
    static String savePhoto(String folder, String name, long modified) throws Exception {
        // The folder may not exist yet, and FileOutputStream would fail without the mkdirs that
        // follows.
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Columns 0 to 99 of every row turn red over the blue fill, so pixel (50, y) is red and
        // pixel (150, y) is blue for any row y.
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the exact RED and BLUE values the tests compare survive the round
        // trip.
        photo.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The modification time sets the gallery order: GalleryFlowTest expects the file with the
        // larger time at grid position 0.
        file.setLastModified(modified);
        return file.getAbsolutePath();
    }

    /** The intent of the next activity started, which must be of the given type. */
    static Intent nextIntent(Activity from, Class<?> type) {
        // Reading the next started activity removes it from the shadow's queue, so each started
        // activity can be read only once. If nothing was started, the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the activity the last one started, from its intent, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // setup() runs the create-to-resume lifecycle, and the idle runs work the activity posted
        // to the main looper.
        T activity = Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void pick(Activity gallery, int position) {
        GridView grid = (GridView) gallery.findViewById(R.id.galleryGrid);
        // The position doubles as the item id. getChildAt needs the grid already laid out, which
        // setup() in next provides.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }



    /** Gallery entry, photo picked, the eraser screen. */
    static BgEraserActivity openEraser() throws Exception {
        // This is the only photo in storage, so it sits at position 0 when the gallery is picked.
        savePhoto(Environment.DIRECTORY_PICTURES, "person.png", 1000000L);
        MainStartActivity start = EditorTestSupport.tapEntry(R.id.start_gallery);
        EraserGallery gallery = next(start, EraserGallery.class);
        pick(gallery, 0);
        return next(gallery, BgEraserActivity.class);
    }

    /** Drags a finger across the eraser's photo at the given height, from x0 to x1 (view pixels). */
    static void stroke(BgEraserActivity eraser, float x0, float x1, float y) {
        View image = eraser.findViewById(R.id.eraserImage);
        long t = SystemClock.uptimeMillis();
        // One down event, moves to the midpoint and the end, then up, 10 ms apart. For a view 400
        // wide this touches x = 0, 200 and 400.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y, 0));
    }

    static Bitmap shown(BgEraserActivity eraser) {
        ImageView image = (ImageView) eraser.findViewById(R.id.eraserImage);
        // Read again after every stroke or undo rather than kept, so the assertions see what is
        // currently displayed.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The photo flow up to the editor: a stroke across the upper photo row erased, then Done. */
    static ActivityController<MainEditorActivity> openPhotoEditor() throws Exception {
        BgEraserActivity eraser = openEraser();
        ImageView image = (ImageView) eraser.findViewById(R.id.eraserImage);
        // Photo row 10 crosses both colour halves. Tests later probe it as the fraction 0.1 of a
        // height of 100.
        stroke(eraser, 0, image.getWidth(), rowY(image, 10));
        eraser.findViewById(R.id.eraserDone).performClick();
        // nextIntent asserts that Done started the editor before the editor is built from that
        // intent.
        return EditorTestSupport.startEditor(nextIntent(eraser, MainEditorActivity.class));
    }

    /** The view height of photo row y. */
    static float rowY(ImageView image, int y) {
        float[] point = {0, y};
        // Maps photo coordinates through the view's image matrix. With a scale of 2 and a vertical
        // offset of 50, row 10 maps to 10 * 2 + 50 = 70. Only the y value is returned.
        image.getImageMatrix().mapPoints(point);
        return point[1];
    }

    // ---- tests ----

    @Before
    public void setUp() {
        // These static fields outlive a single test, so they are reset to keep one test's mode and
        // filter from reaching the next.
        EditorActivity.currentMainType = -1;
        MainEditorActivity.lastFilter = null;
    }

    /** The pixel at a fraction of the bitmap's width and height. */
    private static int at(Bitmap bitmap, float fx, float fy) {
        // The fractions make probes independent of the layer's size: on a 200 x 100 bitmap, (0.25,
        // 0.8) reads pixel (50, 80).
        return bitmap.getPixel((int) (bitmap.getWidth() * fx), (int) (bitmap.getHeight() * fy));
    }

    /** Front side, filter button, the filter at position in the dialog. */
    private static void filter(MainEditorActivity editor, int position) {
        editor.getImageViewByNumber(2, false).performClick();
        editor.getImageViewByNumber(3, false).performClick();
        // The dialog is focused so its grid loads synchronously before the item is tapped.
        loadDialog();
        tapItem(position);
    }

    @Test
    public void strokesClearRoundPathsUndoTakesTheLastBackAndDoneOpensTheEditor() throws Exception {
        BgEraserActivity eraser = openEraser();
        ImageView image = (ImageView) eraser.findViewById(R.id.eraserImage);
        assertEquals(200, shown(eraser).getWidth());
        stroke(eraser, 0, image.getWidth(), rowY(image, 20));
        stroke(eraser, 0, image.getWidth(), rowY(image, 80));
        Bitmap erased = shown(eraser);
        // Row 20 was erased across the red half, and row 80 across the blue half. Row 50 lies
        // between the strokes and stays red.
        assertEquals(0, Color.alpha(erased.getPixel(50, 20)));
        assertEquals(0, Color.alpha(erased.getPixel(150, 80)));
        assertEquals(Color.RED, erased.getPixel(50, 50));

        // The first undo takes back only the last stroke, at row 80, leaving row 20 erased.
        eraser.findViewById(R.id.eraserUndo).performClick();
        assertEquals(0, Color.alpha(shown(eraser).getPixel(50, 20)));
        assertEquals(Color.BLUE, shown(eraser).getPixel(150, 80));
        eraser.findViewById(R.id.eraserUndo).performClick();
        // Only one stroke remains at this point, so the third undo runs with nothing left to undo
        // and must not fail.
        eraser.findViewById(R.id.eraserUndo).performClick();
        assertEquals(Color.RED, shown(eraser).getPixel(50, 20));

        stroke(eraser, 0, image.getWidth(), rowY(image, 20));
        eraser.findViewById(R.id.eraserDone).performClick();
        // Done leaves the cut-out on the controller singleton, which the editor later reads.
        Bitmap cutOut = EraserController.getMyInstance().erasedImage;
        assertEquals(0, Color.alpha(cutOut.getPixel(50, 20)));
        assertEquals(Color.RED, cutOut.getPixel(50, 80));
        nextIntent(eraser, MainEditorActivity.class);
        // Opened from the start entry, the eraser stays open after Done. In the re-edit flow below
        // it finishes with RESULT_OK.
        assertFalse(eraser.isFinishing());
    }

    @Test
    public void theCutOutIsTheEditorsLastLayerAndEachFilterStartsFromItsUnfilteredPixels() throws Exception {
        MainEditorActivity editor = openPhotoEditor().get();
        WorkArea.Img layer = editor.eraserArea.getLastImage();
        // At 0.1 of the height this probes row 10, erased by openPhotoEditor's stroke. Row 80 was
        // not erased.
        assertEquals(0, Color.alpha(at(layer.b, 0.25f, 0.1f)));
        assertEquals(Color.RED, at(layer.b, 0.25f, 0.8f));

        filter(editor, 1);
        int grey = at(layer.b, 0.25f, 0.8f);
        // A grey pixel has equal red, green and blue values and differs from the original red.
        assertTrue(grey != Color.RED && Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        filter(editor, 3);
        // Exact cyan is expected from the original red, so the grey of filter 1 must not feed into
        // this filter. The erased pixel stays transparent.
        assertEquals(Color.CYAN, at(layer.b, 0.25f, 0.8f));
        assertEquals(0, Color.alpha(at(layer.b, 0.25f, 0.1f)));
    }

    @Test
    public void reEditingTheFrontSideReplacesTheLayersPixelsAndKeepsItsFilter() throws Exception {
        ActivityController<MainEditorActivity> controller = openPhotoEditor();
        MainEditorActivity editor = controller.get();
        filter(editor, 3);
        WorkArea.Img layer = editor.eraserArea.getLastImage();
        int layers = editor.eraserArea.images.size();

        // Editing the front side opens the eraser for a result, with request code ERASER_SECOND.
        editor.getImageViewByNumber(4, false).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(LogoPremium.ERASER_SECOND, forResult.requestCode);
        BgEraserActivity eraser = Robolectric.buildActivity(BgEraserActivity.class, forResult.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = (ImageView) eraser.findViewById(R.id.eraserImage);
        stroke(eraser, 0, image.getWidth(), rowY(image, 80));
        eraser.findViewById(R.id.eraserDone).performClick();
        // Unlike the entry flow, Done here finishes the eraser with RESULT_OK.
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());

        // Robolectric does not pass results between separately built activities, so the result is
        // delivered by hand before a pause and resume.
        shadowOf(editor).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The same layer object and the same layer count show that the pixels were replaced in
        // place rather than added as a new layer.
        assertSame(layer, editor.eraserArea.getLastImage());
        assertEquals(layers, editor.eraserArea.images.size());
        // The row 80 stroke erased pixel (150, 80). Row 10, erased in the first session, is
        // visible again.
        assertEquals(0, Color.alpha(at(layer.b, 0.75f, 0.8f)));
        // Row 10 is filled again, and filter 3 is reapplied to it, so the re-edit started from the
        // unerased photo. nativeBitmap still holds the unfiltered red.
        assertEquals(Color.CYAN, at(layer.b, 0.25f, 0.1f));
        assertEquals(Color.RED, at(layer.nativeBitmap, 0.25f, 0.1f));
    }
}
