/*
 * Draws hourly readings as a filled line chart on an MPAndroidChart LineChart, and returns the
 * minimum, maximum and average. Both chartDraw overloads follow the same path. Each one converts
 * the readings (mode 0 divides by 37 to get pCi/L) and turns each "yyyy-MM-dd HH:mm:ss" string
 * into a count of local clock hours used as the x value, recording its minute alongside. It then
 * clears the chart, calls chartInit for the base styling, and picks an x label count. Next it
 * installs a formatter that rebuilds the date, hour and minute, scales the left axis, and adds a
 * red limit line and a marker before setting the data. The static fields are shared by every chart
 * drawn in the process.
 */
package kr.fendenex.rd200pro.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import kr.fendenex.rd200pro.R;

public class Chart {
    private static final String TAG = "Chart";
    /**
     * Minute found by the most recent x-label formatting call; it is static, so formatters of
     * every chart write to this same field, and each call resets it to 0 before its lookup.
     */
    private static int chartMinData;

    private static final float refWarningLevel = 74.0f;              // 74 Bq/m^3
    private static final float refDangerLevel = 148f;                // 148 Bq/m^3

    /**
     * Replaced by each chartDraw call with the caller's list reference, so every later call
     * overwrites what an earlier chart stored.
     */
    public static ArrayList<String> eventDt = new ArrayList<>();
    public static ArrayList<Integer> eventType = new ArrayList<>();



