/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which no registry
 * serves here: only the members this app calls, written from its calls.
 */
package com.github.mikephil.charting.utils;

/** The area of the chart view that holds the data. */
public class ViewPortHandler {
    private float left, top, right, bottom;

    public void setContent(float left, float top, float right, float bottom) {
        this.left = left; this.top = top; this.right = right; this.bottom = bottom;
    }
    public float contentLeft() { return left; }
    public float contentTop() { return top; }
    public float contentRight() { return right; }
    public float contentBottom() { return bottom; }
}
