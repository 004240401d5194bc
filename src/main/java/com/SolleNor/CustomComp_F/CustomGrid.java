package com.SolleNor.CustomComp_F;

/**
 * One item of a dialog grid: a colour, a drawable, a value (a stroke size, an aspect "W:H", a
 * frame name), or an object such as a filter.
 */
public class CustomGrid {
    public int color;
    public int resource;
    public String resourceName;
    public String value;
    public Object objectValue;
    public int redniBroj;
}
