/*
 * Displays the app's saved measurement files in two tabs, PDF reports and text radon logs, and
 * charts a chosen log. fileListInit loads both file lists and, after a one-second delay, hands
 * them to the two tab fragments. A tap on a report opens ActivityPDF. A tap on a log calls
 * uiUpdate(DAY_DATA), which binds the detail views, and then logFileViewProcess, which parses the
 * file into mDateTime and mLogData and draws it. mOnClick_FileView then sets dtStart/dtEnd for
 * day, week, month or year windows and steps them back or forward. DataView_For_UserSelectTime
 * copies the matching slice into the shared window arrays that the chart, the statistics and the
 * unit radio listener all read.
 */
package kr.fendenex.rd200pro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.fendenex.rd200pro.FileLoad_Tab.FragmentPDF;
import kr.fendenex.rd200pro.FileLoad_Tab.FragmentTxt;
import kr.fendenex.rd200pro.Util.Chart;
import kr.fendenex.rd200pro.recycler.Recycler_item_Vrl;

/**
 * Holds both list tabs and the log detail screen in one activity, switching between them through
 * mStatus. It also receives chart selection callbacks.
 */
public class ActivityFileView extends ActivityBase implements OnChartValueSelectedListener {

    private static final String TAG = "File activity";
    /**
     * Not read anywhere in this class.
     */
    private static final boolean D = false;

    /**
     * These values serve several roles: they index mButtonChartType, they are the
     * mLogDataViewStatus modes, and ALL_DATA and DAY_DATA double as mStatus values (list versus
     * detail) and as the nowTabStatus position of the Report tab.
     */
    private static final int ALL_DATA = 0;
    private static final int DAY_DATA = 1;
    private static final int WEEK_DATA = 2;
    private static final int MONTH_DATA = 3;
    private static final int YEAR_DATA = 4;

    /**
     * Becomes true once a log has been charted without an exception. Until then the unit radio
     * listener ignores check changes, because the window arrays it redraws from are not yet
     * filled.
     */
    boolean mInitFlag;

    //------------------------------------------------------------------
    private ProgressDialog progress;

    /**
     * Back runs backButtonAction, which either finishes or returns from the chart view to the file
     * lists, before the key is passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            backButtonAction();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Static reference to this activity, used as the Context for the FileManager and Chart calls.
     */
    public static Context contextFileView;
    FileManager mFileManager = new FileManager();

    //------------------------------------------------------------------

    String[] mDateTime;
    /**
     * Full value series of the open log, always held in pCi/l; Bq/m3 files are divided by 37 on
     * load.
     */
    float[] mLogData;
    /**
     * Slice of mLogData and mDateTime currently charted. After a range filter it can be a copy,
     * with ALL_DATA it is the very same arrays, and it is null when no entry falls in the range.
     */
    float[] mLogDTData_for_Tpye;
    String[] mLogDT_for_Tpye;

    /**
     * Set once a log file is opened. Range windows are then anchored to the day of the log's last
     * entry instead of today.
     */
    private boolean mFileOpenFlag = false;
    private ArrayList<String> mLogFile_List;
    private ArrayList<String> mPdfFile_List;
    /**
     * Parallel to mLogFile_List: entry i is the date text read from log file i.
     */
    private String[] mLogFileListDateInfo;

    LinearLayout mLayoutTxt;
    LinearLayout mLayoutList;
    LinearLayout mLayout;

    String mLogFileName = "";
    String mSN;
    float mMaxValue, mMinValue, mAvgValue;
    int mDataNo = 0;
    /**
     * Checked by chartRadonValueReturn to decide whether values are scaled by 37.
     */
    int mReadtUnit = 0;
    /**
     * Unit flag from the file header: 0 for pCi/l, 1 for Bq/m3.
     */
    int mReadtFileUnit = 0;
    /**
     * Position of the selected tab: 0 is Report (PDF), 1 is Data (txt), in the order the fragments
     * were added.
     */
    int nowTabStatus;

    String mUnitStr = "";
    String mDataType;

    /**
     * File of the open log. The share action sends this file.
     */
    private File mSaveLogFile;

    //------------------------------------------------------------------
    private Date dtStart = new Date();
    /**
     * Bounds of the current chart window. DataView_For_UserSelectTime includes entries at or after
     * dtStart and, outside type 100, stops before the first entry at or after dtEnd.
     */
    private Date dtEnd = new Date();

    private TextView mTextSN;
    private TextView mTextDataNo;
    private TextView mTextFileName;
    private TextView mTextAvg;
    private TextView mTextMin;
    private TextView mTextMax;

