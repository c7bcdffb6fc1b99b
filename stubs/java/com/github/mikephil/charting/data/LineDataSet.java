/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which no registry
 * serves here: only the members this app calls, written from its calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The entries of one line and how it is drawn. */
public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }
    private final List<Entry> mValues;
    private final String mLabel;
    private int mColor = 0xFF2E9CCA;
    private float mLineWidth = 1f;
    private Drawable mFill;
    private boolean mDrawFilled;

    public LineDataSet(List<Entry> values, String label) { mValues = values; mLabel = label; }
    public List<Entry> getValues() { return mValues; }
    public String getLabel() { return mLabel; }
    public void setColor(int color) { mColor = color; }
    public int getColor() { return mColor; }
    public void setLineWidth(float width) { mLineWidth = width; }
    public float getLineWidth() { return mLineWidth; }
    /**
     * The fill drawable and filled flag are stored, but the chart stub never draws a fill.
     */
    public void setFillDrawable(Drawable fill) { mFill = fill; }
    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    /**
     * These setters ignore their arguments, unlike the library, where they change axis, mode,
     * circles, icons, values and legend form.
     */
    public void setAxisDependency(YAxis.AxisDependency dependency) { }
    public void setMode(Mode mode) { }
    public void setDrawCircles(boolean draw) { }
    public void setDrawCircleHole(boolean draw) { }
    public void setDrawIcons(boolean draw) { }
    public void setDrawValues(boolean draw) { }
    public void setFormLineWidth(float width) { }
    public void setFormLineDashEffect(DashPathEffect effect) { }
    public void setFormSize(float size) { }
}
