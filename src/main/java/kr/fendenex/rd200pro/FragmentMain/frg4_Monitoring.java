/*
 * Shows the live state of a radon-measuring device held in a DataBuffer: the status, the current
 * value, a colored ring, temperature, humidity, timers, the Wi-Fi, vibration and BLE icons, and an
 * hourly line chart. The host calls deviceDataUpdate to store the context and buffer and refresh
 * everything through valueUpdate, which calls radonDataUpdate, statusCircleView and
 * Conn_Status_View. In inspection mode, chartDraw also computes 1-, 2-, 3- and 7-day averages from
 * the hourly chart data and keeps them in fields that radonDataUpdate reads on later refreshes.
 * The view fields are bound only in onCreateView, so every public update method needs the view to
 * exist first. valueUpdate also needs mContext to be set by deviceDataUpdate.
 */
package kr.fendenex.rd200pro.FragmentMain;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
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
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Locale;

import kr.fendenex.rd200pro.ActivityBLE;
import kr.fendenex.rd200pro.DataBuffer;
import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Struct;
import kr.fendenex.rd200pro.Util.Chart;
import kr.fendenex.rd200pro.Util.Utils;
import kr.fendenex.rd200pro.widget.DonutProgress;

public class frg4_Monitoring extends Fragment  implements OnChartValueSelectedListener {
    private final static String TAG = "frg4_Monitoring";
    /**
     * When true, onCreateView and onViewCreated log their lifecycle at error level; the other
     * Log.e calls in this class are not gated by it.
     */
    private static final boolean D = true;

    /**
     * Assigned only in deviceDataUpdate and used for ContextCompat color lookups in valueUpdate
     * and statusCircleView, so those methods need deviceDataUpdate to have run at least once.
     */
    Context mContext;

    // viewType 0 - inspection , 1 - continuous
    public DataBuffer mDevice = new DataBuffer();
    /**
     * Set only by uiTypeSetting. True shows device-supplied averages and the process-time display;
     * false shows inspection mode, whose averages come from chartDraw's own calculation over
     * chartData.
     */
    private boolean flagContinuous = false;
    /**
     * The three ring levels are chosen by comparing a value with refDangerLevel and
     * Struct.VIEW_NORMAL; statusCircleView turns each one into a color, a label and a ring
     * drawable.
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_WARNING = 1;
    private static final int STATUS_DANGER = 2;

    TextView    mTextStatus, mTextValue, mTextUnit;

    AppCompatImageView mSvgBle, mSvgWiFi, mSvgVib, mSvgError;

    TextView    mTvTemp, mTvHumi, mTvWaitTime, mTvMeasTime;

    TextView    mTvDeviceStatus, mTvAvgTitle, mTvAvgValue, mTvMeasTimeTitle, mTvMeasTimeSub;

    /**
     * Selects which summary row Conn_Status_View shows next: 0 peak, 1 one-day, 2 two-day, 3
     * three-day, 4 seven-day average. Each call advances it, so successive refreshes rotate
     * through the averages that have enough data.
     */
    int avgViewStatus =  0;

    /**
     * Set by valueUpdate or chartDraw. statusCircleView then caches the matching color and text
     * into the two fields below.
     */
    private int mRadonStatus = 0;
    /**
     * Read by radonDataUpdate before statusCircleView refreshes it in the same valueUpdate pass,
     * so the status label takes the color and text cached by the previous pass.
     */
    private int mRadonStatusColor;
    private String mRadonStatusText;

    DonutProgress downProgress;
    LineChart mChart;
    RelativeLayout mLayoutRadon;
    LinearLayout mLayoutMain, mLayoutInspect, mLayoutContinuous, mLayoutWaitTime, mLayOutChart;
    Button mBtnInsepectStatus;

    /**
     * Passed to chartDraw from onCreateView only when flagChartView is true.
     */
    String[] chartDT;
    int[]    chartData;

    /**
     * A value at or above this threshold selects STATUS_DANGER; the danger test runs first, so it
     * wins over the warning test.
     */
    float refDangerLevel = Struct.VIEW_WARNINIG;
    boolean flagChartView = false;
    /**
     * Chart unit handed to Chart.chartDraw when onCreateView redraws the chart.
     */
    int chartUnit = 100;
    /**
     * Inspection averages in the device's base unit, computed by chartDraw from hourly chartData
     * and truncated to int. radonDataUpdate reads them when flagContinuous is false. They keep
     * their last values until chartDraw recomputes them.
     */
    int insepctionDayAvg = 0, insepction2DayAvg = 0, insepction3DayAvg = 0, insepction7DayAvg = 0;
    /**
     * Average returned by Chart.chartDraw; it is shown as the main value once the inspection is
     * DONE.
     */
    float inspectionAvgValue = 0.0F;
    TextView mTvChartInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(D) Log.e(TAG , "onCreateView");
        // Inflated with attachToRoot false because the Fragment framework attaches the returned
        // view itself.
        View layout = inflater.inflate(R.layout.frg4_main_monitoring, container, false);

        mLayoutMain = (LinearLayout)layout.findViewById(R.id.layout_main_monitor);

