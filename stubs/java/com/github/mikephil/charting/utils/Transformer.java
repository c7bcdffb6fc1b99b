/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which no registry
 * serves here: only the members this app calls, written from its calls.
 */
package com.github.mikephil.charting.utils;

/** Maps chart values to pixels of the view port. */
public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float xMin, xMax = 1, yMin, yMax = 1;

    public Transformer(ViewPortHandler viewPortHandler) { mViewPortHandler = viewPortHandler; }

    public void setRanges(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin; this.xMax = xMax > xMin ? xMax : xMin + 1;
        this.yMin = yMin; this.yMax = yMax > yMin ? yMax : yMin + 1;
    }
    public float pixelX(float x) {
        ViewPortHandler v = mViewPortHandler;
        return v.contentLeft() + (x - xMin) / (xMax - xMin) * (v.contentRight() - v.contentLeft());
    }
    public float pixelY(float y) {
        ViewPortHandler v = mViewPortHandler;
        return v.contentBottom() - (y - yMin) / (yMax - yMin) * (v.contentBottom() - v.contentTop());
    }
}