    RadioButton mRbUnitPci;
    RadioButton mRbUnitBq;

    /**
     * Five range buttons indexed by ALL_DATA..YEAR_DATA; filled only by uiUpdate(DAY_DATA).
     */
    Button[] mButtonChartType;
    private LineChart mChart;
    /**
     * Active range mode (ALL_DATA..YEAR_DATA). It sets the step size for the before and after
     * buttons.
     */
    int mLogDataViewStatus;

    //------------------------------------------------------------------

    private FragmentPDF mFragmentPdf;
    private FragmentTxt mFragmenttxt;
    /**
     * ALL_DATA while the file lists show, DAY_DATA while a log's chart shows. It drives the
     * options menu and backButtonAction.
     */
    int mStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The activity type is set before super.onCreate, so it is already in place when the base
        // class's onCreate runs.
        setActivityType(Activity.FILEVIEW.ordinal());
        super.onCreate(savedInstanceState);

        setCustomActionBar(false, Struct.tbIcon.BACK);
        setActionBarTitle(getString(R.string.menu_file_load));

        mLayoutList = findViewById(R.id.fl_layout_list);
        mLayoutTxt  = findViewById(R.id.fl_layout_txt);

        contextFileView = this;

        mFragmentPdf = new FragmentPDF();
        mFragmenttxt = new FragmentTxt();

