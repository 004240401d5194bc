/*
 * Tests text layers in the scratch editor: typing into hidenEdit creates or redraws a single
 * type-2 layer that carries its TextOptions, and the text tools restyle it. The soft keyboard is
 * mimicked by shrinking and restoring the root layout's height and idling, which raises and lowers
 * the text options. Type 4 is the blinking cursor layer, which appears only after timed looper
 * tasks run. setUp resets static WorkArea flags, which would otherwise keep an earlier test's
 * values.
 */
package com.SolleNor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SolleNor.CustomComp_F.WorkArea;
import com.SolleNor.Help_F.appHelpers.LogoPremium;
import com.SolleNor.Help_F.textHelp.TextOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.IntPredicate;

import static com.SolleNor.StickersTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text typed into the hidden field, restyled by the font, colour, outline and opacity
 * tools, and dropped when closed empty.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTest {
    private MainEditorActivity editor;
    private WorkArea area;

    @Before
    public void setUp() {
        WorkArea.lookAtLastValues = false;
        WorkArea.isFirstText = true;
    }

    /** The scratch editor's text tab with the text typed and the soft keyboard up. */
    private TextOptions typeText(String text) {
        editor = EditorTestSupport.openScratchEditor();
        area = EditorActivity.workArea;
        // The tab starts the cursor blink; typing stops it, so the looper may run again.
        editor.getImageViewByTypeInTag(LogoPremium.TEXT, true).performClick();
        assertEquals(0, area.countImagesByType(2));
        // Setting the text is what creates the layer that options() reads.
        editor.hidenEdit.setText(text);
        keyboardUp();
        return options();
    }

    /** The soft keyboard shrinks the root layout, which raises the text options; the field has focus. */
    private void keyboardUp() {
        shadowOf(editor).setCurrentFocus(editor.hidenEdit);
        // Shrinking by 200 pixels and idling lets the layout change reach the editor, which is
        // expected to set isTextOptionsUp.
        rootHeight(editor.findViewById(R.id.rootLayout).getHeight() - 200);
        assertTrue(EditorActivity.isTextOptionsUp);
    }

    private void rootHeight(int height) {
        View root = editor.findViewById(R.id.rootLayout);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.height = height;
        root.setLayoutParams(params);
        idle();
    }

    private TextOptions options() {
        // For a text layer characteristic holds the TextOptions, while a sticker layer keeps its
        // drawable name there.
        return (TextOptions) area.getLastImageByType(2).characteristic;
    }

    private Bitmap textBitmap() {
        return area.getLastImageByType(2).b;
    }

    private static int count(Bitmap b, int color) {
        return count(b, p -> p == color);
    }

    /**
     * Scans every pixel and counts those the predicate accepts; the int overload counts exact ARGB
     * matches.
     */
    private static int count(Bitmap b, IntPredicate pixel) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (pixel.test(b.getPixel(x, y))) n++;
            }
        }
        return n;
    }

    /** A text tool; the keyboard goes down and its panel takes the place. */
    private void tapOption(int id) {
        editor.findViewById(id).performClick();
        // MATCH_PARENT gives the root back its full height, as if the keyboard closed, so the
        // tool's panel can show.
        rootHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void tapColour(int position) {
        RecyclerView grid = editor.findViewById(R.id.gridTextColor);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void typedTextBecomesALayerTheTextToolsRestyle() {
        TextOptions to = typeText("Hello");
        assertEquals("Hello", to.text);
        assertEquals(1, LogoPremium.NUM_OF_TEXT);
        // The default style draws both black and white pixels; the white ones belong to the
        // outline, since they vanish when the outline colour changes below.
        assertTrue(count(textBitmap(), Color.BLACK) > 0);
        assertTrue(count(textBitmap(), Color.WHITE) > 0);

        // Font: the rows show the text; the chosen one is marked and restyles the layer.
        tapOption(R.id.textOption2);
        ListView fonts = editor.findViewById(R.id.fontListView);
        View sans = fonts.getChildAt(0);
        assertEquals("Hello", ((TextView) sans).getText().toString());
        // Kept to show that picking a font redraws the layer with different pixels.
        Bitmap serif = textBitmap();
        fonts.performItemClick(sans, 0, 0);
        idle();
        assertEquals("fonts/sans.ttf", options().font);
        assertFalse(serif.sameAs(textBitmap()));
        // The picked row is marked with #FFC107 and the others are transparent; only rows 0 and 1
        // are checked.
        assertEquals(Color.parseColor("#FFC107"), ((ColorDrawable) fonts.getChildAt(0).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) fonts.getChildAt(1).getBackground()).getColor());

        // Colour and opacity of the fill.
        tapOption(R.id.textOption3);
        // Position 4 of the colour grid sets the fill, and the chosen colour is also kept in
        // CURRENT_TEXT_COLOR.
        tapColour(4);
        int red = options().textColor;
        assertEquals(red, LogoPremium.CURRENT_TEXT_COLOR);
        assertTrue(count(textBitmap(), red) > 0);
        ((SeekBar) editor.findViewById(R.id.opacitySeekBar)).setProgress(100);
        // Opacity 100 out of 255 leaves no fully opaque red pixel, so only pixels with alpha 100
        // and a strong red channel remain.
        assertEquals(100, options().textOpacity);
        assertEquals(0, count(textBitmap(), red));
        assertTrue(count(textBitmap(), p -> Color.alpha(p) == 100 && Color.red(p) > 200) > 0);

        // Outline colour and width.
        tapOption(R.id.textOption4);
        // With the outline tool open, position 9 of the same grid sets the outline colour,
        // replacing the white.
        tapColour(9);
        int blue = options().outlineColor;
        assertEquals(0, count(textBitmap(), Color.WHITE));
        assertTrue(count(textBitmap(), blue) > 0);
        // Progress 500 below gives an outline width of 10, and the bitmap then widens by 2 * 8 *
        // 3, which is 48 pixels, within one.
        int width = textBitmap().getWidth();
        ((SeekBar) editor.findViewById(R.id.outlineSeekBar)).setProgress(500);
        assertEquals(10f, options().outlineWidth, 0);
        assertEquals(width + 2 * 8 * 3, textBitmap().getWidth(), 1);
        assertEquals(1, area.countImagesByType(2));
    }

    @Test
    public void typingOnRedrawsTheSameLayerWhereItWasWithItsFlip() {
        typeText("Hi");
        WorkArea.Img text = area.getLastImageByType(2);
        text.setPos(40, 50, 0.5f, 0.5f, 10);
        text.flipX = true;
        // Typing again redraws the same Img and keeps its position, scale, angle and flip instead
        // of adding a layer.
        editor.hidenEdit.setText("Hi!");
        assertSame(text, area.getLastImageByType(2));
        assertEquals(1, area.countImagesByType(2));
        assertEquals(40, text.getCenterX(), 0);
        assertEquals(10, text.getAngle(), 0);
        Bitmap flipped = text.b;
        text.flipX = false;
        editor.hidenEdit.setText("Hi!");
        Bitmap plain = text.b;
        int w = plain.getWidth();
        // Every third column of the middle row is compared mirrored: with a width of 60, column 0
        // of the plain bitmap must match column 59 of the flipped one.
        for (int x = 0; x < w; x += 3) {
            assertEquals(plain.getPixel(x, plain.getHeight() / 2), flipped.getPixel(w - 1 - x, plain.getHeight() / 2));
        }

        // Back closes the text options and the editor stays.
        editor.onBackPressed();
        assertFalse(EditorActivity.isTextOptionsUp);
        assertFalse(editor.isFinishing());
        assertEquals(1, area.countImagesByType(2));
    }

    @Test
    public void theCursorBlinksUntilTypedAndAnEmptyTextIsDroppedOnClose() {
        editor = EditorTestSupport.openScratchEditor();
        area = EditorActivity.workArea;
        // Tapping the tab starts the blink. The loop tries at most 20 steps of 500 ms, ten seconds
        // of fake time, before the cursor layer must exist.
        editor.getImageViewByTypeInTag(LogoPremium.TEXT, true).performClick();
        // The blink re-posts itself at once, so the looper runs it one task at a time.
        for (int i = 0; i < 20 && area.countImagesByType(4) == 0; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        WorkArea.Img cursor = area.getLastImageByType(4);
        assertEquals(area.getWidth() / 2f, cursor.getCenterX(), 1);
        // Typing removes the cursor layer.
        editor.hidenEdit.setText("Hi");
        assertNull(area.getLastImageByType(4));
        keyboardUp();

        // Emptied and closed, the text goes and so does its count.
        editor.findViewById(R.id.textOption1).performClick();
        // Emptying the field keeps the layer with an empty text; only textOption6 removes it and
        // lowers NUM_OF_TEXT.
        editor.hidenEdit.setText("");
        assertEquals("", options().text);
        editor.findViewById(R.id.textOption6).performClick();
        idle();
        assertEquals(0, area.countImagesByType(2));
        assertEquals(0, area.countImagesByType(4));
        assertEquals(0, LogoPremium.NUM_OF_TEXT);
    }
}
