package com.SolleNor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.SolleNor.Help_F.ExifUtil;
import com.SolleNor.Help_F.ImageHelper;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.eraser.EraserController;

import java.util.ArrayList;

/**
 * Erases the background of the photo in allPaths[0]: every finger stroke clears a round brush path
 * on a copy of the photo. Undo takes back the last stroke; Done hands the cut-out to the editor.
 */
public class BgEraserActivity extends Activity {
    /**
     * Brush diameter on the screen, in dp.
     */
    private static final float BRUSH_DP = 30;

    private ImageView imageView;
    private Bitmap original;
    private Bitmap erased;
    private final Canvas canvas = new Canvas();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The strokes in photo pixels, oldest first; undo draws all but the last again.
     */
    private final ArrayList<Path> strokes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_eraser);
        imageView = (ImageView) findViewById(R.id.eraserImage);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        String path = LogoPremium.allPaths[0];
        original = ExifUtil.rotateBitmap(this, path,
                ImageHelper.decodeSampledBitmapFromResource(path, metrics.widthPixels, metrics.heightPixels));

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        redraw();

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are turned into photo pixels through the image's fit-centre matrix.
                Matrix toPhoto = new Matrix();
                imageView.getImageMatrix().invert(toPhoto);
                float[] point = {event.getX(), event.getY()};
                toPhoto.mapPoints(point);
                Path stroke;
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    clearPaint.setStrokeWidth(toPhoto.mapRadius(BRUSH_DP * getResources().getDisplayMetrics().density));
                    stroke = new Path();
                    stroke.moveTo(point[0], point[1]);
                    strokes.add(stroke);
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    stroke = strokes.get(strokes.size() - 1);
                } else {
                    return true;
                }
                stroke.lineTo(point[0], point[1]);
                canvas.drawPath(stroke, clearPaint);
                imageView.invalidate();
                return true;
            }
        });

        findViewById(R.id.eraserUndo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!strokes.isEmpty()) {
                    strokes.remove(strokes.size() - 1);
                    redraw();
                }
            }
        });

        findViewById(R.id.eraserDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor gets its own copy, so later strokes here leave its layer alone.
                EraserController.getMyInstance().erasedImage = erased.copy(Bitmap.Config.ARGB_8888, true);
                if (EraserController.CLICKED_ON_EDIT) {
                    EraserController.BACK_FROM_EDIT = true;
                    setResult(RESULT_OK);
                    finish();
                } else {
                    startActivity(new Intent(BgEraserActivity.this, MainEditorActivity.class));
                }
            }
        });
    }

    /**
     * Starts again from the photo and clears every remaining stroke.
     */
    private void redraw() {
        erased = original.copy(Bitmap.Config.ARGB_8888, true);
        // A JPEG decodes as opaque and its copy keeps that; cleared pixels must show through.
        erased.setHasAlpha(true);
        canvas.setBitmap(erased);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, clearPaint);
        }
        imageView.setImageBitmap(erased);
    }
}
