package com.SolleNor.CustomComp_F;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.SolleNor.EditorActivity;
import com.SolleNor.Help_F.ExifUtil;
import com.SolleNor.Help_F.Frame;
import com.SolleNor.Help_F.ImageHelper;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.textHelp.TextOptions;
import com.SolleNor.Model_F.Constants;

import java.util.ArrayList;

/**
 * The editor's canvas: layers (stickers, photos, texts, a frame, the text cursor) moved, scaled and
 * rotated by touch, and in DRAW_MODE a drawing made by touch over the layers. Frames lie on top.
 */
public class WorkArea extends View {
    public static boolean DRAW_MODE;
    public static boolean lookAtLastValues;
    public static float lastX, lastY, lastScaleX = 1, lastScaleY = 1, lastAngle;
    public static boolean isFirstText = true;
    public static boolean firstInit;
    // Text is rendered at this size in px; an outline width of 1 is OUTLINE_SCALE px.
    private static final float TEXT_SIZE = 120f;
    private static final float OUTLINE_SCALE = 3f;
    private static int nextId;

    public ArrayList<Img> images = new ArrayList<>();
    public ArrayList<Path> paths = new ArrayList<>();
    public ArrayList<Paint> paints = new ArrayList<>();
    public ArrayList<Path> undonePaths = new ArrayList<>();
    public ArrayList<Paint> undonePaints = new ArrayList<>();
    public Canvas mCanvas = new Canvas();
    public boolean eraser;

    private Img selected;
    private Bitmap mBitmap;
    private Path mPath;
    private Paint mPaint;
    private float mX, mY;
    private float startDist, startRotation, startScaleX, startScaleY, startAngle;
    private int canvasWidth, canvasHeight;
    private final ArrayList<String> pendingPaths = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EditorActivity editorActivity;
    private OnSelectInterface listener;

    public interface OnSelectInterface {
        void onSelectImage(int num);
    }

    public class Img {
        public Bitmap b;
        public Bitmap nativeBitmap;
        public Drawable drawable;
        public int resourceType;
        public Object characteristic;
        public String path;
        public boolean flipX, flipY;
        public int filterPosition;
        public float angle;
        public int id;
        private float x, y, scaleX = 1, scaleY = 1;

        public boolean isFlipX() { return flipX; }
        public boolean isFlipY() { return flipY; }
        public float getCenterX() { return x; }
        public float getCenterY() { return y; }
        public float getScaleX() { return scaleX; }
        public float getScaleY() { return scaleY; }
        public float getAngle() { return angle; }

        public void setPos(float x, float y, float scaleX, float scaleY, float angle) {
            this.x = x;
            this.y = y;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;
        }

        /** Bitmap to view: the bitmap's centre goes to (x, y), scaled, then turned by angle degrees. */
        Matrix matrix() {
            Matrix m = new Matrix();
            m.postTranslate(-b.getWidth() / 2f, -b.getHeight() / 2f);
            m.postScale(scaleX, scaleY);
            m.postRotate(angle);
            m.postTranslate(x, y);
            return m;
        }

