/*
 * Builds a paged preview of an inspection report from data held by the inspection activity. The
 * pages are a main page with customer, inspector and a fixed map, an optional
 * measurement-condition page, a chart page, an optional comment page, and data pages that list
 * readings 48 at a time. onViewCreated reads the data, picks the radon and temperature formats,
 * sizes the page count and pre-formats the readings into 24-entry text blocks before it attaches
 * the pager adapter. The adapter's instantiateItem inflates each page on demand and stores its
 * views in shared fields that the other methods use. Chart drawing and map capture run as
 * mMain_Handler messages 100 and 400. Images come in through the img*Update methods, viewInit
 * collects the pages to include, and viewReturnTest snapshots the map and hands the bitmap and
 * those pages to the registered bitmapCallBack.
 */
package kr.fendenex.rd200pro.Report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.fendenex.rd200pro.API.API_DataBuffer;
import kr.fendenex.rd200pro.ActivityInspection;
import kr.fendenex.rd200pro.ActivityMain;
import kr.fendenex.rd200pro.Logo_AsyncTask;
import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Struct;
import kr.fendenex.rd200pro.Util.Chart;
import kr.fendenex.rd200pro.Util.Utils;

import me.relex.circleindicator.CircleIndicator;

public class Fragment_report_preview extends Fragment {

    private static final String TAG = "Fragment_report_preview";

    /**
     * Indexes into the parallel customer and experiment lists of the data buffer, taken from the
     * inspection activity in onViewCreated.
     */
    int nowCustomerIdx, nowExpIdx;
    double nowLatitude, nowLongitude;
    Bundle mSavedInstanceState;

    /**
     * Becomes true once instantiateItem has built the page at position totalPage - 1.
     */
    public boolean flagInitFinish = false;
    /**
     * Page views by pager position, reallocated in onViewCreated to totalPage slots; slot 2 is
     * filled only by handler message 100.
     */
    View[] layoutView = new View[5];
    /**
     * Pages chosen by viewInit in report order, handed to the callback together with the map
     * snapshot.
     */
    View[] resultView = new View[1];

    ConstraintLayout mLayoutTest;

    ViewPager mViewpager;

    float avgValue;
    /**
     * Four rows (dates, radon, temperature, humidity), each split into 24-entry blocks of
     * newline-joined text so that the columns line up line for line.
     */
    String[][] avgStr;

    String sendDocumentName;
    String reportGenerateDate;

    MapView mMapView;
    GoogleMap mGMap;

    private LineChart mChart;
    TextView mTvMax, mTvMin, mTvAvg, mTvEpaAvg;

    bitmapCallBack mBitmapCallBack;

    public API_DataBuffer mData;
    private ImageView mImgLogo;

    private ImageView mImgReport;
    private ImageView mImgComment;

    private Logo_AsyncTask logoTask;

    private LinearLayout mLayoutLogoUpload;
    private LinearLayout mLayouReportUpload;
    private LinearLayout mLayouCommentUpload;

    ImageButton mBtnImgMeasRotate;
    ImageButton mBtnImgCommentRotate;

    Bitmap bitmapReport;
    Bitmap bitmapComment;

    /**
     * Whether a user-supplied logo, measurement image or comment image is currently shown;
     * viewInit and page rebuilds read these.
     */
    boolean flagLogView = false;
    boolean flagReportImageView = false;
    boolean flagCommentImageView = false;

    /**
     * True only after a downloaded admin logo has arrived; cleared when the user sets a logo of
     * their own.
     */
    boolean flagAdminLogo = false;

    /**
     * Returns the private preferences file named after ActivityMain's simple class name;
     * getActivity() must be non-null, so this works only while the fragment is attached.
     */
    private SharedPreferences getGCMPreferences() {
        return getActivity().getSharedPreferences(ActivityMain.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fm_report2, container, false);

        return rootView;
    }

    /**
     * Copies the average, document name, the two status texts and the report date from the
     * inspection activity; called once, on the first build of page 0, and pages 1 and 3 then read
     * mStatusStr.
     */
    public void dataInit() {
        avgValue = ((ActivityInspection) ActivityInspection.contextReport).radonAvgValue;
        sendDocumentName = ((ActivityInspection) ActivityInspection.contextReport).userSetDocumentDataUpdate();
        mStatusStr = ((ActivityInspection) ActivityInspection.contextReport).userSetStringDataUpdate();
        reportGenerateDate = ((ActivityInspection) ActivityInspection.contextReport).generateDateReturn();
    }

