/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which no registry
 * serves here: only the members this app calls, written from its calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A horizontal line at a value, with its label. */
public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }
    private final float mLimit;
    private final String mLabel;
    private int mLineColor = Color.RED;
    private float mLineWidth = 2f;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) { mLimit = limit; mLabel = label; }
    public float getLimit() { return mLimit; }
    public String getLabel() { return mLabel; }
    public void setLineColor(int color) { mLineColor = color; }
    public int getLineColor() { return mLineColor; }
    public void setLineWidth(float width) { mLineWidth = width; }
    public float getLineWidth() { return mLineWidth; }
    public void setLabelPosition(LimitLabelPosition position) { mLabelPosition = position; }
}
