/*
 * Walks the user through adding a radon device across four ViewPager pages: intro, a Bluetooth
 * scan list, naming and a finish page. Next starts a scan. Tapping a result takes a serial from
 * its advertised name and asks the server whether it is already registered; a non-OK answer opens
 * the naming page. A valid name starts a BLE connection, then a chain of four queries (serial,
 * module config, calibration, device token), each reply scheduling the next. The token reply posts
 * the registration, and an OK result shows the finish page. All steps and timeouts run as messages
 * on mMain_Handler, which also shares the static mDevice and mAPI_Data buffers.
 */
package kr.fendenex.rd200pro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import kr.fendenex.rd200pro.API.API_DataBuffer;
import kr.fendenex.rd200pro.API.ResponseDataReturn;
import kr.fendenex.rd200pro.BLE.RD200ViewModel;
import kr.fendenex.rd200pro.BLE_SCAN.DevicesAdapterAddDevice;
import kr.fendenex.rd200pro.BLE_SCAN.DiscoveredBluetoothDevice;
import kr.fendenex.rd200pro.BLE_SCAN.ScannerStateLiveData;
import kr.fendenex.rd200pro.BLE_SCAN.ScannerViewModel;
import kr.fendenex.rd200pro.Util.Utils;

/**
 * Gets scan-list taps through onItemClick and server results through onAPI_Finish. These two
 * callbacks, together with the handler messages, move the screen from page to page.
 */
public class ActivityAddDevice extends ActivityBase implements DevicesAdapterAddDevice.OnItemClickListener, ResponseDataReturn.API_Listener {

    private static final String TAG = "ActivityAddDevice";
    private static final boolean D = true;

    /**
     * Static handle to the live instance, set in onCreate. onDestroy clears it only while it still
     * points at this instance, so a newer instance keeps its own reference.
     */
    public static Context contextAddDevice;
    /**
     * Set up in onCreate with the API_URL read from assets; every request made through it reports
     * back in onAPI_Finish.
     */
    private final ResponseDataReturn mAPI = new ResponseDataReturn();


    /**
     * Page indices: these values are both the ViewPager positions and the values mInitStatus
     * takes. The fourth page, UI_ADD_FINISH = 3, is declared further down.
     */
    public static final int UI_ADD_DEVICE = 0;
    public static final int UI_FIND_DEVICE = 1;
    public static final int UI_DEVICE_NAME = 2;

    private ViewPager mViewPager;
    private int mInitStatus;

    /**
     * Set when the user leaves for Wi-Fi settings from the registration-failure dialog; onResume
     * checks it to offer a retry.
     */
    private boolean flagRegRetry = false;

    /**
     * Handler message codes. They must stay distinct, because timeouts are cancelled with
     * removeMessages by code.
     */
    public static final int H_UI_UPDATE = 100;
    public static final int H_API_FINISH_FOR_DEVICE_NAME = 103;
    public static final int H_API_DEVICE_GET_RESULT = 107;
    public static final int H_API_POST_DEVICE = 115;
    public static final int H_API_SETTING_FINAL_FINISH = 119;

    public static final int H_BLE_CONNECT = 1;
    public static final int H_ERROR_DIALOG_VIEW = 120;
    public static final int H_EDITTEX_KEYBOARD_VIEW = 130;


    /**
     * Gap in ms between one init reply and the next query in the BLE chain.
     */
    private static final int BLE_DELAY = 500;


    public static final int H_TEST = 500;
    /**
     * H_PROGRESS_DISMISS, H_DISCONNECTED and H_ONLY_PROGRESS_DISMISS serve as the timeout targets
     * passed to Progress_Setting.
     */
    public static final int H_PROGRESS_DISMISS = 501;
    public static final int H_DISCONNECTED = 502;
    public static final int H_ONLY_PROGRESS_DISMISS = 503;

    public static final int H_BLE_DFU_MODE_FINISH = 151;
    public static final int H_BLE_DFU_MODE = 152;

    public static final int H_BLE_CALL_INIT_START = 153;

    public static final int H_TOKEN_CHECK = 129;

    public static final int H_API_REG_FAIL = 128;
    /**
     * Wait in ms before connecting and before the first init query once the device reports ready.
     */
    private static final int BLE_INIT_DELAY = 1000;
    public static final int UI_ADD_FINISH = 3;
    private String mToken;
    /**
     * Static buffer shared with other screens; flagInitMain decides whether each init reply
     * schedules the next query.
     */
    public static DataBuffer mDevice = new DataBuffer();
    /**
     * Static buffer; onAPI_Finish replaces it with the returned one on every successful call.
     */
    public static API_DataBuffer mAPI_Data = new API_DataBuffer();
    private String mTimeZone;

    /**
     * Count of devices the user already owns. When above zero, onCreate reads the serial and name
     * lists, and the count is passed to the scanner.
     */
    private int getDeviceNo = 0;
    private String userToken = "";

    /**
     * Parallel lists: getMyDeviceName.get(i) is the name of getMyDevice.get(i), and the
     * duplicate-name check depends on that pairing. Both stay null when getDeviceNo is 0.
     */
    private ArrayList<String> getMyDevice;
    private ArrayList<String> getMyDeviceName;

    private String inspectorId;

    /**
     * Step index of the init query chain: reset to 0 when the device reports ready, raised by one
     * on each H_BLE_CALL_INIT_START.
     */
    private int mBleInitStatus;

