/*
 * Shows one stored log: its name, duration text, date range, maximum/average/minimum readings, an
 * event warning icon and a line chart. The chart area and a message area take turns:
 * chartTextInfoView shows a message in place of the chart, and chartDraw does the reverse.
 * chartInit and chartDraw pass the LineChart to Util.Chart, which draws the data and also fills
 * the average, minimum and maximum text views. All views are bound in onCreateView, so every other
 * method needs the view created first.
 */
package kr.fendenex.rd200pro.FragmentMain;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;

import kr.fendenex.rd200pro.DataBuffer;
import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Util.Chart;

public class frg7_ViewResult extends Fragment implements OnChartValueSelectedListener {
    private static final boolean D = true;
    private static final String TAG = "frg7_ViewResult";

    TextView mTvLogName;
    TextView mTvLogMeasTime;
    TextView mTvLogDateInfo;
    TextView mTvLogMax;
    TextView mTvLogAvg;
    TextView mTvLogMin;
    LineChart mChart;

    AppCompatImageView mSvgVrWarning;

    TextView mTvChartInfo;
    LinearLayout mLayoutChart;

        /**
         * Draws each X-axis label as two stacked rows split on the newline. Every label must
         * contain at least one newline, otherwise formattedArray[1] throws
         * ArrayIndexOutOfBoundsException. Text after a second newline is dropped.
         */
        public static class CustomXAxisRenderer extends XAxisRenderer {
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // 줄바꿈 수행
            String[] formattedArray = formattedLabel.split("\n");
            Utils.drawXAxisValue(c, formattedArray[0], x, y, mAxisLabelPaint, anchor, angleDegrees);

            // The second row goes one text height lower, for example y + 30 when the label paint
            // size is 30 px.
            y += mAxisLabelPaint.getTextSize();
            Utils.drawXAxisValue(c, formattedArray[1], x, y, mAxisLabelPaint, anchor, angleDegrees);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // D is the constant true, so super.onCreate always runs.
        if (D) super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.frg7_view_result, container, false);

        mTvLogName = v.findViewById(R.id.rv_tv_log_name);
        mTvLogMeasTime = v.findViewById(R.id.rv_tv_meas_time);
        mTvLogDateInfo = v.findViewById(R.id.rv_tv_date_info);
        mTvLogMax = v.findViewById(R.id.rv_tv_radon_max);
        mTvLogAvg = v.findViewById(R.id.rv_tv_radon_avg);
        mTvLogMin = v.findViewById(R.id.rv_tv_radon_min);
        mChart = v.findViewById(R.id.chart_view_results);

        mSvgVrWarning = v.findViewById(R.id.svg_view_result_warning);

        mLayoutChart = v.findViewById(R.id.veiew_result_layout_chart);
        mTvChartInfo = v.findViewById(R.id.veiew_result_lab_chart_info);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onViewCreated");
    }

    public void chartTextInfoView(String message) {
        mLayoutChart.setVisibility(View.GONE);
        mTvChartInfo.setVisibility(View.VISIBLE);
        mTvChartInfo.setText(message);
    }

    public void chartInit() {
        Chart.chartInit(mChart);
    }

    /**
     * Makes the chart visible again and draws it through Chart.chartDraw, which also writes the
     * summary text views. The return value is the X scale that method computes. The custom
     * renderer is installed again on every call, using the left-axis transformer. Both selection
     * callbacks are empty, so the listener has no effect.
     */
    public float chartDraw(Context context, int position, String[] localTime, int[] dataValue, ArrayList<String> xValueList, ArrayList<Integer> yValueList) {
        mLayoutChart.setVisibility(View.VISIBLE);
        mTvChartInfo.setVisibility(View.GONE);

        float chartScaleX = Chart.chartDraw(context, mChart, position, localTime, dataValue, true, mTvLogAvg, mTvLogMin, mTvLogMax, xValueList, yValueList);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setXAxisRenderer(new CustomXAxisRenderer(mChart.getViewPortHandler(),
                mChart.getXAxis(),
                mChart.getTransformer(YAxis.AxisDependency.LEFT)));
        return chartScaleX;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }


    /**
     * Drops the chart data and any child views. The null check lets this run before onCreateView
     * has bound the chart.
     */
    public void chartViewInit() {
        if (mChart != null) {
            mChart.clear();
            mChart.removeAllViews();
        }
    }

    /**
     * The duration string is built from a format resource filled with measTime and dataNo, then
     * parsed as HTML so tags in the resource become styling. eventNo 0 hides the warning icon but
     * keeps its space (INVISIBLE, not GONE).
     */
    public void tableInfoUpdate(DataBuffer._LogData._TableInfo tableInfo) {
        mTvLogName.setText(tableInfo.expNo);

        String measInfo = "Inspection Duration" + String.format(getString(R.string.vr_meas_time), tableInfo.measTime, tableInfo.dataNo);
        mTvLogMeasTime.setText(getSpannedText(measInfo));
        mTvLogDateInfo.setText(String.format("%s - %s", tableInfo.startDt, tableInfo.endDt));

        if (tableInfo.eventNo == 0) {
            mSvgVrWarning.setVisibility(View.INVISIBLE);
        } else {
            mSvgVrWarning.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Html.fromHtml(String) is deprecated from API 24 (N). The flagged overload is used there, and
     * compact mode separates block elements with single line breaks.
     */
    private Spanned getSpannedText(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(text);
        }
    }
}
