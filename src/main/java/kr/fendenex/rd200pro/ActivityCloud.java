/*
 * Shows one cloud-registered radon device. On each resume it shows a spinner and asks mAPI for the
 * device record and its logs. Replies arrive in onAPI_Finish, which only posts codes to
 * mHandler_MSG, so all view work happens in handleMessage. UI_Update fills the status, time and
 * reading panels and decides whether the data is fresh enough to chart; if it is, the handler
 * sorts the logs into mGetLogDT and mGetLogValue. The range buttons in mOnClickCloud then set
 * dtStart and dtEnd, and DataView_For_UserSelectTime slices the sorted arrays, redraws the chart
 * and recomputes min, max and average through RadonValueView.
 */
package kr.fendenex.rd200pro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import kr.fendenex.rd200pro.API.API_DataBuffer;
import kr.fendenex.rd200pro.API.ResponseDataReturn;
import kr.fendenex.rd200pro.Util.Chart;
import kr.fendenex.rd200pro.Util.LogDataSort;
import kr.fendenex.rd200pro.Util.Utils;
import kr.fendenex.rd200pro.databinding.ActivityCloudBinding;

/**
 * Implements the API listener so mAPI can report results here, and the chart selection listener,
 * whose two callbacks are left empty.
 */
public class ActivityCloud extends ActivityBase implements ResponseDataReturn.API_Listener, OnChartValueSelectedListener {
    /**
     * Turns on the lifecycle and range debug logs; they use Log.e, so they appear at error level.
     */
    private static final boolean D = true;
    private static final String TAG = "ActivityCloud";

    /**
     * Message codes for mHandler_MSG; each value only has to be distinct, because handleMessage
     * switches on them and removeMessages cancels by code.
     */
    private static final int H_DEVICE_FIND = 66;
    private static final int H_DB_UI_UPDATE = 5;
    private static final int H_DB_LOG_GET_FINISH = 7;
    /**
     * Serves both as the 70-second timeout queued by Progress_Setting and as the immediate error
     * path from onAPI_Finish; either way the handler closes the spinner and toasts
     * mProgressErrorMsg.
     */
    private static final int H_PROGRESS_DISMISS = 500;

    /**
     * Severity levels chosen by statusCircleView from the current radon value.
     */
    private static final int STATUS_NORMAL                 = 0;
    private static final int STATUS_WARNING                = 1;
    private static final int STATUS_BAD                    = 2;

    /**
     * Static so the chart and drawable calls can use it as a Context; it is set in onCreate and
     * points at the latest instance.
     */
    public static Context contextCloud;
    ActivityCloudBinding   layout;

    /**
     * mAPI performs the requests; mAPI_Data is replaced wholesale by each onAPI_Finish call, so
     * every view method reads whichever reply arrived last.
     */
    ResponseDataReturn mAPI = new ResponseDataReturn();
    API_DataBuffer     mAPI_Data = new API_DataBuffer();

    /**
     * Unit suffix, set in the H_DB_LOG_GET_FINISH case before UI_Update runs; the H_DB_UI_UPDATE
     * path does not set it, so on a first reply there it stays empty.
     */
    String mUnitStr = "";

    // Handler message
    int mNowHandlerMsg;
    /**
     * mNowHandlerMsg is the timeout code that Handler_And_Progress_Remove cancels;
     * mProgressErrorMsg is the string resource toasted when H_PROGRESS_DISMISS fires.
     */
    int mProgressErrorMsg;

    Boolean mInternetEnable = false;

    /**
     * Values read from the launching intent in onCreate; refSN and userToken go into the deviceGet
     * request, and refType 1 brings up the connection notice in initTabViewProcess.
     */
    String refSN       = "";
    int    refType = 0;
    String userToken = "";

    ProgressDialog progress;

    LinearLayout mLayout;

    /**
     * The full log as parallel arrays sorted by LogDataSort.logDataComparator, where index i in
     * both describes one sample; every log reply rebuilds them.
     */
    String[] mGetLogDT;
    int[]    mGetLogValue;
    /**
     * The slice currently charted; for the all-data view it aliases the full arrays, and for a
     * time range it gets fresh arrays.
     */
    String[] mLogDtForType;
    int[]    mLogDtDataForType;
    /**
     * The window used by DataView_For_UserSelectTime; the range buttons and the previous and next
     * arrows move it.
     */
    private Date dtStart = new Date();
    private Date dtEnd = new Date();

    /**
     * Chart range modes stored in mLogDataViewStatus; that field's default of 0 is ALL_DATA.
     */
    private static final int  ALL_DATA                         = 0;
    private static final int  DAY_DATA                         = 1;
    private static final int  WEEK_DATA                        = 2;
    private static final int  MONTH_DATA                       = 3;
    private static final int  YEAR_DATA                        = 4;
    int mLogDataViewStatus;

    /**
     * Statistics over the current slice, recomputed by RadonValueView and kept in raw units; only
     * the display divides them by 37.
     */
    float mMinValue;
    float mMaxValue;
    float mAvgValue;

    // Show message if there is a problem with the data
    TextView mTvMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onCreate");

        // Set before super.onCreate, so the value is already in place while ActivityBase's
        // onCreate runs.
        setActivityType(ActivityBase.Activity.CLOUD.ordinal());

        super.onCreate(savedInstanceState);
        layout = DataBindingUtil.setContentView(this, R.layout.activity_cloud);

        // Show message if there is a problem with the data
        mTvMsg = findViewById(R.id.cloud_tv_error);

        setCustomActionBar(false, Struct.tbIcon.BACK);
        setActionBarTitle(getString(R.string.title_clould));

        contextCloud = this;

        // API_URL comes from project.properties in the assets; a read failure leaves it empty, and
        // a file without that key yields null from Properties.getProperty.
        String mApiURL = "";
        try {
            Properties properties = new Properties();
            AssetManager assetManager = getApplication().getAssets();
            InputStream inputStream = assetManager.open("project.properties");
            properties.load(inputStream);
            inputStream.close();
            mApiURL = properties.getProperty("API_URL");
        } catch (IOException e) {
            e.printStackTrace();
            mApiURL = "";
        }

        // Registers this activity as the listener, so replies come back through onAPI_Finish.
        mAPI.initListener(this, mApiURL);

