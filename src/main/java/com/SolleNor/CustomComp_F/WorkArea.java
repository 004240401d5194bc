package com.SolleNor.CustomComp_F;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.SolleNor.EditorActivity;
import com.SolleNor.Help_F.Frame;

import java.util.ArrayList;

// SKELETON: members only, behaviour comes with the sticker, text, draw and frame issues.
public class WorkArea extends View {
    public static boolean DRAW_MODE;
    public static boolean lookAtLastValues;
    public static float lastX, lastY, lastScaleX = 1, lastScaleY = 1, lastAngle;
    public static boolean isFirstText = true;
    public static boolean firstInit;

    public ArrayList<Img> images = new ArrayList<>();
    public ArrayList<Path> paths = new ArrayList<>();
    public ArrayList<Paint> paints = new ArrayList<>();
    public ArrayList<Path> undonePaths = new ArrayList<>();
    public ArrayList<Paint> undonePaints = new ArrayList<>();
    public Canvas mCanvas = new Canvas();
    public boolean eraser;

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

        public boolean isFlipX() { return flipX; }
        public boolean isFlipY() { return flipY; }
        public float getCenterX() { return 0; }
        public float getCenterY() { return 0; }
        public float getScaleX() { return 1; }
        public float getScaleY() { return 1; }
        public float getAngle() { return angle; }
        public void setPos(float x, float y, float scaleX, float scaleY, float angle) { }
    }

    public WorkArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean addImage(Bitmap b, int resourceType, Object characteristic) { return false; }
    public Img getImage(int i) { return images.get(i); }
    public int getNumOfImages() { return images.size(); }
    public Img getLastImage() { return null; }
    public Img getLastImageByType(int type) { return null; }
    public Img selectLastImageByType(int type) { return null; }
    public boolean isImageSelected() { return false; }
    public Img getSelectedImage() { return null; }
    public void removeImage(Img img) { }
    public void removeSelected() { }
    public void removeLastImage() { }
    public void removeLastImageByType(int type) { }
    public void removeAllImages() { }
    public int countImagesByType(int type) { return 0; }
    public void changeImageAt(int i, Img img) { }
    public void clearWorkArea() { }
    public void makeBitmapByText(String text, int opacity, int color, String font, int outlineOpacity, int outlineColor, float outlineWidth, boolean keepPlace) { }
    public void setDraw() { }
    public void setErase() { }
    public void onClickUndo() { }
    public void onClickRedo() { }
    public void addFrame(Frame frame) { }
    public void removeFrame() { }
    public void init(ArrayList<String> paths, int[] grid) { }
    public void loadImages(Object o) { }
    public void setCenterContainerWidth(int w) { }
    public void setCenterContainerHeight(int h) { }
    public void setEditorActivity(EditorActivity activity) { }
    public void setListener(OnSelectInterface listener) { }
}
