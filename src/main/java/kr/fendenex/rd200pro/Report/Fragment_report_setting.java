/*
 * Shows the report setup screen for one inspection experiment: a detail text block, a map marker
 * at the experiment's location, a radon line chart, and spinners for customer and experiment ID.
 * The spinners pass each selected index to ActivityInspection.contextReport. The host calls
 * uiUpdate with a data buffer and an index that picks the experiment from every per-experiment
 * list. uiUpdate then builds the text, draws the chart through Chart and moves the map. The chart
 * view is found in onViewCreated, so uiUpdate must run after that. The chart area is hidden and
 * resized 300 ms later, once layout heights are known.
 */
package kr.fendenex.rd200pro.Report;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import kr.fendenex.rd200pro.API.API_DataBuffer;
import kr.fendenex.rd200pro.ActivityInspection;
import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Util.Chart;

public class Fragment_report_setting extends Fragment implements View.OnClickListener {

    private static final String TAG = "Fragment_report_setting";

    LinearLayout mLayoutTop;
    RelativeLayout mLayoutDetailTitle;
    RelativeLayout mLayoutAddNote;
    LinearLayout mLayoutButton;
    RelativeLayout mLayoutChart;
    ScrollView mScrollView;

    LinearLayout mLayoutDetail;
    TextView mTvExpId;
    Spinner mSpnExpId;
    AppCompatImageView mImgSpinner;

    Spinner mSpnCustomer;
    TextView mTvDetail;
    TextView mTvChartUnit;
    MapView mMapView;
    AppCompatImageView mImgDetail;
    /**
     * True while the detail block is expanded; uiDataDetailView flips it.
     */
    boolean flagDataDetailView = false;

    AppCompatImageView mImgAddNoteModify;
    TextView mTvAddNote;