    private RecyclerView recyclerView;
    /**
     * Scan mode, stored in preferences under "scan_type". onResume reloads it, a refresh toggles
     * it, and startScan passes it on.
     */
    private boolean flagScanMode = false;


    private ProgressDialog progress;
    private boolean flagDFU = false;



    private RD200ViewModel viewModel;
    /**
     * Scan result chosen in onItemClick; H_BLE_CONNECT connects to this device.
     */
    private DiscoveredBluetoothDevice setDeviceInfo;

    /**
     * First filled from the advertised name in onItemClick, then overwritten with the serial built
     * from the device's own serial reply.
     */
    private String refDeviceSN;

    /**
     * Only the most recent timeout message is tracked. Each Progress_Setting overwrites it, so
     * Handler_And_Progress_Remove cancels only the latest one.
     */
    private int mNowHandlerMsg;
    private int mProgressErrorMsg;
    private ScannerViewModel mScannerViewModel;
    private EditText mEditDeviceName;

    View mNoLocationView;
    View mNoBluetoothView;
    View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityType(Activity.ADD_DEVICE.ordinal());
        super.onCreate(savedInstanceState);

        setCustomActionBar(false, Struct.tbIcon.BACK);

        contextAddDevice = this;
        String api_url = "";
        // Reads API_URL from project.properties in assets. On IOException the stack trace is
        // printed and the empty default is passed on to initListener.
        try {
            // Read from local file
            Properties props = new Properties();
            props.load(getApplication().getAssets()
                    .open("project.properties"));
            api_url = props.getProperty("API_URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
        mViewPager = findViewById(R.id.pager_add_device);
        mViewPager.setAdapter(new ViewPagerAdapter());

        Intent intent = getIntent();

        // getExtras() is dereferenced without a check, so the caller must start this screen with
        // these extras.
        inspectorId = intent.getExtras().getString("REG_INSPECTOR_ID");
        userToken = intent.getExtras().getString("REG_USER_TOKEN");
        getDeviceNo = intent.getExtras().getInt("REG_DEVICE_NO");
        if (getDeviceNo > 0) {
            getMyDevice = intent.getExtras().getStringArrayList("REG_DEVICE_SN");
            getMyDeviceName = intent.getExtras().getStringArrayList("REG_DEVICE_NAME");
        }
        intent.getExtras().getInt("Type");
        flagDFU = false;

        progress = new ProgressDialog(this);

        // Sets the setting-mode flag on the shared static buffer for as long as this flow runs.
        mDevice.Flag.mSettingMode = true;
        mTimeZone = Utils.TimeZone_StringReturn();

        // API
        mAPI.initListener(this, api_url);

        // Starts on the intro page and queues its title update.
        UI_Change_Process(UI_ADD_DEVICE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.e(TAG, "onPostCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, "onConfigurationChanged");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume");

        setActivityType(Activity.ADD_DEVICE.ordinal());
        // Reloads the scan mode on every resume, so a mode saved elsewhere is picked up.
        deviceInfoRead();

        // Runs when returning from Wi-Fi settings after serverRegFail set the flag.
        if (flagRegRetry) {
            serverRegRetry();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Scanning stops whenever the screen leaves view. stopScan also drops the view model
        // reference, so a scan resumes only through Next or refresh.
        stopScan();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key finishes the screen from any page; page-by-page stepping is done in
        // backButtonAction.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Queued connects, timeouts and token polls die with the screen.
        mMain_Handler.removeCallbacksAndMessages(null);
        // Clears the static handle only if no newer instance has replaced it.
        if (contextAddDevice == this) contextAddDevice = null;

        super.onDestroy();
        Log.e(TAG, "onDestroy");

    }


    @Override
    public void onAPI_Finish(int type, boolean flagOK, int HttpCode, API_DataBuffer mAPI_Data) {
        Log.e(TAG, "onAPI_Finish : " + type + ", result : " + flagOK + ", code : " + HttpCode);

        if (flagOK) {
            this.mAPI_Data = mAPI_Data;
            mAPI_Data.Send = mAPI_Data.Rec;
        }
        switch (type) {
            // OK means the serial is already registered, so a dialog is shown and the flow stops.
            // Any other HTTP code on a completed call counts as not registered and moves to the
            // naming page. A call that fails outright shows the Wi-Fi dialog with suffix -1.
            case Struct.API.RESULT_GET_DEVICE_FOR_ADD_DEVICE: // device lookup before adding

                Handler_And_Progress_Remove();
                if (flagOK) {
                    if (HttpCode == Struct.API_Response.OK) {
                        Utils.alertDialogView(this, "", getString(R.string.ad_device_already_reg), getString(R.string.close));
                    } else {
                        mMain_Handler.sendEmptyMessage(H_API_DEVICE_GET_RESULT);
                    }
                } else {
                    alertDialogWiFiView(ActivityAddDevice.this, "", String.format("%s\nError code: %d-%d", getString(R.string.api_no_return) + "-1", HttpCode, type));
                }
                break;

            // Only OK removes the spinner here. Every other outcome goes through H_API_REG_FAIL,
            // which removes the spinner and both timeouts before showing the retry dialog.
            case Struct.API.RESULT_POST_DEVICE: // device registration

                if (flagOK) {
                    if (HttpCode == Struct.API_Response.OK) {
                        Handler_And_Progress_Remove();
                        mMain_Handler.sendEmptyMessage(H_API_SETTING_FINAL_FINISH);

                    } else {
                        //Device setting error
                        mMain_Handler.sendEmptyMessage(H_API_REG_FAIL);
                    }
                } else {
                    mMain_Handler.sendEmptyMessage(H_API_REG_FAIL);
                }

                break;

            // Looks up who administers the device so the refusal message can name them.
            case Struct.API.RESULT_GET_DEVICE_ADMIN_FOR_ADD: // inspector group of the device

                Handler_And_Progress_Remove();
                if (HttpCode == Struct.API_Response.OK) {
                    String inspector = "";

                    // 페어링 되어 있는경우 관리자 권한 전송
                    if (mAPI_Data.Rec.InspectorGroup.devSn != null) {
                        for (int i = 0; i < mAPI_Data.Rec.InspectorGroup.devSn.size(); i++) {
                            if (mAPI_Data.Rec.InspectorGroup.level.get(i) == 0) {
                                inspector = mAPI_Data.Rec.InspectorGroup.inspectorId.get(i);
                                break;
                            }
                        }
                        Utils.alertDialogCloseView(this, "Notice", String.format(getString(R.string.ad_device_cant), inspector));
                    } else {
                        // Suffix -2 marks a response without a group list and -3 a non-OK code.
                        // For example, code 500 with type T yields "...-3\nError code: 500-T".
                        alertDialogWiFiView(this, "", String.format("%s\nError code: %d-%d", getString(R.string.api_no_return) + "-2", HttpCode, type));
                    }
                } else {
                    alertDialogWiFiView(this, "", String.format("%s\nError code: %d-%d", getString(R.string.api_no_return) + "-3", HttpCode, type));
                }
                break;

        }
    }


    @SuppressLint("NonConstantResourceId")
    public void mOnClick(View v)
    {
        SmartPhone_VibrationEvent();
        switch(v.getId())
        {
            case R.id.button_add_new_device_next:
                // The 5 s spinner times out into H_ONLY_PROGRESS_DISMISS, which only hides it, and
                // startScan hides it earlier once records exist. The page switch comes first
                // because devcieScan uses recyclerView, assigned when the adapter builds page 1.
                mToken = FirebaseInstanceId.getInstance().getToken();
                Progress_Setting(R.string.main_scan_device, R.string.add_scan_error, H_ONLY_PROGRESS_DISMISS, 5000);
                UI_Change_Process(UI_FIND_DEVICE);
                devcieScan();

                break;

            case R.id.button_add_device_name_set:


                // The name must be 1 to 20 characters; an empty name and a long one get the same
                // dialog.
                mAPI_Data.Send.Device.location = mEditDeviceName.getText().toString();
                if (mAPI_Data.Send.Device.location.length() > 20) {
                    Utils.alertDialogCloseView(this, "", getString(R.string.device_name_length_error));
                    break;
                } else if (mAPI_Data.Send.Device.location.length() == 0) {
                    Utils.alertDialogCloseView(this, "", getString(R.string.device_name_length_error));
                    break;
                }
                // Entries whose serial equals refDeviceSN are skipped, so a device may keep its
                // own earlier name. Example: serials [A, B], names [Kitchen, Office], refDeviceSN
                // B: "Office" passes, "Kitchen" is a duplicate.
                boolean flagDuplicate = false;
                if (getMyDevice != null) {
                    for (int i = 0; i < getMyDevice.size(); i++) {
                        if (!getMyDevice.get(i).equals(refDeviceSN)) {
                            if (getMyDeviceName.get(i).equals(mAPI_Data.Send.Device.location)) {
                                flagDuplicate = true;
                                break;
                            }
                        }
                    }
                }

                if (flagDuplicate) {
                    Utils.alertDialogCloseView(this, "", getString(R.string.add_name_set_fail));
                    break;
                }
                Log.e(TAG, "regDeviceName : " + mAPI_Data.Send.Device.location);

                rd200pConnectionProcess();


                break;

            case R.id.button_setting_close:
                // Leaving from the finish page reports Struct.ActivitySettingOK with an empty
                // result intent.
                Intent result_intent = new Intent();
                setResult(Struct.ActivitySettingOK, result_intent);
                finish();
                break;

            case R.id.action_enable_bluetooth:
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                break;
            default:
                break;
        }
    }

    /**
     * ViewProvider returns the same activity-scoped ScannerViewModel on every call, even after
     * stopScan dropped the field. Each state emission calls startScan, which restarts scanning
     * while Bluetooth is on.
     */
    private void devcieScan() {

        mScannerViewModel = ViewModelProviders.of(this).get(ScannerViewModel.class);
        mScannerViewModel.getScannerState().observe(this, ActivityAddDevice.this::startScan);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        // The divider is added only once, so repeated rescans do not stack dividers.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(dividerItemDecoration);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // A fresh adapter is bound on each scan over the view model's device list, with this
        // activity as its click listener.
        DevicesAdapterAddDevice mDeviceListAdapter = new DevicesAdapterAddDevice(this, mScannerViewModel.getDevices());
        mDeviceListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mDeviceListAdapter);
    }

    /**
     * Saves the scan mode, then shows a 20 s spinner whose timeout is H_DISCONNECTED and queues
     * the connect 1 s later. The observers below drive the rest of the init chain.
     */
    private void rd200pConnectionProcess() {

        deviceInfoSave();


        Progress_Setting(R.string.msg_connecting, R.string.msg_connecting_fail, H_DISCONNECTED, 20000);
        viewModel = ViewModelProviders.of(this).get(RD200ViewModel.class);

        mMain_Handler.sendEmptyMessageDelayed(H_BLE_CONNECT, BLE_INIT_DELAY);
        // The view model outlives a failed try: its observers are added once and serve the retries.
        if (viewModel.isConnected().hasObservers()) return;
        // Device ready: cancels the connect timeout, turns on the init chain and resets its step.
        // The spinner then stays up without a timeout until the registration result closes it.
        viewModel.isDeviceReady().observe(this, aVoid -> {
            Log.e(TAG, "viewModel.isDeviceReady : " + aVoid);
            mMain_Handler.removeMessages(H_DISCONNECTED);
            mDevice.flagInitMain = true;
            mBleInitStatus = 0;
            if (flagDFU) {
                mMain_Handler.sendEmptyMessageDelayed(H_BLE_DFU_MODE, BLE_INIT_DELAY);
            } else {
                mMain_Handler.sendEmptyMessageDelayed(H_BLE_CALL_INIT_START, BLE_INIT_DELAY);
            }
        });

        viewModel.getConnectionState().observe(this, s -> Log.e(TAG, "viewModel.getConnectionState : " + s));
        // A reported disconnect cancels the tracked timeout, closes the spinner and shows a
        // connection-failure dialog.
        viewModel.isConnected().observe(this, aBoolean -> {
            Log.e(TAG, "viewModel.isConnected : " + aBoolean);
            if (!aBoolean) {
                Handler_And_Progress_Remove();
                Utils.alertDialogCloseView(this, "", getString(R.string.connection_fail));
            }
        });
        viewModel.isSupported().observe(this, isSupported -> Log.e(TAG, "viewModel.isSupported : " + isSupported));
        // Frame layout: index 1 holds the command, index 2 the payload length and payload starts
        // at index 3. Index 0 is not read. Example: [x, c, 2, a, b] becomes recDataParse(c, [a,
        // b]).
        viewModel.getRecBleData().observe(this, recData -> {
            Log.e(TAG, "viewModel.getRecBleData : " + recData);
            int recCmd = recData.get(1);
            int recSize = recData.get(2);
            int[] recDataS = new int[recSize];
            Log.e(TAG, "DataCallBack : " + recCmd);
            for (int i = 0; i < recSize; i++) recDataS[i] = recData.get(i + 3);
            recDataParse(recCmd, recDataS);
        });
        viewModel.getRecLogData().observe(this, recCmd -> Log.e(TAG, "viewModel.getRecCMD : " + recCmd));
    }

    /**
     * 40 ms haptic tick on every button press.
     */
    private void SmartPhone_VibrationEvent()
    {
        (( Vibrator ) getSystemService(Context.VIBRATOR_SERVICE)).vibrate ( 40 ) ;
    }



    @SuppressLint("HandlerLeak")
    public final Handler mMain_Handler = new Handler()
    {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case H_UI_UPDATE:
                    UI_Update();
                    break;

                case H_API_FINISH_FOR_DEVICE_NAME:
                    UI_Change_Process(UI_DEVICE_NAME);
                    break;

                // The server lookup found no registration: close the spinner and go to naming.
                case H_API_DEVICE_GET_RESULT:
                    Handler_And_Progress_Remove();
                    UI_Change_Process(UI_DEVICE_NAME);
                    break;

                case H_API_POST_DEVICE:
                    Log.e(TAG, "H_API_POST_DEVICE");
                    // Combines the user and inspector ids, serial, chosen name and time zone with
                    // the device token, module serial and factor and calibration data filled in by
                    // the BLE query chain.
                    mAPI.devicePost(userToken, mDevice.Config.deviceToken, inspectorId, refDeviceSN, mAPI_Data.Send.Device.location, mTimeZone, "", mDevice.Module.Rec.sn, mDevice.Module.Rec.factor, mDevice.Config.Rec.Calibration.factor, mDevice.Config.Rec.Calibration.calDt);
                    break;

                case H_API_SETTING_FINAL_FINISH:
                    UI_Change_Process(UI_ADD_FINISH);
                    break;


                case H_API_REG_FAIL:
                    // Removes the lookup timeout as well as the tracked one, so no stale error
                    // dialog follows the failure dialog.
                    mMain_Handler.removeMessages(H_PROGRESS_DISMISS);
                    Handler_And_Progress_Remove();
                    serverRegFail();
                    break;

                case H_TOKEN_CHECK:
                    // Runs only on the retry path. Once the token is non-empty, the registration
                    // is posted 10 ms later.
                    mToken = FirebaseInstanceId.getInstance().getToken();
                    Log.e(TAG, "H_TOKEN_CHECK : " + (TextUtils.isEmpty(mToken) ? "empty" : "received"));

                    if (TextUtils.isEmpty(mToken)) {
                        // Polls every 200 ms until the Firebase token is non-empty or the 20 s
                        // progress timeout fires.
                        mMain_Handler.sendEmptyMessageDelayed(H_TOKEN_CHECK, 200);
                        break;
                    } else {
                        mMain_Handler.sendEmptyMessageDelayed(H_API_POST_DEVICE, 10);
                    }
                    break;

                case H_ONLY_PROGRESS_DISMISS:
                    Handler_And_Progress_Remove();
                    break;

                case H_PROGRESS_DISMISS:
                    Log.e(TAG, "H_PROGRESS_DISMISS");
                    // Stops token polling so a late token cannot post after the timeout dialog.
                    mMain_Handler.removeMessages(H_TOKEN_CHECK);
                    Handler_And_Progress_Remove();
                    Utils.alertDialogCloseView(ActivityAddDevice.this, "", getString(mProgressErrorMsg));
                    break;

                // Connect timeout: shows the error and disconnects. The next
                // rd200pConnectionProcess gets the same view model back, with its observers still
                // attached.
                case H_DISCONNECTED:
                    Log.e(TAG, "H_DISCONNECTED");
                    Handler_And_Progress_Remove();
                    Utils.alertDialogCloseView(ActivityAddDevice.this, "", getString(mProgressErrorMsg));
                    if (viewModel != null) {
                        viewModel.disconnect();
                        viewModel = null;
                    }
                    break;

                case H_ERROR_DIALOG_VIEW:
                    Handler_And_Progress_Remove();
                    Utils.alertDialogCloseView(ActivityAddDevice.this, "", getString(mProgressErrorMsg));
                    break;

                case H_EDITTEX_KEYBOARD_VIEW:
                    InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Asks for the soft keyboard on the name field.
                    imm.showSoftInput(mEditDeviceName, InputMethodManager.SHOW_IMPLICIT);
                    break;

                // Queued by H_BLE_DFU_MODE as its 8 s timeout, so the screen closes with the
                // Struct.DFU_MODE result 8 s after the start command.
                case H_BLE_DFU_MODE_FINISH:

                    Intent result_intent = new Intent();
                    setResult(Struct.DFU_MODE, result_intent);

                    Handler_And_Progress_Remove();
                    finish();
                    break;

                case H_BLE_DFU_MODE:
                    Log.e(TAG, "H_BLE_DFU_MODE");
                    Progress_Setting(R.string.dfu_init, R.string.device_reset_fail, H_BLE_DFU_MODE_FINISH, 8000);
                    viewModel.dataSend(Command.CMD_DFU_START);

                    break;
                case H_BLE_CALL_INIT_START:
                    Log.e(TAG, "H_BLE_CALL_INIT_START : " + mBleInitStatus);
                    // Steps 0 to 3 send serial, module config, calibration and token queries;
                    // other values send nothing but still increment. Trace: ready sends step 0;
                    // each reply waits 500 ms and sends the next step; the token reply clears
                    // flagInitMain and posts.
                    switch (mBleInitStatus) {
                        case 0:
                            viewModel.dataSend(Command.cmd_SERIAL_No_QUERY);
                            break;
                        case 1:
                            viewModel.dataSend(Command.cmd_MOD_CONIFG_QUERY);
                            break;
                        case 2:
                            viewModel.dataSend(Command.cmd_ENG_DC_FACTOR_QUERY);
                            break;
                        case 3:
                            viewModel.dataSend(Command.cmd_BLE_DEVICE_TOKEN_QUERY);
                            break;
                    }
                    mBleInitStatus++;
                    break;
                case H_BLE_CONNECT:
                    // Connects to the scan result saved in onItemClick.
                    viewModel.connect(setDeviceInfo);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows a non-cancellable spinner and queues nextStep after time ms as its timeout. The
     * timeout handlers read mProgressErrorMsg for their dialog text. Every call reuses the single
     * dialog and replaces the tracked timeout.
     */
    private void Progress_Setting(int titleText, int errorText, int nextStep, int time) {
        mNowHandlerMsg = nextStep;
        mProgressErrorMsg = errorText;

        progress.setTitle(null);
        progress.setMessage(getString(titleText));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false); // the dialog cannot be dismissed by the user
        progress.show();
        mMain_Handler.sendEmptyMessageDelayed(nextStep, time);
    }

    /**
     * Cancels the tracked timeout and hides the spinner; used on every normal completion.
     */
    private void Handler_And_Progress_Remove() {
        mMain_Handler.removeMessages(mNowHandlerMsg);
        dismissProgressDialog();
    }


    /**
     * Runs from H_UI_UPDATE after a page change and sets the title for the current page. The
     * naming page also requests the keyboard.
     */
    public void UI_Update()
    {
        switch(mInitStatus)
        {
            case UI_ADD_DEVICE:
                setActionBarTitle(getString(R.string.setting_title_add_new_device));
                break;

            case UI_FIND_DEVICE:
                setActionBarTitle(getString(R.string.setting_title_find_device));
                break;

            case UI_DEVICE_NAME:
                setActionBarTitle(getString(R.string.ad_device_title));
                InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditDeviceName, InputMethodManager.SHOW_IMPLICIT);
                break;

            case UI_ADD_FINISH:
                setActionBarTitle(getString(R.string.title_add_device));
                break;

            default:
                break;
        }
    }
    /**
     * The title update is posted rather than called directly, so it runs after this call returns.
     */
    private void UI_Change_Process(int mode)
    {
        mInitStatus = mode;
        mViewPager.setCurrentItem(mInitStatus);
        mMain_Handler.sendEmptyMessage(H_UI_UPDATE);
    }

    /**
     * Fixed set of four pages. Building a page assigns the activity fields it owns (recyclerView,
     * the status views, mEditDeviceName), so those stay null until ViewPager creates that page.
     */
    class ViewPagerAdapter extends PagerAdapter {
        public ViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;

            switch (position) {
                case UI_ADD_DEVICE:
                    view = getLayoutInflater().inflate(R.layout.tab_add_device1_info, container, false);
                    break;

                case UI_FIND_DEVICE:
                    view = getLayoutInflater().inflate(R.layout.tab_add_device2_find_device, container, false);
                    recyclerView = view.findViewById(R.id.listview_find_deivce_list);

                    mEmptyView = view.findViewById(R.id.setting_no_devices);
                    mNoLocationView = view.findViewById(R.id.no_location);
                    mNoBluetoothView = view.findViewById(R.id.setting_bluetooth_off);


                    Button mScanRefresh = view.findViewById(R.id.button_add_device_cant_find_device);
                    SpannableString content = new SpannableString(getString(R.string.add_find_device_rescan));
                    // Underlines the whole rescan label by spanning from 0 to its length.
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    mScanRefresh.setText(content);


                    break;

                case  UI_DEVICE_NAME:
                    view = getLayoutInflater().inflate(R.layout.tab_add_device3_name, container, false);

                    mEditDeviceName = view.findViewById(R.id.edit_device_name);
                    mEditDeviceName.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;

                case UI_ADD_FINISH:
                    view = getLayoutInflater().inflate(R.layout.tab_add_device4_finish, container, false);
                    TextView info = view.findViewById(R.id.tv_setting_finish_content);
                    // Formats the text with refDeviceSN as it stands when this page is built.
                    info.setText(String.format(getString(R.string.add_device_finish_info), refDeviceSN));
                    break;

                default:
                    // Only positions 0 to 3 occur because getCount is 4.
                    break;
            }

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View pager, Object view) {
            // Each page object is its own view, so identity comparison matches them.
            return view == pager;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            viewGroup.removeView((View) object);
        }
    }


