/*
 * Tests what the editor starts with for each choice in the scratch and gallery flows: a colour, a
 * tiled texture, transparency, a photo, or an erased photo. Each test chains screens through their
 * started intents, using helpers shared with EraserTest. It then checks static fields and the
 * editor's layers. The codes read from EraserController.CURRENT_BGD_SELECTED are 0 for a colour, 1
 * for a texture, 2 for transparent or cancel, and 3 for a photo. The editor opens the back-side
 * gallery for a result. backSide and returnResult carry that round trip by hand, and backYes
 * starts a fresh session from the editor.
 */
package com.SolleNor;

import android.Manifest;
import android.app.Activity;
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
import android.widget.GridView;

import com.SolleNor.CustomComp_F.CustomDialogActivity;
import com.SolleNor.CustomComp_F.WorkArea;
import com.SolleNor.Gallery_F.EraserGallery;
import com.SolleNor.Gallery_F.GalleryActivity;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.eraser.EraserController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.SolleNor.EditorTestSupport.loadDialog;
import static com.SolleNor.EraserTest.next;
import static com.SolleNor.EraserTest.nextIntent;
import static com.SolleNor.EraserTest.pick;
import static com.SolleNor.EraserTest.savePhoto;
import static com.SolleNor.EditorTestSupport.tapItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so storage, dialogs, toasts and the activities' lifecycles run in a
 * simulated Android environment.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryFlowTest {

    @Before
    public void setUp() {
        // Static state is shared between tests, so the editor mode and the texture flag are reset
        // here.
        EditorActivity.currentMainType = -1;
        LogoPremium.IS_TEXTURE_SELECT = false;
    }

    private GalleryActivity scratchGallery() {
        MainStartActivity start = EditorTestSupport.tapEntry(R.id.start_scratch);
        // tapEntry grants storage, so the scratch gallery opens without a permission request.
        return next(start, GalleryActivity.class);
    }

    private MainEditorActivity editorFrom(Activity gallery) {
        return EditorTestSupport.startEditor(nextIntent(gallery, MainEditorActivity.class)).get();
    }

    @Test
    public void scratchColourOpensTheEditorOnThatColour() {
        GalleryActivity gallery = scratchGallery();
        gallery.findViewById(R.id.galleryColorButton).performClick();
        CustomDialogActivity dialog = loadDialog();
        // The colour is read before the tap, because the tap closes the dialog.
        int colour = dialog.adapter.data.get(2).color;
        tapItem(2);
        assertFalse(dialog.isShowing());
        assertEquals(0, EraserController.CURRENT_BGD_SELECTED);
        editorFrom(gallery);
        // centerContainer is static, so the editor just started is the one that set this
        // background.
        assertEquals(colour, ((ColorDrawable) EditorActivity.centerContainer.getBackground()).getColor());
    }

    @Test
    public void closingTheDialogKeepsTheGalleryAndATextureIsTiledBehindTheEditor() {
        GalleryActivity gallery = scratchGallery();
        gallery.findViewById(R.id.galleryColorButton).performClick();
        CustomDialogActivity dialog = loadDialog();
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling starts nothing and leaves the selection at 2, the same code the transparent
        // button sets.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(2, EraserController.CURRENT_BGD_SELECTED);

        gallery.findViewById(R.id.galleryColorButton).performClick();
        dialog = loadDialog();
        // Switching to patterns reloads the grid, and the idle lets that finish before item 0 is
        // read.
        dialog.findViewById(R.id.patternLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int texture = dialog.adapter.data.get(0).resource;
        tapItem(0);
        assertEquals(1, EraserController.CURRENT_BGD_SELECTED);
        assertEquals(texture, EraserController.CURRENT_ERASER_TEXTURE);
        editorFrom(gallery);
        int expected = BitmapFactory.decodeResource(gallery.getResources(), texture).getPixel(0, 0);
        // The texture is tiled, so pixel (0, 0) of the background must match pixel (0, 0) of the
        // decoded resource.
        assertEquals(expected, ((BitmapDrawable) EditorActivity.centerContainer.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void transparentOpensTheEditorOnTheEmptySquare() {
        GalleryActivity gallery = scratchGallery();
        gallery.findViewById(R.id.galleryTransparentButton).performClick();
        assertEquals(2, EraserController.CURRENT_BGD_SELECTED);
        editorFrom(gallery);
        assertEquals("1:1", LogoPremium.CURRENT_ASPECT);
        // Transparency opens on a 1:1 aspect, with the container's width equal to its height.
        assertEquals(EditorActivity.centerContainer.getLayoutParams().width, EditorActivity.centerContainer.getLayoutParams().height);
    }

    @Test
    public void aScratchPhotoBecomesTheEditorsBackgroundLayer() throws Exception {
        String path = savePhoto(Environment.DIRECTORY_PICTURES, "beach.png", 1000000L);
        GalleryActivity gallery = scratchGallery();
        pick(gallery, 0);
        assertEquals(3, EraserController.CURRENT_BGD_SELECTED);
        // For a scratch photo, the path is stored at index 1 of allPaths, and the editor then
        // receives it as the only entry of the "all_path" extra.
        assertEquals(path, LogoPremium.allPaths[1]);
        MainEditorActivity editor = editorFrom(gallery);
        assertArrayEquals(new String[]{path}, editor.getIntent().getStringArrayExtra("all_path"));
        assertEquals(1, editor.eraserArea.images.size());
        // The photo becomes the single layer at index 0.
        assertEquals(path, editor.eraserArea.images.get(0).path);
    }

    @Test
    public void theGalleryEntryHandsTheNewestPhotoFromAnySubfolderToTheEraser() throws Exception {
        savePhoto(Environment.DIRECTORY_PICTURES, "old.png", 1000000L);
        String newest = savePhoto(Environment.DIRECTORY_DCIM + "/Camera", "new.png", 2000000L);
        EraserGallery gallery = next(EditorTestSupport.tapEntry(R.id.start_gallery), EraserGallery.class);
        // Photos from both Pictures and DCIM/Camera are listed, the newer one (2000000) first.
        assertEquals(2, ((GridView) gallery.findViewById(R.id.galleryGrid)).getCount());
        pick(gallery, 0);
        // The gallery entry stores its pick at index 0 of allPaths and in selectedPath. next then
        // asserts that the eraser opened.
        assertEquals(newest, LogoPremium.allPaths[0]);
        assertEquals(newest, LogoPremium.selectedPath);
        next(gallery, BgEraserActivity.class);
    }

    @Test
    public void theGalleryAsksForStorageAndSaysWhenThereIsNoPhoto() {
        // Unlike tapEntry, this grants no storage, so the gallery must ask for it.
        LogoPremium.counter = 0;
        MainStartActivity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        start.findViewById(R.id.start_gallery).performClick();
        EraserGallery gallery = next(start, EraserGallery.class);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Before storage is granted, the empty message stays hidden.
        assertEquals(View.GONE, gallery.findViewById(R.id.galleryEmpty).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A grant result of 0 means PERMISSION_GRANTED. No photo was saved in this test, so the
        // message appears.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.galleryEmpty).getVisibility());
    }

    @Test
    public void theBackSideTakesAPhotoAsLayerZeroThenAColourInItsPlaceThatShowsWhereACameraPhotoIsErased() throws Exception {
        // This camera photo is newer than openPhotoEditor's person.png, so it is the photo picked
        // at position 0 and erased.
        savePhoto(Environment.DIRECTORY_DCIM + "/Camera", "camera.jpg", 2000000L);
        ActivityController<MainEditorActivity> controller = EraserTest.openPhotoEditor();
        MainEditorActivity editor = controller.get();
        // sky.png is the newest photo, so position 0 in the back-side gallery is sky.
        String path = savePhoto(Environment.DIRECTORY_PICTURES, "sky.png", 3000000L);
        Object cutOut = editor.eraserArea.getLastImage();

        GalleryActivity gallery = backSide(editor);
        pick(gallery, 0);
        returnResult(editor, gallery);
        // The photo goes below the cut-out as layer 0, and the cut-out stays last.
        assertEquals(2, editor.eraserArea.images.size());
        assertEquals(path, editor.eraserArea.images.get(0).path);
        assertSame(cutOut, editor.eraserArea.getLastImage());

        gallery = backSide(editor);
        gallery.findViewById(R.id.galleryColorButton).performClick();
        CustomDialogActivity dialog = loadDialog();
        int colour = dialog.adapter.data.get(1).color;
        tapItem(1);
        returnResult(editor, gallery);
        // A colour removes the photo layer, leaving the cut-out alone over a coloured background.
        assertEquals(1, editor.eraserArea.images.size());
        assertSame(cutOut, editor.eraserArea.getLastImage());
        assertEquals(colour, ((ColorDrawable) EditorActivity.centerContainer.getBackground()).getColor());

        editor.findViewById(R.id.buttonFinish).performClick();
        Robolectric.buildActivity(FinishActivity.class, nextIntent(editor, FinishActivity.class)).setup();
        String message = ShadowToast.getTextOfLatestToast();
        // The toast text holds the saved file's path from its first '/', and the file is decoded
        // from there.
        Bitmap png = BitmapFactory.decodeFile(message.substring(message.indexOf('/')));
        WorkArea.Img layer = editor.eraserArea.getLastImage();
        // Photo row 10, the erased one, in the middle of the cut-out.
        float y = layer.getCenterY() + (10 - layer.b.getHeight() / 2f) * layer.getScaleY();
        // Row 10 was erased, so the saved image shows the chosen colour through it.
        assertEquals(colour, png.getPixel((int) layer.getCenterX(), (int) y));
    }

    @Test
    public void aSessionAfterBackYesStartsWithoutTheLastCutOutAndBackground() throws Exception {
        MainEditorActivity editor = EraserTest.openPhotoEditor().get();
        // This selects the front side first, so the session left by Back holds a cut-out that must
        // not carry over.
        editor.getImageViewByNumber(2, false).performClick();
        String path = savePhoto(Environment.DIRECTORY_PICTURES, "beach.png", 2000000L);
        GalleryActivity gallery = next(backYes(editor, R.id.start_scratch), GalleryActivity.class);
        pick(gallery, 0);
        editor = editorFrom(gallery);
        // Only the new photo is present, with no cut-out from the previous session.
        assertEquals(1, editor.eraserArea.images.size());
        assertEquals(path, editor.eraserArea.images.get(0).path);

        savePhoto(Environment.DIRECTORY_PICTURES, "person2.png", 3000000L);
        EraserGallery photos = next(backYes(editor, R.id.start_gallery), EraserGallery.class);
        pick(photos, 0);
        BgEraserActivity eraser = next(photos, BgEraserActivity.class);
        // Done with no stroke passes the photo unerased.
        eraser.findViewById(R.id.eraserDone).performClick();
        editor = editorFrom(eraser);
        assertEquals(1, editor.eraserArea.images.size());
        // The single layer holds the controller's erasedImage, and the background is white.
        assertSame(EraserController.getMyInstance().erasedImage, editor.eraserArea.getLastImage().b);
        assertEquals(Color.WHITE, ((ColorDrawable) EditorActivity.centerContainer.getBackground()).getColor());
    }

    /** Back, Yes, and on the start screen that opens, the given entry. */
    private MainStartActivity backYes(MainEditorActivity editor, int entryId) {
        editor.findViewById(R.id.buttonBack).performClick();
        // Confirms the leave dialog, and the idle runs any work posted by that confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // next asserts that the editor started the start screen and builds it.
        MainStartActivity start = next(editor, MainStartActivity.class);
        start.findViewById(entryId).performClick();
        return start;
    }

    /** Taps the back side and its edit button; the gallery opens for a result. */
    private GalleryActivity backSide(MainEditorActivity editor) {
        editor.getImageViewByNumber(1, false).performClick();
        editor.getImageViewByNumber(4, false).performClick();
        // The back side's edit button opens the gallery for a result with request code
        // ERASER_FIRST.
        ShadowActivity.IntentForResult forResult = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(LogoPremium.ERASER_FIRST, forResult.requestCode);
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, forResult.intent);
        // The calling activity is set before setup, so it is already in place when the gallery's
        // create runs.
        shadowOf(controller.get()).setCallingActivity(editor.getComponentName());
        return controller.setup().get();
    }

    private void returnResult(MainEditorActivity editor, GalleryActivity gallery) {
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The gallery's result intent carries the pick to the editor.
        Intent data = shadowOf(gallery).getResultIntent();
        // The request intent is matched against the editor's pending request, and the result is
        // delivered by hand because Robolectric does not pass it between separately built
        // activities.
        shadowOf(editor).receiveResult(new Intent(editor, GalleryActivity.class), Activity.RESULT_OK, data);
    }
}