        mSvgBle = layout.findViewById(R.id.monitor_svg_ble);
        mSvgWiFi = layout.findViewById(R.id.monitor_svg_wifi);
        mSvgVib = layout.findViewById(R.id.monitor_svg_vib);
        mSvgError = layout.findViewById(R.id.monitor_svg_event);

        mLayoutRadon = (RelativeLayout)layout.findViewById(R.id.monitor_layout_radon);
        // Tapping the radon ring opens the range-information dialog built in rbWaitClickListener.
        mLayoutRadon.setOnClickListener( rbWaitClickListener );

        mTextStatus = (TextView)layout.findViewById(R.id.monitor_tv_radon_status);
        mTextValue = (TextView)layout.findViewById(R.id.monitor_tv_radon_value);
        mTextUnit = (TextView)layout.findViewById(R.id.monitor_tv_radon_unit);

        mTvDeviceStatus = layout.findViewById(R.id.monitor_tv_status);
        mTvWaitTime  = layout.findViewById(R.id.monitor_tv_wait_time);
        mTvMeasTimeTitle  = layout.findViewById(R.id.monitor_tv_meas_time_title);
        mTvMeasTime  = layout.findViewById(R.id.monitor_tv_meas_time);
        mTvMeasTimeSub  = layout.findViewById(R.id.monitor_tv_meas_time_sub);
        mTvTemp = layout.findViewById(R.id.monitor_tv_temp);
        mTvHumi = layout.findViewById(R.id.monitor_tv_humi);
        mTvAvgTitle = layout.findViewById(R.id.monitor_tv_avg_title);
        mTvAvgValue = layout.findViewById(R.id.monitor_tv_avg_value);

        downProgress = (DonutProgress)layout.findViewById(R.id.progress_down);
        mChart = (LineChart)layout.findViewById(R.id.chart_detail);

        // Rebuilds the values and the chart from stored state, passing empty label and value
        // lists.
        if(flagChartView) {
            valueUpdate();

            ArrayList<String> chartLabel = new ArrayList<String>();
            ArrayList<Integer> chartValues = new ArrayList<Integer>();

            chartDraw(mContext, chartUnit, chartDT, chartData, chartLabel, chartValues);
        }

        mLayoutInspect = (LinearLayout)layout.findViewById(R.id.layout_detail_inspect);
        mLayoutContinuous = (LinearLayout)layout.findViewById(R.id.layout_detail_countinuous);
        mLayoutWaitTime = (LinearLayout)layout.findViewById(R.id.layout_wait_time);

        mBtnInsepectStatus = (Button)layout.findViewById(R.id.btn_inspector_start_stop);

        mLayOutChart = (LinearLayout)layout.findViewById(R.id.monitor_layout_chart);
        mTvChartInfo = (TextView)layout.findViewById(R.id.monitor_lab_chart_info);

