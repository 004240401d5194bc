package com.SolleNor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.SolleNor.CustomComp_F.CustomDialogActivity;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.eraser.EraserController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the editor as a user reaches it: storage granted, an entry of the start screen tapped
 * (which sets the editor's mode flags), then the editor shown and focused.
 */
public final class EditorTestSupport {

    private EditorTestSupport() {
    }

    /** Taps the given start-screen entry (R.id.start_scratch or R.id.start_gallery). */
    public static MainStartActivity tapEntry(int entryId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LogoPremium.resetToDefaults();
        LogoPremium.counter = 0;
        EraserController.BACK_FROM_EDIT = false;
        EraserController.CLICKED_ON_EDIT = false;
        MainStartActivity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        start.findViewById(entryId).performClick();
        return start;
    }

    /** Shows the editor and gives it window focus, which places the layers. */
    public static MainEditorActivity showEditor() {
        return startEditor(null).get();
    }

    /** Shows the editor with the intent that started it (null: the default intent). */
    public static ActivityController<MainEditorActivity> startEditor(Intent intent) {
        ActivityController<MainEditorActivity> controller = Robolectric.buildActivity(MainEditorActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The scratch entry's editor on an empty square. */
    public static MainEditorActivity openScratchEditor() {
        tapEntry(R.id.start_scratch);
        return showEditor();
    }

    /** The dialog just opened, focused so that it loads its grid; its loads run in place. */
    public static CustomDialogActivity loadDialog() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CustomDialogActivity dialog = (CustomDialogActivity) ShadowDialog.getLatestDialog();
        dialog.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Taps the item at position in the grid of the dialog opened last. */
    public static void tapItem(int position) {
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGridView);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
