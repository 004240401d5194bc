/*
 * Exercises the editor's sticker layers through taps and synthetic touches on the static centre
 * container, reading results from EditorActivity.workArea, its Img layers and LogoPremium's
 * counters. The static helpers are shared, and TextTest imports idle. setUp resets static editor
 * flags and runs AsyncTask work on the calling thread, so a tap's loading is done before the next
 * assertion. Most tests begin with addFirstSticker, which opens the scratch editor and adds
 * sticker_1.
 */
package com.SolleNor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.SolleNor.CustomComp_F.CustomDialogActivity;
import com.SolleNor.CustomComp_F.WorkArea;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.eraser.EraserController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.SolleNor.EditorTestSupport.loadDialog;
import static com.SolleNor.EditorTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stickers from the sticker dialog, moved and scaled by touch, replaced, duplicated,
 * flipped and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {
    private MainEditorActivity editor;

    @Before
    public void setUp() {
        // doInBackground then runs inline on the calling thread instead of waiting on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These fields are static, so without the reset they would keep whatever an earlier test
        // left.
        WorkArea.lookAtLastValues = false;
        WorkArea.DRAW_MODE = false;
        EditorActivity.SAVE = false;
    }

    static void idle() {
        // Runs only the main-looper tasks already due; the clock is not moved, so delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view tagged with the tag (a main tab or a tool) and lets a dialog it opens load. */
    static void tap(EditorActivity editor, int tag, boolean mainMenu) {
        editor.getImageViewByTypeInTag(tag, mainMenu).performClick();
        idle();
        // Only a showing CustomDialogActivity gets its items loaded; other dialogs, and taps that
        // open none, are left as they are.
        if (ShadowDialog.getLatestDialog() instanceof CustomDialogActivity && ShadowDialog.getLatestDialog().isShowing()) {
            loadDialog();
        }
    }


    /** Sends one event with a pointer at each (x, y) pair to the centre container. */
    static boolean touch(int action, float... xy) {
        // Each pointer takes two values, so an odd trailing value is ignored; pointer ids equal
        // their index, 0 to n-1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta state, button state, device, edge flags,
        // source and flags are 0, and both precisions are 1.
        MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Returns whether the container consumed the event; a down with no layer under it is
        // expected to give false.
        return EditorActivity.centerContainer.dispatchTouchEvent(e);
    }

    static Bitmap render(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Decodes the untransformed drawable of that name from the app package, as the reference that
     * a flipped layer is compared with.
     */
    static Bitmap sticker(String name) {
        return BitmapFactory.decodeResource(EditorActivity.workArea.getResources(),
                EditorActivity.workArea.getResources().getIdentifier(name, "drawable", "com.SolleNor"));
    }

    /**
     * Samples every seventh row and column, checking row y of flipped against row h-1-y of
     * original: with h at 100, row 0 is checked against 99 and row 7 against 92. The flipped
     * bitmap must be at least as large as the original.
     */
    static boolean flippedY(Bitmap flipped, Bitmap original) {
        int h = original.getHeight();
        for (int y = 0; y < h; y += 7) {
            for (int x = 0; x < original.getWidth(); x += 7) {
                if (flipped.getPixel(x, y) != original.getPixel(x, h - 1 - y)) return false;
            }
        }
        return true;
    }

    /** The scratch editor with one sticker added from the dialog the sticker tab opens. */
    private WorkArea.Img addFirstSticker() {
        // tap opens the sticker dialog and loads its items, tapItem(0) picks the first one, and
        // the new layer comes back selected.
        editor = EditorTestSupport.openScratchEditor();
        tap(editor, LogoPremium.STICKERS, true);
        tapItem(0);
        return EditorActivity.workArea.getSelectedImage();
    }

    @Test
    public void stickerDialogAddsALayerMovedAndScaledByTouch() {
        WorkArea.Img img = addFirstSticker();
        WorkArea area = EditorActivity.workArea;
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, area.getNumOfImages());
        assertEquals(0, img.resourceType);
        assertEquals("sticker_1", img.characteristic);
        assertEquals(1, LogoPremium.NUM_OF_STICKERS);
        // The new sticker is expected at the middle of the container's laid-out size.
        float cx = EditorActivity.centerContainer.getLayoutParams().width / 2f;
        float cy = EditorActivity.centerContainer.getLayoutParams().height / 2f;
        assertEquals(cx, img.getCenterX(), 0.5);
        assertEquals(cy, img.getCenterY(), 0.5);

        // One finger drags it; the last values follow.
        assertTrue(touch(MotionEvent.ACTION_DOWN, cx, cy));
        touch(MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        touch(MotionEvent.ACTION_UP, cx + 30, cy + 20);
        assertEquals(cx + 30, img.getCenterX(), 0.5);
        assertEquals(cy + 20, img.getCenterY(), 0.5);
        assertEquals(cx + 30, WorkArea.lastX, 0.5);

        // Two fingers going twice as far apart and a quarter turn scale and turn it.
        cx += 30;
        // Pointer index 1 is packed above the action with ACTION_POINTER_INDEX_SHIFT, giving
        // ACTION_POINTER_DOWN | 0x100 for the second finger.
        cy += 20;
        touch(MotionEvent.ACTION_DOWN, cx - 10, cy);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 10, cy, cx + 10, cy);
        // The fingers go from 20 pixels apart side by side to 40 apart one above the other. 40 /
        // 20 gives scale 2, horizontal to vertical gives 90 degrees, and the midpoint stays at
        // (cx, cy), so the centre does not move.
        touch(MotionEvent.ACTION_MOVE, cx, cy - 20, cx, cy + 20);
        assertEquals(2, img.getScaleX(), 0.01);
        assertEquals(2, img.getScaleY(), 0.01);
        assertEquals(90, img.getAngle(), 0.5);
        assertEquals(cx, img.getCenterX(), 0.5);

        // The selection mark is drawn round it, but not while the picture is saved.
        int x = Math.round(cx + 95), y = Math.round(cy + 95);
        // The sampled point lies 95 pixels right of and below the centre; the test expects the
        // mark to cover it and the sticker not to, since it is clear once SAVE is set.
        Bitmap marked = render(area);
        EditorActivity.SAVE = true;
        Bitmap saved = render(area);
        assertNotEquals(0, Color.alpha(marked.getPixel(x, y)));
        assertEquals(0, Color.alpha(saved.getPixel(x, y)));
    }

    @Test
    public void aTouchBesideTheStickersGoesToThePhotoBelow() {
        // The gallery entry, with the eraser's result preset, opens the editor with the blue 40 by
        // 20 bitmap as a layer in eraserArea.
        EditorTestSupport.tapEntry(R.id.start_gallery);
        Bitmap cutOut = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.BLUE);
        EraserController.getMyInstance().erasedImage = cutOut;
        editor = EditorTestSupport.showEditor();
        WorkArea.Img photo = editor.eraserArea.getLastImage();
        assertSame(cutOut, photo.b);
        tap(editor, LogoPremium.STICKERS, true);
        tapItem(0);
        WorkArea.Img sticker = EditorActivity.workArea.getLastImage();
        // Move the sticker off the photo, then drag the photo.
        float cx = photo.getCenterX(), cy = photo.getCenterY();
        // The sticker is expected on top at the photo's centre, so this first drag takes the
        // sticker 100 pixels down and leaves the photo where it was.
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx, cy + 100);
        touch(MotionEvent.ACTION_UP, cx, cy + 100);
        // The same point now has only the photo under it, so the down is consumed and the drag
        // moves the photo and selects it in eraserArea.
        assertTrue(touch(MotionEvent.ACTION_DOWN, cx, cy));
        touch(MotionEvent.ACTION_MOVE, cx - 25, cy);
        assertEquals(cx - 25, photo.getCenterX(), 0.5);
        assertEquals(cy + 100, sticker.getCenterY(), 0.5);
        assertSame(photo, editor.eraserArea.getSelectedImage());
        // Nothing at all under the finger: the touch is refused.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 1, 1));
    }

    @Test
    public void editReplacesTheStickerKeepingItsFlipsAndPlace() {
        WorkArea.Img img = addFirstSticker();
        WorkArea area = EditorActivity.workArea;
        // With false, the tool is looked up in the tool row, not the main tabs. The flip rewrites
        // the layer's pixels, as the mirror check against the original drawable shows.
        tap(editor, LogoPremium.FLIPY, false);
        WorkArea.Img flipped = area.getSelectedImage();
        assertTrue(flipped.flipY);
        assertTrue(flippedY(flipped.b, sticker("sticker_1")));
        assertEquals(1, LogoPremium.NUM_OF_STICKERS);

        tap(editor, LogoPremium.EDIT, false);
        // Item 1 of the edit dialog puts sticker_2 in the same slot, so the layer count and
        // NUM_OF_STICKERS stay at 1.
        tapItem(1);
        WorkArea.Img edited = area.getSelectedImage();
        assertEquals(1, area.getNumOfImages());
        assertEquals("sticker_2", edited.characteristic);
        assertTrue(edited.flipY);
        assertFalse(edited.flipX);
        assertTrue(flippedY(edited.b, sticker("sticker_2")));
        assertEquals(img.getCenterX(), edited.getCenterX(), 0.5);
        assertEquals(1, LogoPremium.NUM_OF_STICKERS);
    }

    @Test
    public void duplicateAndFlipGiveTheLayersTheCodeExpects() {
        WorkArea.Img img = addFirstSticker();
        WorkArea area = EditorActivity.workArea;
        // Scale 1.5 and 30 degrees are set directly on the layer; type 0 is the sticker type, as
        // the resourceType check in the first test shows.
        img.setPos(img.getCenterX(), img.getCenterY(), 1.5f, 1.5f, 30);
        area.selectLastImageByType(0);
        tap(editor, LogoPremium.FLIPX, false);
        WorkArea.Img flipped = area.getSelectedImage();
        assertTrue(flipped.flipX);
        // A horizontal flip negates the angle, turning 30 into -30, and keeps the scale.
        assertEquals(-30, flipped.getAngle(), 0.01);
        assertEquals(1.5f, flipped.getScaleX(), 0.01);
        assertEquals(1, area.getNumOfImages());

        tap(editor, LogoPremium.DUPLICATE, false);
        WorkArea.Img copy = area.getSelectedImage();
        assertEquals(2, area.getNumOfImages());
        assertEquals(2, LogoPremium.NUM_OF_STICKERS);
        assertTrue(copy.flipX);
        // The copy is offset by 20 times editor.scale each way; with a scale of 2 that is 40
        // pixels right and 40 down.
        assertEquals(flipped.getCenterX() + editor.scale * 20, copy.getCenterX(), 0.5);
        assertEquals(flipped.getCenterY() + editor.scale * 20, copy.getCenterY(), 0.5);
        // Flipping twice gives the first pixels back.
        Bitmap before = copy.b;
        tap(editor, LogoPremium.FLIPY, false);
        Bitmap once = area.getSelectedImage().b;
        // Each flip mirrors the current pixels, so a second flip clears flipY and mirrors them
        // back.
        assertTrue(flippedY(once, before));
        tap(editor, LogoPremium.FLIPY, false);
        assertFalse(area.getSelectedImage().flipY);
        assertTrue(flippedY(area.getSelectedImage().b, once));
    }

    @Test
    public void trashDeletesTheSelectedStickerDownToTheLastOne() {
        addFirstSticker();
        WorkArea area = EditorActivity.workArea;
        // ADD opens the sticker dialog again, and item 2 adds sticker_3 as a second sticker.
        tap(editor, LogoPremium.ADD, false);
        tapItem(2);
        assertEquals(2, LogoPremium.NUM_OF_STICKERS);
        // Tapping the first sticker selects it and brings it to the top.
        WorkArea.Img first = area.getImage(0);
        // Shrinking sticker_1 to half size at (30, 30) puts it under the tap below.
        first.setPos(30, 30, 0.5f, 0.5f, 0);
        touch(MotionEvent.ACTION_DOWN, 30, 30);
        touch(MotionEvent.ACTION_UP, 30, 30);
        assertSame(first, area.getLastImage());

        // Trash removes the selected layer, here sticker_1, and selects the one left.
        tap(editor, LogoPremium.TRASH, false);
        assertEquals(1, LogoPremium.NUM_OF_STICKERS);
        assertEquals("sticker_3", area.getSelectedImage().characteristic);
        tap(editor, LogoPremium.TRASH, false);
        assertEquals(0, LogoPremium.NUM_OF_STICKERS);
        assertEquals(0, area.getNumOfImages());
        assertNull(area.getSelectedImage());
        // The last delete disables the trash and leaves the sticker tab for the format tools.
        assertEquals(LogoPremium.ASPECT, editor.getImageViewByNumber(1, false).getTag());
    }
}
