/*
 * Robolectric tests of the editor's footers, of the format tab's aspect, background and frame
 * dialogs, of the finish screen and of Back. Each dialog loads its grid in an AsyncTask that runs
 * in place. Its result waits on the main looper until idle() runs it. Some tests change the
 * Constants singleton by reflection and reset it afterwards, so that later tests rebuild it from
 * the settings file. The finish tests find the saved PNG by comparing the public Pictures
 * directory before and after.
 */
package com.SolleNor;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.SolleNor.CustomComp_F.CustomDialogActivity;
import com.SolleNor.CustomComp_F.CustomGrid;
import com.SolleNor.CustomComp_F.WorkArea;
import com.SolleNor.GPU_Image.GPUImage;
import com.SolleNor.Help_F.Frame;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.appHelpers.Resources;
import com.SolleNor.Model_F.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.SolleNor.EditorTestSupport.loadDialog;
import static com.SolleNor.EditorTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's footers, the format tab's dialogs, the finish screen and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorFormatTest {

    @Before
    public void setUp() {
        // The dialogs load their grid in an AsyncTask; run it in place, its result on the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs the main looper's queued tasks, where the dialogs' loading results are posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scratch editor with its format tab open: tools 1..3 are aspect, background, frame. */
    private static MainEditorActivity openFormatTab() {
        MainEditorActivity editor = EditorTestSupport.openScratchEditor();
        // Slot 0 of the top footer is the format tab in the scratch editor.
        editor.getImageViewByNumber(0, true).performClick();
        return editor;
    }

    /** Taps a tool slot and lets the dialog it opens load its grid. */
    private static CustomDialogActivity openDialog(MainEditorActivity editor, int toolSlot) {
        editor.getImageViewByNumber(toolSlot, false).performClick();
        return loadDialog();
    }



    /**
     * Gives an empty list when listFiles returns null, as it does for a directory that does not
     * exist.
     */
    private static List<File> pictures() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Counts the work-area layers of resourceType 3, the frame layers.
     */
    private static int frameLayers() {
        int n = 0;
        for (WorkArea.Img img : EditorActivity.workArea.images) {
            if (img.resourceType == 3) n++;
        }
        return n;
    }

    @Test
    public void editorOpensFromBothEntriesWithItsFooters() {
        // The gallery entry opens the photo editor, which has five tabs and, in the lower footer,
        // ERASER_FIRST at slot 1.
        EditorTestSupport.tapEntry(R.id.start_gallery);
        MainEditorActivity photo = EditorTestSupport.showEditor();
        int[] photoTabs = {LogoPremium.PHOTO, LogoPremium.FORMAT, LogoPremium.STICKERS, LogoPremium.TEXT, LogoPremium.DRAW};
        for (int i = 0; i < photoTabs.length; i++) {
            assertEquals(photoTabs[i], photo.getImageViewByNumber(i, true).getTag());
            assertEquals(View.VISIBLE, photo.getImageViewByNumber(i, true).getVisibility());
        }
        assertEquals(LogoPremium.ERASER_FIRST, photo.getImageViewByNumber(1, false).getTag());

        MainEditorActivity scratch = openFormatTab();
        int[] scratchTabs = {LogoPremium.FORMAT, LogoPremium.STICKERS, LogoPremium.TEXT, LogoPremium.DRAW};
        for (int i = 0; i < scratchTabs.length; i++) {
            assertEquals(scratchTabs[i], scratch.getImageViewByNumber(i, true).getTag());
        }
        // The scratch editor has no photo tab, so its fifth top slot is hidden.
        assertEquals(View.GONE, scratch.getImageViewByNumber(4, true).getVisibility());
        int[] formatTools = {LogoPremium.ASPECT, LogoPremium.BACKGROUND, LogoPremium.FRAME};
        for (int i = 0; i < formatTools.length; i++) {
            assertEquals(formatTools[i], scratch.getImageViewByNumber(i + 1, false).getTag());
            assertEquals(View.VISIBLE, scratch.getImageViewByNumber(i + 1, false).getVisibility());
        }
    }

    @Test
    public void scratchFootersStartAtSlotOneWithoutTheFormatButton() throws Exception {
        // The private singleton field is reached by reflection; the finally block clears it, so
        // the next getInstance rebuilds everything from the file.
        Field instance = Constants.class.getDeclaredField("instance");
        instance.setAccessible(true);
        try {
            // Stickers, text and draw on, but of the format options only the aspects.
            switchOff("background", "frame");
            // The menu lists were built before the switches changed. The format list is cut down
            // by hand and formatCount set to match it, as the file would have given them.
            Constants.formatResIDs.removeIf(p -> p.second != LogoPremium.ASPECT);
            Constants.getInstance(RuntimeEnvironment.getApplication()).formatCount = 1;
            MainEditorActivity editor = EditorTestSupport.openScratchEditor();
            int[] tabs = {LogoPremium.ASPECT, LogoPremium.STICKERS, LogoPremium.TEXT, LogoPremium.DRAW};
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(tabs[i], editor.getImageViewByNumber(i + 1, true).getTag());
            }

            // Draw off: each format option takes its own slot.
            instance.set(null, null);
            switchOff("draw");
            editor = EditorTestSupport.openScratchEditor();
            tabs = new int[]{LogoPremium.ASPECT, LogoPremium.BACKGROUND, LogoPremium.FRAME, LogoPremium.STICKERS, LogoPremium.TEXT};
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(tabs[i], editor.getImageViewByNumber(i + 1, true).getTag());
            }
            assertEquals(View.GONE, editor.getImageViewByNumber(0, true).getVisibility());
        } finally {
            instance.set(null, null);
        }
    }

    /** The settings as config.properties gives them with these tools set to false. */
    private static void switchOff(String... tools) throws Exception {
        Constants constants = Constants.getInstance(RuntimeEnvironment.getApplication());
        for (String tool : tools) {
            // Each name must match one of the private boolean switch fields, such as "draw" or
            // "frame".
            Field on = Constants.class.getDeclaredField(tool);
            on.setAccessible(true);
            on.setBoolean(constants, false);
        }
    }

    @Test
    public void withoutStorageTheEditorClosesAtOnce() {
        // Only create() runs; without storage the editor is already finishing when it returns.
        ActivityController<MainEditorActivity> controller = Robolectric.buildActivity(MainEditorActivity.class).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void aspectDialogResizesTheCentreContainer() {
        MainEditorActivity editor = openFormatTab();
        int width = EditorActivity.container.getWidth();
        CustomDialogActivity dialog = openDialog(editor, 1);
        // Three aspects come from the settings, with index 1 being 3:4 and index 2 being 16:9.
        assertEquals(3, dialog.adapter.getItemCount());
        tapItem(2);
        assertFalse(dialog.isShowing());
        assertEquals("16:9", LogoPremium.CURRENT_ASPECT);
        assertEquals(width, EditorActivity.centerContainer.getWidth());
        // For 16:9 the width stays and the height is width times 9/16: a width of 320 gives 180.
        assertEquals(width * 9 / 16, EditorActivity.centerContainer.getHeight());

        openDialog(editor, 1);
        tapItem(1);
        assertEquals("3:4", LogoPremium.CURRENT_ASPECT);
        // For 3:4 the height is width times 4/3, within 2 px to allow for rounding.
        assertEquals(EditorActivity.centerContainer.getWidth() * 4 / 3, EditorActivity.centerContainer.getHeight(), 2);
    }

    @Test
    public void backgroundDialogColoursTheCentreOrTilesATexture() {
        MainEditorActivity editor = openFormatTab();
        CustomDialogActivity dialog = openDialog(editor, 2);
        // The item is read before the tap, so its colour can be compared with the centre's
        // background.
        CustomGrid red = dialog.adapter.data.get(4);
        tapItem(4);
        assertEquals(red.color, ((ColorDrawable) EditorActivity.centerContainer.getBackground()).getColor());
        assertEquals(red.color, LogoPremium.CURRENT_BACKGROUND);
        assertTrue(editor.isBackgroundChanged);

        // The pattern tab reloads the grid with the textures; one of them tiles the centre.
        dialog = openDialog(editor, 2);
        // The pattern tab reloads the grid in a new AsyncTask, whose result idle() delivers.
        dialog.findViewById(R.id.patternLayout).performClick();
        idle();
        assertEquals("frame_texture_1", dialog.adapter.data.get(0).resourceName);
        tapItem(0);
        assertTrue(LogoPremium.IS_COLLAGE_TEXTURE_SELECT);
        Bitmap tiled = ((BitmapDrawable) EditorActivity.centerContainer.getBackground()).getBitmap();
        assertEquals(EditorActivity.centerContainer.getWidth(), tiled.getWidth());
    }

    @Test
    public void frameDialogAddsRecoloursAndRemovesAFrame() {
        MainEditorActivity editor = openFormatTab();
        CustomDialogActivity frames = openDialog(editor, 3);
        // Index 0 is the no-frame entry, and index 1 the first default frame.
        assertEquals("frame_default_1", frames.adapter.data.get(1).value);
        tapItem(1);
        assertEquals(1, frameLayers());

        // A pattern frame opens the colour dialog on top; its colour goes to the frame.
        frames = openDialog(editor, 3);
        // Index 2 is a pattern frame, which opens a second, colour dialog instead of adding the
        // frame at once.
        tapItem(2);
        CustomDialogActivity colours = loadDialog();
        assertNotEquals(frames, colours);
        int color = colours.adapter.data.get(5).color;
        tapItem(5);
        // Choosing the colour also closes the frame dialog beneath it, and the frame count stays
        // at 1.
        assertFalse(frames.isShowing());
        assertEquals(1, frameLayers());
        Frame frame = (Frame) EditorActivity.workArea.getLastImageByType(3).characteristic;
        assertTrue(frame.isPatern());
        assertEquals(color, frame.getColor());

        openDialog(editor, 3);
        tapItem(0);
        // The no-frame entry removes the frame layer and sets the frame resource to -1.
        assertEquals(0, frameLayers());
        assertEquals(-1, LogoPremium.CURRENT_FRAME_RESOURCE);
    }

    @Test
    public void finishSavesTheCanvasAsAPngAndBackLeavesIt() throws Exception {
        MainEditorActivity editor = openFormatTab();
        CustomDialogActivity dialog = openDialog(editor, 2);
        int color = dialog.adapter.data.get(9).color;
        tapItem(9);
        editor.findViewById(R.id.buttonFinish).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(EditorActivity.SAVE);

        List<File> before = pictures();
        // Setting up the FinishActivity writes the picture; the new file is the one listed after
        // but not before.
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, next).setup().get();
        List<File> saved = pictures();
        saved.removeAll(before);
        assertEquals(1, saved.size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.get(0).getAbsolutePath()));
        Bitmap png;
        try (FileInputStream in = new FileInputStream(saved.get(0))) {
            png = BitmapFactory.decodeStream(in);
        }
        assertEquals(EditorActivity.centerContainer.getWidth(), png.getWidth());
        assertEquals(EditorActivity.centerContainer.getHeight(), png.getHeight());
        // Nothing else was drawn, so the centre pixel is the chosen background colour.
        assertEquals(color, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));

        // A second finish never overwrites the first picture.
        Robolectric.buildActivity(FinishActivity.class, next).setup();
        assertEquals(before.size() + 2, pictures().size());

        finish.onBackPressed();
        assertTrue(LogoPremium.backFromFinish);
        assertTrue(finish.isFinishing());
    }

    @Test
    public void finishWithoutAPictureSavesNothing() {
        // With no bitmap to save, the finish screen writes no file and shows no toast.
        LogoPremium.finishBitmap = null;
        int before = pictures().size();
        Robolectric.buildActivity(FinishActivity.class).setup();
        assertEquals(before, pictures().size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backAsksAndYesReturnsToTheStartScreen() {
        MainEditorActivity editor = openFormatTab();
        openDialog(editor, 1);
        tapItem(2);
        editor.findViewById(R.id.buttonBack).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.GoBackFromEditorMessage), shadowOf(question).getMessage());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainStartActivity.class.getName(), next.getComponent().getClassName());
        // The start screen is opened with CLEAR_TOP, and the aspect goes back to 1:1 after 16:9
        // was chosen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(editor.isFinishing());
        assertEquals("1:1", LogoPremium.CURRENT_ASPECT);
    }

    @Test
    public void filtersChangePixelsAndThePlainOneKeepsThem() {
        Resources resources = new Resources();
        // The palette flag plays no part for FILTER.
        ArrayList<CustomGrid> filters = resources.getSourcePhotos(LogoPremium.FILTER, RuntimeEnvironment.getApplication(), false);
        GPUImage gpuImage = new GPUImage(RuntimeEnvironment.getApplication());
        // Without an image every preview is a grey swatch.
        for (Bitmap preview : resources.populateBitmapArrayByTypeForAdapter(filters, LogoPremium.FILTER, gpuImage)) {
            assertEquals(Color.GRAY, preview.getPixel(0, 0));
        }
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 10));
        gpuImage.setImage(photo);
        ArrayList<Bitmap> previews = resources.populateBitmapArrayByTypeForAdapter(filters, LogoPremium.FILTER, gpuImage);
        // Index 0, the Normal filter, keeps the pixel unchanged; every other filter must change
        // it.
        assertEquals(photo.getPixel(1, 1), previews.get(0).getPixel(1, 1));
        for (int i = 1; i < previews.size(); i++) {
            assertNotEquals(filters.get(i).value, photo.getPixel(1, 1), previews.get(i).getPixel(1, 1));
        }
        int grey = previews.get(1).getPixel(1, 1);
        // The Grey filter's output has equal red and blue.
        assertEquals(Color.red(grey), Color.blue(grey));
        // Filtering the previews leaves the source photo's pixels as they were.
        assertEquals(Color.rgb(200, 40, 10), photo.getPixel(1, 1));
    }
}