        // The activity must be started with extras holding SN, Type and REG_USER_TOKEN; with no
        // extras at all, getExtras returns null and these lookups throw.
        Intent intent = getIntent();
        refSN    = intent.getExtras().getString("SN");
        refType  = intent.getExtras().getInt("Type");
        userToken = intent.getExtras().getString("REG_USER_TOKEN");

        mLayout = findViewById(R.id.layout_fileview_button);

        // One dialog is reused for every request; Progress_Setting reconfigures it and shows it
        // each time.
        progress = new ProgressDialog(this);

        //차트 초기화
        Chart.chartInit(layout.cloudChart);

        // Highlights the all button, matching the ALL_DATA default of mLogDataViewStatus.
        layout.buttonChartAll.setBackgroundResource(R.drawable.round_button);
    } // end of onCreate()

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so there is nothing to show even though true is returned.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back to this screen downloads the device and logs again.
        if(D) Log.e(TAG, "onResume");
        // 탭 초기화
        initTabViewProcess();

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(D) Log.e(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed first.
        dismissProgressDialog();
        super.onDestroy();
        if(D) Log.e(TAG, "onDestroy");
    }

    private void initTabViewProcess() {
        mInternetEnable = true;
        // The no-reply message is staged before the request, so the timeout toasts it if no reply
        // arrives.
        mProgressErrorMsg = R.string.api_no_return;
        // Queues H_PROGRESS_DISMISS after 70000 ms; a normal reply cancels it through
        // Handler_And_Progress_Remove.
        Progress_Setting("Device list download..", H_PROGRESS_DISMISS, 70000);
        // The request is sent from the handler rather than inline, so it runs on a later pass of
        // the message loop, after this method returns.
        mHandler_MSG.sendEmptyMessage(H_DEVICE_FIND);

        // For refType 1, a notice about the needed internet connection appears unless the
        // preference key holds "1" (see readRegistrationId).
        if(refType == 1) {
            if(readRegistrationId()) {
                Utils.alertDialogView(this, "", getString(R.string.msg_connecting_sta_cloud), getString(R.string.close));
            }
        }
    }

    /**
     * Fills the status, last-update and reading panels and returns whether the chart may be shown.
     * Flag 0 means a normal device reply and checks freshness. Any other flag (2 from
     * H_DB_UI_UPDATE) always returns false and shows the can't-view message with inspectorId
     * filled in. On false, the readings reset to dashes and the chart is swapped for mTvMsg.
     */
    private boolean UI_Update(int flag) {
        boolean ret_val = true;

        String strStatus = "";
        String strLocation = "";
        String strTime = "";

        // By default the chart is shown and the message hidden; the false branch at the end
        // reverses both.
        layout.cloudChart.setVisibility(View.VISIBLE);
        mTvMsg.setVisibility(View.GONE);

        // The average resets to the 24-hour title with dashes; the view methods below replace it
        // only once enough time has passed.
        layout.cloudTvAvgTitle.setText(getString(R.string.avg_24));
        layout.cloudTvAvgValue.setText("--");

        // 위치 정보
        strLocation = String.format("%s (%s)\n", mAPI_Data.Rec.Device.location, refSN);
        // 상태표시
        switch (mAPI_Data.Rec.Device.status) {
            // A status not listed here shows the location line alone.
            case Struct.dSts.READY: strStatus = strLocation + "STATUS : READY"; break;
            case Struct.dSts.WAIT: strStatus = strLocation + "STATUS : INSPECTING WAIT"; break;
            case Struct.dSts.RUN: strStatus = strLocation + "STATUS : INSPECTING"; break;
            case Struct.dSts.DONE: strStatus = strLocation + "STATUS : INSPECTION FINISHED"; break;
            case Struct.dSts.FORCED_STOP: strStatus = strLocation + "STATUS : INSPECTION FORCED STOP"; break;
            case Struct.dSts.CONTINUOUS: strStatus = strLocation + "STATUS : CONTINUOUS MONITORING"; break;
            case Struct.dSts.CONTINUOUS_STOP: strStatus = strLocation + "STATUS : CONTINUOUS MONITORING STOP"; break;
            default: strStatus = strLocation; break;
        }

        layout.cloudTvStatus.setText(strStatus);

        // With no timestamp the label reads N/A; if parsing fails, the raw server string is shown
        // as it is.
        if(mAPI_Data.Rec.Device.dateTime == null) {
            strTime = "N/A";
        } else {
            strTime = mAPI_Data.Rec.Device.dateTime;
            try {
                // 마지막 측정데이터 업데이트 시간
                SimpleDateFormat simpleDateFormat= new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Server timestamps are read as yyyy-MM-dd HH:mm:ss in the device's default time
                // zone; the freshness check below parses them the same way.
                java.util.Date date= simpleDateFormat.parse(mAPI_Data.Rec.Device.dateTime);

                // 날짜 변환
                SimpleDateFormat dateformat = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
                strTime = dateformat.format(date);
            } catch (Exception e) {}
        }
        // The label is always filled, even when the data is then judged stale.
        layout.cloudTvUpdate.setText(getString(R.string.cloud_last_time) + " : " + strTime);

        // 측정시작 시간이 설정되었는지 여부에 따라 ready 화면 보여주거나, 측정화면 보여줌
        if(flag == 0) {
            // 측정이 시작된 경우
            if(mAPI_Data.Rec.Device.status != Struct.dSts.READY) {
                // 설정된 Cloud 동기화시간이 지났는지 여부 검증
                if(mAPI_Data.Rec.Device.dateTime == null) {
                    // A running measurement with no timestamp counts as stale.
                    ret_val = false;
                    mTvMsg.setText(R.string.cloud_data_wifi_disable);
                } else {
                    Date nowTime = new Date();
                    Date dbTime;
                    long diffSec = 0;

                    try {
                        // DB 저장된 마지막 데이터 시간
                        String dbDateTime = mAPI_Data.Rec.Device.dateTime;
                        SimpleDateFormat transFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        dbTime = transFormat.parse(dbDateTime);

                        // Minutes between now and the last upload, truncated toward zero. For
                        // example, 10:00 in the DB and 10:45 now gives 45, which is at least 30,
                        // so the data is treated as stale and the wifi message is shown.
                        long diffTime = nowTime.getTime() - dbTime.getTime();
                        long min = diffTime / (60 * 1000); // 분전을 구함

                        // Taking the absolute value also rejects a timestamp 30 or more minutes in
                        // the future, such as one caused by a clock mismatch.
                        if(Math.abs(min) >= 30) {
                            ret_val = false;
                            mTvMsg.setText(R.string.cloud_data_wifi_disable);
                        } else {
                            ret_val = true;
                        }

                        if(D) Log.e(TAG, "datime cal : " + Math.abs(min));
                    } catch (Exception e) {
                        ret_val = false;
                        mTvMsg.setText(R.string.cloud_data_wifi_disable);
                    }
                }
            } else {
                // A ready device has no measurement yet, so it passes without a freshness check.
                ret_val = true;
            }
        } else {
            ret_val = false;
            // format fills the placeholder in the resource string with inspectorId.
            mTvMsg.setText(String.format(getString(R.string.cloud_data_cant_view), mAPI_Data.Rec.Device.inspectorId));
        }

        if(ret_val) {
            // A ready device has nothing to plot yet, so it gets the ready ring and dashes while
            // the chart area stays visible.
            if(mAPI_Data.Rec.Device.status == Struct.dSts.READY) {
                // Request ready
                layout.cloudLayoutRadon.setBackground(ContextCompat.getDrawable(contextCloud, R.drawable.ring_gradient_ready));
                layout.cloudTvRadonValue.setText("--" + mUnitStr);
                layout.cloudTvWaitTime.setText("-- / --");
                layout.cloudTvProcessTime.setText("-- / --");
                layout.cloudTvTemp.setText("--");
                layout.cloudTvHumi.setText("--");
            } else {
                // Relies on the numeric order of Struct.dSts. Values at or above CONTINUOUS go to
                // the continuous view, values from WAIT up to CONTINUOUS go to the inspection
                // view, and anything else leaves the fields as set above.
                if(mAPI_Data.Rec.Device.status >= Struct.dSts.CONTINUOUS) {
                    continuousDataView();   // 연속측정
                } else if(mAPI_Data.Rec.Device.status >= Struct.dSts.WAIT) {
                    insepctionDataView();    // 일반측정
                }
            }
        } else {
            // 서브 정보 초기화
            layout.cloudLayoutRadon.setBackground(ContextCompat.getDrawable(contextCloud, R.drawable.ring_gradient_ready));
            // The same placeholders as the ready branch, used when the data is stale or can't be
            // viewed.
            layout.cloudTvRadonValue.setText("--" + mUnitStr);
            layout.cloudTvWaitTime.setText("-- / --");
            layout.cloudTvProcessTime.setText("-- / --");
            layout.cloudTvTemp.setText("--");
            layout.cloudTvHumi.setText("--");

            layout.cloudChart.setVisibility(View.GONE);
            mTvMsg.setVisibility(View.VISIBLE);
        }

        return ret_val;
    }

    /**
     * 일반측정 화면표시
     */
    private void insepctionDataView() {
        // Shows elapsed waiting and measuring hours against the first value of the experiment's
        // set-time lists, for example "3 hr / 10 hr".
        layout.cloudTvMeasTimeTitle.setText(R.string.inspect_meastime);
        layout.cloudLayoutWaitTime.setVisibility(View.VISIBLE);

        // 대기시간 표시
        layout.cloudTvWaitTime.setText(String.format(Locale.getDefault(),"%d hr / %d hr",mAPI_Data.Rec.Device.waitNowTime, mAPI_Data.Rec.Experiment.waitSetTime.get(0)));
        // 진행시간 표시
        layout.cloudTvProcessTime.setText(String.format(Locale.getDefault(),"%d hr / %d hr",mAPI_Data.Rec.Device.measNowTime, mAPI_Data.Rec.Experiment.measSetTime.get(0)));

        // 라돈값 표시
        RadonValueView(mAPI_Data.Rec.Device.unit);
        statusCircleView();

        // 경과 시간에 따라 평균값이 변경되어 보여줌
        if (mAPI_Data.Rec.Device.measNowTime >= 168) {     // 168시간 = 7일
            // The longest average the elapsed hours allow is shown. For example, 100 hours reaches
            // 72 but not 168, so the 72-hour average appears. Below 24 hours the dashes set in
            // UI_Update stay.
            layout.cloudTvAvgTitle.setText(getString(R.string.avg_7day));
            layout.cloudTvAvgValue.setText(String.format(Locale.getDefault(),"%3.2f %s",avgInUnit(mAPI_Data.Rec.Device.avgRadon7day), mUnitStr));
        } else if (mAPI_Data.Rec.Device.measNowTime >= 72) {
            layout.cloudTvAvgTitle.setText(getString(R.string.avg_72));
            layout.cloudTvAvgValue.setText(String.format(Locale.getDefault(),"%3.2f %s",avgInUnit(mAPI_Data.Rec.Device.avgRadon72h), mUnitStr));
        } else if (mAPI_Data.Rec.Device.measNowTime >= 48) {
            layout.cloudTvAvgTitle.setText(getString(R.string.avg_48));
            layout.cloudTvAvgValue.setText(String.format(Locale.getDefault(),"%3.2f %s",avgInUnit(mAPI_Data.Rec.Device.avgRadon48h), mUnitStr));
        } else if (mAPI_Data.Rec.Device.measNowTime >= 24) {
            layout.cloudTvAvgTitle.setText(getString(R.string.avg_24));
            layout.cloudTvAvgValue.setText(String.format(Locale.getDefault(),"%3.2f %s",avgInUnit(mAPI_Data.Rec.Device.avgRadon24h), mUnitStr));
        }
    }


    /** A device average (Bq/m³) in the unit shown beside it. */
    private float avgInUnit(int bq) {
        // With unit 0 the value is divided by 37, so 185 becomes 5.00 on screen; any other unit
        // passes it through unchanged.
        return mAPI_Data.Rec.Device.unit == 0 ? bq / 37F : bq;
    }

    /**
     * 연속모니터링 화면 표시
     */
    private void continuousDataView() {
        // Continuous mode hides the waiting-time row, which only applies to an inspection.
        layout.cloudLayoutWaitTime.setVisibility(View.GONE);
        layout.cloudTvMeasTimeTitle.setText(R.string.continuous_meastime);

        // 진행시간 표시
        layout.cloudTvProcessTimeSub.setVisibility(View.VISIBLE);

        // Below 10, the reading shows a waiting text with no unit and the panels keep dashes; the
        // elapsed time at the bottom is still shown.
        if(mAPI_Data.Rec.Device.processTime < 10) {
            // 현재 측정값, 온습대 NA로 초기화
            layout.cloudTvRadonValue.setText(getString(R.string.wating2));
            layout.cloudTvRadonUnit.setText("");

            // 온습도 표시
            layout.cloudTvTemp.setText("--");
            layout.cloudTvHumi.setText("--");
            layout.cloudTvAvgValue.setText("--");
        } else {
            // 경과 시간에 따라 평균값이 변경되어 보여줌
            if (mAPI_Data.Rec.Device.processTime >= 10080) {
                // These thresholds are 60 times the hour thresholds in insepctionDataView (10080 =
                // 168 × 60, 1440 = 24 × 60). A processTime of 3000 reaches 2880 but not 4320, so
                // the 48-hour average is shown.
                layout.cloudTvAvgTitle.setText(getString(R.string.avg_7day));
                layout.cloudTvAvgValue.setText(String.format(Locale.getDefault(),"%3.2f %s",avgInUnit(mAPI_Data.Rec.Device.avgRadon7day), mUnitStr));
            } else if (mAPI_Data.Rec.Device.processTime >= 4320) {
                layout.cloudTvAvgTitle.setText(getString(R.string.avg_72));
                layout.cloudTvAvgValue.setText(String.format(Locale.getDefault(),"%3.2f %s",avgInUnit(mAPI_Data.Rec.Device.avgRadon72h), mUnitStr));
            } else if (mAPI_Data.Rec.Device.processTime >= 2880) {
                layout.cloudTvAvgTitle.setText(getString(R.string.avg_48));
                layout.cloudTvAvgValue.setText(String.format(Locale.getDefault(),"%3.2f %s",avgInUnit(mAPI_Data.Rec.Device.avgRadon48h), mUnitStr));
            } else if (mAPI_Data.Rec.Device.processTime >= 1440) {
                layout.cloudTvAvgTitle.setText(getString(R.string.avg_24));
                layout.cloudTvAvgValue.setText(String.format(Locale.getDefault(),"%3.2f %s",avgInUnit(mAPI_Data.Rec.Device.avgRadon24h), mUnitStr));
            }

            // 라돈값 표시
            RadonValueView(mAPI_Data.Rec.Device.unit);
            statusCircleView();
        }

        // 경과시간 표시
        layout.cloudTvProcessTime.setText(Utils.Display_Process_Time_From_Sec(mAPI_Data.Rec.Device.processTime));
    }

    /**
     * 라돈값과 그 아래 표시되는 최소, 최대, 평균, 온습도 표시 함수
     * @param unit 단위
     */
    private void RadonValueView(int unit) {
        // Computes min, max and average over mLogDtDataForType, then writes the current reading,
        // the three statistics, temperature and humidity. For the slice 40, 60, 80 with unit 0
        // this gives min 40, max 80 and average 60, shown as 1.08, 2.16 and 1.62 pCi/ℓ; with
        // another unit they show as 40, 80 and 60.
        float sum = 0;
        // Min and max start at 1000 and 0; with logs, min starts above any value so the first log
        // value replaces both.
        mMinValue = 1000f;
        mMaxValue = 0f;

        if(mLogDtDataForType != null) {
            mMinValue = Float.MAX_VALUE;
            for(int value : mLogDtDataForType){
                if(mMinValue > value){
                    mMinValue = value;
                }
                if(mMaxValue < value){
                    mMaxValue = value;
                }
                sum += value;
            }

            mAvgValue = sum / mLogDtDataForType.length;
        }
        // 라돈값 pci or bq 계산
        if(unit == 0){
            // For unit 0 the raw value is divided by 37 and shown with two decimals, so 148
            // becomes 4.00; otherwise the integer is shown unchanged.
            layout.cloudTvRadonValue.setText( String.format(Locale.getDefault(),"%3.2f ", ((float)mAPI_Data.Rec.Device.radonValue/37)));
            layout.cloudTvRadonUnit.setText( mUnitStr );

            layout.cloudTvAvg.setText( String.format(Locale.getDefault(), "Avg : %3.2f %s", (mAvgValue / 37), mUnitStr ));
            layout.cloudTvMin.setText( String.format(Locale.getDefault(),"Min : %3.2f %s", (mMinValue / 37), mUnitStr ));
            layout.cloudTvMax.setText( String.format(Locale.getDefault(),"Max : %3.2f %s", (mMaxValue / 37), mUnitStr ));
        }
        else{
            layout.cloudTvRadonValue.setText(String.format(Locale.getDefault(),"%d ", mAPI_Data.Rec.Device.radonValue));
            layout.cloudTvRadonUnit.setText( mUnitStr );

            // Other units show the statistics rounded to whole numbers by %3.0f, so an average of
            // 59.6 prints as 60.
            layout.cloudTvAvg.setText( String.format(Locale.getDefault(),"Avg : %3.0f %s",mAvgValue, mUnitStr ));
            layout.cloudTvMin.setText( String.format(Locale.getDefault(),"Min : %3.0f %s",mMinValue, mUnitStr ));
            layout.cloudTvMax.setText( String.format(Locale.getDefault(),"Max : %3.0f %s",mMaxValue, mUnitStr ));
        }

        // 온도 단위
        if(mAPI_Data.Rec.Device.tempUnit == 0) {
            // tempUnit 0 shows Celsius with one decimal; any other value is converted through
            // Utils.tempConvert and shown as whole Fahrenheit degrees.
            layout.cloudTvTemp.setText(String.format(Locale.getDefault(),"%3.1f\u00B0C", mAPI_Data.Rec.Device.temperature));
        } else {
            float temp = Utils.tempConvert(mAPI_Data.Rec.Device.temperature);
            layout.cloudTvTemp.setText(String.format(Locale.getDefault(),"%3.0f\u00B0F", temp));
        }

        // 현재 측정값, 습도 표시
        layout.cloudTvHumi.setText(String.format(Locale.getDefault(),"%d%s", mAPI_Data.Rec.Device.humidity, "%"));
    }

    /**
     * Runs for each API reply. It only stores the data and posts a code to mHandler_MSG, so the
     * view updates run later in handleMessage.
     */
    @Override
    public void onAPI_Finish(int id, boolean result, int responseCode, API_DataBuffer data) {
        // 데이터를 반복적으로 사용하는 관계로 변수량이 큼에 따라 전역변수로 데이터값 복사
        mAPI_Data = data;
        // mAPI_Data is replaced before the switch for every id, failures included, so later view
        // code reads this reply's buffer.
        switch (id) {
            case Struct.API.RESULT_GET_DEVICE:
                // A full success continues at once. An OK code with a false result continues after
                // 100 ms using whatever the buffer holds. Any other code ends the wait with the
                // no-reply toast.
                if(responseCode == Struct.API_Response.OK && result) {
                    mHandler_MSG.sendEmptyMessage(H_DB_LOG_GET_FINISH);
                } else {
                    if(responseCode == Struct.API_Response.OK && !result) {
                        mHandler_MSG.sendEmptyMessageDelayed(H_DB_LOG_GET_FINISH, 100);
                    } else {
                        // 오류 메시지 표시
                        mProgressErrorMsg = R.string.api_no_return;
                        mHandler_MSG.sendEmptyMessage(H_PROGRESS_DISMISS);
                    }
                }
                break;

            case Struct.API.RESULT_GET_LOG:
                if(responseCode == Struct.API_Response.OK && result) {
                    mHandler_MSG.sendEmptyMessage(H_DB_LOG_GET_FINISH);
                } else if(responseCode == Struct.API_Response.NOT_FOUND) {
                    mHandler_MSG.sendEmptyMessageDelayed(H_DB_LOG_GET_FINISH, 100);
                } else {
                    // 오류 메시지 표시
                    mProgressErrorMsg = R.string.api_no_return;
                    mHandler_MSG.sendEmptyMessage(H_PROGRESS_DISMISS);
                }
                break;

            case Struct.API.RESULT_GET_EXPID:
                // This reply goes to the view-blocked path, which calls UI_Update(2).
                mHandler_MSG.sendEmptyMessage(H_DB_UI_UPDATE);
                break;
            // Any other id is handled like a successful log reply.
            default: mHandler_MSG.sendEmptyMessage(H_DB_LOG_GET_FINISH); break;
        }
    }

    /**
     * Click handler for the range buttons and the previous and next arrows. Each range button sets
     * dtStart and dtEnd, records the mode, highlights the button and calls
     * DataView_For_UserSelectTime. The arrows shift the current window by the mode's length.
     */
    public void mOnClickCloud(View v){
        // A 40 ms vibration confirms every press, including presses that end early.
        SmartPhone_VibrationEvent(40);

        // cal and calBefore end up holding the window start and end; calInput holds the date each
        // arrow checks against.
        Calendar cal = Calendar.getInstance();
        Calendar calBefore = Calendar.getInstance();
        Calendar calInput = Calendar.getInstance();

        switch (v.getId()){
            case R.id.button_chart_day:
                try{
                    // 데이터 가장 최신연월일
                    SimpleDateFormat simpleDateFormat= new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // The day comes from the newest entry of the current slice, not from today, so
                    // the view opens on the last day that has data.
                    java.util.Date strdate = simpleDateFormat.parse( mLogDtForType[mLogDtForType.length-1] );

                    cal.setTime(strdate);
                    // For example, a newest entry at 14:20 gives a window from 00:00:00 to
                    // 23:59:59 of that day.
                    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0 );
                    this.dtStart  = cal.getTime();
                    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59 );
                    this.dtEnd = cal.getTime();

                }catch (Exception e){

                    // If the slice is missing or empty, or its date won't parse, the window runs
                    // from today's midnight to now.
                    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0 );
                    this.dtStart  = cal.getTime();
                    this.dtEnd  = new java.util.Date();
                }
                if(D) Log.e(TAG, "button_chart_day, sDate : " + this.dtStart + ",  endDate : " + this.dtEnd);
                mLogDataViewStatus = DAY_DATA;
                Button_Background_Change(DAY_DATA);
                // 100 is not a view mode; DataView_For_UserSelectTime reads it as "no end bound",
                // so the slice runs to the last entry.
                DataView_For_UserSelectTime(100);
                break;

            case R.id.button_chart_week:
                try{
                    SimpleDateFormat simpleDateFormat= new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    java.util.Date strdate = simpleDateFormat.parse( mLogDtForType[mLogDtForType.length-1] );

                    cal.setTime(strdate);
                    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0 );
                    // Going back 6 days from the newest day's midnight gives 7 calendar days,
                    // including that day.
                    cal.add(Calendar.DAY_OF_YEAR,-6);
                    this.dtStart  = cal.getTime();
                    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59 );
                    this.dtEnd = cal.getTime();
                }catch (Exception e){

                    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0 );
                    cal.add(Calendar.DAY_OF_YEAR,-6);
                    this.dtStart  = cal.getTime();
                    this.dtEnd  = new java.util.Date();
                }

                mLogDataViewStatus = WEEK_DATA;
                Button_Background_Change(WEEK_DATA);
                DataView_For_UserSelectTime(100);
                break;

            case R.id.button_chart_month:
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0 );
                // Month and year windows count back from today rather than from the newest entry:
                // -29 and -364 days give 30 and 365 days, including today.
                cal.add(Calendar.DAY_OF_YEAR,-29);
                this.dtStart  = cal.getTime();
                this.dtEnd  = new java.util.Date();
                mLogDataViewStatus = MONTH_DATA;
                Button_Background_Change(MONTH_DATA);
                DataView_For_UserSelectTime(100);
                break;

            case R.id.button_chart_year:
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0 );
                cal.add(Calendar.DAY_OF_YEAR,-364);
                this.dtStart  = cal.getTime();
                this.dtEnd  = new java.util.Date();
                mLogDataViewStatus = YEAR_DATA;
                Button_Background_Change(YEAR_DATA);
                DataView_For_UserSelectTime(100);
                break;

            case R.id.button_chart_all:
                // 저장된 모든 데이터표시함
                mLogDataViewStatus = ALL_DATA;
                Button_Background_Change(ALL_DATA);
                // Passes ALL_DATA, so the full sorted arrays are charted without slicing.
                DataView_For_UserSelectTime(mLogDataViewStatus);
                break;

            case R.id.btn_cloud_before:
                // The arrows do nothing in the all-data view.
                if(mLogDataViewStatus == ALL_DATA) return;

                SimpleDateFormat simpleDateFormat= new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                java.util.Date strdate;
                try {
                    // mGetLogDT[0] is the oldest entry because the arrays are sorted; a missing
                    // log or an unparsable date leaves the window unchanged.
                    strdate = simpleDateFormat.parse( mGetLogDT[0] );

                    cal.setTime(dtStart);
                    calBefore.setTime(dtEnd);
                    calInput.setTime(strdate);
                } catch (Exception e) {
                    return;
                }

                // If the oldest entry is after the window start, there is no older data, so the
                // window stays where it is.
                if(calInput.compareTo(cal) > 0){
                    return;
                }

                switch (mLogDataViewStatus){
                    case DAY_DATA:
                        // dtEnd may be the current time, so it is first moved to 23:59:59 of its
                        // day; then both ends step back by the mode's length.
                        calBefore.set(calBefore.get(Calendar.YEAR), calBefore.get(Calendar.MONTH), calBefore.get(Calendar.DAY_OF_MONTH), 23, 59, 59 );
                        cal.add(Calendar.DAY_OF_YEAR,-1);
                        calBefore.add(Calendar.DAY_OF_YEAR,-1);
                        break;
                    case WEEK_DATA:
                        calBefore.set(calBefore.get(Calendar.YEAR), calBefore.get(Calendar.MONTH), calBefore.get(Calendar.DAY_OF_MONTH), 23, 59, 59 );
                        cal.add(Calendar.DAY_OF_YEAR,-7);
                        calBefore.add(Calendar.DAY_OF_YEAR,-7);

                        break;
                    case MONTH_DATA:
                        calBefore.set(calBefore.get(Calendar.YEAR), calBefore.get(Calendar.MONTH), calBefore.get(Calendar.DAY_OF_MONTH), 23, 59, 59 );
                        // Month and year steps are 30 and 365 days, the same lengths as the
                        // windows the buttons build.
                        cal.add(Calendar.DAY_OF_YEAR,-30);
                        calBefore.add(Calendar.DAY_OF_YEAR,-30);

                        break;

                    case YEAR_DATA:
                        calBefore.set(calBefore.get(Calendar.YEAR), calBefore.get(Calendar.MONTH), calBefore.get(Calendar.DAY_OF_MONTH), 23, 59, 59 );
                        cal.add(Calendar.DAY_OF_YEAR,-365);
                        calBefore.add(Calendar.DAY_OF_YEAR,-365);

                        break;
                }

                this.dtStart  = cal.getTime();
                this.dtEnd  = calBefore.getTime();
                // Unlike the first selection, this call passes the mode value, so the end bound
                // applies and the slice stops before dtEnd.
                DataView_For_UserSelectTime(mLogDataViewStatus);
                break;

            case R.id.btn_cloud_next:
                // The next arrow checks against the current date rather than the log.
                java.util.Date strdate2 = new Date();
                if(mLogDataViewStatus == ALL_DATA) return;

                cal.setTime(dtStart);
                calBefore.setTime(dtEnd);
                calInput.setTime(strdate2);

                // When the window already ends today there is nothing newer, so the arrow does
                // nothing.
                if(calInput.get(Calendar.YEAR) == calBefore.get(Calendar.YEAR) &&
                        calInput.get(Calendar.DAY_OF_YEAR) == calBefore.get(Calendar.DAY_OF_YEAR)){
                    return;
                }

                switch (mLogDataViewStatus){
                    case DAY_DATA:
                        // The end is normalised the same way as for the previous arrow, then both
                        // ends step forward.
                        calBefore.set(calBefore.get(Calendar.YEAR), calBefore.get(Calendar.MONTH), calBefore.get(Calendar.DAY_OF_MONTH), 23, 59, 59 );
                        cal.add(Calendar.DAY_OF_YEAR,1);
                        calBefore.add(Calendar.DAY_OF_YEAR,1);
                        break;
                    case WEEK_DATA:
                        calBefore.set(calBefore.get(Calendar.YEAR), calBefore.get(Calendar.MONTH), calBefore.get(Calendar.DAY_OF_MONTH), 23, 59, 59 );
                        cal.add(Calendar.DAY_OF_YEAR,7);
                        calBefore.add(Calendar.DAY_OF_YEAR,7);
                        break;
                    case MONTH_DATA:
                        calBefore.set(calBefore.get(Calendar.YEAR), calBefore.get(Calendar.MONTH), calBefore.get(Calendar.DAY_OF_MONTH), 23, 59, 59 );
                        cal.add(Calendar.DAY_OF_YEAR,30);
                        calBefore.add(Calendar.DAY_OF_YEAR,30);
                        break;

                    case YEAR_DATA:
                        calBefore.set(calBefore.get(Calendar.YEAR), calBefore.get(Calendar.MONTH), calBefore.get(Calendar.DAY_OF_MONTH), 23, 59, 59 );
                        cal.add(Calendar.DAY_OF_YEAR,365);
                        calBefore.add(Calendar.DAY_OF_YEAR,365);
                        break;
                }

                this.dtStart  = cal.getTime();
                // If the shifted window reaches today, it ends at the current time instead of
                // 23:59:59.
                if(calInput.get(Calendar.YEAR) == calBefore.get(Calendar.YEAR) &&
                        calInput.get(Calendar.DAY_OF_YEAR) == calBefore.get(Calendar.DAY_OF_YEAR)){
                    this.dtEnd  = new java.util.Date();
                } else {
                    this.dtEnd  = calBefore.getTime();
                }

                DataView_For_UserSelectTime(mLogDataViewStatus);
                break;
        }
    }

    /**
     * Greys all five range buttons, then highlights the one for status; an unknown status leaves
     * them all grey.
     */
    private void Button_Background_Change(int status){
        layout.buttonChartAll.setBackgroundResource(R.drawable.round_button_gray);
        layout.buttonChartDay.setBackgroundResource(R.drawable.round_button_gray);
        layout.buttonChartWeek.setBackgroundResource(R.drawable.round_button_gray);
        layout.buttonChartMonth.setBackgroundResource(R.drawable.round_button_gray);
        layout.buttonChartYear.setBackgroundResource(R.drawable.round_button_gray);

        switch(status){
            case ALL_DATA:   layout.buttonChartAll.setBackgroundResource(R.drawable.round_button);          break;
            case DAY_DATA:   layout.buttonChartDay.setBackgroundResource(R.drawable.round_button);          break;
            case WEEK_DATA:  layout.buttonChartWeek.setBackgroundResource(R.drawable.round_button);         break;
            case MONTH_DATA: layout.buttonChartMonth.setBackgroundResource(R.drawable.round_button);       break;
            case YEAR_DATA:  layout.buttonChartYear.setBackgroundResource(R.drawable.round_button);        break;
        }
    }

    /**
     * Copies the part of the sorted log between dtStart and dtEnd into the slice arrays, then
     * redraws the chart, the date-range label and the statistics. ALL_DATA uses the whole log, 100
     * ignores dtEnd, and any other mode cuts at dtEnd. For example, entries at 01:00, 02:00 and
     * 03:00 with dtStart 01:30 and dtEnd 02:59:59 give sRange 1 and eRange 2, so only 02:00 is
     * kept.
     */
    private void DataView_For_UserSelectTime(int statusData) {
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date toDay =  new Date();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(toDay);

        // Any exception, such as an unparsable date or a log not yet loaded, skips the rest of the
        // update.
        try {
            if(statusData != ALL_DATA) {
                int sRange = mGetLogValue.length;
                for (int i = 0; i < mGetLogValue.length; i++) {
                    java.util.Date strdate = simpleDateFormat.parse( mGetLogDT[i] );

                    // mGetLogDT must be in ascending time order for this scan. sRange is the first
                    // entry at or after dtStart, and it stays at the length when no entry qualifies.
                    if(strdate.compareTo(this.dtStart) >= 0) {
                        sRange = i;
                        break;
                    }
                }

                int eRange = -1;
                if(statusData != 100) {
                    for (int i = 0; i < mGetLogValue.length; i++) {
                        java.util.Date strdate = simpleDateFormat.parse( mGetLogDT[i] );

                        // eRange is the first entry at or after dtEnd and is exclusive, so an
                        // entry exactly at dtEnd is left out.
                        if(strdate.compareTo(this.dtEnd) >= 0) {
                            eRange = i;
                            break;
                        }
                    }

                    // An eRange of -1 is read as no entry reaching dtEnd, so the slice runs to the
                    // end of the log.
                    if(eRange == -1) {
                        eRange = mGetLogValue.length;
                    }
                } else {
                    eRange = mGetLogValue.length;
                }

                int selectedValueLength = eRange - sRange;

                // When the window holds no entries, no arrays are allocated and the copy loop does
                // not run, so the previous slice stays and is drawn again.
                if(selectedValueLength > 0) {
                    mLogDtDataForType = new int[selectedValueLength];
                    mLogDtForType = new String[selectedValueLength];
                }

                int index = 0;
                for (int i = sRange; i < eRange; i++) {
                    mLogDtDataForType[index] = mGetLogValue[i];
                    mLogDtForType[index] = mGetLogDT[i];
                    index++;
                }

            } else {
                mLogDtDataForType = new int[mAPI_Data.Logs.Value.length];
                mLogDtForType = new String[mAPI_Data.Logs.DateTime.length];

                // The all-data view shares the full arrays instead of copying them.
                mLogDtDataForType = mGetLogValue;
                mLogDtForType = mGetLogDT;
            }

            ArrayList<String> colorsArrayList = new ArrayList<String>();
            ArrayList<Integer> xAxisColorsArrayList = new ArrayList<Integer>();

            //차트 그리기
            Chart.chartDraw(contextCloud,layout.cloudChart, mAPI_Data.Rec.Device.unit,mLogDtForType,mLogDtDataForType,colorsArrayList, xAxisColorsArrayList);

            // The date label spans the first and last entries of the slice.
            layout.textCloudDateInfo.setText(Utils.charDateTimeInfo(mLogDtForType[0],mLogDtForType[mLogDtForType.length-1]));
            // The statistics follow the slice, so min, max and average change with the window.
            RadonValueView(mAPI_Data.Rec.Device.unit);
        } catch (Exception e) {

        }
    }

    /**
     * 상태원을 업데이트한다.
     * radonValue에 의해서 원의 그라디언트 색상과 상태값이 세팅된다.
     *
     */
    private void statusCircleView() {
        // The thresholds compare the raw radonValue, the same number RadonValueView divides by 37
        // for unit 0, so they do not change with the display unit. For example, 120 is a warning,
        // 148 is bad and 100 is normal.
        int status = STATUS_NORMAL;

        // 상태에 따라 색상변경
        if (mAPI_Data.Rec.Device.radonValue >= 148f) {
            status = STATUS_BAD;
        } else if (mAPI_Data.Rec.Device.radonValue > 100f) {
            status = STATUS_WARNING;
        }

        int    statusColor = 0;
        String statusMsg = "";
        // Each level sets the ring drawable, the text colour and the label together.
        switch(status) {
            case STATUS_NORMAL:
                layout.cloudLayoutRadon.setBackground(ContextCompat.getDrawable(contextCloud, R.drawable.ring_gradient_normal));
                statusColor = ContextCompat.getColor(contextCloud, R.color.status_normal);
                statusMsg = getResources().getString(R.string.status_normal);
                break;
            case STATUS_WARNING:
                layout.cloudLayoutRadon.setBackground(ContextCompat.getDrawable(contextCloud, R.drawable.ring_gradient_warning));
                statusColor = ContextCompat.getColor(contextCloud, R.color.status_warning);
                statusMsg = getResources().getString(R.string.status_warning);
                break;
            case STATUS_BAD:
                layout.cloudLayoutRadon.setBackground(ContextCompat.getDrawable(contextCloud, R.drawable.ring_gradient_bad));
                statusColor = ContextCompat.getColor(contextCloud, R.color.status_danger);
                statusMsg = getResources().getString(R.string.status_danger);
                break;
        }

        layout.cloudTvRadonStatus.setText(statusMsg);
        layout.cloudTvRadonStatus.setTextColor(statusColor);
    }


    public void backButtonAction() {
        finish();
    }

    private void ToastMsg_View(int str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * For progress dialog
     */

    private void Progress_Setting(String str, int msg, int delay) {
        // Stores msg so Handler_And_Progress_Remove can cancel the timeout queued below; the user
        // cannot dismiss the dialog, so it stays until a reply or the timeout.
        mNowHandlerMsg = msg;
        progress.setTitle(null);
        progress.setMessage(str);
        // Style 0 is ProgressDialog.STYLE_SPINNER.
        progress.setProgressStyle(0);
        progress.setCancelable(false);
        progress.show();
        mHandler_MSG.sendEmptyMessageDelayed(msg, delay);
    }

    /**
     * Same as the String overload, but takes a string resource id.
     */
    private void Progress_Setting(int str, int msg, int delay) {
        mNowHandlerMsg = msg;
        progress.setTitle(null);
        progress.setMessage(getString(str));
        progress.setProgressStyle(0);
        progress.setCancelable(false);
        progress.show();
        mHandler_MSG.sendEmptyMessageDelayed(msg, delay);
    }

    private void Handler_And_Progress_Remove() {
        // Only messages with code mNowHandlerMsg are removed, so other pending codes, such as a
        // delayed H_DB_LOG_GET_FINISH, still arrive.
        mHandler_MSG.removeMessages(mNowHandlerMsg);
        dismissProgressDialog();
    }

    // Define the Handler that receives messages from the thread
    public final Handler mHandler_MSG = new Handler() {
        // Handles the codes posted by initTabViewProcess, Progress_Setting and onAPI_Finish on the
        // handler's thread, where every view update in this flow runs.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case H_DEVICE_FIND:
                    // Starts the device request; its reply arrives in onAPI_Finish.
                    mAPI.deviceGet(userToken, Struct.API.MENU_CLOUD, refSN);
                    break;

                case H_DB_LOG_GET_FINISH:
                    // 다이얼로그 종료
                    Handler_And_Progress_Remove();

                    // pci/l, Bq 단위다름에 따라 값 다르게 표시
                    if(mAPI_Data.Rec.Device.unit == 0) {
                        // Unit 0 uses pCi/ℓ and any other value uses Bq/m³, matching the
                        // divide-by-37 rule in the view methods.
                        mUnitStr = "pCi/\u2113";
                    } else {
                        mUnitStr = "Bq/m\u00B3";
                    }

                    // 로그 데이터를 시간순으로 정렬하여 차트에 표시
                    if(UI_Update(0) && mAPI_Data.Logs.Value != null && mAPI_Data.Logs.Value.length > 0) {
                        // sort 배열길이 지정
                        LogDataSort[] logDataSort = new LogDataSort[mAPI_Data.Logs.Value.length];
                        // Logs are charted only when UI_Update(0) returns true and at least one
                        // value exists; the three API arrays are read by the same index, so each
                        // needs at least Value.length entries.
                        mGetLogDT = new String[mAPI_Data.Logs.Value.length];
                        mGetLogValue = new int[mAPI_Data.Logs.Value.length];

                        for(int i=0; i<mAPI_Data.Logs.Value.length; i++) {
                            logDataSort[i] = new LogDataSort(mAPI_Data.Logs.ID[i], mAPI_Data.Logs.DateTime[i], mAPI_Data.Logs.Value[i]);
                        }
                        // The comparator in LogDataSort sets the order; the range code assumes it
                        // is ascending by time, with the oldest entry first.
                        Arrays.sort(logDataSort, LogDataSort.logDataComparator);

                        for(int i=0; i<mAPI_Data.Logs.Value.length; i++) {
                            mGetLogDT[i]    = logDataSort[i].strDT;
                            mGetLogValue[i] = logDataSort[i].radonValue;
                        }

                        // The slice starts as the full log.
                        mLogDtDataForType = mGetLogValue;
                        mLogDtForType = mGetLogDT;

                        ArrayList<String> colorsArrayList = new ArrayList<String>();
                        ArrayList<Integer> xAxisColorsArrayList = new ArrayList<Integer>();

                        //차트 그리기
                        Chart.chartDraw(contextCloud, layout.cloudChart, mAPI_Data.Rec.Device.unit, mGetLogDT, mGetLogValue,colorsArrayList, xAxisColorsArrayList);

                        layout.textCloudDateInfo.setText(Utils.charDateTimeInfo(mGetLogDT[0], mGetLogDT[mGetLogDT.length - 1]));
                        RadonValueView(mAPI_Data.Rec.Device.unit);

                        // With a single entry, a dialog is shown as well.
                        if(mAPI_Data.Logs.Value.length == 1) {
                            Utils.alertDialogView(ActivityCloud.this, "", getString(R.string.log_down_comp_data2), getString(R.string.close));
                        }
                    }
                    break;

                case H_PROGRESS_DISMISS:
                    // 데이터 무응답 오류메시지, 다이얼로그 종료
                    Handler_And_Progress_Remove();
                    // Shows whichever message was staged in mProgressErrorMsg.
                    ToastMsg_View(mProgressErrorMsg);
                    break;

                case H_DB_UI_UPDATE:
                    Handler_And_Progress_Remove();
                    // Flag 2 takes UI_Update's can't-view branch, so no chart is drawn.
                    UI_Update(2);
                    break;
            }
        }
    };


    /**
     * STA로 클라우드 데이터를 받는 경우에 사용자에게 인터넷 연결이 필요함을 알려줌
     */

    private boolean readRegistrationId() {
        // Returns false only when the stored value is exactly "1"; a missing key reads as empty
        // and returns true, so the notice in initTabViewProcess appears.
        SharedPreferences prefs = getGCMPreferences();
        String registrationId = prefs.getString("RD200G_CLOUD_MSG", "");

        if(registrationId.equals("1")) {
            return false;
        } else {
            return true;
        }
    }


    private void storeRegistrationId(String registrationId) {
        // Writes the key that readRegistrationId reads; commit writes synchronously.
        SharedPreferences prefs = getGCMPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("RD200G_CLOUD_MSG", registrationId);
        editor.commit();
    }

    private SharedPreferences getGCMPreferences() {
        // The preference file is named after ActivityMain's simple class name, so this key shares
        // that file with any other code that opens the same name.
        return getSharedPreferences(ActivityMain.class.getSimpleName(), Context.MODE_PRIVATE);
    }


    /**
        스위치버튼눌렀을 때 진동 발생
        @param milliSecond 진동 시간(ms)
    **/
    private void SmartPhone_VibrationEvent(int milliSecond) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(milliSecond);
    }

    /**
     * Chart selection is not handled here.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    private void dismissProgressDialog() {
        // Checking isShowing lets onDestroy and Handler_And_Progress_Remove call this whether or
        // not the dialog is up.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

}