        // The chart is visible and the info text hidden by default, until chartTextInfoView swaps
        // them.
        mLayOutChart.setVisibility(View.VISIBLE);
        mTvChartInfo.setVisibility(View.INVISIBLE);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(D) Log.e(TAG , "onViewCreated");
    }

    /**
     * Opens the dialog only while the device is inspecting (RUN) or monitoring continuously; in
     * any other status a tap does nothing.
     */
    View.OnClickListener rbWaitClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View view ) {

            // status 2: inspecting, 5: continuous monitoring
            if( mDevice.ResultData.dStatus == Struct.dSts.RUN || mDevice.ResultData.dStatus == Struct.dSts.CONTINUOUS) {

                RelativeLayout myLayout = (RelativeLayout) View.inflate(getContext(), R.layout.dialog_radon_info, null);
                Button btn_close = myLayout.findViewById(R.id.btn_close);
                TextView et_msg = myLayout.findViewById(R.id.dialog_range_info_tv_value);


                // Starts as the stored value shown with no decimals; the unit-0 branch below
                // replaces both the value and its text.
                float nowValue = mDevice.ResultData.valueNow;
                et_msg.setText(String.format(Locale.getDefault(),"%.0f", nowValue));

                // Unit code 0 is shown divided by 37 with two decimals, for example 148 / 37 =
                // 4.00. The dialog's two scale labels are overwritten with 2.7 and 4.0 for this
                // unit.
                if( mDevice.Config.Rec.unit == 0 ) {
                    nowValue = mDevice.ResultData.valueNow / 37.0f;

                    TextView tvStatus = myLayout.findViewById(R.id.tv_radon_status1);
                    tvStatus.setText("2.7");

                    tvStatus = myLayout.findViewById(R.id.tv_radon_status2);
                    tvStatus.setText("4.0");

                    et_msg = myLayout.findViewById(R.id.dialog_range_info_tv_value);
                    et_msg.setText(String.format(Locale.getDefault(),"%.2f", nowValue));
                }

                TextView tv = myLayout.findViewById(R.id.dialog_range_info_tv_unit);
                tv.setText(mDevice.Unit_str);

                tv = myLayout.findViewById(R.id.dialog_range_info_tv_bottom_value);
                // The bottom line text comes from Utils.calculateRadonRange, which gets the
                // process time, the unit code and the value after any unit conversion.
                tv.setText(Utils.calculateRadonRange(mDevice.ResultData.ProcTime, mDevice.Config.Rec.unit, nowValue));

                tv = myLayout.findViewById(R.id.dialog_range_info_tv_bottom_unit);
                tv.setText(mDevice.Unit_str);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(myLayout);
                // With cancelable set to false, a back press or an outside touch does not dismiss
                // the dialog; only the close button does.
                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();
                dialog.show();

                // The window size is set after show(), once the dialog's window exists. It is 90%
                // of the main layout's width, for example 1000 px gives 900 px, with its height
                // wrapped to the content.
                int width = (int)(mLayoutMain.getWidth() * 0.9);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                btn_close.setOnClickListener(view1 -> dialog.cancel());
            }
        }
    };

    /**
     * Touches layout fields, so it must run after onCreateView. True shows the continuous panel
     * and hides the inspection and wait-time rows; false does the reverse, and valueUpdate later
     * reads the stored flag.
     */
    public void uiTypeSetting( boolean viewType) {
        flagContinuous = viewType;
        if (flagContinuous) {
            mLayoutContinuous.setVisibility(View.VISIBLE);
            mLayoutInspect.setVisibility(View.GONE);
            mLayoutWaitTime.setVisibility(View.GONE);
        } else {
            mLayoutInspect.setVisibility(View.VISIBLE);
            mLayoutContinuous.setVisibility(View.GONE);
            mLayoutWaitTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the chart area with a text message; chartInit or chartDraw make the chart visible
     * again.
     */
    public void chartTextInfoView( String infoStr){

        mLayOutChart.setVisibility(View.GONE);
        mTvChartInfo.setVisibility(View.VISIBLE);
        mTvChartInfo.setText(infoStr);
    }

    /**
     * Makes the chart visible, hides the message text, and lets Chart.chartInit reset the chart's
     * setup.
     */
    public void chartInit() {
        mLayOutChart.setVisibility(View.VISIBLE);
        mTvChartInfo.setVisibility(View.GONE);
        Chart.chartInit(mChart);
    }

    /**
     * Delegates plotting to Chart.chartDraw with markSet false and no markers, and stores the
     * returned average. In inspection mode it then computes the day averages from chartData, which
     * must hold at least currDayCnt * 24 hourly values. The seven-day pass needs 168 values, and
     * the two- and three-day windows can reach index 239 and 215.
     */
    public void chartDraw(Context context, int chartUnit, String[] chartDT, int[] chartData,
                          ArrayList<String> chartLabel, ArrayList<Integer> chartValues){
        boolean markSet = false;

        ArrayList<String> chartLabel2 = new ArrayList<String>();
        ArrayList<Integer> chartValues2 = new ArrayList<Integer>();

        mLayOutChart.setVisibility(View.VISIBLE);
        mTvChartInfo.setVisibility(View.GONE);

        inspectionAvgValue = Chart.chartDraw(context, mChart, chartUnit, chartDT, chartData, markSet, null, null, null, chartLabel2, chartValues2);

        // status 3: inspection done
        if(mDevice.ResultData.dStatus == Struct.dSts.DONE) {
            // Formats with the precision string that the last radonDataUpdate chose for the
            // current value.
            mTextValue.setText(String.format(mDevice.unitMeasPoint, inspectionAvgValue));
            mTextUnit.setText(mDevice.Unit_str);

            // The DONE ring level uses insepctionDayAvg as left by an earlier call, because this
            // call recomputes the averages only further down.
            if( insepctionDayAvg >= refDangerLevel )           mRadonStatus = STATUS_DANGER;
            else if( insepctionDayAvg > Struct.VIEW_NORMAL)        mRadonStatus = STATUS_WARNING;
            else                                        mRadonStatus = STATUS_NORMAL;

            statusCircleView();
            // The status line reads Average here, replacing the status text.
            mTextStatus.setText("Average");
        }

        mChart.setOnChartValueSelectedListener(this);
        // Swaps in the renderer that draws each x-axis label as two lines.
        CustomXAxisRenderer rr = new CustomXAxisRenderer(mChart.getViewPortHandler(), mChart.getXAxis(), mChart.getTransformer(YAxis.AxisDependency.LEFT));
        mChart.setXAxisRenderer(rr);

        // Only inspection mode computes these averages; continuous mode takes them from the device
        // buffer in radonDataUpdate.
        if( !flagContinuous) {
            // Whole days elapsed, from measNowTime in hours. For example, 50 h gives floor(2.08) =
            // 2. Under 24 h the count is 0 and every average is left unchanged.
            int currDayCnt = (int) Math.floor(mDevice.ResultData.measNowTime / 24.0f);
            Log.e(TAG, "dayCount : " + currDayCnt);
            if(currDayCnt > 0 ) {

                // Averages the most recent complete day. With currDayCnt 2 it sums indices 24 to
                // 47 and divides by 24.
                int startIndex = (currDayCnt - 1) * 24;
                int endIndex = startIndex + 24;

                float sumValue = 0;
                for( int i = startIndex ; i < endIndex ; i++){
                    sumValue += chartData[i];
                }
                insepctionDayAvg = (int)(sumValue / 24.0f);

                Log.e(TAG, "insepctionDay, startIdx: " + startIndex + ", Avg : " + insepctionDayAvg );

                if( currDayCnt >= 2 ){

                    // Picks a fixed 48-hour block aligned to even days. Counts 2–3 use 0–47, 4–5
                    // use 48–95, 6–7 use 96–143, 8–9 use 144–191, and 10 or more use 192–239. For
                    // example, 5 days averages hours 48–95.
                    if( currDayCnt < 4 )        startIndex = 0;
                    else if( currDayCnt < 6 )   startIndex = 48;
                    else if( currDayCnt < 8 )   startIndex = 48 * 2;
                    else if( currDayCnt < 10 )  startIndex = 48 * 3;
                    else                        startIndex = 48 * 4;

                    endIndex = startIndex + 48;
                    sumValue = 0;
                    for( int i = startIndex ; i < endIndex ; i++){
                        sumValue += chartData[i];
                    }
                    insepction2DayAvg = (int)(sumValue / 48.0f);

                    Log.e(TAG, "insepction2Day, startIdx: " + startIndex + ", Avg : " + insepction2DayAvg );
                }

                if( currDayCnt >= 3 ){

                    // Picks a fixed 72-hour block aligned to multiples of three days. Counts 3–5
                    // use 0–71, 6–8 use 72–143, and 9 or more use 144–215.
                    if( currDayCnt < 6 )        startIndex = 0;
                    else if( currDayCnt < 9 )   startIndex = 72;
                    else                        startIndex = 72 * 2;

                    endIndex = startIndex + 72;
                    sumValue = 0;
                    for( int i = startIndex ; i < endIndex ; i++){
                        sumValue += chartData[i];
                    }
                    insepction3DayAvg = (int)(sumValue / 72.0f);

                    Log.e(TAG, "insepction3Day, startIdx: " + startIndex + ", Avg : " + insepction3DayAvg );
                }

                // The seven-day average always covers the first 168 hours, whatever the current
                // day count.
                if( currDayCnt >= 7) {
                    sumValue = 0;
                    for( int i = 0 ; i < 24 * 7 ; i++){
                        sumValue += chartData[i];
                    }
                    insepction7DayAvg = (int)(sumValue / (24.0f * 7.0f));

                    Log.e(TAG, "insepction7Day, startIdx: 0, Avg : " + insepction7DayAvg );
                }
            }
        }
    }

    /**
     * Stores the context used for color lookups and the device buffer that every later refresh
     * reads, then redraws at once.
     */
    public void deviceDataUpdate(Context context , DataBuffer dev){
        mContext = context;
        mDevice = dev;
        valueUpdate();
    }

    /**
     * The first switch sets the device-status label and the button text; the second fills in the
     * values, and for READY it overwrites both. CONTINUOUS and CONTINUOUS_STOP leave the button
     * text unchanged.
     */
    public void valueUpdate(){
        // The ring level starts from the current value; the DONE and FORCED_STOP branches below
        // force it back to normal.
        if( mDevice.ResultData.valueNow >= refDangerLevel )            mRadonStatus = STATUS_DANGER;
        else if( mDevice.ResultData.valueNow > Struct.VIEW_NORMAL )          mRadonStatus = STATUS_WARNING;
        else                                        mRadonStatus = STATUS_NORMAL;

        switch (mDevice.ResultData.dStatus){
            case Struct.dSts.WAIT :
                mTvDeviceStatus.setText("Wait");
                mBtnInsepectStatus.setText("Stop");
                break;
            case Struct.dSts.RUN :
                mTvDeviceStatus.setText("Inspecting");
                mBtnInsepectStatus.setText("Stop");
                break;
            case Struct.dSts.DONE :
                mTvDeviceStatus.setText("Inspection Done");
                mBtnInsepectStatus.setText("Confirm");
                break;
            case Struct.dSts.FORCED_STOP :
                mTvDeviceStatus.setText("Inspection forced stop");
                mBtnInsepectStatus.setText("Finish");
                break;
            case Struct.dSts.CONTINUOUS :
                mTvDeviceStatus.setText("Continuous Monitoring");
                break;
            case Struct.dSts.CONTINUOUS_STOP :
                mTvDeviceStatus.setText("Continuous stop");
                break;
        }

        // The text color is reset on each pass because the READY and WAIT branches switch it to
        // the ready color, which would otherwise carry over into later statuses.
        mTextValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_basic));

        if( flagContinuous ) {
            mTvMeasTimeSub.setVisibility(View.VISIBLE);
            mTvMeasTimeTitle.setText(R.string.continuous_meastime);
        } else {
            mTvMeasTimeSub.setVisibility(View.GONE);
            mTvMeasTimeTitle.setText(R.string.inspect_meastime);
        }

        switch (mDevice.ResultData.dStatus){

            case Struct.dSts.READY :
                mTvDeviceStatus.setText("Ready");
                mTextStatus.setText("");
                mLayoutRadon.setBackground(ContextCompat.getDrawable(ActivityBLE.contextBLE, R.drawable.ring_gradient_ready));
                mTextValue.setText("Waiting");
                mTextValue.setTextColor(ContextCompat.getColor(mContext, R.color.ready_basic));
                mTextUnit.setText("");

                if( flagContinuous ) {
                    mTvMeasTime.setText( "--");
                } else {
                    // Before an inspection starts, the elapsed time shows as zero against the
                    // configured hours, for example 0 hr / 48 hr.
                    mTvWaitTime.setText(String.format(Locale.getDefault(), "0 hr / %d hr", mDevice.MeasSet.Rec.waitTime));
                    mTvMeasTime.setText(String.format(Locale.getDefault(), "0 hr / %d hr", mDevice.MeasSet.Rec.measTime));
                }
                mTvTemp.setText( String.format("-%s", mDevice.tempUnitStr));
                mTvHumi.setText("-%");
                mTvAvgTitle.setText("Peak value");
                mTvAvgValue.setText("-");

                mBtnInsepectStatus.setText("Start");

                break;
            case Struct.dSts.WAIT :
                mTextValue.setText("Waiting");
                mTextValue.setTextColor(ContextCompat.getColor(mContext, R.color.ready_basic));
                mTextUnit.setText("");

                mTvWaitTime.setText( String.format(Locale.getDefault(), "%d hr / %d hr", mDevice.ResultData.waitNowTime, mDevice.ResultData.waitSetTime));
                mTvMeasTime.setText( String.format(Locale.getDefault(), "%d hr / %d hr", mDevice.ResultData.measNowTime, mDevice.ResultData.measSetTime));


                break;
            case Struct.dSts.RUN :
                // True lets radonDataUpdate write the current value into the main display.
                radonDataUpdate(true);

                mTvWaitTime.setText( String.format(Locale.getDefault(), "%d hr / %d hr", mDevice.ResultData.waitNowTime, mDevice.ResultData.waitSetTime));
                mTvMeasTime.setText( String.format(Locale.getDefault(), "%d hr / %d hr", mDevice.ResultData.measNowTime, mDevice.ResultData.measSetTime));

                // Temperature unit 0 shows the raw value with one decimal; any other unit shows
                // the value converted by Utils.tempConvert with no decimals.
                if (mDevice.Config.Rec.tempUnit == 0) {
                    mTvTemp.setText(String.format(Locale.getDefault(),"%3.1f%s", mDevice.ResultData.Temp, mDevice.tempUnitStr));
                } else {
                    float temp = Utils.tempConvert(mDevice.ResultData.Temp);
                    mTvTemp.setText(String.format(Locale.getDefault(),"%3.0f%s", temp, mDevice.tempUnitStr));
                }
                mTvHumi.setText(String.format(Locale.getDefault(),"%d", mDevice.ResultData.Humi ) + "%");

                statusCircleView();

                break;
            case Struct.dSts.DONE :
                // False keeps the main value that chartDraw set to the inspection average; only
                // the summary row is updated.
                radonDataUpdate(false);

                mTvWaitTime.setText( String.format(Locale.getDefault(), "%d hr / %d hr", mDevice.ResultData.waitNowTime, mDevice.ResultData.waitSetTime));
                mTvMeasTime.setText( String.format(Locale.getDefault(), "%d hr / %d hr", mDevice.ResultData.measNowTime, mDevice.ResultData.measSetTime));

                if (mDevice.Config.Rec.tempUnit == 0) {
                    mTvTemp.setText(String.format(Locale.getDefault(),"%3.1f%s", mDevice.ResultData.Temp, mDevice.tempUnitStr));
                } else {
                    float temp = Utils.tempConvert(mDevice.ResultData.Temp);
                    mTvTemp.setText(String.format(Locale.getDefault(),"%3.0f%s", temp, mDevice.tempUnitStr));
                }
                mTvHumi.setText(String.format(Locale.getDefault(),"%d", mDevice.ResultData.Humi ) + "%");

                // After an inspection ends, the ring is shown as normal whatever the last value
                // was.
                mRadonStatus = STATUS_NORMAL;
                statusCircleView();
                break;
            case Struct.dSts.FORCED_STOP :
                radonDataUpdate(false);

                mTvWaitTime.setText( String.format(Locale.getDefault(), "%d hr / %d hr", mDevice.ResultData.waitNowTime, mDevice.ResultData.waitSetTime));
                mTvMeasTime.setText( String.format(Locale.getDefault(), "%d hr / %d hr", mDevice.ResultData.measNowTime, mDevice.ResultData.measSetTime));

                if (mDevice.Config.Rec.tempUnit == 0) {
                    mTvTemp.setText(String.format(Locale.getDefault(),"%3.1f%s", mDevice.ResultData.Temp, mDevice.tempUnitStr));
                } else {
                    float temp = Utils.tempConvert(mDevice.ResultData.Temp);
                    mTvTemp.setText(String.format(Locale.getDefault(),"%3.0f%s", temp, mDevice.tempUnitStr));
                }
                mTvHumi.setText(String.format(Locale.getDefault(),"%d", mDevice.ResultData.Humi ) + "%");

                mRadonStatus = STATUS_NORMAL;
                statusCircleView();

                if( mDevice.ResultData.dStatus == Struct.dSts.FORCED_STOP) {
                    mTextValue.setText("Stop");
                    mTextUnit.setText("");
                }

                break;
            // The default label falls through into the CONTINUOUS handling, so any status not
            // listed is drawn as continuous monitoring.
            default :
            case Struct.dSts.CONTINUOUS :
                radonDataUpdate(true);
                // Continuous modes show the elapsed process time instead of the hours-over-hours
                // counters.
                mTvMeasTime.setText(Utils.Display_Process_Time_From_Sec(mDevice.ResultData.ProcTime));

                if (mDevice.Config.Rec.tempUnit == 0) {
                    mTvTemp.setText(String.format(Locale.getDefault(),"%3.1f%s", mDevice.ResultData.Temp, mDevice.tempUnitStr));
                } else {
                    float temp = Utils.tempConvert(mDevice.ResultData.Temp);
                    mTvTemp.setText(String.format(Locale.getDefault(),"%3.0f%s", temp, mDevice.tempUnitStr));
                }
                mTvHumi.setText(String.format(Locale.getDefault(),"%d", mDevice.ResultData.Humi ) + "%");

                statusCircleView();
                break;
            case Struct.dSts.CONTINUOUS_STOP :
                radonDataUpdate(true);
                mTvMeasTime.setText(Utils.Display_Process_Time_From_Sec(mDevice.ResultData.ProcTime));

                if (mDevice.Config.Rec.tempUnit == 0) {
                    mTvTemp.setText(String.format(Locale.getDefault(),"%3.1f%s", mDevice.ResultData.Temp, mDevice.tempUnitStr));
                } else {
                    float temp = Utils.tempConvert(mDevice.ResultData.Temp);
                    mTvTemp.setText(String.format(Locale.getDefault(),"%3.0f%s", temp, mDevice.tempUnitStr));
                }
                mTvHumi.setText(String.format(Locale.getDefault(),"%d", mDevice.ResultData.Humi ) + "%");

                mTextValue.setText("Stop");
                mTextUnit.setText("");

                statusCircleView();
                break;
        }

        // In READY only the Wi-Fi enable flag is shown. In other statuses, Utils.wifiStatusReturn
        // gets mode 1 for status codes at or above CONTINUOUS and mode 0 otherwise. A result of 1
        // shows the connected icon, 2 the disconnect icon, and anything else the off icon.
        if( mDevice.ResultData.dStatus == Struct.dSts.READY ) {
            if(mDevice.WiFi_Set.flagWiFiEnable == 0 )     mSvgWiFi.setImageResource(R.drawable.ic_wifi_dark_off);
            else                                        mSvgWiFi.setImageResource(R.drawable.ic_wifi_dark);
        } else {
            int wifiStatus;
            if( mDevice.ResultData.dStatus >= Struct.dSts.CONTINUOUS )
                wifiStatus = Utils.wifiStatusReturn(1, Struct.flagNewFw, mDevice.ResultData.ProcTime, mDevice.MeasSet.Rec.wifiUpload, mDevice.WiFi_Set.flagWiFiEnable, mDevice.WiFi_Set.flagStaConnected, mDevice.WiFi_Set.flagApiPost);
            else
                wifiStatus = Utils.wifiStatusReturn(0, Struct.flagNewFw, mDevice.ResultData.ProcTime, mDevice.MeasSet.Rec.wifiUpload, mDevice.WiFi_Set.flagWiFiEnable, mDevice.WiFi_Set.flagStaConnected, mDevice.WiFi_Set.flagApiPost);

            if(wifiStatus == 1)                      mSvgWiFi.setImageResource(R.drawable.ic_wifi_dark);
            else if( wifiStatus == 2)                mSvgWiFi.setImageResource(R.drawable.svg_wifi_disconnect_24px);
            else                                    mSvgWiFi.setImageResource(R.drawable.ic_wifi_dark_off);
        }

        if( mDevice.ResultData.VibStatus == 1 )     mSvgVib.setImageResource(R.drawable.ic_wave_on);
        else                                        mSvgVib.setImageResource(R.drawable.ic_wave_off);

        // Marks BLE as on whenever valueUpdate runs.
        bleUpdate(true);
    }

    /**
     * 라돈 디지털 값 표시 할 원형 뷰 상태 설정
     */
    private void statusCircleView() {
        // A value other than the three constants leaves the cached color, text and background as
        // they were.
        switch (mRadonStatus) {
            case STATUS_NORMAL:
                mRadonStatusColor = ContextCompat.getColor(mContext, R.color.status_normal);
                mRadonStatusText = ActivityBLE.contextBLE.getString(R.string.status_normal);

                mLayoutRadon.setBackground(ContextCompat.getDrawable(ActivityBLE.contextBLE, R.drawable.ring_gradient_normal));
                break;

            case STATUS_WARNING:
                mRadonStatusColor = ContextCompat.getColor(mContext, R.color.status_warning);
                mRadonStatusText = ActivityBLE.contextBLE.getString(R.string.status_warning);

                mLayoutRadon.setBackground(ContextCompat.getDrawable(ActivityBLE.contextBLE, R.drawable.ring_gradient_warning));
                break;

            case STATUS_DANGER:
                mRadonStatusColor = ContextCompat.getColor(mContext, R.color.status_danger);
                mRadonStatusText = ActivityBLE.contextBLE.getString(R.string.status_danger);

                mLayoutRadon.setBackground(ContextCompat.getDrawable(ActivityBLE.contextBLE, R.drawable.ring_gradient_bad));
                break;
        }
    }

    /**
     * Converts the values to the display unit, chooses a printf precision for each one and stores
     * it on mDevice, where chartDraw also reads unitMeasPoint. value_7day carries the three-day
     * average and value_month the seven-day average, matching Conn_Status_View's parameters. Any
     * unit code other than 0 or 1 leaves every value at 0 and keeps the previous formats.
     */
    private void radonDataUpdate( boolean displayFlag){
        float value_now = 0;
        float value_peak = 0;
        float value_day = 0;
        float value_2day = 0;
        float value_7day = 0;
        float value_month = 0;

        switch (mDevice.Config.Rec.unit){
            case 0 :
                // Bq/m3 -> pCi/L, rounded to two decimals
                value_now = Math.round(mDevice.ResultData.valueNow / 37.0f * 100.0f) / 100.0f;
                value_peak = Math.round(mDevice.ResultData.valuePeak / 37.0f * 100.0f) / 100.0f;

                if (flagContinuous){
                    value_day = Math.round(mDevice.ResultData.value1DayAvg / 37.0f * 100.0f) / 100.0f;
                    value_2day = Math.round(mDevice.ResultData.value2DayAvg / 37.0f * 100.0f) / 100.0f;
                    value_7day = Math.round(mDevice.ResultData.value3DayAvg / 37.0f * 100.0f) / 100.0f;
                    value_month = Math.round(mDevice.ResultData.value7DayAvg / 37.0f * 100.0f) / 100.0f;
                }else {
                    value_day = Math.round(insepctionDayAvg / 37.0f * 100.0f) / 100.0f;
                    value_2day = Math.round(insepction2DayAvg / 37.0f * 100.0f) / 100.0f;
                    value_7day = Math.round(insepction3DayAvg / 37.0f * 100.0f) / 100.0f;
                    value_month = Math.round(insepction7DayAvg / 37.0f * 100.0f) / 100.0f;
                }

                // Under 10 the value gets two decimals, otherwise one. For example, 12.34 formats
                // as 12.3 and 3.456 as 3.46.
                if( value_now < 10 )    mDevice.unitMeasPoint = "%1.2f"; else  mDevice.unitMeasPoint = "%1.1f";
                if( value_day < 10 )    mDevice.unitDayPoint = "%1.2f"; else mDevice.unitDayPoint = "%1.1f";
                if( value_2day < 10 )   mDevice.unit2DayPoint = "%1.2f"; else mDevice.unit2DayPoint = "%1.1f";
                if( value_7day < 10 )   mDevice.unit7DayPoint = "%1.2f"; else mDevice.unit7DayPoint = "%1.1f";
                if( value_month < 10 )  mDevice.unitMonthPoint = "%1.2f"; else mDevice.unitMonthPoint = "%1.1f";
                if( value_peak < 10)    mDevice.unitPeakPoint = "%1.2f"; else mDevice.unitPeakPoint = "%1.1f";

                break;
            case 1 :
                value_now = mDevice.ResultData.valueNow;
                value_peak = mDevice.ResultData.valuePeak;

                if (flagContinuous){
                    value_day = mDevice.ResultData.value1DayAvg;
                    value_2day = mDevice.ResultData.value2DayAvg;
                    value_7day = mDevice.ResultData.value3DayAvg;
                    value_month = mDevice.ResultData.value7DayAvg;
                }else {
                    value_day = insepctionDayAvg;
                    value_2day = insepction2DayAvg;
                    value_7day = insepction3DayAvg;
                    value_month = insepction7DayAvg;
                }

                // Unit 1 keeps the base values and shows them as whole numbers.
                mDevice.unitMeasPoint = "%1.0f";
                mDevice.unitDayPoint = "%1.0f";
                mDevice.unit2DayPoint = "%1.0f";
                mDevice.unit7DayPoint = "%1.0f";
                mDevice.unitMonthPoint = "%1.0f";
                mDevice.unitPeakPoint = "%1.0f";

                break;
        }

        if( displayFlag ){
            // While ProcTime is under 10, the main value reads Waiting and the status line is
            // blank.
            if (mDevice.ResultData.ProcTime < 10 ){
                mTextValue.setText("Waiting");
                mTextUnit.setText("");
                mTextStatus.setText("");
            }else {
                mTextValue.setText(String.format(mDevice.unitMeasPoint, value_now));
                mTextUnit.setText(mDevice.Unit_str);

                mTextStatus.setText(mRadonStatusText);
                mTextStatus.setTextColor(mRadonStatusColor);
            }
        }

        // The summary row updates even when displayFlag is false.
        Conn_Status_View(value_peak,value_day,value_2day, value_7day, value_month);
    }

    /**
     * 평균값 표시
     * @param value_view : 최대치
     * @param value_day : 1일 평균값
     * @param value_2day : 2일 평균값
     * @param value_7day : 3일 평균값
     * @param value_month : 7일 평균값
     */
    private void Conn_Status_View(float value_view, float value_day, float value_2day, float value_7day, float value_month) {

        boolean[] labelField = new boolean[5];
        String contentLabel = "";
        String contentValue = "";
        String contentUnit = "";

        for(int i=0 ; i<5 ; i++)                labelField[i] = false;

        // Status codes up to FORCED_STOP are inspection states and use measNowTime in hours. Later
        // codes use ProcTime against the same hour marks multiplied by 60. labelField[k] is true
        // when slot k has enough data.
        if( mDevice.ResultData.dStatus <= Struct.dSts.FORCED_STOP) {
            if(mDevice.ResultData.measNowTime >= 1)         labelField[0] = true;
            if(mDevice.ResultData.measNowTime >= 24)        labelField[1] = true;
            if(mDevice.ResultData.measNowTime >= 48)        labelField[2] = true;
            if(mDevice.ResultData.measNowTime >= 72)        labelField[3] = true;
            if(mDevice.ResultData.measNowTime >= (24 * 7))  labelField[4] = true;
        }else {
            if(mDevice.ResultData.ProcTime >= 60 )          labelField[0] = true;
            if(mDevice.ResultData.ProcTime >= (24 * 60) )   labelField[1] = true;
            if(mDevice.ResultData.ProcTime >= (48 * 60) )   labelField[2] = true;
            if(mDevice.ResultData.ProcTime >= (72 * 60))    labelField[3] = true;
            if(mDevice.ResultData.ProcTime >= (24 * 7 * 60)  ) labelField[4] = true;
        }


        // Each call shows the slot named by avgViewStatus, then moves to the next slot only if
        // that slot's data is ready, and otherwise back to peak. For example, at 50 h slots 0–2
        // are ready, so successive calls show peak, 1-day, 2-day, then peak again.
        switch( avgViewStatus ){
            case 0 :
                if( labelField[0]){
                    contentValue = String.format(mDevice.unitPeakPoint, value_view);
                    contentUnit = " " + mDevice.Unit_str;
                    contentLabel = "Peak Value";

                    if(labelField[1]) avgViewStatus = 1;
                    else avgViewStatus = 0;
                }else {
                    avgViewStatus = 0;
                    contentLabel = "Peak Value";
                    contentValue = "----";
                    contentUnit = "";
                }
                break;
            case 1 :
                contentValue = String.format(mDevice.unitDayPoint, value_day);
                contentUnit = " " + mDevice.Unit_str;
                contentLabel = "1day Avgerage";

                if(labelField[2]) avgViewStatus = 2;
                else avgViewStatus = 0;
                break;
            case 2 :
                contentValue = String.format(mDevice.unit2DayPoint, value_2day);
                contentUnit = " " + mDevice.Unit_str;
                contentLabel = "2day Avgerage";

                if(labelField[3]) avgViewStatus = 3;
                else avgViewStatus = 0;
                break;
            case 3 :
                contentValue = String.format(mDevice.unit7DayPoint, value_7day);
                contentUnit = " " + mDevice.Unit_str;
                contentLabel = "3day Avgerage";

                if(labelField[4]) avgViewStatus = 4;
                else avgViewStatus = 0;
                break;
            case 4 :
                contentValue = String.format(mDevice.unitMonthPoint, value_month);
                contentUnit = " " + mDevice.Unit_str;
                contentLabel = "7day Avgerage";

                avgViewStatus = 0;
                break;
        }

        mTvAvgTitle.setText(contentLabel);
        // contentUnit already begins with a space, so the value and unit end up separated by two
        // spaces.
        mTvAvgValue.setText(contentValue + " " + contentUnit);
    }

    /**
     * Switches the BLE icon between on and off; valueUpdate always passes true.
     */
    public void bleUpdate(boolean flag){
        if(flag) {
            mSvgBle.setImageResource(R.drawable.ic_bluetooth_on);
        }else {
            mSvgBle.setImageResource(R.drawable.ic_bluetooth_off);
        }
    }

    /**
     * While the device is READY the event icon keeps its current visibility; otherwise any
     * positive code shows it and zero or less hides it.
     */
    public void logWarningUpdate(int code){

        if( mDevice.ResultData.dStatus != Struct.dSts.READY) {
            if(code > 0)      mSvgError.setVisibility(View.VISIBLE);
            else              mSvgError.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows either the download progress ring or the chart, never both.
     */
    public void progressView(boolean view){
        if(view) {
            downProgress.setVisibility(View.VISIBLE);
            mChart.setVisibility(View.GONE);
        }else {
            downProgress.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike chartClear, this skips the work when the chart was never bound and also removes the
     * chart's child views.
     */
    public void chartViewInit(){
        if( mChart != null) {
            mChart.clear();
            mChart.removeAllViews();
        }
    }

    /**
     * The value is passed straight to DonutProgress, whose range is set by that widget.
     */
    public void progressValueUpdate(int value){

        downProgress.setProgress(value);
    }

    /**
     * Invalidates and clears the chart; it assumes onCreateView has bound mChart.
     */
    public void chartClear() {
        mChart.invalidate();
        mChart.clear();
    }

    /**
     * An x-axis renderer that draws each label as two lines.
     */
    public static class CustomXAxisRenderer extends XAxisRenderer {
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // Each label must contain a newline; without one, line[1] does not exist and the array
            // index throws.
            String line[] = formattedLabel.split("\n");
            com.github.mikephil.charting.utils.Utils.drawXAxisValue(c, line[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
            // The second line is drawn one text height lower, at the same x and anchor.
            com.github.mikephil.charting.utils.Utils.drawXAxisValue(c, line[1], x, y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

}