    /**
     * Steps back one page. From naming, it hides the keyboard and shows the list without starting
     * a scan; refresh starts one.
     */
    public void backButtonAction() {
        switch (mInitStatus)
        {
            case UI_ADD_DEVICE:
            case UI_ADD_FINISH:
                finish();
                break;
            case UI_FIND_DEVICE:
                stopScan();
                UI_Change_Process(UI_ADD_DEVICE);
                break;
            case UI_DEVICE_NAME:
                InputMethodManager imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE);  // hide keyboard
                imm.hideSoftInputFromWindow(mEditDeviceName.getWindowToken(), 0);
                UI_Change_Process(UI_FIND_DEVICE);

                break;
        }
    }

    /**
     * Wi-Fi opens settings and sets flagRegRetry so onResume offers a retry on return. Cancel
     * leaves the flow as is.
     */
    private void serverRegFail() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(getString(R.string.setting_reg_error_title))
                .setMessage(getString(R.string.api_no_return))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.go_wifi), (dialog, which) -> {

                    flagRegRetry = true;
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
                })
                .setPositiveButton(getString(R.string.cancel), (dialog, which) -> {
                });

        AlertDialog mAlert = mBuilder.create();
        mAlert.show();
    }

    /**
     * Retry reuses the device data already gathered. It shows a 20 s spinner timing out into
     * H_PROGRESS_DISMISS and starts the token poll, which posts the registration once a token
     * exists.
     */
    private void serverRegRetry() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(getString(R.string.setting_reg_retry_title))
                .setMessage(getString(R.string.setting_reg_retry))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.reg_retry), (dialog, which) -> {
                    flagRegRetry = false;
                    Progress_Setting(R.string.add_start, R.string.add_start_fail, H_PROGRESS_DISMISS, 20000);
                    mMain_Handler.sendEmptyMessageDelayed(H_TOKEN_CHECK, 10);

                })
                .setPositiveButton(getString(R.string.cancel), (dialog, which) -> {
                    flagRegRetry = false;
                });

        AlertDialog mAlert = mBuilder.create();
        mAlert.show();
    }

    /**
     * Guarded so it can be called when no spinner is showing, as onDestroy does.
     */
    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Observer of scanner state. With Bluetooth on, each emission restarts the scan with the
     * current mode, owned count and list. With no records it shows the empty view and a location
     * hint when location is required but off. With records it ends the spinner.
     */
    private void startScan(ScannerStateLiveData state) {

        if (state.isBluetoothEnabled()) {
            mNoBluetoothView.setVisibility(View.GONE);
            mScannerViewModel.startScan(flagScanMode, 1, getDeviceNo, getMyDevice);
            if (!state.hasRecords()) {
                mEmptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                if (Utils.isLocationRequired(this) && !Utils.isLocationEnabled(this))
                    mNoLocationView.setVisibility(View.VISIBLE);
                else
                    mNoLocationView.setVisibility(View.INVISIBLE);
            } else {
                Handler_And_Progress_Remove();
                recyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        } else {
            // Bluetooth off: ends the spinner, shows only the Bluetooth view and empties the
            // results.
            Handler_And_Progress_Remove();
            mNoBluetoothView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            clear();
        }
    }

    /**
     * Safe to call repeatedly thanks to the null check. Observers are removed first so a late
     * state emission cannot call startScan on a stopped scanner.
     */
    private void stopScan() {
        if (mScannerViewModel != null) {
            mScannerViewModel.getScannerState().removeObservers(this);
            mScannerViewModel.stopScan();
            mScannerViewModel = null;
        }
    }

    @Override
    public void onItemClick(DiscoveredBluetoothDevice device) {
        stopScan();
        setDeviceInfo = device;

        // A name containing this literal shows an informational dialog, but the flow continues
        // either way.
        if (device.getName().contains("RM21701011234")) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            mBuilder.setTitle(getString(R.string.device_init_title))
                    .setMessage(getString(R.string.device_init))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.close), (dialog, which) -> {
                    });

            AlertDialog mAlert = mBuilder.create();
            mAlert.show();
        }

        // Takes 13 characters starting at index 3, so the name must be at least 16 characters
        // long, or substring throws StringIndexOutOfBoundsException.
        refDeviceSN  = setDeviceInfo.getName().substring(3, 3 + 13);
        Log.e(TAG, "device onItemClick : " + refDeviceSN + ", " + device);
        if (flagDFU) {
            Progress_Setting(R.string.setting_init, R.string.api_no_return, H_PROGRESS_DISMISS, 20000);
            rd200pConnectionProcess();
        } else {
            // Normal path: a 20 s spinner with H_PROGRESS_DISMISS as its timeout, then the server
            // lookup whose result arrives in onAPI_Finish.
            Progress_Setting(R.string.setting_init, R.string.api_no_return, H_PROGRESS_DISMISS, 20000);
            mAPI.deviceGetForAddDevice(userToken, refDeviceSN);
        }
    }

    /**
     * Decodes the payload of one BLE reply by command. While flagInitMain is set, each decoded
     * reply except the token one queues the next init query after BLE_DELAY.
     */
    public void recDataParse(int RecCmd, int[] RecData) {
        Log.i(TAG, "RecCmd : " + RecCmd);
        mDevice.Rec_Data_Flog = true;
        int i, k;
        switch (RecCmd) {

            case Command.cmd_SERIAL_No_QUERY:
                String sn_date, sn_no, sn_type;

                sn_date = Utils.Array_to_String(0, 8, RecData);
                sn_no = Utils.Array_to_String(8, 14, RecData);
                sn_type = Utils.Array_to_String(14, 17, RecData);

                // Builds a 13-character serial from type, date characters 2 to 7 and number
                // characters 2 to 5. Example: type XYZ, date 12345678, number ab1234 gives
                // XYZ3456781234.
                refDeviceSN = sn_type + sn_date.substring(2, 8) + sn_no.substring(2, 6);
                mDevice.SN.Rec.date = sn_date;
                mDevice.SN.Rec.no = sn_no;
                mDevice.SN.Rec.type = sn_type;
                mDevice.SN.mBarcode = refDeviceSN;
                Log.e(TAG, "cmd_SERIAL_No_QUERY  : " + refDeviceSN + ",  type : " + mDevice.SN.Rec.type  + ",  date : " + mDevice.SN.Rec.date + ",  no : " + mDevice.SN.Rec.no);

                if (mDevice.flagInitMain) {
                    mMain_Handler.sendEmptyMessageDelayed(H_BLE_CALL_INIT_START, BLE_DELAY);
                }
                break;

            case Command.cmd_BLE_DEVICE_TOKEN_QUERY:
                mDevice.Config.deviceToken = Utils.Array_to_String(0, 16, RecData);
                Log.e(TAG, "cmd_BLE_DEVICE_TOKEN_QUERY : received");

                // Clearing the flag first makes a repeated token reply post only once.
                if (mDevice.flagInitMain) {
                    mDevice.flagInitMain = false;
                    mMain_Handler.sendEmptyMessage(H_API_POST_DEVICE);
                }
                break;

            // Payload: 4 values for the factor float, 1 for the count, 4 for the calibration time,
            // 4 for the factory time; 13 values are read in order by k.
            case Command.cmd_ENG_DC_FACTOR_QUERY:
                int[] info = new int[4];
                k = 0;
                for (i = 0; i < 4; i++)         info[i] = RecData[k++];
                mDevice.Config.Rec.Calibration.factor = Utils.arr2float(info, 0);

                mDevice.Config.Rec.Calibration.calCount = RecData[k++];

                info = new int[4];
                for (i = 0; i < 4; i++)         info[i] = RecData[k++];
                int calDt = Utils.int4_To_Int(info);
                String temp;
                // A negative calibration value gets a fixed default string instead of a decoded
                // time.
                if (calDt < 0) {
                    temp = "2019-01-01 00:00:00";
                } else {
                    int[] t = Utils.BinaryToData(calDt);
                    temp = String.format("%d-%d-%d %d:%d:%d", t[0], t[1], t[2], t[3], t[4], t[5]);
                }
                mDevice.Config.Rec.Calibration.calDt = temp;

                info = new int[4];
                for (i = 0; i < 4; i++)         info[i] = RecData[k++];
                int factoryDt = Utils.int4_To_Int(info);
                int[] t = Utils.BinaryToData(factoryDt);
                temp = String.format("%d-%d-%d %d:%d:%d", t[0], t[1], t[2], t[3], t[4], t[5]);
                mDevice.Config.Rec.Calibration.factoryDt = temp;
                Log.e(TAG, "cmd_ENG_DC_FACTOR_QUERY : " + mDevice.Config.Rec.Calibration.factor + ", count : " + mDevice.Config.Rec.Calibration.calCount + ", calDt : " + mDevice.Config.Rec.Calibration.calDt + ", factoryDt : " + mDevice.Config.Rec.Calibration.factoryDt);

                // Uses the barcode set by the serial reply, which the query order makes arrive
                // first. For the two listed prefixes, a factory value below the threshold replaces
                // both times with that prefix's fixed string.
                if (mDevice.SN.mBarcode.contains("RP2200401") && factoryDt < 1500000000) {
                    mDevice.Config.Rec.Calibration.calDt = "2020-03-31 00:00:00";
                    mDevice.Config.Rec.Calibration.factoryDt = "2020-03-31 00:00:00";
                } else if (mDevice.SN.mBarcode.contains("RP2200701") && factoryDt < 1500000000) {
                    mDevice.Config.Rec.Calibration.calDt = "2020-07-01 00:00:00";
                    mDevice.Config.Rec.Calibration.factoryDt = "2020-07-01 00:00:00";
                }

                if (mDevice.flagInitMain) {
                    mMain_Handler.sendEmptyMessageDelayed(H_BLE_CALL_INIT_START, BLE_DELAY);
                }

                break;


            // Payload: 1 type value, then four 4-value groups for date, number, factor float and
            // vibration; 17 values in all.
            case Command.cmd_MOD_CONIFG_QUERY:
                int date;
                info = new int[4];
                k = 0;
                mDevice.Module.Rec.type = RecData[k++];

                for (i = 0; i < 4; i++) info[i] = RecData[k++];

                date = Utils.int4_To_Int(info);
                // The date is stored minus 20000000; for example, 20123456 becomes 123456.
                mDevice.Module.Rec.snDate = date - 20000000;


                for (i = 0; i < 4; i++) {
                    info[i] = RecData[k++];
                }

                mDevice.Module.Rec.snNo = Utils.int4_To_Int(info);

                for (i = 0; i < 4; i++) {
                    info[i] = RecData[k++];
                }

                mDevice.Module.Rec.factor = Utils.arr2float(info, 0);

                for (i = 0; i < 4; i++) {
                    info[i] = RecData[k++];
                }

                mDevice.Module.Rec.vibration = Utils.int4_To_Int(info);

                // Serial = "RM2" + snDate + snNo padded to 4 digits: 7 gives 0007, 42 gives 0042,
                // and 12345 stays as is. Example: 123456 and 42 give RM21234560042.
                mDevice.Module.Rec.sn = "RM2";
                mDevice.Module.Rec.sn += String.format("%d", mDevice.Module.Rec.snDate);
                if (mDevice.Module.Rec.snNo < 10) {
                    mDevice.Module.Rec.sn += "000";
                    mDevice.Module.Rec.sn += String.format("%d", mDevice.Module.Rec.snNo);
                } else if (mDevice.Module.Rec.snNo < 100) {
                    mDevice.Module.Rec.sn += "00";
                    mDevice.Module.Rec.sn += String.format("%d", mDevice.Module.Rec.snNo);
                } else if (mDevice.Module.Rec.snNo < 1000) {
                    mDevice.Module.Rec.sn += "0";
                    mDevice.Module.Rec.sn += String.format("%d", mDevice.Module.Rec.snNo);
                } else {
                    mDevice.Module.Rec.sn += String.format("%d", mDevice.Module.Rec.snNo);
                }
                Log.e(TAG, "cmd_MOD_CONIFG_QUERY,  sn : " + mDevice.Module.Rec.sn + ", type  : " + mDevice.Module.Rec.type + "  snDate  : " + mDevice.Module.Rec.snDate + ",  snNo : " + mDevice.Module.Rec.snNo + "  factor : " + mDevice.Module.Rec.factor + "  vibration : " + mDevice.Module.Rec.vibration);

                if (mDevice.flagInitMain) {
                    mMain_Handler.sendEmptyMessageDelayed(H_BLE_CALL_INIT_START, BLE_DELAY);
                }
                break;

        }

    }

    @SuppressLint("NonConstantResourceId")
    public void mOnClickBleNI(View v) {
        SmartPhone_VibrationEvent();
        switch (v.getId()) {
            case R.id.action_enable_bluetooth:
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                break;
            case R.id.action_refresh:
                stopScan();
                Progress_Setting(R.string.main_scan_device, R.string.add_scan_error, H_ONLY_PROGRESS_DISMISS, 5000);
                flagScanMode = !flagScanMode;
                devcieScan();
                break;

            default:
                break;
        }
    }


    /**
     * Clears the list of devices.
     */
    private void clear() {
        // Reached only from startScan, which runs only while the observer is attached, so
        // mScannerViewModel is non-null here.
        mScannerViewModel.getDevices().clear();
        mScannerViewModel.getScannerState().clearRecords();
    }


    private SharedPreferences getGCMPreferences() {
        // The preferences file is named after ActivityMain's class, so these keys share a file
        // with that screen.
        return getSharedPreferences(ActivityMain.class.getSimpleName(), Context.MODE_PRIVATE);

    }

    // Reads the saved scan mode from SharedPreferences
    private void deviceInfoRead() {
        SharedPreferences prefs = getGCMPreferences();

        flagScanMode = prefs.getBoolean("scan_type", false);
        
        Log.e(TAG, "deviceInfoRead : " + flagScanMode);

    }

    private void deviceInfoSave() {
        SharedPreferences prefs = getGCMPreferences();
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("scan_type", flagScanMode);
        // commit writes at once, so the saved mode is in place before the connection begins.
        editor.commit();
    }

    /**
     * Unlike serverRegFail, the Wi-Fi button here sets no retry flag; returning from settings does
     * not resume the flow.
     */
    private void alertDialogWiFiView(final Context context, String title, String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Wi-Fi Setting", (dialog, id) -> {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                })
                .setNegativeButton("Close", (dialog, id) -> {

                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
