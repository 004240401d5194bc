/*
 * A plain holder for one frame's settings: the drawable resource, name parts, aspect, position
 * number, whether it is a pattern, its fill colour or texture, and a size that is set later.
 * Nothing is computed here; values only go in through the constructors or setters and come out
 * through the getters.
 */
package com.SolleNor.Help_F;

/**
 * A frame layer. Its drawable is named prefix + "W_H_" + redniBroj, for example
 * "frame_pattern_4_5_3". Pattern frames are filled with a colour or a texture.
 */
public class Frame {
    private int resource;
    private String name;
    private String prefix;
    private String aspect;
    private int redniBroj;
    private boolean isPatern;
    private int color;
    private int textureResource;
    /**
     * Neither constructor sets width or height, so both stay 0 until their setters run.
     */
    private int frameWidth;
    private int frameHeight;

    public Frame() {
        // The default frame has no resource, an empty name, aspect "1:1", number 1, no pattern and
        // no colour or texture.
        this(0, "", "frame_default_", "1:1", 1, false, 0, 0);
    }

    public Frame(int resource, String name, String prefix, String aspect, int redniBroj,
                 boolean isPatern, int color, int textureResource) {
        this.resource = resource;
        this.name = name;
        this.prefix = prefix;
        this.aspect = aspect;
        this.redniBroj = redniBroj;
        this.isPatern = isPatern;
        this.color = color;
        this.textureResource = textureResource;
    }

    public int getResource() {
        return resource;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getAspect() {
        return aspect;
    }

    public void setAspect(String aspect) {
        this.aspect = aspect;
    }

    public int getRedniBroj() {
        return redniBroj;
    }

    public boolean isPatern() {
        return isPatern;
    }

    public void setIsPatern(boolean isPatern) {
        this.isPatern = isPatern;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTextureResource() {
        return textureResource;
    }

    public void setTextureResource(int textureResource) {
        this.textureResource = textureResource;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }
}