    /**
     * Chart_Draw overwrites these four values each time it runs, and uiUpdate formats them into
     * the detail text.
     */
    float radonAvgValue = 0.f;
    float radonMinValue = 1000.f;
    float radonMaxValue = 0.f;
    float radonEpaAvgValue = 0.f;
    /**
     * Position sent to the map dialog when the map is tapped; uiUpdate and mapUpdate set it.
     */
    double nowLatitude = 0.0;
    double nowLogitude = 0.0;
    /**
     * Replaced on each uiUpdate; the map callback and Chart_Draw read it later, so they see the
     * most recent buffer.
     */
    API_DataBuffer mAPI_Data = new API_DataBuffer();
    FragmentActivity mFrgmReport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;
        mFrgmReport = getActivity();
        v = inflater.inflate(R.layout.fm_report0_setting, container, false);
        mLayoutTop = v.findViewById(R.id.layout_top);
        mLayoutDetailTitle = v.findViewById(R.id.rs_data_detail);
        mLayoutAddNote = v.findViewById(R.id.rs_bnt_add_note);
        mLayoutButton = v.findViewById(R.id.layout_button);
        mLayoutChart = v.findViewById(R.id.layout_line_chart);
        mScrollView = v.findViewById(R.id.scroll_inpection_data);
        mLayoutDetail = v.findViewById(R.id.rs_layout_detail);
        mImgDetail = v.findViewById(R.id.rs_bnt_data_detail);
        mTvAddNote = v.findViewById(R.id.rs_tv_add);
        mImgAddNoteModify = v.findViewById(R.id.rs_bnt_add_modify);
        mMapView = v.findViewById(R.id.mapView);
        // MapView needs its lifecycle calls passed on, so onCreate and onResume are forwarded here
        // to let the map render.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        // If initialization fails, the stack trace is printed and the screen continues.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSpnCustomer = (Spinner) v.findViewById(R.id.spn_rs_customer);
        mSpnCustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e(TAG, "mSpnCustomer setOnItemSelectedListener : " + i);
                // The selected customer index goes to the report activity; setting an adapter or
                // selection can also fire this listener.
                if (i >= 0) {
                    ((ActivityInspection) ActivityInspection.contextReport).customerSelect(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mTvExpId = v.findViewById(R.id.tv_rs_report);
        mImgSpinner = v.findViewById(R.id.rs_spinner_id);
        mSpnExpId = (Spinner) v.findViewById(R.id.spn_rs_report);
        mSpnExpId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e(TAG, "mSpnExpId setOnItemSelectedListener : " + i);
                if (i >= 0) {
                    ((ActivityInspection) ActivityInspection.contextReport).expIdSelect(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mTvDetail = v.findViewById(R.id.tv_rs_detail);
        mTvChartUnit = v.findViewById(R.id.report_tv_chart_unit);

        return v;
    }

    /**
     * Fills the whole screen from rec. The timezone argument is used as an index into each
     * Experiment list, and type 0 leaves both spinners at their default selection.
     * From_RefreshBtnView swaps the experiment spinner for fixed ID text.
     */
    public void uiUpdate(boolean From_RefreshBtnView, int type, API_DataBuffer rec, int timezone,
                         ArrayList<String> customerList, ArrayList<String> expIDs, int customerPosition) {

        this.mAPI_Data = rec;

        nowLatitude = rec.Rec.Experiment.latitude.get(timezone);
        nowLogitude = rec.Rec.Experiment.longitude.get(timezone);

        String startDate, endDateTime;
        String info = "";
        SimpleDateFormat format, format2, format3;
        // Converts the calibration timestamp from "yyyy-MM-dd'T'HH:mm:ss" to "MM/dd/yyyy"; a parse
        // failure leaves startDate empty, so the line reads "Calibrated: ".
        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        format2 = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        startDate = "";
        endDateTime = "";
        try {
            startDate = format2.format(format.parse(rec.Rec.Experiment.calibrationDate.get(timezone)));
        } catch (Exception e) {
        }

        info = "Calibrated: " + String.format("%s\n", startDate);
        info += String.format("Device S/N: %s\n", rec.Rec.Experiment.sn.get(timezone));

        info += String.format("Wait Time: %d hour\n", rec.Rec.Experiment.waitSetTime.get(timezone));
        info += String.format(Locale.getDefault(), "Inspection Duration: %d hour\n", rec.Rec.Experiment.measSetTime.get(timezone));

        // The map is delivered asynchronously, so the callback reads mAPI_Data at that time. Each
        // call adds another green marker titled with the serial number. The final newLatLngZoom
        // leaves the camera centred on it at zoom 16.
        mMapView.getMapAsync(googleMap -> {
            LatLng myPosition = new LatLng(mAPI_Data.Rec.Experiment.latitude.get(timezone), mAPI_Data.Rec.Experiment.longitude.get(timezone));
            googleMap.addMarker(new MarkerOptions()
                    .position(myPosition)
                    .title(mAPI_Data.Rec.Experiment.sn.get(timezone))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
            );
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(myPosition));
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 16));
            // A tap opens the activity's map dialog with nowLatitude/nowLogitude, which mapUpdate
            // may have changed since.
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    ((ActivityInspection) getActivity()).diaLogViewMap(nowLatitude, nowLogitude);
                    Log.i("onMapClick", "Horray!");
                }
            });
        });

        if (type == 0) {

            mSpnCustomer.setAdapter(new ArrayAdapter<String>(mFrgmReport, R.layout.my_spinner, customerList));
            mSpnExpId.setAdapter(new ArrayAdapter<String>(mFrgmReport, R.layout.my_spinner, expIDs));

        } else {
            mSpnCustomer.setAdapter(new ArrayAdapter<String>(mFrgmReport, R.layout.my_spinner, customerList));
            // The customer position is shifted by one here, while uiCustomerUpdate applies its
            // position unshifted. The experiment spinner is set to the same index used to read the
            // data.
            mSpnCustomer.setSelection(customerPosition + 1);
            mSpnExpId.setAdapter(new ArrayAdapter<String>(mFrgmReport, R.layout.my_spinner, expIDs));
            mSpnExpId.setSelection(timezone);
        }


        // 날짜 설정
        try {
            // Parse failures are swallowed and leave endDateTime empty.
            format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
            format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            endDateTime = format.format(format2.parse(rec.Rec.Experiment.startTime.get(timezone)));
            endDateTime = format.format(format2.parse(rec.Rec.Experiment.endTime.get(timezone)));
        } catch (Exception e) {
        }

        // An end time of at least three characters leads to the chart and statistics. Otherwise an
        // empty chart is drawn with index 100, which fails Chart_Draw's below-10 check, so no
        // event markers are read.
        if (rec.Rec.Experiment.endTime.get(timezone).length() >= 3) {

            // With no log timestamps, both the chart and the statistics lines are left out of the
            // detail text.
            if (rec.Logs.DateTime != null) {
                chartInit();
                // Unit 0 uses the pico label and two decimals, and any other unit uses Bq and
                // whole numbers. For example, a maximum of 4.567 prints as "4.57" or "5".
                if (mAPI_Data.Rec.Device.unit == 0) {
                    mTvChartUnit.setText(getString(R.string.unit_pico));
                } else {
                    mTvChartUnit.setText(getString(R.string.unit_bq));
                }

                Chart_Draw(rec.Logs.DateTime, rec.Logs.Value, timezone);

                if (rec.Rec.Device.unit == 0) {
                    info += String.format(Locale.getDefault(), "Radon concentration max = %.2f\n", radonMaxValue);
                    info += String.format(Locale.getDefault(), "Radon concentration min = %.2f\n", radonMinValue);
                    info += String.format(Locale.getDefault(), "Overall Avg. = %.2f\n", radonAvgValue);
                    info += String.format(Locale.getDefault(), "EPA Protocol Avg. = %.2f\n", radonEpaAvgValue);

                } else {
                    info += String.format(Locale.getDefault(), "Radon concentration max = %.0f\n", radonMaxValue);
                    info += String.format(Locale.getDefault(), "Radon concentration min = %.0f\n", radonMinValue);
                    info += String.format(Locale.getDefault(), "Overall Avg. = %.0f\n", radonAvgValue);
                    info += String.format(Locale.getDefault(), "EPA Protocol Avg. = %.0f\n", radonEpaAvgValue);
                }
            }
        } else {
            chartInit();
            Chart_Draw(new String[0], new int[0], 100);
        }
        mTvDetail.setText(info);

        // A refresh view shows the experiment ID as plain text and hides the spinner and its
        // arrow; otherwise the spinner is shown and enabled.
        if (From_RefreshBtnView) {
            mTvExpId.setText(rec.Rec.Experiment.id.get(timezone));
            mTvExpId.setVisibility(View.VISIBLE);
            mSpnExpId.setVisibility(View.GONE);
            mImgSpinner.setVisibility(View.GONE);
        } else {
            mSpnExpId.setEnabled(true);
            mSpnExpId.setVisibility(View.VISIBLE);
            mImgSpinner.setVisibility(View.VISIBLE);
            mTvExpId.setVisibility(View.GONE);
        }

        mLayoutChart.setVisibility(View.INVISIBLE);             // 사라졌다가 다시 그려진다.

        // The no-argument Handler uses the calling thread's looper, so uiUpdate must run on the
        // main thread. The delay lets layout finish before the heights are read.
        new Handler().postDelayed(() -> {
            refreshLayout();
        }, 300);

    }

    private void refreshLayout() {

        mLayoutChart.setVisibility(View.VISIBLE);           // 좀 있다가, 나타난다.

        // Gives the chart the scroll view height minus 150 px minus the four fixed sections. For
        // example, 2000 px with sections totalling 900 px gives 950 px.
        int ScrollViewH = mScrollView.getHeight() - 150;
        int topH = mLayoutTop.getHeight() + mLayoutDetailTitle.getHeight() + mLayoutAddNote.getHeight() + mLayoutButton.getHeight();

        ViewGroup.LayoutParams lp = mLayoutChart.getLayoutParams();
        lp.height = ScrollViewH - topH;

        mLayoutChart.setLayoutParams(lp);

        mLayoutButton.setVisibility(View.VISIBLE);
    }


    /**
     * The stored coordinates are only updated when the map callback runs. Each call adds another
     * untitled green marker and centres the camera at zoom 16.
     */
    public void mapUpdate(Double latitude, Double longitude) {

        mMapView.getMapAsync(googleMap -> {
            nowLatitude = latitude;
            nowLogitude = longitude;
            LatLng myPosition = new LatLng(latitude, longitude);
            googleMap.addMarker(new MarkerOptions()
                            .position(myPosition)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
            );
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(myPosition));
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 16));
        });

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // chartInit and Chart_Draw use mChart, so they depend on this running first.
        mChart = (LineChart) view.findViewById(R.id.chart_report_setting);
    }

    LineChart mChart;

    /**
     * Flips between the expanded state, with the arrow rotated 180 degrees and the details
     * visible, and the collapsed state.
     */
    public void uiDataDetailView() {
        if (flagDataDetailView) {
            mImgDetail.setRotation(0);
            mLayoutDetail.setVisibility(View.GONE);
        } else {
            mImgDetail.setRotation(180);
            mLayoutDetail.setVisibility(View.VISIBLE);
        }
        flagDataDetailView = !flagDataDetailView;
    }

    /**
     * Only the modified state sets the text colour; the other branch keeps whatever colour the
     * view already has.
     */
    public void uiAddNoteUpdate(boolean isModify) {
        if (isModify) {
            mTvAddNote.setTextColor(getResources().getColor(R.color.btn_basic));
            mTvAddNote.setText("Note added");
            mImgAddNoteModify.setImageResource(R.drawable.svg_edit_24px);
        } else {
            mTvAddNote.setText("Add Notes");
            mImgAddNoteModify.setImageResource(R.drawable.svg_client_add_24px);
        }
    }

    public void uiCustomerUpdate(ArrayList<String> customerList, int customerPosition) {
        mSpnCustomer.setAdapter(new ArrayAdapter<String>(mFrgmReport, R.layout.my_spinner, customerList));
        // The position is applied as given, without the +1 shift used in uiUpdate.
        mSpnCustomer.setSelection(customerPosition);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rs_bnt_add_note:
                break;
        }
    }


    private void chartInit() {
        Chart.chartInit(mChart);
    }


    /**
     * Collects event markers and passes them with the readings to Chart.chartDraw, which returns
     * max, avg, min and EPA average in that order.
     */
    private void Chart_Draw(String[] datetime, int[] value, int timezon) {

        ArrayList<String> incident_data_dt = new ArrayList<>();
        ArrayList<Integer> incident_data_value = new ArrayList<>();

        // Events are read only for an index below 10 with a positive event count. For example,
        // index 2 with evtNo 3 copies the first three eventDt/eventType pairs, and index 100
        // copies none.
        if (timezon < 10 && (mAPI_Data.Rec.Experiment.evtNo.get(timezon) > 0)) {
            int size = mAPI_Data.Rec.Experiment.evtNo.get(timezon);
            String[] dt = mAPI_Data.Rec.Experiment.eventDt.get(timezon);
            Integer[] val = mAPI_Data.Rec.Experiment.eventType.get(timezon);
            for (int i = 0; i < size; i++) {
                incident_data_dt.add(dt[i]);
                incident_data_value.add(val[i]);
            }
        }

        float[] results = Chart.chartDraw(getContext(), mChart, mAPI_Data.Rec.Device.unit, datetime, value, incident_data_dt, incident_data_value);

        radonMaxValue = results[0];
        radonAvgValue = results[1];
        radonMinValue = results[2];
        radonEpaAvgValue = results[3];
    }

}