    /**
     * Stores the API data and, when the admin inspector has a logo URL, swaps the upload
     * placeholder for the logo image; it needs page 0's views to exist, since mLayoutLogoUpload
     * and mImgLogo are assigned only there.
     */
    public void apiDataUpdate(API_DataBuffer data) {
        mData = data;
        // A null or empty URL leaves the page as it is and starts no download.
        if(!TextUtils.isEmpty(mData.Rec.adminInspector.companyLogoUrl)) {
            mLayoutLogoUpload.setVisibility(View.INVISIBLE);
            mImgLogo.setVisibility(View.VISIBLE);
            try {
                // Downloaded off the UI thread and shown when it arrives. A failed download leaves
                // mBitMapLogo at its earlier value and flagAdminLogo false.
                logoTask = new Logo_AsyncTask(mData.Rec.adminInspector.companyLogoUrl) {
                    @Override
                    protected void onPostExecute(Bitmap result) {
                        if (result != null) {
                            mBitMapLogo = result;
                            flagAdminLogo = true;
                        }
                        mImgLogo.setImageBitmap(mBitMapLogo);
                    }
                };
                logoTask.execute();
            }catch (Exception e) {
                Log.e(TAG, "apiDataUpdate error: " + e.toString());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The static contextReport is cast to ActivityInspection; each read in this class assumes
        // that context is one.
        mAPI_Data = ((ActivityInspection) ActivityInspection.contextReport).apiDataReturn();

        // Unit 0 shows pCi/ℓ by dividing each stored value by 37 and keeping one decimal, so 74
        // shows as "2.0"; any other unit keeps the value and rounds to a whole number, so 74 shows
        // as "74" Bq/m³.
        if(mAPI_Data.Rec.Device.unit == 0) {
            unitCal = "%.1f";
            unitStr = " pCi/ℓ";
            unitCalValue = 37.0F;
        }
        else {
            unitCal = "%.0f";
            unitStr = " Bq/m³";
            unitCalValue = 1.0F;
        }

        // Only the number of decimals changes here; the unit change for tempUnit 1 happens when
        // each reading is formatted below.
        if(mAPI_Data.Rec.Device.tempUnit == 0) {
            tempCal = "%.1f";
        }
        else {
            tempCal = "%.0f";
        }

        // index[0] selects the customer and index[1] the experiment.
        int[] index = ((ActivityInspection) ActivityInspection.contextReport).userSetIndexDataUpdate();
        nowCustomerIdx = index[0];
        nowExpIdx = index[1];

        double[] latlng = ((ActivityInspection) ActivityInspection.contextReport).mapLocationReturn();
        nowLatitude = latlng[0];
        nowLongitude = latlng[1];

        // Each page after the four fixed pages holds 48 entries, so 100 entries give 7 pages (4
        // fixed plus 3 data pages), and 300 entries give 4 plus 7.
        if(mAPI_Data.Logs.Value.length <= 48) {
            totalPage = 5;
            layoutView = new View[5];
        }
        else if(mAPI_Data.Logs.Value.length <= 96) {
            totalPage = 6;
            layoutView = new View[6];
        }
        else if(mAPI_Data.Logs.Value.length <= 144) {
            totalPage = 7;
            layoutView = new View[7];
        }
        else if(mAPI_Data.Logs.Value.length <= 192) {
            totalPage = 8;
            layoutView = new View[8];
        }
        else if(mAPI_Data.Logs.Value.length <= 240) {
            totalPage = 9;
            layoutView = new View[9];
        }
        else {
            totalPage = 4 + (int) Math.ceil(mAPI_Data.Logs.Value.length / 48.0F);
            layoutView = new View[totalPage];
        }

        // Number of 24-entry blocks: 50 entries give ceil(50 / 24) = 3 blocks holding 24, 24 and
        // 2.
        int arrayNo = (int) Math.ceil(mAPI_Data.Logs.Value.length / 24.0F);

        Log.e(TAG, "instantiateItem, Logs : " + mAPI_Data.Logs.Value.length + ", arrayNo : " + arrayNo + ", totalPage : " + totalPage + ", nowPage : " + nowPage);

        // Each cell starts as "" because appending with += to a null cell would put the text
        // "null" in front.
        avgStr = new String[4][arrayNo];
        for(int i = 0; i < 4; i++) {
            for(int j = 0; j < arrayNo; j++) {
                avgStr[i][j] = "";
            }
        }

        String dt;
        int arrIdx;

        for(int i = 0; i < mAPI_Data.Logs.Value.length; i++) {
            dt = mAPI_Data.Logs.DateTime[i];
            try {
                // This converts to a 24-hour form. If parsing fails, the raw string from the log is
                // shown unchanged.
                dt = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(mAPI_Data.Logs.DateTime[i]));
            }catch (Exception e) { }
            // Entry 30 goes to block 30 / 24 = 1, the second block.
            arrIdx = i / 24;
            avgStr[0][arrIdx] += dt + "\n";
            // The newline is appended to the format itself, so each reading fills exactly one line
            // in its block.
            avgStr[1][arrIdx] += String.format(Locale.getDefault(), unitCal + "\n", mAPI_Data.Logs.Value[i] / unitCalValue);
            if(mAPI_Data.Rec.Device.tempUnit == 0) {
                avgStr[2][arrIdx] += String.format(Locale.getDefault(), tempCal + "\n", mAPI_Data.Logs.Temp[i]);
            }
            else {
                // For a non-zero tempUnit the raw reading goes through Utils.tempConvert before it
                // is formatted.
                avgStr[2][arrIdx] += String.format(Locale.getDefault(), tempCal + "\n", Utils.tempConvert(mAPI_Data.Logs.Temp[i]));
            }
            avgStr[3][arrIdx] += String.format(Locale.getDefault(), "%d\n", mAPI_Data.Logs.Humi[i]);
        }

        // Kept so that MapView.onCreate on page 0, which the adapter builds later, receives the
        // saved state.
        mSavedInstanceState = savedInstanceState;
        mViewpager = (ViewPager) view.findViewById(R.id.viewpager);
        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        // The adapter is attached last because getCount and instantiateItem read totalPage,
        // layoutView and avgStr, which must be ready first.
        mViewpager.setAdapter(new ViewPagerAdapter());
        indicator.setViewPager(mViewpager);
    }

    /**
     * Prepares the pages for export: it returns the pager to page 0, hides the upload placeholders
     * and rotate buttons, and rebuilds resultView. It needs pages 0, 1 and 3 to have been built,
     * since their views are assigned only in instantiateItem.
     */
    public void viewInit() {
        mViewpager.setCurrentItem(0);

        if(!flagLogView) {
            mLayoutLogoUpload.setVisibility(View.GONE);
        }
        if(!flagReportImageView) {
            mLayouReportUpload.setVisibility(View.GONE);
        }
        if(!flagCommentImageView) {
            mLayouCommentUpload.setVisibility(View.GONE);
        }

        mBtnImgMeasRotate.setVisibility(View.GONE);
        mBtnImgCommentRotate.setVisibility(View.GONE);

        // Counts the optional pages (measurement condition, comment) that have neither an image
        // nor text and are therefore left out.
        int hideLayCnt = 0;

        if(!flagReportImageView && mStatusStr[0].length() == 0) {
            hideLayCnt++;
        }
        if(!flagCommentImageView && mStatusStr[1].length() == 0) {
            hideLayCnt++;
        }

        int subIdx = 0;
        // With totalPage 6 and both optional pages empty, resultView gets 4 slots: main, chart,
        // layoutView[4] and layoutView[5].
        resultView = new View[totalPage - hideLayCnt];

        resultView[subIdx++] = viewPageMain;

        if(flagReportImageView || mStatusStr[0].length() > 0) {
            resultView[subIdx++] = viewPageMeasEnviron;
        }

        resultView[subIdx++] = viewPageChart;

        if(flagCommentImageView || mStatusStr[1].length() > 0) {
            resultView[subIdx++] = viewPageComment;
        }

        int viewIdx = 0;

        // The data pages follow the fixed ones in order, starting from layoutView[4]; each must
        // have been built by the adapter, or its slot is null.
        for(int i = subIdx; i < resultView.length; i++) {
            resultView[i] = layoutView[viewIdx + 4];
            viewIdx++;
        }
    }

    /**
     * Work posted here runs after the current call returns, so the chart is drawn once the page
     * holding it has been added to the pager.
     */
    public final Handler mMain_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Chart.chartInit(mChart);

                    ArrayList<String> marker = new ArrayList<>();
                    ArrayList<Integer> count = new ArrayList<>();
                    // The returned array is read in the order max, average, min and EPA average;
                    // the marker and count lists are passed in empty.
                    float[] chartCal = Chart.chartDraw(getContext(), mChart, mAPI_Data.Rec.Device.unit, mAPI_Data.Logs.DateTime, mAPI_Data.Logs.Value, marker, count);
                    radonMaxValue = chartCal[0];
                    radonAvgValue = chartCal[1];
                    radonMinValue = chartCal[2];
                    radonEpaAvgValue = chartCal[3];

                    mTvMin.setText(String.format(Locale.getDefault(), unitCal, radonMinValue));
                    mTvAvg.setText(String.format(Locale.getDefault(), unitCal, radonAvgValue));
                    mTvMax.setText(String.format(Locale.getDefault(), unitCal, radonMaxValue));
                    mTvEpaAvg.setText(String.format(Locale.getDefault(), unitCal, radonEpaAvgValue));

                    // Page 2 reaches layoutView only here, once its chart has been drawn.
                    layoutView[2] = viewPageChart;
                    break;

                case 400:
                    captureScreen();
                    break;
            }
        }
    };

    /**
     * Posts message 400 instead of calling captureScreen directly, so the capture runs on the
     * handler's queue after any pending chart drawing.
     */
    public void viewReturnTest() {
        Log.e(TAG, "viewReturnTest");
        mMain_Handler.sendEmptyMessage(400);

    }

    /**
     * Registers the receiver for the map snapshot; it must be set before captureScreen, which
     * calls it without a null check.
     */
    public void callBackInit(bitmapCallBack callback) {
        mBitmapCallBack = callback;
    }

    //뷰 화면 스크린샷
    public void captureScreen() {

        // Requires mGMap, which page 0's getMapAsync assigns, and resultView from viewInit. The
        // snapshot arrives later, and any exception inside the callback is only logged.
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            Bitmap bitmap;
            @Override
            public void onSnapshotReady(Bitmap snapshot) {

                try {
                    Log.e(TAG, "SnapshotReadyCallback");
                    // The live map is hidden once its bitmap has been taken.
                    mMapView.setVisibility(View.GONE);
                    bitmap = snapshot;

                    mBitmapCallBack.mapResultCallBack(bitmap, resultView);

                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "SnapshotReadyCallback fail: " + e.toString());
                }
            }
        };

        mGMap.snapshot(callback);
    }

    /**
     * Current view of each fixed page, reassigned each time the adapter rebuilds that page;
     * viewInit reads these to build resultView.
     */
    View viewPageMain, viewPageMeasEnviron, viewPageChart, viewPageComment;
    /**
     * nowPage holds the position most recently built by the adapter, not the position on screen.
     */
    int nowPage = 0, totalPage = 5;

    /**
     * Returns a new array in the order logo, measurement image, comment image.
     */
    public boolean[] flagImgViewReturn() {
        boolean[] flag = new boolean[3];

        flag[0] = flagLogView;
        flag[1] = flagReportImageView;
        flag[2] = flagCommentImageView;

        return flag;
    }

    /**
     * Struct.IMG_MEAS targets the measurement image, and any other value the comment image.
     * Rotation always starts from the unrotated bitmap, so degree is an absolute angle, not added
     * to the last one.
     */
    public void imageRotate(int imgType, int degree) {
        // If the bitmap is null nothing changes and the angle is not stored.
        if(imgType == Struct.IMG_MEAS && bitmapReport != null) {
            degreeMeas = degree;
            mImgReport.setImageBitmap(rotateImage(bitmapReport, degreeMeas));
        }
        else if(imgType != Struct.IMG_MEAS) {
            if(bitmapComment != null) {
                degreeComment = degree;
                mImgComment.setImageBitmap(rotateImage(bitmapComment, degreeComment));
            }
        }
    }

    /**
     * Builds each report page on demand: positions 0 to 3 are the fixed pages and every higher
     * position is a data page. Each build also refreshes the shared view fields that the outer
     * methods use.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the field live, so it matches the value onViewCreated set before the adapter
            // was attached.
            return totalPage;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            nowPage = position;
            Log.v(TAG, "ViewPagerAdapter : " + position);

            switch (position) {
                case 0: // 메인
                    view = getLayoutInflater().inflate(R.layout.fm_report2_1main, container, false);

                    mLayoutTest = (ConstraintLayout) view.findViewById(R.id.layout_report_main);

                    viewPageMain = view;

                    layoutView[0] = viewPageMain;

                    mImgLogo = (ImageView) view.findViewById(R.id.rp_main_logo);
                    mLayoutLogoUpload = view.findViewById(R.id.rp_main_logo_layout);

                    // The entry count is shown both as hours and as the data count.
                    String meas = String.format(Locale.getDefault(), "%d hour (Data No: %d)", mAPI_Data.Logs.Value.length, mAPI_Data.Logs.Value.length);
                    TextView tv_duration = (TextView) view.findViewById(R.id.tv_rp_duration);
                    tv_duration.setText(meas);

                    // The flag makes dataInit run only on the first build of page 0, even though
                    // the pager may build this page again.
                    if(!flagDataInit) {
                        flagDataInit = true;
                        dataInit();
                    }

                    TextView tv_makeDate = view.findViewById(R.id.tv_rp_make_date);
                    tv_makeDate.setText(reportGenerateDate);

                    TextView tv_docu = view.findViewById(R.id.tv_rp_docu_no);
                    tv_docu.setText(sendDocumentName);

                    String customers = "";
                    // Every customer field is read from its own list at the same nowCustomerIdx.
                    customers = mAPI_Data.Rec.Customers.name.get(nowCustomerIdx);
                    TextView tv_customer = view.findViewById(R.id.tv_rp_customer_name);
                    tv_customer.setText(customers);

                    String customer_address = "";

                    // For country "Others" only the address and city are shown; otherwise the
                    // layout is "address\ncity, state zip".
                    if(mAPI_Data.Rec.Customers.country.get(nowCustomerIdx).equals("Others")) {
                        customer_address = String.format("%s\n%s",
                                mAPI_Data.Rec.Customers.address.get(nowCustomerIdx),
                                mAPI_Data.Rec.Customers.city.get(nowCustomerIdx));
                    }
                    else {
                        customer_address = String.format("%s\n%s, %s %s",
                                mAPI_Data.Rec.Customers.address.get(nowCustomerIdx),
                                mAPI_Data.Rec.Customers.city.get(nowCustomerIdx),
                                mAPI_Data.Rec.Customers.state.get(nowCustomerIdx),
                                mAPI_Data.Rec.Customers.zipCode.get(nowCustomerIdx));
                    }

                    TextView tv_customer_address = view.findViewById(R.id.tv_rp_customer_address);
                    tv_customer_address.setText(customer_address);

                    // If either date fails to parse, the text view keeps the text from its layout.
                    try {
                        SimpleDateFormat date_format_startend = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                        SimpleDateFormat raw_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                        String start_date = date_format_startend.format(raw_format.parse(mAPI_Data.Rec.Experiment.startTime.get(nowExpIdx)));
                        String end_date = date_format_startend.format(raw_format.parse(mAPI_Data.Rec.Experiment.endTime.get(nowExpIdx)));
                        String document_date = String.format("%s - %s", start_date, end_date);

                        TextView tv_document = view.findViewById(R.id.tv_rp_meas_date);
                        tv_document.setText(document_date);
                    }catch (Exception e) {

                    }

                    TextView tv_devicesn = view.findViewById(R.id.tv_rp_device_sn);
                    tv_devicesn.setText(mAPI_Data.Rec.Experiment.sn.get(nowExpIdx));

                    ((TextView) view.findViewById(R.id.tv_report_title_preparedby)).setText(mAPI_Data.Rec.Inspectors.name + " " + mAPI_Data.Rec.Inspectors.lastName);
                    ((TextView) view.findViewById(R.id.tv_report_title_preparedphone)).setText(mAPI_Data.Rec.Inspectors.phone);

                    String preparedAddress = "";
                    // A null country leaves the prepared-by address empty.
                    if(mAPI_Data.Rec.Inspectors.country != null) {
                        if(mAPI_Data.Rec.Inspectors.country.equals("Others")) {
                            preparedAddress = String.format("%s\n%s",
                                    mAPI_Data.Rec.Inspectors.address,
                                    mAPI_Data.Rec.Inspectors.city);
                        }
                        else {
                            preparedAddress = String.format("%s\n%s, %s %s",
                                    mAPI_Data.Rec.Inspectors.address,
                                    mAPI_Data.Rec.Inspectors.city,
                                    mAPI_Data.Rec.Inspectors.state,
                                    mAPI_Data.Rec.Inspectors.zipCode);
                        }
                    }

                    ((TextView) view.findViewById(R.id.tv_report_title_preparedadd)).setText(preparedAddress);

                    mMapView = (MapView) view.findViewById(R.id.mapView_preview);
                    // The MapView lives inside a pager page, so its lifecycle calls are made here
                    // and undone in destroyItem.
                    mMapView.onCreate(mSavedInstanceState);
                    mMapView.onResume();
                    mMapView.setClickable(false);

                    // MapsInitializer.initialize : 시스템 초기화를 받는다
                    try {
                        MapsInitializer.initialize(getActivity().getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The map arrives asynchronously; until then mGMap keeps any earlier value, or
                    // null, and captureScreen depends on it.
                    mMapView.getMapAsync(googleMap -> {
                        // 작업할 Googlemap을 받아서 mGMap에 할당한다
                        mGMap = googleMap;

                        LatLng mapLocation = new LatLng(nowLatitude, nowLongitude);

                        mGMap.addMarker(new MarkerOptions().position(mapLocation).title(mAPI_Data.Rec.Experiment.sn.get(nowExpIdx)));
                        mGMap.moveCamera(CameraUpdateFactory.newLatLng(mapLocation));
                        mGMap.moveCamera(CameraUpdateFactory.zoomTo(16.0f));
                        mGMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapLocation, 16.0f));
                        // The camera ends centred on the pin at zoom 16 and all gestures are
                        // turned off, so the map stays fixed for the snapshot.
                        mGMap.getUiSettings().setAllGesturesEnabled(false);
                    });

                    // A user logo or a downloaded admin logo is restored when the page is rebuilt;
                    // otherwise the upload placeholder appears.
                    if(flagLogView || flagAdminLogo) {
                        mLayoutLogoUpload.setVisibility(View.INVISIBLE);
                        mImgLogo.setVisibility(View.VISIBLE);
                        mImgLogo.setImageBitmap(mBitMapLogo);
                    }
                    else {
                        mLayoutLogoUpload.setVisibility(View.VISIBLE);
                    }

                    view.setTag("myview" + position);

                    ((TextView) view.findViewById(R.id.report1_bottom_sn)).setText("RadonEye Pro Serial Number: " + mAPI_Data.Rec.Experiment.sn.get(nowExpIdx));
                    break;

                case 1: // 측정 조건
                    view = getLayoutInflater().inflate(R.layout.fm_report2_2condition, container, false);

                    layoutView[1] = view;
                    viewPageMeasEnviron = view;

                    TextView tv_condition = (TextView) view.findViewById(R.id.tv_rp_condition);
                    // An empty condition text hides its view; viewInit then also leaves this page
                    // out unless an image is set.
                    if(mStatusStr[0].length() > 0) {
                        tv_condition.setText(mStatusStr[0]);
                    }
                    else {
                        tv_condition.setVisibility(View.GONE);
                    }

                    mImgReport = (ImageView) view.findViewById(R.id.rp_report_img);
                    mLayouReportUpload = view.findViewById(R.id.rp_report_img_layout);

                    ((TextView) view.findViewById(R.id.report1_bottom_sn)).setText("RadonEye Pro Serial Number: " + mAPI_Data.Rec.Experiment.sn.get(nowExpIdx));

                    // The stored bitmap is unrotated, so degreeMeas is applied again to keep the
                    // chosen angle after a rebuild.
                    if(flagReportImageView) {
                        mLayouReportUpload.setVisibility(View.INVISIBLE);
                        mImgReport.setVisibility(View.VISIBLE);
                        mImgReport.setImageBitmap(rotateImage(bitmapReport, degreeMeas));
                    }

                    mBtnImgMeasRotate = (ImageButton) view.findViewById(R.id.btn_report_img_rotate);

                    break;

                case 2: // 측정 결과
                    view = getLayoutInflater().inflate(R.layout.fm_report2_3testing_result, container, false);

                    viewPageChart = view;

                    mChart = (LineChart) view.findViewById(R.id.chart_report_preview);

                    mTvMax = view.findViewById(R.id.rp_result_tv_radon_max);
                    mTvMin = view.findViewById(R.id.rp_result_tv_radon_min);
                    mTvAvg = view.findViewById(R.id.rp_result_tv_radon_avg);

                    mTvEpaAvg = view.findViewById(R.id.rp_result_tv_radon_epa);

                    // Sets chart values and the min/avg/max text views after this page is
                    // attached; see message 100 above.
                    mMain_Handler.sendEmptyMessage(100);

                    try {
                        SimpleDateFormat date_format_startend = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
                        SimpleDateFormat raw_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                        String start_date = date_format_startend.format(raw_format.parse(mAPI_Data.Rec.Experiment.startTime.get(nowExpIdx)));
                        String end_date = date_format_startend.format(raw_format.parse(mAPI_Data.Rec.Experiment.endTime.get(nowExpIdx)));

                        TextView tv_startdate = view.findViewById(R.id.rp_result_tv_start_date);
                        tv_startdate.setText(String.format("%s", start_date));

                        TextView tv_enddate = view.findViewById(R.id.rp_result_tv_end_date);
                        tv_enddate.setText(String.format("%s", end_date));
                    }

                    catch (Exception e) {

                    }

                    TextView tv_duration2 = (TextView) view.findViewById(R.id.rp_result_tv_duration);
                    tv_duration2.setText(String.format(Locale.getDefault(), "%d hours", mAPI_Data.Logs.Value.length));

                    String calibrationDate = "";

                    // Unlike the other dates this one uses a 'T' separator; if parsing fails the
                    // calibration field is shown empty.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    SimpleDateFormat date_format2 = new SimpleDateFormat("MM/dd/yyyy");

                    try {
                        Date date = dateFormat.parse(mAPI_Data.Rec.Experiment.calibrationDate.get(nowExpIdx));
                        calibrationDate = date_format2.format(date);
                    } catch (Exception e) {

                    }

                    TextView tv_calibration = (TextView) view.findViewById(R.id.rp_result_tv_calibration);
                    tv_calibration.setText(String.format(Locale.getDefault(), "%s", calibrationDate));

                    TextView tv_waittime = (TextView) view.findViewById(R.id.rp_result_tv_wait_time);
                    tv_waittime.setText(String.format(Locale.getDefault(), "%d hour", mAPI_Data.Rec.Experiment.waitSetTime.get(nowExpIdx)));

                    ((TextView) view.findViewById(R.id.report1_bottom_sn)).setText("RadonEye Pro Serial Number: " + mAPI_Data.Rec.Experiment.sn.get(nowExpIdx));

                    break;

                case 3: // 종합 결론
                    view = getLayoutInflater().inflate(R.layout.fm_report2_4comment, container, false);

                    layoutView[3] = view;
                    viewPageComment = view;

                    TextView tv_comment = (TextView) view.findViewById(R.id.tv_rp_comment);
                    if(mStatusStr[1].length() > 0) {
                        tv_comment.setText(mStatusStr[1]);
                    }
                    else {
                        tv_comment.setVisibility(View.GONE);
                    }

                    mImgComment = (ImageView) view.findViewById(R.id.rp_comment_img);
                    mLayouCommentUpload = view.findViewById(R.id.rp_comment_img_layout);

                    ((TextView) view.findViewById(R.id.report1_bottom_sn)).setText("RadonEye Pro Serial Number: " + mAPI_Data.Rec.Experiment.sn.get(nowExpIdx));

                    if(flagCommentImageView) {
                        mLayouCommentUpload.setVisibility(View.INVISIBLE);
                        mImgComment.setVisibility(View.VISIBLE);
                        mImgComment.setImageBitmap(rotateImage(bitmapComment, degreeComment));
                    }

                    mBtnImgCommentRotate = (ImageButton) view.findViewById(R.id.btn_comment_img_rotate);

                    break;

                default: // 전체 요약
                    view = getLayoutInflater().inflate(R.layout.fm_report2_5avg_radon, container, false);

                    TextView tv_avg;
                    tv_avg = (TextView) view.findViewById(R.id.rp_main_tv_overall);
                    tv_avg.setVisibility(View.VISIBLE);

                    // radonAvgValue is set by message 100; before that it is 0. With unit 0 and an
                    // average of 2.345 the text reads "Radon Concentration Average: 2.3 pCi/ℓ".
                    tv_avg.setText(String.format("Radon Concentration Average: " + unitCal + unitStr, radonAvgValue));

                    SpannableString content = new SpannableString(tv_avg.getText().toString());
                    // The underline spans the whole text.
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                    tv_avg.setText(content);

                    // Index 0 is the left column and 1 the right; the arrays are shared, so they
                    // always point at the most recently built data page.
                    mTvListDt[0] = (TextView) view.findViewById(R.id.tv_report_avg_radon_view_left_dt);
                    mTvListRadon[0] = (TextView) view.findViewById(R.id.tv_report_avg_radon_view_left_radon);
                    mTvListTemp[0] = (TextView) view.findViewById(R.id.tv_report_avg_radon_view_left_temp);
                    mTvListHumi[0] = (TextView) view.findViewById(R.id.tv_report_avg_radon_view_left_humi);

                    mTvListDt[1] = (TextView) view.findViewById(R.id.tv_report_avg_radon_view_right_dt);
                    mTvListRadon[1] = (TextView) view.findViewById(R.id.tv_report_avg_radon_view_right_radon);
                    mTvListTemp[1] = (TextView) view.findViewById(R.id.tv_report_avg_radon_view_right_temp);
                    mTvListHumi[1] = (TextView) view.findViewById(R.id.tv_report_avg_radon_view_right_humi);

                    // Each data page shows two 24-entry blocks: position 4 gets blocks 0 and 1, 5
                    // gets 2 and 3, 6 gets 4 and 5, and so on.
                    int rightIdx = position - 4;
                    int rightIdxData = rightIdx * 2;

                    int leftIdxData = rightIdxData + 1;

                    Log.e(TAG, "test11 : " + position + ", " + rightIdxData + ", " + leftIdxData);

                    // Stores this data page at its own position; viewInit copies these slots into
                    // resultView.
                    layoutView[position] = view;

                    mTvListDt[0].setText(avgStr[0][rightIdxData]);
                    mTvListRadon[0].setText(avgStr[1][rightIdxData]);
                    mTvListTemp[0].setText(avgStr[2][rightIdxData]);
                    mTvListHumi[0].setText(avgStr[3][rightIdxData]);

                    // The last page may hold a single block: with 50 entries (3 blocks) position 5
                    // shows block 2 on the left, and block 3 does not exist, so the right column
                    // keeps its layout text.
                    if (avgStr[0].length > leftIdxData) {
                        mTvListDt[1].setText(avgStr[0][leftIdxData]);
                        mTvListRadon[1].setText(avgStr[1][leftIdxData]);
                        mTvListTemp[1].setText(avgStr[2][leftIdxData]);
                        mTvListHumi[1].setText(avgStr[3][leftIdxData]);
                    }

                    ((TextView) view.findViewById(R.id.report1_bottom_sn)).setText("RadonEye Pro Serial Number: " + mAPI_Data.Rec.Experiment.sn.get(nowExpIdx));

                    // True only when the last position, totalPage - 1, is built.
                    if((totalPage - nowPage) <= 1) {
                        flagInitFinish = true;
                    }
                    break;
            }

            // The view itself is returned as the page key; isViewFromObject relies on this.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Page 0's map is made again with the page, so this one is released.
            if (position == 0) {
                mMapView.onPause();
                mMapView.onDestroy();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A plain identity check works because each key is its own view.
            return object == view;
        }

    }

    /**
     * These are filled by message 100 and read by the getters below; until then min stays at 1000
     * and the others at 0.
     */
    float radonMaxValue = 0.0F, radonAvgValue = 0.0F, radonMinValue = 1000.0F, radonEpaAvgValue = 0.0F;
    /**
     * [0] is the measurement-condition text and [1] the comment text; both stay null until
     * dataInit runs.
     */
    String[] mStatusStr = new String[2];
    boolean flagDataInit = false;
    String unitCal = "%.1f";

    String tempCal = "%.1f";
    String unitStr = "";
    float unitCalValue = 1.0F;

    /**
     * Absolute rotation angles, applied to the unrotated bitmaps by imageRotate and when pages 1
     * and 3 are rebuilt.
     */
    float degreeMeas = 0.0F;
    float degreeComment = 0.0F;

    /**
     * Replaced in onViewCreated with the activity's buffer; the initial empty buffer is never read
     * by the page builders, which run only after that.
     */
    API_DataBuffer mAPI_Data = new API_DataBuffer();

    private final TextView[] mTvListDt = new TextView[2];
    private final TextView[] mTvListRadon = new TextView[2];
    private final TextView[] mTvListTemp = new TextView[2];
    private final TextView[] mTvListHumi = new TextView[2];

    /**
     * Returns the maximum from the chart message; this and the two getters below give their
     * initial values if the chart has not been drawn.
     */
    public float maxValueRetrun() {
        return radonMaxValue;
    }

    public float avgValueRetrun() {
        return radonAvgValue;
    }

    public float minValueRetrun() {
        return radonMinValue;
    }

    /**
     * Clearing flagAdminLogo and setting flagLogView lets page rebuilds treat this bitmap as the
     * user's logo; page 0's views must already exist.
     */
    public void imgLogUpdate(Bitmap bitmap) {
        flagAdminLogo = false;
        flagLogView = true;
        mLayoutLogoUpload.setVisibility(View.INVISIBLE);
        mImgLogo.setVisibility(View.VISIBLE);
        mBitMapLogo = bitmap;
        mImgLogo.setImageBitmap(bitmap);

    }

    /**
     * Keeps the unrotated bitmap so that later rotations start from it; page 1's views must
     * already exist.
     */
    public void imgReportpdate(Bitmap bitmap) {
        flagReportImageView = true;
        mLayouReportUpload.setVisibility(View.INVISIBLE);
        mImgReport.setVisibility(View.VISIBLE);
        mImgReport.setImageBitmap(bitmap);

        bitmapReport = bitmap;
    }

    /**
     * Keeps the unrotated bitmap for imageRotate and page 3 rebuilds; page 3's views must already
     * exist.
     */
    public void imgCommentUpdate(Bitmap bitmap) {
        flagCommentImageView = true;
        mLayouCommentUpload.setVisibility(View.INVISIBLE);
        mImgComment.setVisibility(View.VISIBLE);
        mImgComment.setImageBitmap(bitmap);

        bitmapComment = bitmap;
    }

    /**
     * frag 1 clears the measurement image and any other value clears the comment image; the bitmap
     * is kept, but the cleared flag makes viewInit and page rebuilds treat it as absent.
     */
    public void imgRemove(int frag) {
        if(frag == 1) {
            flagReportImageView = false;
            mLayouReportUpload.setVisibility(View.VISIBLE);
            mImgReport.setVisibility(View.INVISIBLE);
        }
        else {
            flagCommentImageView = false;
            mLayouCommentUpload.setVisibility(View.VISIBLE);
            mImgComment.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns a new bitmap rotated about its origin with filtering on; src must be non-null. At 90
     * degrees a 400x300 source gives a 300x400 result, since the output is sized to the rotated
     * bounds.
     */
    public Bitmap rotateImage(Bitmap src, float degree) {
        // Matrix 객체 생성
        Matrix matrix = new Matrix();
        // 회전 각도 셋팅
        matrix.postRotate(degree);
        // 이미지와 Matrix 를 셋팅해서 Bitmap 객체 생성
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Logo bitmap for page 0, set by a user upload or by a successful admin logo download,
     * whichever came last.
     */
    Bitmap mBitMapLogo;
}
