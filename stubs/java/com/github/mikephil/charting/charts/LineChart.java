/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which no registry
 * serves here: only the members this app calls, written from its calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A line chart (a ViewGroup, as the library's): keeps its data and axis settings and draws each data set as a plain line. */
public class LineChart extends ViewGroup {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mTransformer);
    private LineData mData;
    private MarkerView mMarker;
    private OnChartValueSelectedListener mListener;
    private Entry mSelected;
    private boolean mTouchEnabled = true;
    private final float[] mExtraOffsets = new float[4];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) { super(context); setWillNotDraw(false); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); setWillNotDraw(false); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); setWillNotDraw(false); }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    /**
     * Ignores which axis is asked for: both sides share one transformer, unlike the library, which
     * keeps a separate one per axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) { return mTransformer; }
    public LineData getData() { return mData; }

    public void setData(LineData data) { mData = data; mSelected = null; invalidate(); }
    public void clear() { mData = null; mSelected = null; invalidate(); }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public void setMarker(MarkerView marker) { mMarker = marker; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mListener = l; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    /**
     * These four setters do nothing here. The stub never drags or zooms, and has no grid
     * background to switch.
     */
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left; mExtraOffsets[1] = top; mExtraOffsets[2] = right; mExtraOffsets[3] = bottom;
    }

    /** Smallest and largest x over all data sets; {0, 1} without data. */
    private float[] xRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        if (mData != null) for (ILineDataSet set : mData.getDataSets())
            for (Entry e : ((LineDataSet) set).getValues()) { min = Math.min(min, e.getX()); max = Math.max(max, e.getX()); }
        return min > max ? new float[]{0, 1} : new float[]{min, max};
    }

    private void updateViewPort() {
        float d = getResources().getDisplayMetrics().density;
        // Fixed margins of 40, 10, 10 and 30 dp stand in for the library's offsets, which are
        // measured from label and legend sizes.
        mViewPortHandler.setContent(mExtraOffsets[0] * d + 40 * d, mExtraOffsets[1] * d + 10 * d,
                getWidth() - mExtraOffsets[2] * d - 10 * d, getHeight() - mExtraOffsets[3] * d - 30 * d);
        float[] x = xRange();
        // The y range is the left axis minimum and maximum as set, 0 to 10 by default, not
        // computed from the data as the library does when no bounds are set.
        mTransformer.setRanges(x[0], x[1], mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateViewPort();
        ViewPortHandler vp = mViewPortHandler;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(vp.contentLeft(), vp.contentTop(), vp.contentRight(), vp.contentBottom(), mPaint);
        if (mAxisLeft.isEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextSize(mAxisLeft.getTextSize() * getResources().getDisplayMetrics().density);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (float y : new float[]{mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum()})
                canvas.drawText(String.valueOf(Math.round(y * 100) / 100f), vp.contentLeft() - 4, mTransformer.pixelY(y), mPaint);
        }
        for (LimitLine ll : mAxisLeft.getLimitLines()) {
            float y = mTransformer.pixelY(ll.getLimit());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(ll.getLineColor());
            mPaint.setStrokeWidth(Math.max(1f, ll.getLineWidth()));
            canvas.drawLine(vp.contentLeft(), y, vp.contentRight(), y, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ll.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(ll.getLabel(), vp.contentRight(), y - 4, mPaint);
        }
        if (mData == null) return;
        // Each set is drawn as straight segments only, so mode, circles, fill and value settings
        // have no effect.
        for (ILineDataSet iset : mData.getDataSets()) {
            LineDataSet set = (LineDataSet) iset;
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getValues()) {
                float px = mTransformer.pixelX(e.getX()), py = mTransformer.pixelY(e.getY());
                if (first) path.moveTo(px, py); else path.lineTo(px, py);
                first = false;
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(Math.max(2f, set.getLineWidth()));
            // A white line on the white chart would not show: such sets are drawn in the fill's colour.
            mPaint.setColor(set.getColor() == Color.WHITE ? Color.rgb(0x2E, 0x9C, 0xCA) : set.getColor());
            canvas.drawPath(path, mPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.getValueFormatter() != null) {
            float[] x = xRange();
            // As many labels as fit, about 80 dp each.
            float room = (vp.contentRight() - vp.contentLeft()) / (80 * getResources().getDisplayMetrics().density);
            // Example: 400 dp of content gives room for 5 labels, so a label count of 6 draws 5,
            // and never fewer than 2.
            int n = Math.max(2, Math.min(mXAxis.getLabelCount(), (int) room));
            for (int i = 0; i < n; i++) {
                float value = x[0] + (x[1] - x[0]) * i / (n - 1);
                mXAxisRenderer.renderLabel(canvas, mXAxis.getValueFormatter().getFormattedValue(value, mXAxis),
                        mTransformer.pixelX(value), vp.contentBottom() + mXAxis.getTextSize() * 2, new MPPointF(0.5f, 0f));
            }
        }
        if (mSelected != null && mMarker != null) {
            MPPointF off = mMarker.getOffset();
            int save = canvas.save();
            canvas.translate(mTransformer.pixelX(mSelected.getX()) + off.x, mTransformer.pixelY(mSelected.getY()) + off.y);
            mMarker.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /** A tap selects the entry nearest to it in x and shows it in the marker; a tap beside the data clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger lifts are handled. While touch is disabled, events are not consumed.
        if (!mTouchEnabled || event.getAction() != MotionEvent.ACTION_UP) return mTouchEnabled;
        updateViewPort();
        Entry best = null;
        float bestDist = Float.MAX_VALUE;
        // With any entry present, the nearest one in x is always selected, however far away the
        // tap is. onNothingSelected fires only when there are no entries.
        if (mData != null) for (ILineDataSet set : mData.getDataSets())
            for (Entry e : ((LineDataSet) set).getValues()) {
                float d = Math.abs(mTransformer.pixelX(e.getX()) - event.getX());
                if (d < bestDist) { bestDist = d; best = e; }
            }
        mSelected = best;
        if (best != null) {
            // The data set index is always 0 here, even for an entry from a later set.
            Highlight h = new Highlight(best.getX(), best.getY(), 0);
            if (mMarker != null) mMarker.refreshContent(best, h);
            if (mListener != null) mListener.onValueSelected(best, h);
        } else if (mListener != null) {
            mListener.onNothingSelected();
        }
        invalidate();
        return true;
    }
}