        boolean contains(float px, float py) {
            Matrix inverse = new Matrix();
            matrix().invert(inverse);
            float[] p = {px, py};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] <= b.getWidth() && p[1] <= b.getHeight();
        }
    }

    public WorkArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
        markPaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
    }

    /**
     * Adds a layer on top without touching the selection; a null bitmap is ignored. Stickers and
     * photos are counted, texts are counted by makeBitmapByText and its callers.
     */
    public boolean addImage(Bitmap b, int resourceType, Object characteristic) {
        if (b == null) return false;
        images.add(newImg(b, resourceType, characteristic));
        if (resourceType == 0) LogoPremium.NUM_OF_STICKERS++;
        else if (resourceType == 1) LogoPremium.NUM_OF_SELECTED_IMAGES++;
        invalidate();
        return true;
    }

    private Img newImg(Bitmap b, int resourceType, Object characteristic) {
        Img img = new Img();
        img.b = b;
        img.resourceType = resourceType;
        img.characteristic = characteristic;
        img.id = ++nextId;
        place(img);
        return img;
    }

    /** At the last values while lookAtLastValues, else at the centre; photos fit the canvas. */
    private void place(Img img) {
        if (lookAtLastValues) {
            img.setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
        } else {
            float s = img.resourceType == 1 ? Math.min(canvasWidth / (float) img.b.getWidth(), canvasHeight / (float) img.b.getHeight()) : 1;
            img.setPos(canvasWidth / 2f, canvasHeight / 2f, s, s, 0);
        }
    }

    public Img getImage(int i) { return images.get(i); }

    public int getNumOfImages() { return images.size(); }

    public Img getLastImage() {
        return images.isEmpty() ? null : images.get(images.size() - 1);
    }

    public Img getLastImageByType(int type) {
        for (int i = images.size() - 1; i >= 0; i--) {
            if (images.get(i).resourceType == type) return images.get(i);
        }
        return null;
    }

    /** Selects the last layer of the type (none: no selection) and returns it. */
    public Img selectLastImageByType(int type) {
        Img img = getLastImageByType(type);
        select(img);
        return img;
    }

    /**
     * The selected layer comes to the top, so the last layer (TRASH) and the last text (the text
     * tools) are the selected one; lastX.. follow it.
     */
    protected void select(Img img) {
        selected = img;
        if (img != null) {
            images.remove(img);
            images.add(img);
            remember(img);
        }
        invalidate();
    }

    protected static void remember(Img img) {
        lastX = img.getCenterX();
        lastY = img.getCenterY();
        lastScaleX = img.getScaleX();
        lastScaleY = img.getScaleY();
        lastAngle = img.getAngle();
    }

    public boolean isImageSelected() { return getSelectedImage() != null; }

    public Img getSelectedImage() { return selected; }

    /** Removes the layer; no count changes. */
    public void removeImage(Img img) {
        images.remove(img);
        if (img == selected) selected = null;
        invalidate();
    }

    /** Removes the selected layer and lowers its type's count. */
    public void removeSelected() {
        Img img = getSelectedImage();
        if (img == null) return;
        removeImage(img);
        if (img.resourceType == 0) LogoPremium.NUM_OF_STICKERS--;
        else if (img.resourceType == 1) LogoPremium.NUM_OF_SELECTED_IMAGES--;
        else if (img.resourceType == 2) LogoPremium.NUM_OF_TEXT--;
    }

    public void removeLastImage() {
        if (!images.isEmpty()) removeImage(getLastImage());
    }

    public void removeLastImageByType(int type) {
        Img img = getLastImageByType(type);
        if (img != null) removeImage(img);
    }

    public void removeAllImages() {
        images.clear();
        selected = null;
        invalidate();
    }

    public int countImagesByType(int type) {
        int n = 0;
        for (Img img : images) {
            if (img.resourceType == type) n++;
        }
        return n;
    }

    public void changeImageAt(int i, Img img) {
        images.set(i, img);
        invalidate();
    }

    public void clearWorkArea() {
        removeAllImages();
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        redrawStrokes();
    }

    /**
     * Renders the text into a text layer (characteristic a TextOptions): a new one while
     * isFirstText, else the last text layer again, where it was when keepPlace.
     */
    public void makeBitmapByText(String text, int opacity, int color, String font, int outlineOpacity, int outlineColor, float outlineWidth, boolean keepPlace) {
        if (LogoPremium.dontDrawText) return;
        LogoPremium.CURRENT_TEXT = text;
        Bitmap b = renderText(text, opacity, color, font, outlineOpacity, outlineColor, outlineWidth);
        TextOptions to = new TextOptions(text, font, color, opacity, outlineColor, outlineOpacity, outlineWidth);
        if (isFirstText) {
            images.add(newImg(b, 2, to));
            LogoPremium.NUM_OF_TEXT++;
            isFirstText = false;
        } else {
            Img img = getLastImageByType(2);
            if (img == null) return;
            // the layer keeps its flips
            Matrix m = new Matrix();
            m.setScale(img.flipX ? -1 : 1, img.flipY ? -1 : 1);
            img.b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            img.characteristic = to;
            if (!keepPlace) place(img);
        }
        invalidate();
    }

    private Bitmap renderText(String text, int opacity, int color, String font, int outlineOpacity, int outlineColor, float outlineWidth) {
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        try {
            fill.setTypeface(Typeface.createFromAsset(getContext().getAssets(), font));
        } catch (RuntimeException e) {
            fill.setTypeface(Typeface.DEFAULT);
        }
        fill.setTextSize(TEXT_SIZE);
        fill.setColor(color);
        fill.setAlpha(opacity);
        Paint outline = new Paint(fill);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeJoin(Paint.Join.ROUND);
        outline.setStrokeWidth(outlineWidth * OUTLINE_SCALE);
        outline.setColor(outlineColor);
        outline.setAlpha(outlineOpacity);

        float pad = outlineWidth * OUTLINE_SCALE + 2;
        Paint.FontMetrics fm = fill.getFontMetrics();
        Bitmap b = Bitmap.createBitmap((int) Math.ceil(fill.measureText(text) + 2 * pad), (int) Math.ceil(fm.descent - fm.ascent + 2 * pad), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        if (outlineWidth > 0) c.drawText(text, pad, pad - fm.ascent, outline);
        c.drawText(text, pad, pad - fm.ascent, fill);
        return b;
    }

    /** Touches draw with the brush (every tool tap first turns DRAW_MODE off). */
    public void setDraw() {
        DRAW_MODE = true;
        eraser = false;
    }

    /** Touches erase the drawing. */
    public void setErase() {
        DRAW_MODE = true;
        eraser = true;
    }

    public void onClickUndo() {
        moveLastStroke(paths, paints, undonePaths, undonePaints);
    }

    public void onClickRedo() {
        moveLastStroke(undonePaths, undonePaints, paths, paints);
    }

    /** Moves the last stroke of one pair of lists to the other; drawing goes on with the same tool. */
    private void moveLastStroke(ArrayList<Path> fromPaths, ArrayList<Paint> fromPaints, ArrayList<Path> toPaths, ArrayList<Paint> toPaints) {
        DRAW_MODE = true;
        if (fromPaths.isEmpty()) return;
        toPaths.add(fromPaths.remove(fromPaths.size() - 1));
        toPaints.add(fromPaints.remove(fromPaints.size() - 1));
        redrawStrokes();
        updateDrawIcons();
    }

    private void redrawStrokes() {
        if (mBitmap == null) return;
        mBitmap.eraseColor(Color.TRANSPARENT);
        for (int i = 0; i < paths.size(); i++) {
            mCanvas.drawPath(paths.get(i), paints.get(i));
        }
        invalidate();
    }

    /** Undo, redo and trash icons: enabled while there is something for them. */
    private void updateDrawIcons() {
        editorActivity.toolOption4.setImageResource(drawable(paths.isEmpty() ? "icon_undo_button_disabled" : "icon_undo_button"));
        editorActivity.toolOption5.setImageResource(drawable(undonePaths.isEmpty() ? "icon_redo_button_disabled" : "icon_redo_button"));
        editorActivity.getImageViewByNumber(Constants.drawResIDs.size(), false).setImageResource(
                drawable(paths.isEmpty() && undonePaths.isEmpty() ? "icon_trash_disabled" : "icon_trash"));
    }

    private int drawable(String name) {
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    /**
     * Adds the frame at the canvas size over everything, replacing the frame there is (in place).
     * Its drawable is the one for its aspect, else its resource. A pattern
     * frame is filled with its texture (tiled) or its colour where the frame is opaque.
     */
    public void addFrame(Frame frame) {
        int w = frame.getFrameWidth() > 0 ? frame.getFrameWidth() : canvasWidth;
        int h = frame.getFrameHeight() > 0 ? frame.getFrameHeight() : canvasHeight;
        // the frame's drawable for its aspect: prefix + "W_H_" + number
        int res = drawable(frame.getPrefix() + frame.getAspect().replace(':', '_') + "_" + frame.getRedniBroj());
        Bitmap src = BitmapFactory.decodeResource(getResources(), res != 0 ? res : frame.getResource());
        if (src == null) return;
        Bitmap b = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (frame.isPatern()) {
            Paint fill = new Paint();
            if (frame.getTextureResource() != 0) {
                Bitmap texture = BitmapFactory.decodeResource(getResources(), frame.getTextureResource());
                fill.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            } else {
                fill.setColor(frame.getColor());
            }
            fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            new Canvas(b).drawPaint(fill);
        }
        Img img = newImg(b, 3, frame);
        img.setPos(w / 2f, h / 2f, 1, 1, 0);
        Img old = getLastImageByType(3);
        if (old != null) images.set(images.indexOf(old), img);
        else images.add(img);
        invalidate();
    }

    public void removeFrame() {
        removeLastImageByType(3);
    }

    /**
     * Takes photo paths; they become layers now during the first init, else on loadImages. The
     * photos are centred, so the grid is not used.
     */
    public void init(ArrayList<String> photoPaths, int[] grid) {
        pendingPaths.addAll(photoPaths);
        if (firstInit) loadImages(null);
    }

    /** Adds the pending photo paths as photo layers (counted by the callers). */
    public void loadImages(Object o) {
        for (String path : pendingPaths) {
            Bitmap b = decodePhoto(path);
            if (b == null) continue;
            Img img = newImg(b, 1, path);
            img.path = path;
            images.add(img);
        }
        pendingPaths.clear();
        invalidate();
    }

    /** The photo sampled to about the canvas size and turned by its EXIF orientation. */
    protected Bitmap decodePhoto(String path) {
        Bitmap b = ImageHelper.decodeSampledBitmapFromResource(path, canvasWidth, canvasHeight);
        return ExifUtil.rotateBitmap(getContext(), path, b);
    }

    public void setCenterContainerWidth(int w) {
        canvasWidth = w;
    }

    public void setCenterContainerHeight(int h) {
        canvasHeight = h;
    }

    public void setEditorActivity(EditorActivity activity) {
        editorActivity = activity;
    }

    public void setListener(OnSelectInterface listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        canvasWidth = w;
        canvasHeight = h;
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
        redrawStrokes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Img img : images) {
            if (img.resourceType != 3) canvas.drawBitmap(img.b, img.matrix(), bitmapPaint);
        }
        if (mBitmap != null) canvas.drawBitmap(mBitmap, 0, 0, null);
        for (Img img : images) {
            if (img.resourceType == 3) canvas.drawBitmap(img.b, img.matrix(), bitmapPaint);
        }
        Img img = getSelectedImage();
        if (img != null && !EditorActivity.SAVE) {
            float w = img.b.getWidth(), h = img.b.getHeight();
            float[] c = {0, 0, w, 0, w, h, 0, h};
            img.matrix().mapPoints(c);
            Path mark = new Path();
            mark.moveTo(c[0], c[1]);
            mark.lineTo(c[2], c[3]);
            mark.lineTo(c[4], c[5]);
            mark.lineTo(c[6], c[7]);
            mark.close();
            canvas.drawPath(mark, markPaint);
        }
    }

    /**
     * Draw mode takes every touch. Otherwise a touch that hits no layer is refused, so it goes to
     * the view below; one finger drags the layer hit, two scale and turn it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (DRAW_MODE) return drawTouch(e);
        Img img = getSelectedImage();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                img = topmostAt(e.getX(), e.getY());
                if (img == null) return false;
                select(img);
                if (listener != null) listener.onSelectImage(images.indexOf(img));
                mX = e.getX();
                mY = e.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (img != null && e.getPointerCount() == 2) {
                    startDist = spacing(e);
                    startRotation = rotation(e);
                    startScaleX = img.scaleX;
                    startScaleY = img.scaleY;
                    startAngle = img.angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on dragging
                int stays = e.getActionIndex() == 0 ? 1 : 0;
                mX = e.getX(stays);
                mY = e.getY(stays);
                startDist = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (img == null) break;
                if (e.getPointerCount() >= 2 && startDist > 0) {
                    float f = spacing(e) / startDist;
                    img.setPos(img.x, img.y, startScaleX * f, startScaleY * f, startAngle + rotation(e) - startRotation);
                } else if (e.getPointerCount() == 1) {
                    img.setPos(img.x + e.getX() - mX, img.y + e.getY() - mY, img.scaleX, img.scaleY, img.angle);
                    mX = e.getX();
                    mY = e.getY();
                }
                remember(img);
                invalidate();
                break;
        }
        return true;
    }

    private Img topmostAt(float x, float y) {
        for (int i = images.size() - 1; i >= 0; i--) {
            Img img = images.get(i);
            if (img.resourceType != 3 && img.resourceType != 4 && img.contains(x, y)) return img;
        }
        return null;
    }

    private static float spacing(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float rotation(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    /** A stroke in the draw colour and brush size, or with the eraser a clearing one. */
    private boolean drawTouch(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(x, y);
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                if (eraser) {
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    mPaint.setStrokeWidth(LogoPremium.CURRENT_ERASE_STROKE);
                } else {
                    mPaint.setColor(LogoPremium.CURRENT_DRAW_COLOR);
                    mPaint.setStrokeWidth(LogoPremium.CURRENT_BRUSH_STROKE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                paths.add(mPath);
                paints.add(mPaint);
                undonePaths.clear();
                undonePaints.clear();
                updateDrawIcons();
                break;
            default:
                return true;
        }
        mX = x;
        mY = y;
        mCanvas.drawPath(mPath, mPaint);
        invalidate();
        return true;
    }
}