    // Basic Line Chart
    public static void chartInit(LineChart chart) {
        // Base styling reused by both chartDraw overloads; dragging, scaling and pinch zoom are
        // off, so the whole range stays visible and touch only drives the marker.
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        // This 0 to 10 range is temporary: chartDraw replaces the maximum with a value scaled to
        // the data.
        leftAxis.setAxisMaximum(10f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // Extra left, right and bottom offsets leave space for the two-line x labels and the limit
        // line's text.
        chart.setExtraOffsets(20, 0, 30, 20);
        chart.invalidate();
        chart.getLegend().setEnabled(false);
    }

    // Basic Line Chart Setting
    public static float chartDraw(Context context, LineChart chart, int mode, String[] strDT, int[] data, boolean bottomPanelShow, TextView textAverage, TextView textMinimum, TextView textMaximum, ArrayList<String> eventDt, ArrayList<Integer> eventType) {
        // Keeps references to the caller's lists rather than copies, so later changes by the
        // caller show through these static fields.
        Chart.eventDt = eventDt;
        Chart.eventType = eventType;


        ArrayList<Entry> values = new ArrayList<>();
        //Mode 0 converts Bq/m^3 to pCi/L, mode 1 keeps Bq/m^3
        float[] data24hour = new float[data.length];

        //min max ave
        float fDataMin = 10000, fDataMax = 0, fDataAve = 0, fDataSum = 0;

        long xLabel;
        int dataCount = 0;
        List<Long> timestampList = new ArrayList<>();
        List<Byte> timestampListMin = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {

            switch (mode) {
                case 0:
                    // Divides by 37 to get pCi/L and rounds to two decimals; for example 100 gives
                    // 2.7027, stored as 2.70, and 148 gives 4.00. A mode other than 0 or 1 leaves
                    // every value at 0.
                    data24hour[i] = (float) (Math.round((data[i] / 37.0f) * 100.0) / 100.0);
                    break;
                case 1:
                    data24hour[i] = data[i];
                    break;
            }

            // The maximum starts at 0 and the minimum at 10000. With no data both stay there, and
            // a reading above 10000 never lowers the minimum.
            if (fDataMax <= data24hour[i])
                fDataMax = data24hour[i];
            if (fDataMin > data24hour[i])
                fDataMin = data24hour[i];
            fDataSum += data24hour[i];


            try {
                Date date;
                // The x value counts local clock hours (the zone offset is added before the hour is
                // cut), and the labels format it in UTC, so a half-hour zone keeps its hour.
                SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat transFormatMin = new SimpleDateFormat("mm");

                date = transFormat.parse(strDT[i]);
                byte timeMin = Byte.parseByte(transFormatMin.format(date));
                // SimpleDateFormat parses in the default zone; adding that zone's offset before
                // toHours truncates means x counts local clock hours since the epoch. For example,
                // at +9 hours, a reading at 14:37 local maps to the hour whose UTC rendering reads
                // 14.
                xLabel = TimeUnit.MILLISECONDS.toHours(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));


                try {
                    timestampList.add(xLabel);
                    timestampListMin.add(timeMin);
                } catch (Exception ex) {
                }

            } catch (Exception ex) {
                // An unparseable string puts the point at x = 0 and records no timestamp or
                // minute, so timestampList can be shorter than data; both lists still stay paired,
                // since they are only added to together.
                xLabel = 0;
            }

            // Hour counts since the epoch fit within float's 24-bit mantissa, so the x value keeps
            // the exact hour.
            values.add(new Entry(new Long(xLabel).floatValue(), data24hour[i]));
            dataCount++;
        }

        // With an empty data array this divides 0 by 0, which gives NaN in float arithmetic.
        fDataAve = fDataSum / data.length;

        if (chart != null) {
            if(chart != null) {
                chart.clear();
            }
        }

        // Runs after clear so the axis limits and styling are rebuilt from scratch on every draw.
        chartInit(chart);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(10f);


        // Picks the label count for forced, evenly spaced labels. The loop finds the largest step
        // from 6 down to 3 that divides the gaps. For example, 13 points give 12 gaps, step 6, and
        // 3 labels; 37 points give 36 gaps, step 6, and 7 labels, which is over 6 and so capped to
        // 5. 8 points give 7 gaps, none divide, and 5 labels are used. Six or fewer points get one
        // label each.
        if(dataCount > 6) {
            int actualCount = dataCount - 1;
            int index = 0;
            boolean isDivisible = false;
            for(int i=6; i>2; i--) {
                if(actualCount % i == 0) {
                    index = i;
                    isDivisible = true;
                    break;
                }
            }

            if(isDivisible) {
                int labelCount = (actualCount / index) + 1;

                if(labelCount > 6) {
                    labelCount--;
                    index = actualCount / labelCount;
                    labelCount = 5;

                    Log.e(TAG, "Chart labelCount, data : " + dataCount + ",  labelCount : " + labelCount + ", true");
                    xAxis.setLabelCount(labelCount, true);
                } else {

                    Log.e(TAG, "Chart labelCount, data : " + dataCount + ",  labelCount : " + labelCount + ", true");
                    xAxis.setLabelCount(labelCount, true);
                }

            } else {
                Log.e(TAG, "Chart labelCount, data : " + dataCount + ",  labelCount : 5, flase");
                xAxis.setLabelCount(5, true);
            }

        } else {
            Log.e(TAG, "Chart labelCount, data : " + dataCount + ",  labelCount : " + dataCount + ", true");
            xAxis.setLabelCount(dataCount, true);
        }



        // The formatter captures this call's timestampList and timestampListMin, so labels show
        // the minute of the reading that falls in each hour.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            private SimpleDateFormat mFormat = new SimpleDateFormat("MM/dd/yyyy\nHH");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Under a Korean default locale, every call swaps in the shorter year-first
                // pattern. Both patterns keep the newline that CustomXAxisRenderer splits on.
                if (Locale.getDefault().getLanguage().equals("ko")) {
                    mFormat = new SimpleDateFormat("yy-MM-dd\nHH");
                }

                // Forced label positions can fall between whole hours, so the value is rounded to
                // the nearest hour before the lookup.
                int time = Math.round(value);
                long timeLong = new Integer(time).longValue();
                // An hour without a reading shows minute 0.
                chartMinData = 0;

                // The loop does not stop at the first match, so when two readings share an hour,
                // the later one's minute is shown.
                for (int i = 0; i < timestampList.size(); i++) {
                    long tme = timestampList.get(i);
                    if (time == tme) {
                        chartMinData = timestampListMin.get(i);
                    }
                }
                // Pads single-digit minutes to two digits; for example 5 becomes ":05" and 42
                // becomes ":42".
                String formatMin = String.format(":%d", chartMinData);
                if (chartMinData < 10) {
                    formatMin = String.format(":0%d", chartMinData);
                }
                // Formats in UTC because the local offset is already folded into the hour count;
                // formatting in the local zone would add the offset twice.
                mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The long multiply turns the hour count back into epoch milliseconds before
                // formatting.
                return mFormat.format(new Date(timeLong * 1000 * 60 * 60)) + formatMin;
            }
        });

        // Replaces the stock renderer so each label is drawn as two lines.
        chart.setXAxisRenderer(new CustomXAxisRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT)));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextSize(8f);
        float Yaxis = 0f;
        // Threshold for the limit line: 4 in pCi/L or 148 in Bq/m^3, which is the same level,
        // since 148 / 37 = 4.
        int StandardValue = (int) refDangerLevel;
        switch (mode) {
            case 0: //pCi/L
                StandardValue = 4;
                // For example, a maximum of 2.3 gives a top of 3. A maximum from 3 to 4 gives 4.5,
                // so the limit line at 4 stays inside the chart.
                Yaxis = (float) Math.ceil(fDataMax);
                if (fDataMax >= 3 && fDataMax <= 4) {
                    Yaxis = (float) (Math.floor(StandardValue) + 0.5);
                }
                break;
            case 1: //Bq/m^3
                StandardValue = (int) refDangerLevel;
                //MAX DATA
                int dataMaxCeil = (int) Math.ceil(fDataMax);
                // Rounds the top up to the next multiple of 5, always leaving some headroom. For
                // example, 73.2 gives 74 and then 75, and 75 gives 80. Any maximum from 111 to 148
                // uses 158 instead, so the 148 line and its label fit.
                if (dataMaxCeil % 5 == 0) {
                    Yaxis = dataMaxCeil + 5;
                } else {
                    Yaxis = dataMaxCeil + (5 - (dataMaxCeil % 5));
                }
                if (fDataMax >= 111 && fDataMax <= refDangerLevel) {
                    Yaxis = refDangerLevel + 10;
                }
                break;
        }

        leftAxis.removeAllLimitLines();
        // The red line is only added once the maximum reaches the threshold; removeAllLimitLines
        // first clears any line left from an earlier draw on the same chart.
        if (fDataMax >= StandardValue) {
            LimitLine llXAxis = new LimitLine(StandardValue, "Action Required");
            llXAxis.setLineColor(Color.RED);
            llXAxis.setTextColor(Color.RED);
            llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            llXAxis.setLineWidth(1f);
            leftAxis.addLimitLine(llXAxis);
        }
        leftAxis.setAxisMaximum(Yaxis);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);

        LineDataSet set1 = new LineDataSet(values, "");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(Color.WHITE);
        // A white line of width 0 leaves the gradient fill to show the data shape.
        set1.setLineWidth(0f);

        set1.setDrawFilled(true);
        set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.chart_gradient));

        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(15.f);
        set1.setDrawIcons(false);

        // Horizontal bezier smooths the curve between hourly points without overshooting
        // vertically between them.
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawValues(false);
        set1.setDrawCircles(false);

        ArrayList<ILineDataSet> dataSetsMark = new ArrayList<>();


        // The marker receives the same hour and minute lists, so its readout can match the axis
        // labels.
        MyMarkerView mv = new MyMarkerView(context, R.layout.custom_marker_view, mode, timestampList, timestampListMin);
        mv.setChartView(chart); // For bounds control

        chart.setMarker(mv); // Set the marker to the chart

        // create a dataset and give it a type
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        for(int z=0; z<dataSetsMark.size();z++)
            dataSets.add(dataSetsMark.get(z));

        // create a data object with the data sets
        LineData lineData = new LineData(dataSets);


        chart.setVisibility(View.VISIBLE);
        // setData is called last, after the axes, renderer and marker are configured.
        chart.setData(lineData);

        // 그리는 하단 AVG, Maximum , minimum 부분 표시
        if (bottomPanelShow) {
            // Mode 0 shows two decimals; any other mode shows whole numbers.
            switch (mode) {
                case 0: //pCi/L
                    textAverage.setText(String.format("%.2f", fDataAve));
                    textMinimum.setText(String.format("%.2f", fDataMin));
                    textMaximum.setText(String.format("%.2f", fDataMax));
                    break;
                default: //Bq/m^3
                    textAverage.setText(String.format("%.0f", fDataAve));
                    textMinimum.setText(String.format("%.0f", fDataMin));
                    textMaximum.setText(String.format("%.0f", fDataMax));
                    break;
            }
        }

        // Only the average is returned; the minimum and maximum reach the caller through the
        // TextViews, and only when bottomPanelShow is true.
        return fDataAve;
    }

    // Basic Line Chart Setting
    public static float[] chartDraw(Context context, LineChart chart, int mode, String[] strDT, int[] data, ArrayList<String> eventDt, ArrayList<Integer> eventType) {
        // This overload has no bottom panel and instead returns maximum, average, minimum and the
        // average from index 4 onward.
        Chart.eventDt = eventDt;
        Chart.eventType = eventType;

        ArrayList<Entry> values = new ArrayList<>();
        //Mode 0 converts Bq/m^3 to pCi/L, mode 1 keeps Bq/m^3
        float[] dataDay = new float[data.length];

        //min max ave
        float fDataMin = 10000, fDataMax = 0, fDataAve = 0, fDataSum = 0, fDataAve3 = 0, fDataSum3 = 0;

        long timestamp;
        int dataCount = 0;
        List<Long> timestampList = new ArrayList<>();
        List<Byte> timestampListMin = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {

            switch (mode) {
                case 0:
                    // Same conversion as the first overload: mode 0 divides by 37 and rounds to
                    // two decimals.
                    dataDay[i] = (float) (Math.round((data[i] / 37.0f) * 100.0) / 100.0);
                    break;
                case 1:
                    dataDay[i] = data[i];
                    break;
            }

            if (fDataMax <= dataDay[i]) fDataMax = dataDay[i];
            if (fDataMin > dataDay[i]) fDataMin = dataDay[i];
            fDataSum += dataDay[i];

            // Running sum for fDataAve3, which skips the first four values.
            if(i >= 4) {
                fDataSum3 += dataDay[i];
            }


            try {
                Date date;
                SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat transFormatMin = new SimpleDateFormat("mm");

                date = transFormat.parse(strDT[i]);
                byte timeMin = Byte.parseByte(transFormatMin.format(date));
                // Local clock hour count, built the same way as in the first overload, so its
                // labels read the same.
                timestamp = TimeUnit.MILLISECONDS.toHours(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));


                try {
                    timestampList.add(timestamp);
                    timestampListMin.add(timeMin);
                } catch (Exception ex) {
                }

            } catch (Exception ex) {
                timestamp = 0;
            }

            values.add(new Entry(new Long(timestamp).floatValue(), dataDay[i]));
            dataCount++;
        }

        // An empty array gives NaN here, as in the first overload.
        fDataAve = fDataSum / data.length;

        if (data.length > 4) {
            // For example, 10 values give the sum of entries 4 to 9 divided by 6. With 4 or fewer
            // values this average stays 0.
            fDataAve3 = fDataSum3 / (data.length - 4) ;
        }

        if (chart != null) {
            chart.clear();
        }

        chartInit(chart);

        final XAxis xAxis = chart.getXAxis();
        // Labels use size 8 here, against 10 in the first overload.
        xAxis.setTextSize(8f);


        // Same label-count choice as the first overload; for example, 25 points give 24 gaps, step
        // 6, and 5 labels.
        if(dataCount > 6) {
            int actualCount = dataCount - 1;
            int index = 0;
            boolean isDivisible = false;
            for(int i=6; i>2; i--) {
                if(actualCount % i == 0) {
                    index = i;
                    isDivisible = true;
                    break;
                }
            }

            if(isDivisible) {
                int labelCount = (actualCount / index) + 1;

                if(labelCount > 6) {
                    labelCount--;
                    index = actualCount / labelCount;
                    labelCount = 5;

                    Log.e(TAG, "Chart labelCount, data : " + dataCount + ",  labelCount : " + labelCount + ", true");
                    xAxis.setLabelCount(labelCount, true);
                } else {

                    Log.e(TAG, "Chart labelCount, data : " + dataCount + ",  labelCount : " + labelCount + ", true");
                    xAxis.setLabelCount(labelCount, true);
                }

            } else {
                Log.e(TAG, "Chart labelCount, data : " + dataCount + ",  labelCount : 5, flase");
                xAxis.setLabelCount(5, true);
            }

        } else {
            Log.e(TAG, "Chart labelCount, data : " + dataCount + ",  labelCount : " + dataCount + ", true");
            xAxis.setLabelCount(dataCount, true);
        }



        // Same formatter as the first overload, but bound to this call's timestamp lists.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            private SimpleDateFormat mFormat = new SimpleDateFormat("MM/dd/yyyy\nHH");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (Locale.getDefault().getLanguage().equals("ko")) {
                    mFormat = new SimpleDateFormat("yy-MM-dd\nHH");
                }

                int time = Math.round(value);
                long timeLong = new Integer(time).longValue();
                // An hour without a reading shows minute 0.
                chartMinData = 0;

                for (int i = 0; i < timestampList.size(); i++) {
                    long tme = timestampList.get(i);
                    if (time == tme) {
                        chartMinData = timestampListMin.get(i);
                    }
                }
                String formatMin = String.format(":%d", chartMinData);
                if (chartMinData < 10) {
                    formatMin = String.format(":0%d", chartMinData);
                }
                mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return mFormat.format(new Date(timeLong * 1000 * 60 * 60)) + formatMin;
            }
        });

        chart.setXAxisRenderer(new CustomXAxisRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT)));

        final YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextSize(8f);
        float Yaxis = 0f;
        int StandardValue = (int) refDangerLevel;
        switch (mode) {
            case 0: //pCi/L
                StandardValue = 4;
                Yaxis = (float) Math.ceil(fDataMax);
                // A maximum from 3 to 4 pCi/L sets the top to 4.5 so the threshold line is
                // visible.
                if (fDataMax >= 3 && fDataMax <= 4) {
                    Yaxis = (float) (Math.floor(StandardValue) + 0.5);
                }
                break;
            case 1: //Bq/m^3
                StandardValue = (int) refDangerLevel;
                //MAX DATA
                int dataMaxCeil = (int) Math.ceil(fDataMax);
                // Next multiple of 5 above the maximum; for example 148 gives 150 here, then the
                // 111-to-148 rule replaces it with 158.
                if (dataMaxCeil % 5 == 0) {
                    Yaxis = dataMaxCeil + 5;
                } else  {
                    Yaxis = dataMaxCeil + (5 - (dataMaxCeil % 5));
                }
                if (fDataMax >= 111 && fDataMax <= refDangerLevel) {
                    Yaxis = refDangerLevel + 10;
                }
                break;
        }

        leftAxis.removeAllLimitLines();
        // The threshold line is drawn only when the maximum reaches 4 pCi/L or 148 Bq/m^3.
        if (fDataMax >= StandardValue) {
            LimitLine llXAxis = new LimitLine(StandardValue, "Action Required");
            llXAxis.setLineColor(Color.RED);
            llXAxis.setTextColor(Color.RED);
            llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            llXAxis.setLineWidth(1f);
            leftAxis.addLimitLine(llXAxis);
        }
        leftAxis.setAxisMaximum(Yaxis);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);


        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, "Data");
        set1.setDrawIcons(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(Color.WHITE);
        set1.setLineWidth(0f);
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(15.f);
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawCircleHole(false);
        set1.setDrawValues(false);
        set1.setDrawCircles(false);


        set1.setDrawFilled(true);
        set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.chart_gradient));


        ArrayList<ILineDataSet> dataSetsMark = new ArrayList<>();


        MyMarkerView mv = new MyMarkerView(context, R.layout.custom_marker_view, mode, timestampList, timestampListMin);
        mv.setChartView(chart); // For bounds control

        chart.setMarker(mv); // Set the marker to the chart


        // create a dataset and give it a type
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        for(int z=0; z<dataSetsMark.size();z++)
            dataSets.add(dataSetsMark.get(z));

        // create a data object with the data sets
        LineData lineData = new LineData(dataSets);

        chart.setVisibility(View.VISIBLE);
        chart.setData(lineData);

        // Callers read the results by position: 0 is the maximum, 1 the average, 2 the minimum,
        // and 3 the average from index 4 onward.
        float[] fReturn = new float[4];
        fReturn[0] = fDataMax;
        fReturn[1] = fDataAve;
        fReturn[2] = fDataMin;
        fReturn[3] = fDataAve3;

        return fReturn;
    }

    // Draws the date and the time of an X axis label on two lines
    public static class CustomXAxisRenderer extends XAxisRenderer {
        /**
         * The transformer passed in is the left axis one, so label x positions use the same
         * value-to-pixel mapping as the plotted points.
         */
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // Every label must contain a newline, since line[1] is read; both formatters set in
            // this class always produce one.
            String line[] = formattedLabel.split("\n");
            com.github.mikephil.charting.utils.Utils.drawXAxisValue(c, line[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
            // The second part is drawn one text height below the first, at the same x.
            com.github.mikephil.charting.utils.Utils.drawXAxisValue(c, line[1], x, y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
        }
    }


}