        // The Report fragment is added first and Data second, so tab position 0 is PDF and 1 is
        // text. fileListClickEvent relies on this order.
        ViewPager viewPager = findViewById(R.id.pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(mFragmentPdf, "Report");
        adapter.addFragment(mFragmenttxt, "Data");

        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        int colorA = ContextCompat.getColor(contextFileView, R.color.tab_normal_back);
        int colorB = ContextCompat.getColor(contextFileView, R.color.black);
        tabLayout.setTabTextColors(colorA, colorB);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Saving the position lets a later list tap and the delete dialog know which list
                // their index refers to.
                nowTabStatus = tab.getPosition();
                Log.e(TAG, "onTabSelected :" + nowTabStatus);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.e(TAG, "onTabUnselected :" +  tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.e(TAG, "onTabReselected :" +  tab);
            }
        });


        // A missing file is only logged; the activity stays open.
        try {
            fileListInit();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * The share item is offered only in the detail view (mStatus 1). uiUpdate calls
     * invalidateOptionsMenu so this is re-evaluated on each switch.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(mStatus == 1) {
            getMenuInflater().inflate(R.menu.menu_ble_share, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            getShareIntent();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the open log through FileProvider. The authority string must match a provider
     * declared for the app, and the read-grant flag lets the chosen app open the content URI.
     * mSaveLogFile is set only by logFileViewProcess.
     */
    private void getShareIntent() {
        Uri FileUri = FileProvider.getUriForFile(this, "kr.fendenex.rd200pro.fileprovider", mSaveLogFile);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/txt");
        intent.putExtra(Intent.EXTRA_STREAM, FileUri);
        startActivity(Intent.createChooser(intent, "Sharing"));
    }


    /**
     * Shows a non-cancelable spinner, loads both file lists synchronously, and posts the UI update
     * for one second later. Each call, including those after a delete, builds a new dialog and new
     * lists.
     */
    private void fileListInit() throws FileNotFoundException {
        //----------------------------------------------------------------------------------
        progress = new ProgressDialog(this);
        progress.setTitle(null);
        progress.setMessage(getString(R.string.wating));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();
        // Posted before the lists are loaded, but it runs later on the same main thread, after
        // this method has returned. So mPdfFile_List, mLogFile_List and mLogFileListDateInfo are
        // filled by then.
        handler.postDelayed(new Runnable() {
            public void run() {
                dismissProgressDialog();
                List<Recycler_item_Vrl> fileItems = new ArrayList<>();
                // Each list is handed to its own fragment, or that fragment is told there is no
                // data when the list is empty.
                if (mPdfFile_List.size() > 0) {
                    for (String pdfName : mPdfFile_List) {
                        fileItems.add(new Recycler_item_Vrl(pdfName, "", true));
                    }
                    mFragmentPdf.uiUpdate(getApplicationContext(), fileItems);
                } else {
                    mFragmentPdf.uiUpdateNoData();
                }


                if (mLogFile_List.size() > 0) {
                    fileItems = new ArrayList<>();
                    for (int i = 0; i < mLogFile_List.size(); i++) {
                        fileItems.add(new Recycler_item_Vrl(mLogFile_List.get(i), mLogFileListDateInfo[i], true));
                    }
                    mFragmenttxt.uiUpdate(getApplicationContext(), fileItems);
                } else {
                    mFragmenttxt.uiUpdateNoData();
                }

                // Ends on the list layout, so a reload after a delete always returns to the file
                // lists.
                uiUpdate(ALL_DATA);
            }
        }, 1000);
  //----------------------------------------------------------------------------------
        mPdfFile_List = mFileManager.LogFile_List(this, "pdf");

        mLogFile_List = mFileManager.LogFile_List(this, "txt");
        // One date string per log file, read in the same order, so index i matches in both arrays.
        mLogFileListDateInfo = new String[mLogFile_List.size()];
        for (int i = 0; i < mLogFile_List.size(); i++) {
            mLogFileListDateInfo[i] = mFileManager.logFileDateRead(contextFileView, mLogFile_List.get(i));
        }
    }

    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }



    /**
     * selectIdx indexes the list of the tab currently shown. uiUpdate(DAY_DATA) must run before
     * logFileViewProcess, because it binds the text views, radio buttons and chart that the load
     * writes to.
     */
    public void fileListClickEvent(int selectIdx) throws FileNotFoundException {

        if(nowTabStatus == ALL_DATA){
            Intent it = new Intent(this, ActivityPDF.class);
            // The viewer receives file type 1 plus the name of the chosen PDF.
            it.putExtra("pdf_file_type", 1);
            it.putExtra("pdf_file_name", mPdfFile_List.get(selectIdx));
            startActivity(it);
        }else {
            uiUpdate(DAY_DATA);
            logFileViewProcess(selectIdx);
        }
    }



    /**
     * Keeps fragments and titles in two lists at matching indexes. addFragment must be called
     * before the adapter is attached, because the count is read from the list size.
     */
    static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.e(TAG, "getPageTitle :" + position);
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Shows a one-entry "Delete" popup anchored to the row's view. The offset and width are in
     * pixels. Any click on it opens the delete dialog for selectIdx, which the listener captures.
     */
    public void popUpMenu(View v, int selectIdx) {
        ListPopupWindow mListPopup = new ListPopupWindow(this);
        fileListAdapter adapter = new fileListAdapter();
        mListPopup.setAdapter(adapter);

        adapter.addDevice("Delete", R.drawable.ic_delete_gray );

        mListPopup.setAnchorView(v);
        mListPopup.setPromptPosition(0);
        mListPopup.setHorizontalOffset(-400);
        mListPopup.setVerticalOffset(10);
        mListPopup.setWidth(500);

        mListPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                adapter.notifyDataSetChanged();
                mListPopup.dismiss();

                Log.e(TAG, " mListPopup.setOnItemClickListener, selectIdx :"+selectIdx);

                fileDeleteDialog(selectIdx);
            }
        });

        mListPopup.show();
    }

    /**
     * Adapter that holds a single menu entry. addDevice overwrites the entry and getCount is fixed
     * at 1, so addDevice must be called before the popup is shown or getView has no image id to
     * load.
     */
    public class fileListAdapter extends BaseAdapter {
        private Integer mMenuImg;
        private String mMenuName;
        private final LayoutInflater mInflator;

        public fileListAdapter() {
            super();
            mInflator = getLayoutInflater();
        }

        public void addDevice(String menuName, Integer menuImg) {
            mMenuName = menuName;
            mMenuImg = menuImg;
        }

        public void clear() {
            mMenuName = "";
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return mMenuName;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * The inflated view is reused when given, but a fresh holder is built and its views are
         * looked up on every call. The entry's text and icon are then written into them.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ActivityMain.ViewHolder viewHolder;

            if (view == null) {
                viewHolder = new ActivityMain.ViewHolder();
                view = mInflator.inflate(R.layout.list_item_popup, null);

                view.setTag(viewHolder);
            }

            viewHolder = new ActivityMain.ViewHolder();
            viewHolder.deviceName = view.findViewById(R.id.textViewTableMenuItem);
            viewHolder.deviceImg = view.findViewById(R.id.id_submenu_img);

            viewHolder.deviceName.setText(mMenuName);
            viewHolder.deviceImg.setImageDrawable(getResources().getDrawable(mMenuImg));

            view.setTag(viewHolder);

            return view;
        }
    }


    /**
     * The confirm dialog cannot be dismissed outside its buttons. On Delete, the file is removed
     * from the app's files directory and fileListInit reloads both tabs. Cancel only closes the
     * dialog.
     */
    private void fileDeleteDialog(int selectIdx) {

        AlertDialog.Builder alert = new AlertDialog.Builder(ActivityFileView.this);
        alert.setTitle(getString(R.string.delete))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen row's file, in the tab it was chosen in.
                        new File(getFilesDir(), (nowTabStatus == ALL_DATA ? mPdfFile_List : mLogFile_List).get(selectIdx)).delete();

                        try {
                            fileListInit();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alert.create().show();
    }

    /**
     * Hides both layouts, then shows the one for status and records it in mStatus. The DAY_DATA
     * branch re-binds every detail view, resets the chart, highlights the ALL button and
     * reinstalls the unit listener each time a log is opened.
     */
    private void uiUpdate(int status){
        mStatus = status;
        mLayoutList.setVisibility(View.GONE);
        mLayoutTxt.setVisibility(View.GONE);

        invalidateOptionsMenu();

        if(status == ALL_DATA){
            mLayoutList.setVisibility(View.VISIBLE);

        }else if(status == DAY_DATA){
            mLayoutTxt.setVisibility(View.VISIBLE);

            mLayout = findViewById(R.id.layout_fileview_button);

            mButtonChartType = new Button[5];
            mButtonChartType[ALL_DATA] = findViewById(R.id.button_chart_all);
            mButtonChartType[DAY_DATA] = findViewById(R.id.button_chart_day);
            mButtonChartType[WEEK_DATA] = findViewById(R.id.button_chart_week);
            mButtonChartType[MONTH_DATA] = findViewById(R.id.button_chart_month);
            mButtonChartType[YEAR_DATA] = findViewById(R.id.button_chart_year);

            mButtonChartType[ALL_DATA].setBackgroundResource(R.drawable.round_button);

            mTextSN = findViewById(R.id.text_file_sn);
            mTextDataNo = findViewById(R.id.text_fileview_data_no);
            mTextFileName = findViewById(R.id.text_file_file_name);
            mTextAvg = findViewById(R.id.text_file_avg);
            mTextMin = findViewById(R.id.text_file_min);
            mTextMax = findViewById(R.id.text_file_max);

            mRbUnitPci = findViewById(R.id.rbFileUnitpCi);
            mRbUnitBq = findViewById(R.id.rbFileUnitBq);

            //----------------------------------------------------------------------------------------
            mChart = findViewById(R.id.chart1);
            Chart.chartInit(mChart);
            //----------------------------------------------------------------------------------------
            RadioGroup rg = findViewById(R.id.rgFileActivity);
            // On a unit change, this recomputes the statistics and redraws the current window with
            // the new unit code from unitCheck. It does not reload the file.
            rg.setOnCheckedChangeListener(((group, checkedId) -> {
                if(mInitFlag) {
                    if (checkedId == R.id.rbFileUnitpCi) {
                        mUnitStr = "pCi/ℓ";
                        RadonValueView(unitCheck());
                        ArrayList<String> markText = new ArrayList<String>();
                        ArrayList<Integer> markType = new ArrayList<Integer>();
                        Chart.chartDraw(contextFileView, mChart, unitCheck(), mLogDT_for_Tpye, chartRadonValueReturn(mLogDTData_for_Tpye), true, mTextAvg, mTextMin, mTextMax, markText, markType);
                    } else if (checkedId == R.id.rbFileUnitBq) {
                        mUnitStr = "Bq/m³";
                        RadonValueView(unitCheck());
                        ArrayList<String> markText = new ArrayList<String>();
                        ArrayList<Integer> markType = new ArrayList<Integer>();
                        Chart.chartDraw(contextFileView, mChart, unitCheck(), mLogDT_for_Tpye, chartRadonValueReturn(mLogDTData_for_Tpye), true, mTextAvg, mTextMin, mTextMax, markText, markType);
                    }
                }
            }));
        }
    }

    /**
     * Returns one int per input value, in the same order. A null input throws here;
     * DataView_For_UserSelectTime's catch absorbs that, leaving the chart as chartInit left it.
     */
    private int[] chartRadonValueReturn(float[] value){
        int[] radonValue = new int[value.length];
        for(int i=0; i<value.length; i++){

            // When mReadtUnit is 0, pCi/L values are scaled by 37 and rounded to the nearest int.
            // For example, 1.35 × 37 = 49.95 becomes 50. Otherwise the value is only truncated, so
            // 2.9 becomes 2.
            if(mReadtUnit == 0) radonValue[i] = Math.round(value[i]*37f);
            else radonValue[i] = (int)value[i];

        }
        return radonValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActivityType(Activity.FILEVIEW.ordinal());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Scans the current window for min, max and sum. Min starts at 1000 and max at 0, so the min
     * never exceeds 1000 and the max never falls below 0. Example: [1, 2, 3] gives min 1, max 3,
     * average 6/3 = 2; an empty window averages 0/0 = NaN.
     */
    private void RadonValueView(int unit) {
        mMinValue = 1000f;
        mMaxValue = 0f;
        float mTempValue = 0.0f;

        for (float mTempLogData : mLogDTData_for_Tpye) {

            if (mMinValue > mTempLogData) mMinValue = mTempLogData;
            if (mMaxValue < mTempLogData) mMaxValue = mTempLogData;

            mTempValue += mTempLogData;
        }
        mAvgValue = mTempValue / mLogDTData_for_Tpye.length;
    }

    /**
     * Reads the header and series of the chosen log. The header holds the serial number at [0],
     * the unit flag at [1] and the data count at [2]. mFileOpenFlag is set before validation. A
     * serial that is empty or does not start with "R" stops the load with a toast, leaving the
     * previous arrays in place.
     */
    private void logFileViewProcess(int selectIdx) throws FileNotFoundException {
        mFileOpenFlag = true;
        mLogFileName = mLogFile_List.get(selectIdx);

        String[] mLogFileInfo = mFileManager.LogFile_Info_Read(contextFileView, mLogFileName);
        mSaveLogFile = new File(getFilesDir(), mLogFileName);

        mSN = mLogFileInfo[0];
        if (mLogFileInfo[1].equals("0")) mUnitStr = "pCi/l";
        else mUnitStr = "Bq/m3";
        mDataType = mLogFileInfo[2];

        if (mSN.isEmpty()) {
            Toast.makeText(ActivityFileView.this, R.string.logfile_load_error, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!mSN.substring(0, 1).equals("R")) {
            Toast.makeText(ActivityFileView.this, R.string.logfile_load_error, Toast.LENGTH_SHORT).show();
            return;
        }
        mDataNo = Integer.parseInt(mLogFileInfo[2]);

        if (mUnitStr.equals("pCi/l")) {
            mReadtFileUnit = 0;
            // Checking the radio button fires the unit listener. That listener acts only once
            // mInitFlag is true from an earlier load.
            mRbUnitPci.setChecked(true);
        }
        else {
            mReadtFileUnit = 1;
            mRbUnitBq.setChecked(true);
        }

        // Row 0 holds the timestamp strings and row 1 the matching value strings, parallel by
        // index.
        String[][] mLogFile_data = mFileManager.LogFile_Read(contextFileView, mLogFileName);

        mDateTime = new String[mLogFile_data[0].length]; // 날짜 + 시간 데이터
        mLogData = new float[mLogFile_data[0].length]; // 방사능 데이터

        // Radon data processing for each read file data array
        for (int i = 0; i < mLogFile_data[0].length; i++) {
            mDateTime[i] = mLogFile_data[0][i];
            mLogData[i] = Float.parseFloat(mLogFile_data[1][i]);
        }

        // Converts Bq/m3 readings to pCi/l so that mLogData always holds one unit. For example, 74
        // Bq/m3 / 37 = 2.0 pCi/l.
        if(mReadtFileUnit == 1){
            for(int i=0; i<mLogData.length; i++){
                mLogData[i] /= 37f;
            }
        }
        // The initial window is the whole series, by reference.
        mLogDTData_for_Tpye = mLogData;
        mLogDT_for_Tpye = mDateTime;

        mTextSN.setText("S/N: " + mSN);
        mTextDataNo.setText("Data No: " + mDataNo);
        mTextFileName.setText("File Name: " + mLogFileName);

        try {
            RadonValueView(mReadtFileUnit);
            ArrayList<String> markText = new ArrayList<String>();
            ArrayList<Integer> markType = new ArrayList<Integer>();
            // The file's own unit code is passed here, but the radio button set above now matches
            // it. Any exception shows the load-error toast and leaves mInitFlag unchanged.
            Chart.chartDraw(contextFileView, mChart, mReadtFileUnit, mDateTime, chartRadonValueReturn(mLogData), true, mTextAvg, mTextMin, mTextMax, markText, markType);
            mInitFlag = true;
        } catch (Exception e) {

            Toast.makeText(ActivityFileView.this, R.string.logfile_load_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the five range buttons and the before/after step buttons. mCal1 starts as midnight
     * of the last log entry's day, or of today when no file is open. The range buttons set dtEnd
     * to that last timestamp and pass type 100, so the slice runs to the array's end.
     */
    public void mOnClick_FileView(View sender) {

        SmartPhone_VibrationEvent();

        Calendar mCal1 = Calendar.getInstance();
        Calendar mCal2 = Calendar.getInstance();
        Calendar mCal3 = Calendar.getInstance();

        if (mFileOpenFlag) {
            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date dt = sdf1.parse(mDateTime[mDateTime.length - 1]);
                mCal1.setTime(dt);
                // Time of day is zeroed so that windows start at midnight.
                mCal1.set(mCal1.get(Calendar.YEAR), mCal1.get(Calendar.MONTH), mCal1.get(Calendar.DATE), 0, 0,0);

                if(sender.getId() == R.id.button_chart_day  || sender.getId() == R.id.button_chart_week
                || sender.getId() == R.id.button_chart_month || sender.getId() == R.id.button_chart_year
                || sender.getId() == R.id.button_chart_all){
                    dtEnd = dt;
                }
            }catch (Exception e){

            }
        } else {
            mCal1.set(mCal1.get(Calendar.YEAR), mCal1.get(Calendar.MONTH), mCal1.get(Calendar.DATE), 0, 0,0);
        }

        if (sender.getId() == R.id.button_chart_day) {
            dtStart = mCal1.getTime();
            if(mFileOpenFlag) ;
            else dtEnd = new Date();
            mLogDataViewStatus = DAY_DATA;
            Button_Background_Change(DAY_DATA);
            DataView_For_UserSelectTime(100); // 해당일
        } else if (sender.getId() == R.id.button_chart_week) {
            mLogDataViewStatus = WEEK_DATA;
            // Going back 6 days from the anchor day covers 7 calendar days including that day.
            // Month (−29) and year (−364) follow the same rule for 30 and 365 days.
            mCal1.add(Calendar.DAY_OF_YEAR, -6); // 1주
            dtStart = mCal1.getTime();
            if(mFileOpenFlag) ;
            else dtEnd = new Date();
            Button_Background_Change(mLogDataViewStatus);
            DataView_For_UserSelectTime(100);
        } else if (sender.getId() == R.id.button_chart_month) {
            mLogDataViewStatus = MONTH_DATA;
            mCal1.add(Calendar.DAY_OF_YEAR, -29); // 1개월
            dtStart = mCal1.getTime();
            if(mFileOpenFlag) ;
            else dtEnd = new Date();
            Button_Background_Change(mLogDataViewStatus);
            DataView_For_UserSelectTime(100);
        } else if (sender.getId() == R.id.button_chart_year) {
            mLogDataViewStatus = YEAR_DATA;
            mCal1.add(Calendar.DAY_OF_YEAR, -364); // 1년
            dtStart = mCal1.getTime();
            if(mFileOpenFlag) ;
            else dtEnd = new Date();
            Button_Background_Change(mLogDataViewStatus);
            DataView_For_UserSelectTime(100);
        } else if (sender.getId() == R.id.button_chart_all) {
            mLogDataViewStatus = ALL_DATA;
            if(mFileOpenFlag) ;
            else dtEnd = new Date();
            Button_Background_Change(mLogDataViewStatus);
            DataView_For_UserSelectTime(mLogDataViewStatus);
        } else if (sender.getId() == R.id.button_fileview_before) {
            // Stepping makes no sense for the whole series.
            if (mLogDataViewStatus == ALL_DATA) return;

            try {
                // 현재 두개의 날짜를 비교해서 현재 날짜가 더 새로우면 버튼 클릭 금지
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date dt = sdf.parse(mDateTime[0]);
                mCal1.setTime(dtStart);
                mCal2.setTime(dtEnd);
                mCal3.setTime(dt);

            }catch (Exception e){
                Log.e(TAG, "button_fileview_before Error :"+e);
                return;
            }

            // If the first entry is later than the window start, no older data exists, so the step
            // is refused.
            if(mCal3.compareTo(mCal1) > 0) return;

            switch (mLogDataViewStatus) {
                case DAY_DATA:
                    // The end is pushed to 23:59:59 of its day before shifting. For example, day
                    // mode with start at midnight of day D and end on D becomes midnight D−1 to
                    // 23:59:59 D−1.
                    mCal2.set(mCal2.get(Calendar.YEAR), mCal2.get(Calendar.MONTH), mCal2.get(Calendar.DATE), 23, 59,59);
                    mCal1.add(Calendar.DAY_OF_YEAR, -1);
                    mCal2.add(Calendar.DAY_OF_YEAR, -1);
                    break;
                case WEEK_DATA:
                    mCal2.set(mCal2.get(Calendar.YEAR), mCal2.get(Calendar.MONTH), mCal2.get(Calendar.DATE), 23, 59,59);
                    mCal1.add(Calendar.DAY_OF_YEAR, -7);
                    mCal2.add(Calendar.DAY_OF_YEAR, -7);
                    break;
                case MONTH_DATA:
                    mCal2.set(mCal2.get(Calendar.YEAR), mCal2.get(Calendar.MONTH), mCal2.get(Calendar.DATE), 23, 59,59);
                    mCal1.add(Calendar.DAY_OF_YEAR, -30);
                    mCal2.add(Calendar.DAY_OF_YEAR, -30);
                    break;
                case YEAR_DATA:
                    mCal2.set(mCal2.get(Calendar.YEAR), mCal2.get(Calendar.MONTH), mCal2.get(Calendar.DATE), 23, 59,59);
                    mCal1.add(Calendar.DAY_OF_YEAR, -365);
                    mCal2.add(Calendar.DAY_OF_YEAR, -365);
                    break;
                default:
                    break;
            }
            dtStart = mCal1.getTime();
            dtEnd = mCal2.getTime();

            // Passes the mode (1..4), not 100, so the slice also stops before the first entry at
            // or after dtEnd.
            DataView_For_UserSelectTime(mLogDataViewStatus);

        } else if (sender.getId() == R.id.button_fileview_after) {
            Date dt = new Date();
            if (mLogDataViewStatus == ALL_DATA) return;

            mCal1.setTime(dtStart);
            mCal2.setTime(dtEnd);
            mCal3.setTime(dt);

            if(mFileOpenFlag){
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date dt1 = sdf.parse(mDateTime[mDateTime.length-1]);
                    Calendar mCal4 = Calendar.getInstance();
                    mCal4.setTime(dt1);

                    // Already at the newest day when dtEnd falls on the last entry's day (or today
                    // when no file is open), so the step is refused.
                    if(!(mCal4.get(Calendar.YEAR) == mCal2.get(Calendar.YEAR) && mCal4.get(Calendar.DAY_OF_YEAR) == mCal2.get(Calendar.DAY_OF_YEAR))){
                    }else return;

                }catch (Exception e){
                    return;
                }
            }else {
                if (!(mCal3.get(Calendar.YEAR) == mCal2.get(Calendar.YEAR) && mCal3.get(Calendar.DAY_OF_YEAR) == mCal2.get(Calendar.DAY_OF_YEAR))) {
                } else return;
            }

            switch (mLogDataViewStatus) {
                case DAY_DATA:
                    mCal2.set(mCal2.get(Calendar.YEAR), mCal2.get(Calendar.MONTH), mCal2.get(Calendar.DATE), 23, 59,59);
                    mCal1.add(Calendar.DAY_OF_YEAR, 1);
                    mCal2.add(Calendar.DAY_OF_YEAR, 1);
                    break;
                case WEEK_DATA:
                    mCal2.set(mCal2.get(Calendar.YEAR), mCal2.get(Calendar.MONTH), mCal2.get(Calendar.DATE), 23, 59,59);
                    mCal1.add(Calendar.DAY_OF_YEAR, 7);
                    mCal2.add(Calendar.DAY_OF_YEAR, 7);
                    break;
                case MONTH_DATA:
                    mCal2.set(mCal2.get(Calendar.YEAR), mCal2.get(Calendar.MONTH), mCal2.get(Calendar.DATE), 23, 59,59);
                    mCal1.add(Calendar.DAY_OF_YEAR, 30);
                    mCal2.add(Calendar.DAY_OF_YEAR, 30);
                    break;
                case YEAR_DATA:
                    mCal2.set(mCal2.get(Calendar.YEAR), mCal2.get(Calendar.MONTH), mCal2.get(Calendar.DATE), 23, 59,59);
                    mCal1.add(Calendar.DAY_OF_YEAR, 365);
                    mCal2.add(Calendar.DAY_OF_YEAR, 365);
                    break;
                default:
                    break;
            }
            dtStart = mCal1.getTime();
            // When the shifted end lands on today, the window ends at the current moment instead
            // of 23:59:59.
            if ((mCal3.get(Calendar.YEAR) == mCal2.get(Calendar.YEAR) && mCal3.get(Calendar.DAY_OF_YEAR) == mCal2.get(Calendar.DAY_OF_YEAR)))
                dtEnd = new Date();
            else
                dtEnd = mCal2.getTime();
            DataView_For_UserSelectTime(mLogDataViewStatus);
        }
    }

    /**
     * Greys all five buttons, then highlights the one at number. number must be 0..4, and the
     * array exists only after uiUpdate(DAY_DATA).
     */
    private void Button_Background_Change(int number) {
        for (Button button : mButtonChartType) {
            button.setBackgroundResource(R.drawable.round_button_gray);
        }
        mButtonChartType[number].setBackgroundResource(R.drawable.round_button);
    }

    /**
     * Type 0 charts the whole series. Type 100 keeps entries from dtStart to the end. Types 1..4
     * keep entries from dtStart up to, but not including, the first entry at or after dtEnd. The
     * linear scans assume timestamps in ascending order.
     */
    private void DataView_For_UserSelectTime(int type) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            if (type != 0) {
                int startIndex = -1;

                for (int i = 0; i < mLogData.length; i++) {
                    Date dt1 = sdf1.parse(mDateTime[i]);
                    Log.e(TAG, "dt test1 : "+i+", "+dt1.compareTo(dtStart));
                    if (dt1.compareTo(dtStart) >= 0) {
                        // Example: entries at 10:00 D−1, 09:00 D and 15:00 D with dtStart at
                        // midnight D give startIndex 1. With type 100, endIndex is 3, so the
                        // window holds 2 entries.
                        startIndex = i; // 검색 시작 인덱스
                        break;
                    }
                }

                if(startIndex >= 0){
                    int endIndex = 0; // 검색 끝 인덱스
                    if(type != 100){
                        // first entry at or after dtEnd; 0 or none found means up to the last entry
                        for (int i = 0; i < mLogData.length; i++) {
                            Date dt1 = sdf1.parse(mDateTime[i]);
                            if (dt1.compareTo(dtEnd) >= 0) {
                                endIndex = i;
                                break;
                            }
                        }
                        if(endIndex == 0) endIndex = mLogData.length;
                    }else  {
                        endIndex = mLogData.length;
                    }

                    // When the count is zero or less, neither array is replaced and the loop
                    // copies nothing, so the previous window is redrawn.
                    int demo = endIndex - startIndex;
                    if(demo > 0) {
                        mLogDTData_for_Tpye = new float[demo];
                        mLogDT_for_Tpye = new String[demo];
                    }

                    for(int i=startIndex, j=0; i<endIndex; i++, j++){
                        mLogDTData_for_Tpye[j] = mLogData[i];
                        mLogDT_for_Tpye[j] = mDateTime[i];
                    }

                }else {
                    Chart.chartInit(mChart); // 선택한 날짜와 맞는 데이터가 없으면 차트 초기화
                    mLogDT_for_Tpye = null;
                    mLogDTData_for_Tpye = null;
                }
            } else {
                // The window fields end up pointing at the full series arrays themselves.
                mLogDTData_for_Tpye = new float[mLogData.length];
                mLogDT_for_Tpye = new String[mLogData.length];

                mLogDTData_for_Tpye = mLogData;
                mLogDT_for_Tpye = mDateTime;
            }

            ArrayList<String> markText = new ArrayList<String>();
            ArrayList<Integer> markType = new ArrayList<Integer>();

            // Chart and statistics are redrawn from the new window. Parse errors and a null window
            // are silently ignored.
            Chart.chartDraw(contextFileView, mChart, unitCheck(), mLogDT_for_Tpye, chartRadonValueReturn(mLogDTData_for_Tpye), true, mTextAvg, mTextMin, mTextMax, markText, markType);
            RadonValueView(unitCheck());

        } catch (Exception ignored) {

        }
    }

    /**
     * Selecting a chart value does nothing in this activity.
     */
    @Override
    public void onValueSelected(Entry entry, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * From the list layout this finishes the activity. From the detail view it only shows the
     * lists again, without reloading them.
     */
    public void backButtonAction(){
        if(mStatus == ALL_DATA){
            finish();
        }else if(mStatus == DAY_DATA){
            uiUpdate(ALL_DATA);
        }
    }

    /**
     * Returns 0 when the pCi radio button is checked and 1 otherwise. It needs the buttons bound
     * by uiUpdate(DAY_DATA).
     */
    public int unitCheck() {
        int unit;
        if (mRbUnitPci.isChecked()) unit = 0;
        else unit = 1; // Unit : Bq/m3
        return unit;
    }

    /**
     * A 40 ms buzz gives tactile feedback on each range or step button press.
     */
    private void SmartPhone_VibrationEvent() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(40);
    }
}
