/*
 * Robolectric tests that open the scratch editor on its draw tab and drive it with taps and touch
 * events. They check pixels of the rendered work area, the sizes of the path and undone-path
 * lists, and each tool's icon by drawable name. They cover choosing a colour and a size, drawing,
 * erasing, undo, redo and clearing with a confirmation. They also check that a new stroke drops
 * the undone strokes and leaves layers in place. The last test covers a pattern frame lying over
 * the drawing, following an aspect change and taking a texture.
 */
package com.SolleNor;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.SolleNor.CustomComp_F.CustomDialogActivity;
import com.SolleNor.CustomComp_F.WorkArea;
import com.SolleNor.Help_F.Frame;
import com.SolleNor.Help_F.appHelpers.LogoPremium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.SolleNor.StickersTest.idle;
import static com.SolleNor.StickersTest.render;
import static com.SolleNor.StickersTest.tap;
import static com.SolleNor.EditorTestSupport.tapItem;
import static com.SolleNor.StickersTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drawing, erasing, undo, redo and clear on the work area, and the frame over it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawTest {
    private MainEditorActivity editor;
    private WorkArea area;

    @Before
    public void setUp() {
        // AsyncTasks run at once on the calling thread, so each dialog's grid is loaded when the
        // tap returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The flag is static and outlives a test, so each test sets it before opening the editor.
        WorkArea.lookAtLastValues = false;
        editor = EditorTestSupport.openScratchEditor();
        area = EditorActivity.workArea;
        tap(editor, LogoPremium.DRAW, true);
    }

    /**
     * Goes from (40,60) to (200,62) in three segments. At x 120 the middle segment is at y of
     * about 60.7, so pixel() samples a point on the line.
     */
    private void stroke() {
        touch(MotionEvent.ACTION_DOWN, 40, 60);
        touch(MotionEvent.ACTION_MOVE, 100, 60);
        touch(MotionEvent.ACTION_MOVE, 160, 62);
        touch(MotionEvent.ACTION_UP, 200, 62);
    }

    private int pixel() {
        return render(area).getPixel(120, 61);
    }

    /** The icon a tool shows, by the drawable's name. */
    private void assertIcon(String name, int tag) {
        ImageView tool = editor.getImageViewByTypeInTag(tag, false);
        int id = shadowOf(tool.getDrawable()).getCreatedFromResId();
        assertEquals(name, editor.getResources().getResourceEntryName(id));
    }

    @Test
    public void drawEraseUndoRedoAndClear() {
        assertIcon("icon_undo_button_disabled", LogoPremium.UNDO);
        assertIcon("icon_trash_disabled", LogoPremium.CLEAR);
        tap(editor, LogoPremium.DRAW_COLOR, false);
        // Index 4 of the size grid is 30, the width asserted next.
        tapItem(4);
        tap(editor, LogoPremium.BRUSH, false);
        tapItem(4);
        assertEquals(30, LogoPremium.CURRENT_BRUSH_STROKE);
        stroke();
        assertEquals(LogoPremium.CURRENT_DRAW_COLOR, pixel());
        // 20 px below the line lies outside a 30 px stroke, whose half-width is 15, so the pixel
        // there is still transparent.
        assertEquals(Color.alpha(0), Color.alpha(render(area).getPixel(120, 61 + 20)));
        assertIcon("icon_undo_button", LogoPremium.UNDO);
        assertIcon("icon_trash", LogoPremium.CLEAR);

        tap(editor, LogoPremium.ERASE, false);
        // Index 6 is a 50 px eraser, wide enough to clear the sampled pixel.
        tapItem(6);
        assertTrue(area.eraser);
        stroke();
        assertEquals(0, Color.alpha(pixel()));
        // The brush stroke and the eraser stroke are each one path.
        assertEquals(2, area.paths.size());

        // The first undo drops the erase, bringing back the colour. The second undo drops the
        // brush stroke, leaving nothing, which disables undo.
        tap(editor, LogoPremium.UNDO, false);
        assertEquals(LogoPremium.CURRENT_DRAW_COLOR, pixel());
        tap(editor, LogoPremium.UNDO, false);
        assertEquals(0, Color.alpha(pixel()));
        assertIcon("icon_undo_button_disabled", LogoPremium.UNDO);
        assertIcon("icon_redo_button", LogoPremium.REDO);
        tap(editor, LogoPremium.REDO, false);
        assertEquals(LogoPremium.CURRENT_DRAW_COLOR, pixel());
        // After one redo, only the eraser stroke is left among the undone paths.
        assertEquals(1, area.undonePaths.size());

        tap(editor, LogoPremium.CLEAR, false);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.EraseDrawingMessage), shadowOf(question).getMessage());
        // Only the positive answer clears. idle() then runs the work that was posted to the main
        // looper.
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, area.paths.size() + area.undonePaths.size());
        assertEquals(0, Color.alpha(pixel()));
        assertIcon("icon_undo_button_disabled", LogoPremium.UNDO);
        assertIcon("icon_redo_button_disabled", LogoPremium.REDO);
        assertIcon("icon_trash_disabled", LogoPremium.CLEAR);
    }

    @Test
    public void aNewStrokeDropsTheUndoneOnesAndLeavesTheLayersWhereTheyAre() {
        Bitmap sticker = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        area.addImage(sticker, 0, "sticker_1");
        WorkArea.Img img = area.getLastImage();
        float x = img.getCenterX();
        stroke();
        tap(editor, LogoPremium.UNDO, false);
        stroke();
        assertEquals(0, area.undonePaths.size());
        assertIcon("icon_redo_button_disabled", LogoPremium.REDO);
        assertEquals(x, img.getCenterX(), 0);
        // In a fresh editor the brush draws black, as this assertion shows.
        assertEquals(Color.BLACK, pixel());
    }

    @Test
    public void aPatternFrameLiesOverTheDrawingAndFollowsTheAspect() {
        // A short stroke at y 100 from x 2 to 80. The frame is then expected at (5,100), the
        // drawing at (60,100), and a transparent pixel in the middle.
        touch(MotionEvent.ACTION_DOWN, 2, 100);
        touch(MotionEvent.ACTION_UP, 80, 100);
        tap(editor, LogoPremium.FORMAT, true);
        tap(editor, LogoPremium.FRAME, false);
        tapItem(2);
        CustomDialogActivity colours = (CustomDialogActivity) ShadowDialog.getLatestDialog();
        // Gaining window focus starts the colour dialog's loading, and idle() lets its result
        // arrive.
        colours.onWindowFocusChanged(true);
        idle();
        int color = colours.adapter.data.get(5).color;
        tapItem(5);
        Bitmap shown = render(area);
        assertEquals(color, shown.getPixel(5, 100));
        assertEquals(Color.BLACK, shown.getPixel(60, 100));
        assertEquals(0, Color.alpha(shown.getPixel(160, 160)));

        // A new aspect makes the frame again in its place at the new size.
        int at = area.images.indexOf(area.getLastImageByType(3));
        tap(editor, LogoPremium.ASPECT, false);
        // Index 2 of the aspect grid is 16:9.
        tapItem(2);
        WorkArea.Img frame = area.getImage(at);
        assertEquals("16:9", ((Frame) frame.characteristic).getAspect());
        assertEquals(EditorActivity.centerContainer.getLayoutParams().height, frame.b.getHeight());
        assertEquals(color, frame.b.getPixel(2, 2));

        // A texture is tiled where the frame is opaque; it replaces the frame there was.
        int texture = editor.getResources().getIdentifier("frame_texture_1", "drawable", "com.SolleNor");
        area.addFrame(new Frame(0, "", "frame_pattern_", "1:1", 1, true, 0, texture));
        assertEquals(1, area.countImagesByType(3));
        Bitmap tiled = area.getLastImageByType(3).b;
        // The first value is read from the texture where the frame is opaque; the pixel at x 10 is
        // expected white.
        assertEquals(0xFFE53935, tiled.getPixel(2, 2));
        assertEquals(Color.WHITE, tiled.getPixel(10, 2));
    }
}
