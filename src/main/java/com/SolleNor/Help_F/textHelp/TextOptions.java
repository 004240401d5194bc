/*
 * Holds a text layer's text, its font file in assets, and its fill and outline colours and
 * opacities plus the outline width, all set by the one constructor.
 */
package com.SolleNor.Help_F.textHelp;

/**
 * The characteristic of a text layer.
 */
public class TextOptions {
    public String text;
    /**
     * Font file in assets.
     */
    public String font;
    public int textColor;
    public int textOpacity;
    public int outlineColor;
    public int outlineOpacity;
    public float outlineWidth;

    public TextOptions(String text, String font, int textColor, int textOpacity, int outlineColor,
                       int outlineOpacity, float outlineWidth) {
        this.text = text;
        this.font = font;
        this.textColor = textColor;
        this.textOpacity = textOpacity;
        this.outlineColor = outlineColor;
        this.outlineOpacity = outlineOpacity;
        this.outlineWidth = outlineWidth;
    }
}
