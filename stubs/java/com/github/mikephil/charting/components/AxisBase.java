/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which no registry
 * serves here: only the members this app calls, written from its calls.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Axis settings: range, label count and formatter, limit lines. */
public abstract class AxisBase extends ComponentBase {
    private float mAxisMinimum = 0f, mAxisMaximum = 10f;
    private int mLabelCount = 6;
    private IAxisValueFormatter mFormatter;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setAxisMinimum(float min) { mAxisMinimum = min; }
    public void setAxisMaximum(float max) { mAxisMaximum = max; }
    public float getAxisMinimum() { return mAxisMinimum; }
    public float getAxisMaximum() { return mAxisMaximum; }
    public void setLabelCount(int count, boolean force) { mLabelCount = count; }
    public int getLabelCount() { return mLabelCount; }
    public void setValueFormatter(IAxisValueFormatter formatter) { mFormatter = formatter; }
    public IAxisValueFormatter getValueFormatter() { return mFormatter; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }
    public void addLimitLine(LimitLine line) { mLimitLines.add(line); }
    public void removeAllLimitLines() { mLimitLines.clear(); }
    public List<LimitLine> getLimitLines() { return mLimitLines; }
}
