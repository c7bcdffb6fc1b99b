/*
 * Drives one detector over Bluetooth LE: it scans for the device's serial, connects, and exchanges
 * command frames with it. Most commands go through a single queue: query appends frames, queueNext
 * sends one and records its command in mWaiting, and recDataParse sends the next only when a reply
 * with that command arrives, running the chain's completion callback once the queue is empty.
 * Replies fill mDevice, which the pages read when they are shown or refreshed. Bulk data (stored
 * records or a Wi-Fi scan list) arrives apart from the replies in logDataParse, where mLogCount
 * picks the parser and mLogDone the continuation. Server requests answer in onAPI_Finish, and the
 * firmware update runs over TCP, advancing on each DFUCallBack.
 */
package kr.fendenex.rd200pro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import kr.fendenex.rd200pro.API.API_DataBuffer;
import kr.fendenex.rd200pro.API.ResponseDataReturn;

import kr.fendenex.rd200pro.BLE.RD200ViewModel;
import kr.fendenex.rd200pro.BLE_SCAN.DiscoveredBluetoothDevice;
import kr.fendenex.rd200pro.BLE_SCAN.ScannerViewModel;
import kr.fendenex.rd200pro.FragmentMain.BottomSheetDialog;
import kr.fendenex.rd200pro.FragmentMain.frg0_Main;
import kr.fendenex.rd200pro.FragmentMain.frg1_MainMenu;
import kr.fendenex.rd200pro.FragmentMain.frg2_Inspection;
import kr.fendenex.rd200pro.FragmentMain.frg3_WiFi;
import kr.fendenex.rd200pro.FragmentMain.frg4_Monitoring;
import kr.fendenex.rd200pro.FragmentMain.frg5_Setting;
import kr.fendenex.rd200pro.FragmentMain.frg6_ViewResultsList;
import kr.fendenex.rd200pro.FragmentMain.frg7_ViewResult;
import kr.fendenex.rd200pro.recycler.Recycler_item_Vrl;
import kr.fendenex.rd200pro.FragmentMain.frg8_DeviceInfo;
import kr.fendenex.rd200pro.Util.AdapterMainMenu;
import kr.fendenex.rd200pro.Util.AdapterWiFi;
import kr.fendenex.rd200pro.Util.Utils;

/**
 * The screen of one registered device. It finds the device by its serial, connects, reads its
 * state with a chain of queries (each sent when the previous reply has arrived) into DataBuffer,
 * and shows the FragmentMain pages: the menu, and from it the device's jobs. The frames are those
 * the detector stand-in's header describes.
 */
public class ActivityBLE extends ActivityBase implements AdapterMainMenu.OnMainMenuClickListener,
        AdapterWiFi.OnWiFiClickListener, ResponseDataReturn.API_Listener, TCP_DFU_Listener {
    private static final String TAG = ActivityBLE.class.getSimpleName();
    /**
     * Set to the running instance in onCreate, giving other code static access to this screen.
     */
    public static Context contextBLE;

    /**
     * Page indices used by showFragment and held in mNowFragment; FRG_CONNECT is also the page for
     * any unknown index.
     */
    static final int FRG_CONNECT = 0, FRG_MENU = 1, FRG_INSPECTION = 2, FRG_WIFI = 3, FRG_MONITOR = 4, FRG_SETTING = 5, FRG_RESULTS = 6,
            FRG_RESULT = 7, FRG_INFO = 8;
    /** How long the device may take to show up in the scan, in ms. */
    private static final int SCAN_TIMEOUT = 10000;
    /** How often the live page asks the device for its state, in ms. */
    private static final int POLL_INTERVAL = 3000;

    /**
     * Filled by recDataParse and logDataParse, and read by every page and upload; it lives as long
     * as the activity.
     */
    final DataBuffer mDevice = new DataBuffer();
    String deviceSn;
    String deviceName;
    String userToken;
    String inspectorId;

    private RD200ViewModel viewModel;
    private ScannerViewModel scanner;
    private final ResponseDataReturn mAPI = new ResponseDataReturn();
    private String mApiURL = "";
    /**
     * Read from project.properties in onCreate; the port falls back to 0 when its key is absent.
     */
    private String mBootloaderAddress = "";
    private int mBootloaderPort;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTvState;
    private int mNowFragment = -1;
    /**
     * The last menu row picked; 2 makes the live page use its continuous layout even when the
     * status alone would not.
     */
    private int mNowMenu = -1;
    /** The last continuous data saved, offered for sharing. */
    private java.io.File mSavedFile;
    /**
     * The page on screen. Callbacks that finish after a delay check its type before casting,
     * because the user may have moved to another page meanwhile.
     */
    private Fragment mFragment;

    /** Frames waiting to be sent: {cmd, payload...}; each goes when the previous one's reply is in. */
    private final ArrayDeque<int[]> mQueue = new ArrayDeque<>();
    /**
     * The command whose reply is awaited, or -1 when idle; query starts sending only when idle, so
     * frames queued during a chain simply join it.
     */
    private int mWaiting = -1;
    /**
     * Only one completion is held: a query made while a chain runs appends its frames and replaces
     * this callback, so only the last one runs.
     */
    private Runnable mQueueDone;
    /** Records expected from the log download, and what runs when they are in. */
    private int mLogCount;
    private Runnable mLogDone;
    /**
     * Reposts itself every POLL_INTERVAL while the live page is shown and stops once another page
     * replaces it. A poll is skipped while the queue is busy, so queries never pile up behind a
     * slow reply.
     */
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (mNowFragment != FRG_MONITOR) return;
            if (mWaiting < 0) query(ActivityBLE.this::monitorUpdate, new int[]{Command.cmd_BLE_MEAS_STATUS_QUERY}, new int[]{Command.cmd_BLE_MEAS_QUERY});
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type is set ahead of super.onCreate, and again in onResume, so it is already in
        // place when the base class's lifecycle code runs.
        setActivityType(Activity.BLE.ordinal());
        super.onCreate(savedInstanceState);
        contextBLE = this;
        setCustomActionBar(false, Struct.tbIcon.BACK);

        deviceSn = getIntent().getStringExtra("REG_DEVICE_SN");
        deviceName = getIntent().getStringExtra("REG_DEVICE_NAME");
        userToken = getIntent().getStringExtra("REG_USER_TOKEN");
        inspectorId = getIntent().getStringExtra("REG_INSPECTOR_ID");
        setActionBarTitle(deviceName);
        mTvState = findViewById(R.id.ble_tv_state);
        // If the asset cannot be read the error is only printed, and the URL, bootloader address
        // and port keep their defaults.
        try {
            Properties properties = new Properties();
            properties.load(getApplication().getAssets().open("project.properties"));
            mApiURL = properties.getProperty("API_URL");
            mBootloaderAddress = properties.getProperty("BOOTLOADER_ADDRESS");
            mBootloaderPort = Integer.parseInt(properties.getProperty("BOOTLOADER_PORT", "0"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mAPI.initListener(this, mApiURL);

        // The connect page shows the scan and connection state until the first query chain
        // completes.
        showFragment(FRG_CONNECT);
        findAndConnect();
    }

    @Override
    protected void onResume() {
        setActivityType(Activity.BLE.ordinal());
        super.onResume();
        // Registered again on every resume, so replies come back to this activity after a return
        // from another screen.
        mAPI.initListener(this, mApiURL);
    }

    @Override
    protected void onDestroy() {
        // Drops the poll loop, the scan timeout and any pending delayed firmware step before
        // disconnecting.
        mHandler.removeCallbacksAndMessages(null);
        if (scanner != null) scanner.stopScan();
        if (viewModel != null) viewModel.disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButtonAction();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Back steps from a result to the results, from a page to the menu, and from the menu out of the screen. */
    public void backButtonAction() {
        // Only the connect page and the menu leave the screen; any other page except a single
        // result returns to the menu.
        if (mNowFragment == FRG_CONNECT || mNowFragment == FRG_MENU) {
            finish();
        } else if (mNowFragment == FRG_RESULT) {
            resultsShow();
        } else {
            menuUpdate();
        }
    }

    // ------------------------------------------------------------------ pages

    /** Shows a page; its views exist when this returns, so it can be filled at once. */
    private Fragment showFragment(int index) {
        Fragment fragment;
        switch (index) {
            case FRG_MENU: fragment = new frg1_MainMenu(); break;
            case FRG_INSPECTION: fragment = new frg2_Inspection(); break;
            case FRG_WIFI: fragment = new frg3_WiFi(); break;
            case FRG_MONITOR: fragment = new frg4_Monitoring(); break;
            case FRG_SETTING: fragment = new frg5_Setting(); break;
            case FRG_RESULTS: fragment = new frg6_ViewResultsList(); break;
            case FRG_RESULT: fragment = new frg7_ViewResult(); break;
            case FRG_INFO: fragment = new frg8_DeviceInfo(); break;
            default: fragment = new frg0_Main(); break;
        }
        // commitNow runs the replacement synchronously, and mNowFragment and mFragment change only
        // after it, so callers fill a page whose views already exist.
        getSupportFragmentManager().beginTransaction().replace(R.id.ble_container, fragment).commitNow();
        mNowFragment = index;
        mFragment = fragment;
        return fragment;
    }

    private void menuUpdate() {
        frg1_MainMenu menu = (frg1_MainMenu) showFragment(FRG_MENU);
        // The adapter's meaning of the last three: new results, firmware update, factor mode.
        menu.uiUpdate(deviceName, mDevice.Config.fwVerion, mDevice.ResultData.dStatus, false, Struct.flagNewFw, Struct.flagFactorMode);
    }

    @Override
    public void onMainMenuClick(int position) {
        // Rows: 0 inspection, 1 stored results, 2 continuous monitoring, 3 device info.
        mNowMenu = position;
        if (position == 0) {
            // A device in READY gets the setup page, prefilled with the setup last read; in any
            // other state a measurement exists, so the live page shows instead.
            if (mDevice.ResultData.dStatus == Struct.dSts.READY) {
                frg2_Inspection setup = (frg2_Inspection) showFragment(FRG_INSPECTION);
                setup.uiInit(mDevice.MeasSet.Rec.waitTime, mDevice.MeasSet.Rec.measTime, mDevice.MeasSet.Rec.displayOnOff,
                        mDevice.MeasSet.Rec.wifiUpload);
            } else {
                monitorShow();
            }
        } else if (position == 1) {
            resultsShow();
        } else if (position == 2) {
            // Set before monitorShow, because that method reads it to choose the continuous
            // layout.
            mNowMenu = 2;
            monitorShow();
            // The sheet is opened over the live page with the current status.
            BottomSheetDialog.getInstance(mDevice.ResultData.dStatus).show(getSupportFragmentManager(), "continuous");
        } else if (position == 3) {
            frg8_DeviceInfo info = (frg8_DeviceInfo) showFragment(FRG_INFO);
            info.uiUpdate(getString(R.string.app_name), mDevice.SN.mBarcode, mDevice.Config.Rec.Calibration.calDt,
                    mDevice.Config.fwVerion, Struct.flagNewFw);
        }
    }

    // ------------------------------------------------------------------ connection

    /** Scans for this device's serial, then connects to what it finds. */
    private void findAndConnect() {
        // The devices observer acts on the first non-empty list only. The viewModel != null guard
        // keeps later scan results from starting a second connection, and
        // removeCallbacksAndMessages cancels the pending timeout (and anything else queued on
        // mHandler).
        mTvState.setText(R.string.state_scanning);
        scanner = ViewModelProviders.of(this).get(ScannerViewModel.class);
        scanner.getDevices().observe(this, devices -> {
            if (devices.isEmpty() || viewModel != null) return;
            mHandler.removeCallbacksAndMessages(null);
            scanner.stopScan();
            connect(devices.get(0));
        });
        // A scan filtered to this device's serial starts each time the scanner's state is
        // reported.
        scanner.getScannerState().observe(this, state ->
                scanner.startScan(false, 0, 1, new ArrayList<>(Collections.singletonList(deviceSn))));
        // After SCAN_TIMEOUT only the text changes to not found; the scan itself is not stopped
        // here.
        mHandler.postDelayed(() -> mTvState.setText(R.string.state_not_found), SCAN_TIMEOUT);
    }

    private void connect(DiscoveredBluetoothDevice device) {
        // Created once per activity through the provider; the observers below are all registered
        // before connect is called.
        viewModel = ViewModelProviders.of(this).get(RD200ViewModel.class);
        viewModel.getConnectionState().observe(this, state -> mTvState.setText(state));
        // Each time readiness is reported, the opening chain runs: serial, firmware, user config,
        // status, setting the device clock to the phone's time, calibration, setup and the latest
        // measurement; the menu shows only after the last reply.
        viewModel.isDeviceReady().observe(this, ready -> query(() -> {
                    mTvState.setText(R.string.state_ready);
                    menuUpdate();
                }, new int[]{Command.cmd_SERIAL_No_QUERY}, new int[]{Command.cmd_BASIC_INFORMATION_ARRAY_QUERY},
                new int[]{Command.cmd_BLE_USER_CONFIG_QUERY}, new int[]{Command.cmd_BLE_MEAS_STATUS_QUERY},
                concat(Command.cmd_BLE_RD200_Date_Time_Set, Utils.deviceTimeSetting()), new int[]{Command.cmd_ENG_DC_FACTOR_QUERY},
                new int[]{Command.cmd_BLE_MEAS_START_SETUP_QUERY}, new int[]{Command.cmd_BLE_MEAS_QUERY}));
        // A lost connection is shown both in the state text and in an alert.
        viewModel.isConnected().observe(this, connected -> {
            if (!connected) {
                mTvState.setText(R.string.state_disconnected);
                Utils.alertDialogCloseView(this, "", getString(R.string.state_disconnected));
            }
        });
        viewModel.getRecBleData().observe(this, recData -> {
            // [byte 1, command, payload length, payload...]
            int cmd = recData.get(1);
            // The payload length comes from the third entry: [x, cmd, 3, a, b, c] gives payload
            // {a, b, c}.
            int[] payload = new int[recData.get(2)];
            for (int i = 0; i < payload.length; i++) payload[i] = recData.get(i + 3);
            recDataParse(cmd, payload);
        });
        // Bulk data goes to logDataParse, and download progress reaches the page only while the
        // live page is shown.
        viewModel.getRecLogData().observe(this, this::logDataParse);
        viewModel.getLogPercnet().observe(this, percent -> {
            if (mFragment instanceof frg4_Monitoring) ((frg4_Monitoring) mFragment).progressValueUpdate(Math.round(percent));
        });
        viewModel.connect(device);
    }

    /** {cmd, payload...} from a command and its payload bytes. */
    private static int[] concat(int cmd, byte[] payload) {
        // Each byte is masked to 0..255, so (byte) -1 becomes 255 in the frame.
        int[] frame = new int[payload.length + 1];
        frame[0] = cmd;
        for (int i = 0; i < payload.length; i++) frame[i + 1] = payload[i] & 0xFF;
        return frame;
    }

    /** Sends the frames one by one, each when the previous reply is in; then runs done. */
    private void query(Runnable done, int[]... frames) {
        // The frames join the end of the queue behind any still unsent.
        Collections.addAll(mQueue, frames);
        mQueueDone = done;
        // When a chain is already running, the reply to its current frame moves on to these frames
        // instead.
        if (mWaiting < 0) queueNext();
    }

    private void queueNext() {
        // On an empty queue the chain goes idle and its callback runs. The field is cleared before
        // the run so that the callback may start a new query, as resultsShow does, without its own
        // callback being wiped.
        int[] frame = mQueue.poll();
        if (frame == null) {
            mWaiting = -1;
            Runnable done = mQueueDone;
            mQueueDone = null;
            if (done != null) done.run();
            return;
        }
        // The reply whose command equals this value is what lets recDataParse send the following
        // frame.
        mWaiting = frame[0];
        // A one-entry frame sends the command alone; a longer one sends a length byte and the
        // payload: {cmd_BLE_MEAS_START_STOP, 1} becomes dataSend(cmd, 1, {1}).
        if (frame.length == 1) {
            viewModel.dataSend(frame[0]);
        } else {
            byte[] payload = new byte[frame.length - 1];
            // Entries of 128 to 255 become negative bytes with the same bits.
            for (int i = 1; i < frame.length; i++) payload[i - 1] = (byte) frame[i];
            viewModel.dataSend(frame[0], (byte) payload.length, payload);
        }
    }

    // ------------------------------------------------------------------ replies

    private static int u16(int[] d, int i) {
        // Little-endian: d[i] = 0x2C and d[i + 1] = 0x01 give 300.
        return d[i] | (d[i + 1] << 8);
    }

    /**
     * Copies four entries from i for Utils.int4_To_Int.
     */
    private static int[] four(int[] d, int i) {
        return new int[]{d[i], d[i + 1], d[i + 2], d[i + 3]};
    }

    /** Fills DataBuffer from one reply; a reply to the running chain's query sends the next. */
    void recDataParse(int cmd, int[] d) {
        Log.d(TAG, "recDataParse " + Integer.toHexString(cmd));
        switch (cmd) {
            // The serial reply holds three text fields at 0–8, 8–14 and 14–17; the barcode joins
            // the third, characters 2–7 of the first and characters 2–5 of the second.
            case Command.cmd_SERIAL_No_QUERY:
                mDevice.SN.Rec.date = Utils.Array_to_String(0, 8, d);
                mDevice.SN.Rec.no = Utils.Array_to_String(8, 14, d);
                mDevice.SN.Rec.type = Utils.Array_to_String(14, 17, d);
                mDevice.SN.mBarcode = mDevice.SN.Rec.type + mDevice.SN.Rec.date.substring(2, 8) + mDevice.SN.Rec.no.substring(2, 6);
                break;
            case Command.cmd_BASIC_INFORMATION_ARRAY_QUERY:
                // The firmware version is a u16 in hundredths: 123 shows as "1.23" and 105 as
                // "1.05".
                int fw = u16(d, 0);
                Struct.Fw.nowVersion = fw;
                mDevice.Config.fwVerion = String.format(Locale.US, "%d.%02d", fw / 100, fw % 100);
                // A firmware image held by the app (the fw_* preferences) names the newest version.
                android.content.SharedPreferences prefs = getSharedPreferences(ActivityMain.class.getSimpleName(), MODE_PRIVATE);
                Struct.Fw.savedFileName = prefs.getString(Struct.Key.fw_fileName, "");
                Struct.Fw.savedMd5 = prefs.getString(Struct.Key.fw_file_md5, "");
                // The newest known version is the larger of the built-in version and the one saved
                // with the held image; flagNewFw is set when the device runs anything older.
                Struct.Fw.newVersion = Math.max(Struct.fwVersion, prefs.getInt(Struct.Key.fw_version, 0));
                Struct.flagNewFw = fw < Struct.Fw.newVersion;
                break;
            case Command.cmd_BLE_USER_CONFIG_QUERY:
            case Command.cmd_BLE_USER_CONFIG_SET:
                // Also parses the reply to a config set, which returns the same layout, so
                // settingSave's read-back and its set both land here.
                mDevice.Config.Rec.unit = d[0];
                mDevice.Config.Rec.tempUnit = d[1];
                mDevice.Config.Rec.alarmStatus = d[2];
                mDevice.Config.Rec.alarmValue = u16(d, 3);
                mDevice.Config.Rec.alarmInterval = d[5];
                mDevice.Config.Rec.buzzer = d[6];
                // Unit 0 shows pCi/ℓ and any other value Bq/m³; temperature unit 0 shows °C,
                // otherwise °F.
                mDevice.Unit_str = mDevice.Config.Rec.unit == 0 ? "pCi/ℓ" : "Bq/m³";
                mDevice.tempUnitStr = mDevice.Config.Rec.tempUnit == 0 ? "°C" : "°F";
                break;
            case Command.cmd_BLE_MEAS_STATUS_QUERY:
                // The previous status and measurement time are kept, so monitorUpdate can tell
                // whether the measurement time moved between the last two status replies.
                mDevice.ResultData.dStatusOld = mDevice.ResultData.dStatus;
                mDevice.ResultData.dStatus = d[0];
                mDevice.ResultData.waitSetTime = d[1];
                mDevice.ResultData.waitNowTime = d[2];
                mDevice.ResultData.measSetTime = u16(d, 3);
                mDevice.ResultData.measNowTimeOld = mDevice.ResultData.measNowTime;
                mDevice.ResultData.measNowTime = u16(d, 5);
                mDevice.ResultData.ProcTime = Utils.int4_To_Int(four(d, 7));
                mDevice.ResultData.VibStatus = d[11];
                mDevice.WiFi_Set.flagWiFiEnable = d[12];
                mDevice.WiFi_Set.flagStaConnected = d[13];
                mDevice.WiFi_Set.flagApiPost = d[14];
                // The status reply also carries the display and upload flags, overwriting those
                // read from the setup reply.
                mDevice.MeasSet.Rec.displayOnOff = d[15] != 0;
                mDevice.MeasSet.Rec.wifiUpload = d[16] != 0;
                break;
            case Command.cmd_BLE_RD200_Date_Time_Set:
                // The reply to setting the clock returns six bytes of the device's time.
                for (int i = 0; i < 6; i++) mDevice.ResultData.recDeviceTime[i] = d[i];
                break;
            case Command.cmd_BLE_MEAS_START_SETUP_QUERY:
            case Command.cmd_BLE_MEAS_START_SETUP:
                mDevice.MeasSet.Rec.displayOnOff = d[0] != 0;
                mDevice.MeasSet.Rec.wifiUpload = d[1] != 0;
                mDevice.MeasSet.Rec.waitTime = (byte) d[2];
                mDevice.MeasSet.Rec.measTime = u16(d, 3);
                // The start time is built from d[5]..d[10] as "20YY-MM-DD hh:mm:ss", two digits a
                // field.
                mDevice.MeasSet.Rec.expNoDt = String.format(Locale.US, "20%02d-%02d-%02d %02d:%02d:%02d", d[5], d[6], d[7], d[8], d[9], d[10]);
                break;
            case Command.cmd_BLE_MEAS_START_STOP:
            case Command.cmd_BLE_READY_MODE_CHANGE:
                // Start/stop and ready-mode replies carry only the new status byte.
                mDevice.ResultData.dStatus = d[0];
                break;
            case Command.cmd_BLE_MEAS_QUERY:
                mDevice.ResultData.valueNow = u16(d, 0);
                mDevice.ResultData.valuePeak = u16(d, 2);
                mDevice.ResultData.value1DayAvg = u16(d, 4);
                mDevice.ResultData.value2DayAvg = u16(d, 6);
                mDevice.ResultData.value3DayAvg = u16(d, 8);
                mDevice.ResultData.value7DayAvg = u16(d, 10);
                // Signed tenths of a degree: bytes F6 FF give -10, so -1.0, and FB 00 give 251, so
                // 25.1.
                mDevice.ResultData.Temp = (short) u16(d, 12) / 10f;
                mDevice.ResultData.Humi = d[14];
                break;
            case Command.cmd_BLE_LOG_DATA_CLEAR:
            case Command.cmd_BLE_LOG_INFO_QUERY:
                // Both the log-info reply and the clear reply give the stored record count that
                // logDownload relies on.
                mLogCount = u16(d, 0);
                break;
            case Command.cmd_BLE_Wifi_SCAN_Query:
                // The network count and the raw list size are used by wifiScan and wifiListParse.
                mDevice.ScanResult.ssidNo = d[0];
                mDevice.ScanResult.rawDataSize = u16(d, 1);
                break;
            case Command.cmd_BLE_WiFi_SET:
                mDevice.WiFi_Set.recNowPacket = d[0];
                mDevice.WiFi_Set.flagStaConnected = d[1];
                break;
            case Command.cmd_BLE_WiFi_STATUS:
                mDevice.WiFi_Set.flagWiFiEnable = d[0];
                mDevice.WiFi_Set.flagStaConnected = d[1];
                // The SSID occupies bytes 2 to 17 and is trimmed of padding.
                mDevice.WiFi_Set.wifiSSID = Utils.Array_to_String(2, 2 + 16, d).trim();
                break;
            case Command.cmd_BLE_LOG_TABLE_NO_QUERY:
            case Command.cmd_BLE_LOG_TABLE_CLEAR:
                mDevice.LogData.tableNo = (byte) d[0];
                break;
            case Command.cmd_BLE_LOG_TABLE_INFOR_QUERY:
                // A fresh object per reply, stored at the slot named by d[0], the table index the
                // query asked for.
                DataBuffer._LogData._TableInfo info = mDevice.LogData.new _TableInfo();
                info.dataNo = u16(d, 1);
                info.measTime = u16(d, 3);
                info.waitTime = (byte) d[5];
                info.status = d[6];
                info.startDt = String.format(Locale.US, "20%02d-%02d-%02d %02d:%02d:%02d", d[7], d[8], d[9], d[10], d[11], d[12]);
                info.wifiUpaload = d[13];
                info.dispOnOff = d[14];
                info.eventNo = d[15];
                // The experiment number is the serial, an underscore, and the start time's digits
                // without the century: "20YY-MM-DD hh:mm:ss" gives "YYMMDDhhmmss".
                info.expNo = deviceSn + "_" + info.startDt.replaceAll("[^0-9]", "").substring(2);
                // The first record comes an hour after the wait; the last, one hour per record later.
                java.util.Calendar end = java.util.Calendar.getInstance();
                try {
                    end.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(info.startDt));
                } catch (java.text.ParseException e) {
                    Log.e(TAG, "table start", e);
                }
                // End = start + waitTime + dataNo hours; a wait of 1 with 48 records ends 49 hours
                // after the start. If the start cannot be parsed, the count begins at the current
                // time.
                end.add(java.util.Calendar.HOUR_OF_DAY, info.waitTime + info.dataNo);
                info.endDt = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(end.getTime());
                info.enable = 1;
                mDevice.LogData.TableInfo[d[0]] = info;
                break;
            case Command.cmd_ENG_DC_FACTOR_QUERY:
                // Bytes 0–3 hold the factor as a float, byte 4 the count, and bytes 5–8 a packed
                // time that BinaryToData splits into six fields.
                mDevice.Config.Rec.Calibration.factor = Utils.arr2float(d, 0);
                mDevice.Config.Rec.Calibration.calCount = d[4];
                int[] t = Utils.BinaryToData(Utils.int4_To_Int(four(d, 5)));
                mDevice.Config.Rec.Calibration.calDt = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", t[0], t[1], t[2], t[3], t[4], t[5]);
                break;
            default:
                // An unknown command changes nothing and does not advance the queue, even when it
                // matches mWaiting.
                return;
        }
        // A reply to a command other than the awaited one only updates mDevice and leaves the
        // chain waiting.
        if (cmd == mWaiting) queueNext();
    }

    // ------------------------------------------------------------------ inspection

    /** The experiment of the measurement stored on the device: its serial and start time. */
    private String expNo() {
        // The same scheme as a stored table's number, taken from the setup's start time.
        return deviceSn + "_" + mDevice.MeasSet.Rec.expNoDt.replaceAll("[^0-9]", "").substring(2);
    }

    private boolean online() {
        // Online needs offline mode off and a non-empty token; every server call here checks it
        // first.
        return !Struct.OffLine.enable && userToken != null && !userToken.isEmpty();
    }

    /** Page buttons (android:onClick). */
    public void mOnClickBle(android.view.View v) {
        // Buttons of several pages share this handler and are told apart by their view id.
        if (v.getId() == R.id.frg2_btn_start) {
            inspectionStart();
        } else if (v.getId() == R.id.di_btn_setting) {
            ((frg5_Setting) showFragment(FRG_SETTING)).deviceDataUpdate(mDevice);
        } else if (v.getId() == R.id.di_btn_fw_update) {
            if (Struct.flagNewFw) dfuStart();
        } else if (v.getId() == R.id.di_btn_wifi) {
            wifiScan();
        } else if (v.getId() == R.id.ds_btn_save) {
            settingSave();
        } else if (v.getId() == R.id.btn_inspector_start_stop) {
            int status = mDevice.ResultData.dStatus;
            // The start/stop button stops a waiting or running inspection and finishes a done or
            // forced-stopped one; other statuses do nothing.
            if (status == Struct.dSts.WAIT || status == Struct.dSts.RUN) {
                inspectionStop();
            } else if (status == Struct.dSts.DONE || status == Struct.dSts.FORCED_STOP) {
                inspectionFinish();
            }
        }
    }

    /** Sends frg5's configuration, reads it back, and shows the menu with it. */
    private void settingSave() {
        byte[] config = ((frg5_Setting) mFragment).Config_Setting_Process();
        // A first byte of 0x04 is the setting page's marker for invalid alarm input: a toast shows
        // and nothing is sent.
        if (config[0] == 0x04) {
            android.widget.Toast.makeText(this, R.string.invalid_input_for_alarm, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // The config is read back after the set, so the menu shows what the device actually
        // stored.
        query(this::menuUpdate, concat(Command.cmd_BLE_USER_CONFIG_SET, config), new int[]{Command.cmd_BLE_USER_CONFIG_QUERY});
    }

    /** Sends frg2's setup with the start time, starts, and records the experiment when online. */
    private void inspectionStart() {
        byte[] setup = ((frg2_Inspection) mFragment).generalDataReturn();
        // The setup page returns 100 for an invalid wait time and 110 for an invalid measurement
        // time in place of a setup.
        if (setup[0] == 100 || setup[0] == 110) {
            Utils.alertDialogCloseView(this, "", getString(setup[0] == 100 ? R.string.inspection_wait_invalid : R.string.inspection_meas_invalid));
            return;
        }
        // The payload is the setup bytes followed by the phone's current time.
        byte[] start = Utils.deviceTimeSetting();
        byte[] payload = new byte[setup.length + start.length];
        System.arraycopy(setup, 0, payload, 0, setup.length);
        System.arraycopy(start, 0, payload, setup.length, start.length);
        // After setup, start (1), status and measurement replies, the experiment is recorded on
        // the server with the fresh status, then the live page shows.
        query(() -> {
            if (online()) {
                DataBuffer._MeasSet._Value rec = mDevice.MeasSet.Rec;
                mAPI.devicePutMeasSetting(userToken, inspectorId, deviceSn, mDevice.ResultData.dStatus, mDevice.Config.Rec.unit,
                        mDevice.Config.Rec.tempUnit, expNo(), 0, 0, Utils.TimeZone_StringReturn(), "", rec.waitTime, rec.measTime,
                        rec.wifiUpload ? 1 : 0, rec.displayOnOff ? 1 : 0, mDevice.Config.Rec.Calibration.calDt, "", "");
            }
            monitorShow();
        }, concat(Command.cmd_BLE_MEAS_START_SETUP, payload), new int[]{Command.cmd_BLE_MEAS_START_STOP, 1},
                new int[]{Command.cmd_BLE_MEAS_STATUS_QUERY}, new int[]{Command.cmd_BLE_MEAS_QUERY});
    }

    private void inspectionStop() {
        // Stop sends 0; the server's experiment status is updated with the status the device
        // returns.
        query(() -> {
            if (online()) mAPI.expOnlyStatusUpdate(userToken, expNo(), mDevice.ResultData.dStatus, inspectorId);
            monitorUpdate();
        }, new int[]{Command.cmd_BLE_MEAS_START_STOP, 0}, new int[]{Command.cmd_BLE_MEAS_STATUS_QUERY});
    }

    /** Downloads the measurement's records, records them (server, or the offline file), and puts the device back to ready. */
    private void inspectionFinish() {
        // All stored records are downloaded first. Online, the experiment is completed with them,
        // and with ten empty event slots; offline, they go to the offline file. Either way the
        // device returns to ready.
        logDownload(() -> {
            LogRecords log = new LogRecords();
            if (online()) {
                ArrayList<Integer> types = new ArrayList<>(Collections.nCopies(10, 0));
                ArrayList<String> dts = new ArrayList<>(Collections.nCopies(10, ""));
                mAPI.expUpdate(userToken, expNo(), deviceSn, mDevice.MeasSet.Rec.expNoDt, log.end, mDevice.ResultData.dStatus, 0,
                        types, dts, mAPI.logDataUploadInit(deviceSn, log.dt, log.radon, log.temp, log.humi, expNo(), inspectorId),
                        inspectorId);
            } else {
                offlineSave(log);
            }
            readyMode();
        });
    }

    /** The downloaded records, as the uploads take them. */
    private class LogRecords {
        /**
         * All fields are captured when the object is built, so it must be made after a download
         * completes. end falls back to the setup's start time when there are no records.
         */
        final int n = mDevice.LogDataNormal.DataNo;
        final String[] dt = mDevice.LogDataNormal.DateTime;
        final int[] radon = mDevice.LogDataNormal.Value;
        final float[] temp = mDevice.LogDataNormal.Temp;
        final int[] humi = mDevice.LogDataNormal.Humi;
        final String end = n > 0 ? dt[n - 1] : mDevice.MeasSet.Rec.expNoDt;
    }

    /** Keeps the measurement in the offline file, for ActivityMain to upload when next online. */
    private void offlineSave(LogRecords log) {
        // The offline record carries the experiment number, setup and records that an online
        // finish would have uploaded.
        mDevice.OfflineData.id = expNo();
        mDevice.OfflineData.sn = deviceSn;
        mDevice.OfflineData.startDt = mDevice.MeasSet.Rec.expNoDt;
        mDevice.OfflineData.endDt = log.end;
        mDevice.OfflineData.waitTime = mDevice.MeasSet.Rec.waitTime;
        mDevice.OfflineData.measTime = mDevice.MeasSet.Rec.measTime;
        mDevice.OfflineData.wifiStatus = mDevice.MeasSet.Rec.wifiUpload ? 1 : 0;
        mDevice.OfflineData.displayStatus = mDevice.MeasSet.Rec.displayOnOff ? 1 : 0;
        mDevice.OfflineData.dataNo = log.n;
        mDevice.OfflineData.logDateTime = log.dt;
        mDevice.OfflineData.logRadon = log.radon;
        mDevice.OfflineData.logTemp = log.temp;
        mDevice.OfflineData.logHumi = log.humi;
        new FileManager().offLineLogFileSave(this, mDevice);
    }

    private void readyMode() {
        // Ready mode is followed by status and measurement queries, so the menu shows the new
        // state.
        query(this::menuUpdate, new int[]{Command.cmd_BLE_READY_MODE_CHANGE}, new int[]{Command.cmd_BLE_MEAS_STATUS_QUERY},
                new int[]{Command.cmd_BLE_MEAS_QUERY});
    }

    /** The live page of the running (or ended) inspection; it asks the device every few seconds. */
    private void monitorShow() {
        frg4_Monitoring monitor = (frg4_Monitoring) showFragment(FRG_MONITOR);
        // The continuous layout is used when the status is CONTINUOUS or above, or when the page
        // was opened from menu row 2.
        monitor.uiTypeSetting(mDevice.ResultData.dStatus >= Struct.dSts.CONTINUOUS || mNowMenu == 2);
        monitor.chartInit();
        monitor.deviceDataUpdate(this, mDevice);
        chartUpdate();
        // Removing before posting keeps a single poll loop, however often this page is reshown.
        mHandler.removeCallbacks(mPoll);
        mHandler.postDelayed(mPoll, POLL_INTERVAL);
    }

    private void monitorUpdate() {
        if (!(mFragment instanceof frg4_Monitoring)) return;
        ((frg4_Monitoring) mFragment).valueUpdate();
        // The chart is redrawn only when the measurement time changed between the last two status
        // replies; otherwise only the values refresh.
        if (mDevice.ResultData.measNowTime != mDevice.ResultData.measNowTimeOld) chartUpdate();
    }

    /** The hourly records of the measurement, in the live page's chart. */
    private void chartUpdate() {
        // There is nothing to chart before any measurement time has passed, unless continuous
        // monitoring is on.
        if (mDevice.ResultData.measNowTime == 0 && mDevice.ResultData.dStatus < Struct.dSts.CONTINUOUS) return;
        logDownload(() -> {
            // The page may have changed, or nothing may have been stored, by the time the download
            // ends.
            if (!(mFragment instanceof frg4_Monitoring) || mDevice.LogDataNormal.DataNo == 0) return;
            ((frg4_Monitoring) mFragment).chartDraw(this, mDevice.Config.Rec.unit, mDevice.LogDataNormal.DateTime,
                    mDevice.LogDataNormal.Value, null, null);
        });
    }

    /** Asks how many records there are, then has them sent on the log characteristic. */
    private void logDownload(Runnable done) {
        query(() -> {
            // With zero records, the empty parse leaves zero-length arrays and the callback runs
            // at once, without a send on the log characteristic.
            mDevice.LogDataNormal.DataNo = 0;
            if (mLogCount == 0) {
                logDataParse(new ArrayList<>());
                done.run();
                return;
            }
            // Stored before the send, so logDataParse finds it when the data arrives.
            mLogDone = done;
            if (mFragment instanceof frg4_Monitoring) ((frg4_Monitoring) mFragment).progressView(true);
            // The view model is told how many records to expect before the send command goes out.
            viewModel.logDataNoSet(mLogCount);
            viewModel.dataSend(Command.cmd_BLE_LOG_DATA_SEND);
        }, new int[]{Command.cmd_BLE_LOG_INFO_QUERY});
    }

    /** 8-byte records: radon u16, temperature/humidity u16, time u32 (epoch seconds); or a Wi-Fi scan list. */
    private void logDataParse(List<Byte> raw) {
        // Set to -1 by wifiScan, so this data is a scan list and goes to the Wi-Fi parser.
        if (mLogCount < 0) {
            wifiListParse(raw);
            Runnable done = mLogDone;
            mLogDone = null;
            done.run();
            return;
        }
        // Only complete 8-byte records up to the expected count are taken: a count of 10 with 76
        // bytes gives 9, and the trailing 4 bytes are dropped.
        int n = Math.min(mLogCount, raw.size() / 8);
        mDevice.LogDataNormal.DataNo = n;
        mDevice.LogDataNormal.Value = new int[n];
        mDevice.LogDataNormal.Temp = new float[n];
        mDevice.LogDataNormal.Humi = new int[n];
        mDevice.LogDataNormal.DateTime = new String[n];
        for (int i = 0; i < n; i++) {
            int[] r = new int[8];
            for (int k = 0; k < 8; k++) r[k] = raw.get(i * 8 + k) & 0xFF;
            mDevice.LogDataNormal.Value[i] = r[0] | (r[1] << 8);
            // Temperature and humidity share one u16, which Utils splits; the time is a u32
            // decoded into six fields.
            int th = r[2] | (r[3] << 8);
            mDevice.LogDataNormal.Temp[i] = Utils.TempHumi_u16_to_Temperature(th);
            mDevice.LogDataNormal.Humi[i] = Utils.TempHumi_u16_to_Humidity(th);
            int[] t = Utils.BinaryToData(Utils.int4_To_Int(new int[]{r[4], r[5], r[6], r[7]}));
            mDevice.LogDataNormal.DateTime[i] = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", t[0], t[1], t[2], t[3], t[4], t[5]);
        }
        if (mFragment instanceof frg4_Monitoring) ((frg4_Monitoring) mFragment).progressView(false);
        Runnable done = mLogDone;
        mLogDone = null;
        if (done != null) done.run();
    }

    // ------------------------------------------------------------------ the detector's Wi-Fi

    /** The detector scans; its list of networks comes on the log characteristic, then shows in frg3. */
    private void wifiScan() {
        query(() -> {
            // Runs after the scan query's reply has given the list size; -1 routes the coming data
            // to wifiListParse and then to wifiList.
            mLogCount = -1;
            mLogDone = this::wifiList;
            viewModel.scanQuerySet(mDevice.ScanResult.rawDataSize);
            viewModel.dataSend(Command.cmd_BLE_Wifi_SCAN_INFOR_Query);
        }, new int[]{Command.cmd_BLE_Wifi_SCAN_Query});
    }

    /** 40 bytes a network: SSID (32, zero-padded), BSSID (6), RSSI (signed), security (0 open). */
    private void wifiListParse(List<Byte> raw) {
        // The count from the scan reply sets how many 40-byte entries are read, each starting at i
        // × 40.
        int n = mDevice.ScanResult.ssidNo;
        mDevice.ScanResult.SSID = new String[n];
        mDevice.ScanResult.BSSID_String = new String[n];
        mDevice.ScanResult.RSSI = new byte[n];
        mDevice.ScanResult.Secret = new byte[n];
        for (int i = 0; i < n; i++) {
            StringBuilder ssid = new StringBuilder();
            // The SSID ends at its first zero byte, or after 32 bytes.
            for (int k = 0; k < 32 && raw.get(i * 40 + k) != 0; k++) ssid.append((char) (raw.get(i * 40 + k) & 0xFF));
            StringBuilder bssid = new StringBuilder();
            // The six BSSID bytes become colon-separated two-digit hex pairs.
            for (int k = 0; k < 6; k++) bssid.append(k == 0 ? "" : ":").append(String.format("%02X", raw.get(i * 40 + 32 + k)));
            mDevice.ScanResult.SSID[i] = ssid.toString();
            mDevice.ScanResult.BSSID_String[i] = bssid.toString();
            // RSSI is kept as the signed byte received.
            mDevice.ScanResult.RSSI[i] = raw.get(i * 40 + 38);
            mDevice.ScanResult.Secret[i] = raw.get(i * 40 + 39);
        }
    }

    private void wifiList() {
        // The lists are built in the order the Wi-Fi adapter takes them: SSID, security, RSSI,
        // BSSID.
        ArrayList<String> ssid = new ArrayList<>(), bssid = new ArrayList<>();
        ArrayList<Byte> security = new ArrayList<>(), rssi = new ArrayList<>();
        for (int i = 0; i < mDevice.ScanResult.ssidNo; i++) {
            ssid.add(mDevice.ScanResult.SSID[i]);
            bssid.add(mDevice.ScanResult.BSSID_String[i]);
            security.add(mDevice.ScanResult.Secret[i]);
            rssi.add(mDevice.ScanResult.RSSI[i]);
        }
        ((frg3_WiFi) showFragment(FRG_WIFI)).uiUpdate(ssid, security, rssi, bssid);
    }

    /** A network picked: its password is asked when it has a lock, then it is sent to the detector. */
    @Override
    public void onWiFiClick(int position) {
        String ssid = mDevice.ScanResult.SSID[position];
        // Security 0 means an open network, which joins with an empty password and no dialog.
        if (mDevice.ScanResult.Secret[position] == 0) {
            wifiSet(ssid, "");
            return;
        }
        android.widget.EditText password = new android.widget.EditText(this);
        Utils.editTextPasswordType(password);
        new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.wifi_password, ssid)).setView(password)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> wifiSet(ssid, password.getText().toString()))
                .show();
    }

    /** [SSID length, SSID, password length, password] in 0x45 packets of 16 bytes, then the detector's status. */
    private void wifiSet(String ssid, String password) {
        mDevice.WiFi_Set.sendSSID = ssid;
        mDevice.WiFi_Set.sendPassword = password;
        byte[] s = ssid.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] p = password.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // A 4-byte SSID and an 8-byte password give a 14-byte block of one packet; with a 12-byte
        // password the block has 18 bytes and needs 2 packets.
        byte[] block = new byte[s.length + p.length + 2];
        block[0] = (byte) s.length;
        System.arraycopy(s, 0, block, 1, s.length);
        block[s.length + 1] = (byte) p.length;
        System.arraycopy(p, 0, block, s.length + 2, p.length);
        // Ceiling division by 16: 14 bytes give 1 packet and 18 give 2.
        mDevice.WiFi_Set.sendTotalPacket = (block.length + 15) / 16;
        int[][] frames = new int[mDevice.WiFi_Set.sendTotalPacket + 1][];
        for (int k = 0; k < mDevice.WiFi_Set.sendTotalPacket; k++) {
            // The buffer is zeroed before each packet so that the last one's unused tail is zero;
            // a packet is [index, total, 16 data bytes].
            java.util.Arrays.fill(mDevice.WiFi_Set.nowSendData, (byte) 0);
            mDevice.WiFi_Set.nowSendData[0] = (byte) k;
            mDevice.WiFi_Set.nowSendData[1] = (byte) mDevice.WiFi_Set.sendTotalPacket;
            System.arraycopy(block, k * 16, mDevice.WiFi_Set.nowSendData, 2, Math.min(16, block.length - k * 16));
            // Each frame takes the first 18 bytes of the buffer, a copy, so later packets do not
            // change frames already queued.
            frames[k] = concat(Command.cmd_BLE_WiFi_SET, java.util.Arrays.copyOf(mDevice.WiFi_Set.nowSendData, 18));
        }
        // A final status query ensures the check below reads the detector's Wi-Fi state after the
        // last packet.
        frames[frames.length - 1] = new int[]{Command.cmd_BLE_WiFi_STATUS};
        query(() -> {
            // Joined only when the station flag is 1 and the SSID the detector reports equals the
            // one sent.
            boolean joined = mDevice.WiFi_Set.flagStaConnected == 1 && ssid.equals(mDevice.WiFi_Set.wifiSSID);
            mTvState.setText(joined ? getString(R.string.wifi_joined, ssid) : getString(R.string.wifi_failed, ssid));
            if (!joined) Utils.alertDialogCloseView(this, "", getString(R.string.wifi_failed, ssid));
        }, frames);
    }

    // ------------------------------------------------------------------ firmware update

    private TCP_AsyncTask mTcp;
    /**
     * Stays open through the transfer and is dismissed on a socket error or after the reset.
     */
    private android.app.ProgressDialog mDfuProgress;
    /**
     * Bytes per 0xF1 frame; it sets both the packet count and each packet's offset.
     */
    private static final int DFU_CHUNK = 1024;

    /**
     * Puts the detector into its bootloader, joins its Wi-Fi network and sends the held image over
     * TCP: size, version and md5 (0xF0), the image in chunks (0xF1), done (0xF2), reset (0xFD);
     * each frame waits for the bootloader's 0xF4.
     */
    private void dfuStart() {
        // The image is the file saved under the held name in the app's files directory.
        java.io.File image = new java.io.File(getFilesDir(), Struct.Fw.savedFileName);
        byte[] bytes;
        try (java.io.InputStream in = new java.io.FileInputStream(image)) {
            // Reads until the array is full or the stream ends; a missing or unreadable file
            // leaves bytes null and leads to the alert below.
            bytes = new byte[(int) image.length()];
            int off = 0;
            for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) off += n;
        } catch (IOException e) {
            bytes = null;
        }
        if (Struct.Fw.savedFileName.isEmpty() || bytes == null) {
            Utils.alertDialogCloseView(this, "", getString(R.string.fw_no_image));
            return;
        }
        // Each byte is kept as 0..255 for the chunk loop in DFUCallBack.
        mDevice.DFU.sendData = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) mDevice.DFU.sendData[i] = bytes[i] & 0xFF;
        // 2500 bytes give 3 packets: 1024, 1024 and 452.
        mDevice.DFU.totalPackNo = (bytes.length + DFU_CHUNK - 1) / DFU_CHUNK;
        // Starts at -1 so the acknowledgement of the size frame moves it to 0 and sends chunk 0.
        mDevice.DFU.nowPackNo = -1;
        mDevice.DFU.percentValue = 0;
        mDfuProgress = new android.app.ProgressDialog(this);
        mDfuProgress.setMessage(getString(R.string.fw_updating));
        mDfuProgress.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        mDfuProgress.setCancelable(false);
        mDfuProgress.show();
        // The bootloader start goes straight over BLE; one second later the phone joins the
        // bootloader's Wi-Fi, the TCP task starts and the size frame follows.
        viewModel.dataSend(Command.CMD_DFU_START);
        mHandler.postDelayed(() -> {
            Log.d(TAG, "Wi-Fi: " + MyWiFiManager.WiFi_Connection_Process(this, Struct.SSID_DFU));
            new RecCmdProcess().setBuffer_For_DFU(mDevice, this);
            mTcp = new TCP_AsyncTask(mBootloaderAddress, mBootloaderPort);
            mTcp.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            dfuSizeSend();
        }, 1000);
    }

    /** The first frame, once the socket is up: size u32, version u16, md5 (32 ASCII). */
    private void dfuSizeSend() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(38).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.putInt(mDevice.DFU.sendData.length).putShort((short) Struct.Fw.newVersion)
                .put(Struct.Fw.savedMd5.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        if (!mTcp.SendDataToNetwork(Command.CMD_BL_DataSize_Set, 38, b.array())) {
            // A failed send is retried every 100 ms while the TCP task has not finished, which
            // covers the socket not yet being open.
            if (mTcp.getStatus() != android.os.AsyncTask.Status.FINISHED) mHandler.postDelayed(this::dfuSizeSend, 100);
        }
    }

    /** The bootloader's answers: 6 a frame taken, 7 the connection lost. */
    @Override
    public void DFUCallBack(int state) {
        // The error alert appears only while the progress dialog is still showing, so a second
        // error after it closes shows nothing.
        if (state == Struct.DFU.DFU_SOCKET_ERROR) {
            if (mDfuProgress != null && mDfuProgress.isShowing()) {
                mDfuProgress.dismiss();
                Utils.alertDialogCloseView(this, "", getString(R.string.fw_failed));
            }
            return;
        }
        // Every other callback counts as an acknowledgement. With 3 packets: chunks go at 0, 1 and
        // 2, the done frame at 3, the reset at 4, and at 5 the update closes.
        mDevice.DFU.nowPackNo++;
        if (mDevice.DFU.nowPackNo < mDevice.DFU.totalPackNo) {
            int off = mDevice.DFU.nowPackNo * DFU_CHUNK;
            int n = Math.min(DFU_CHUNK, mDevice.DFU.sendData.length - off);
            byte[] chunk = new byte[n];
            for (int i = 0; i < n; i++) chunk[i] = (byte) mDevice.DFU.sendData[off + i];
            mTcp.SendDataToNetwork(Command.CMD_BL_DataSend, n, chunk);
            // Progress after sending chunk k is 100 × (k + 1) / total: with 3 packets, 33, 67 and
            // 100.
            mDevice.DFU.percentValue = 100f * (mDevice.DFU.nowPackNo + 1) / mDevice.DFU.totalPackNo;
            mDfuProgress.setProgress(Math.round(mDevice.DFU.percentValue));
        } else if (mDevice.DFU.nowPackNo == mDevice.DFU.totalPackNo) {
            mTcp.SendDataToNetwork(Command.CMD_BL_DataSend_Done);
        } else if (mDevice.DFU.nowPackNo == mDevice.DFU.totalPackNo + 1) {
            mTcp.SendDataToNetwork(Command.CMD_SYSTEM_RESET);
        } else {
            // Reset: the detector runs the new firmware; its version is read again.
            mDfuProgress.dismiss();
            mTcp.cancel(true);
            // The version is read again so that the info page and flagNewFw reflect the firmware
            // now running.
            query(() -> {
                frg8_DeviceInfo info = (frg8_DeviceInfo) showFragment(FRG_INFO);
                info.uiUpdate(getString(R.string.app_name), mDevice.SN.mBarcode, mDevice.Config.Rec.Calibration.calDt,
                        mDevice.Config.fwVerion, Struct.flagNewFw);
                Utils.alertDialogCloseView(this, "", getString(R.string.fw_updated, mDevice.Config.fwVerion));
            }, new int[]{Command.cmd_BASIC_INFORMATION_ARRAY_QUERY});
        }
    }

    // ------------------------------------------------------------------ results on the device

    /** The finished inspections the device keeps, one row each (red: stopped before its end). */
    private void resultsShow() {
        // The table count comes first, then one info query per table, then the list. A count of 0
        // queues no frames, so the inner callback runs at once with an empty list.
        query(() -> {
            int[][] frames = new int[mDevice.LogData.tableNo][];
            for (int i = 0; i < frames.length; i++) frames[i] = new int[]{Command.cmd_BLE_LOG_TABLE_INFOR_QUERY, i};
            query(() -> {
                List<Recycler_item_Vrl> items = new ArrayList<>();
                for (int i = 0; i < mDevice.LogData.tableNo; i++) {
                    DataBuffer._LogData._TableInfo info = mDevice.LogData.TableInfo[i];
                    // Each row shows the start time and the record count; the flag is true only
                    // for status DONE.
                    items.add(new Recycler_item_Vrl(info.expNo, String.format(Locale.US, "%s · %d h", info.startDt, info.dataNo),
                            info.status == Struct.dSts.DONE));
                }
                ((frg6_ViewResultsList) showFragment(FRG_RESULTS)).uiUpdate(this, items);
            }, frames);
        }, new int[]{Command.cmd_BLE_LOG_TABLE_NO_QUERY});
    }

    /** Has the device send one result's records on the log characteristic. */
    private void tableDownload(int index, Runnable done) {
        // The record count comes from the table info already read, and the records land in
        // LogDataNormal through logDataParse.
        mLogCount = mDevice.LogData.TableInfo[index].dataNo;
        mLogDone = done;
        viewModel.logDataNoSet(mLogCount);
        // Sent directly, not through the queue, so mWaiting is not changed and a chain may still
        // be running.
        viewModel.dataSend(Command.cmd_BLE_LOG_TABLE_DATA_QUERY, (byte) 1, new byte[]{(byte) index});
    }

    /** A result row: its records, table info and chart. */
    public void inspectionDataDownClick(int position) {
        tableDownload(position, () -> {
            frg7_ViewResult result = (frg7_ViewResult) showFragment(FRG_RESULT);
            result.chartInit();
            result.tableInfoUpdate(mDevice.LogData.TableInfo[position]);
            result.chartDraw(this, mDevice.Config.Rec.unit, mDevice.LogDataNormal.DateTime, mDevice.LogDataNormal.Value, null, null);
        });
    }

    /** A result row's menu: delete it on the device, upload it to the server, save it as a txt file, report it. */
    public void popUpMenu(android.view.View anchor, int position) {
        String[] names = {getString(R.string.delete), getString(R.string.result_upload), getString(R.string.result_save),
                getString(R.string.result_report)};
        // The icons are in the same order as the names.
        int[] icons = {R.drawable.ic_delete_gray, R.drawable.ic_report, R.drawable.ic_data, R.drawable.ic_report};
        androidx.appcompat.widget.ListPopupWindow popup = new androidx.appcompat.widget.ListPopupWindow(this);
        popup.setAdapter(new android.widget.BaseAdapter() {
            @Override public int getCount() { return names.length; }
            @Override public Object getItem(int i) { return names[i]; }
            @Override public long getItemId(int i) { return i; }
            @Override
            public android.view.View getView(int i, android.view.View view, android.view.ViewGroup parent) {
                if (view == null) view = getLayoutInflater().inflate(R.layout.list_item_popup, parent, false);
                // A holder is made for each call only to reach the two views.
                ActivityMain.ViewHolder holder = new ActivityMain.ViewHolder();
                holder.deviceName = view.findViewById(R.id.textViewTableMenuItem);
                holder.deviceImg = view.findViewById(R.id.id_submenu_img);
                holder.deviceName.setText(names[i]);
                holder.deviceImg.setImageResource(icons[i]);
                return view;
            }
        });
        popup.setAnchorView(anchor);
        // The popup is 500 px wide.
        popup.setWidth(500);
        popup.setOnItemClickListener((parent, view, item, id) -> {
            popup.dismiss();
            if (item == 0) {
                // Delete clears the table with this index, then the list is read again from the
                // device.
                query(this::resultsShow, new int[]{Command.cmd_BLE_LOG_TABLE_CLEAR, position});
            } else if (item == 1) {
                // Upload and save both download the table's records first, because they read
                // LogDataNormal.
                tableDownload(position, () -> resultUpload(position));
            } else if (item == 2) {
                tableDownload(position, () -> resultSave(position));
            } else {
                // The report of the result as the server holds it (uploaded before).
                startActivity(new Intent(this, ActivityInspection.class).putExtra("REG_USER_TOKEN", userToken)
                        .putExtra("REG_INSPECTOR_ID", inspectorId).putExtra("REG_DEVICE_SN", deviceSn)
                        .putExtra("REG_EXP_NO", mDevice.LogData.TableInfo[position].expNo));
            }
        });
        popup.show();
    }

    /**
     * The table index used by every upload step, since the API replies carry only a request code.
     */
    private int mUploadIdx;

    /** Puts the result on the server: checked and completed if it is there, created if not. */
    private void resultUpload(int position) {
        if (!online()) {
            Utils.alertDialogCloseView(this, "", getString(R.string.result_upload_offline));
            return;
        }
        mUploadIdx = position;
        // The chain starts by looking up the experiment; each reply goes through onAPI_Finish to
        // resultUploadStep.
        mAPI.expGetForCheck(userToken, mDevice.LogData.TableInfo[position].expNo);
    }

    /**
     * Uses the records last downloaded, so it must run after this table's tableDownload.
     */
    private List<kr.fendenex.rd200pro.API.LogsPost> resultLogs(DataBuffer._LogData._TableInfo info) {
        LogRecords log = new LogRecords();
        return mAPI.logDataUploadInit(deviceSn, log.dt, log.radon, log.temp, log.humi, info.expNo, inspectorId);
    }

    /** The upload's steps: 50 look-up, 51/52/54 check and complete, 57/58 create. */
    private void resultUploadStep(int reqValue, boolean result) {
        DataBuffer._LogData._TableInfo info = mDevice.LogData.TableInfo[mUploadIdx];
        ArrayList<Integer> types = new ArrayList<>(Collections.nCopies(10, 0));
        ArrayList<String> dts = new ArrayList<>(Collections.nCopies(10, ""));
        // Found: the experiment is updated and its logs checked. Not found: it is created from the
        // table info, and then its logs posted. A successful experiment step leads to the log
        // step.
        if (reqValue == Struct.API.RESULT_GET_EXPID_FOR_CHECK && result) {
            mAPI.expUpdateForCheck(userToken, info.expNo, deviceSn, info.startDt, info.endDt, info.status, info.eventNo, types, dts, inspectorId);
        } else if (reqValue == Struct.API.RESULT_GET_EXPID_FOR_CHECK) {
            API_DataBuffer buffer = new API_DataBuffer();
            API_DataBuffer._Data._Inspection exp = buffer.Send.sInspection;
            exp.id = info.expNo;
            exp.sn = deviceSn;
            exp.inspectorId = inspectorId;
            exp.startTime = info.startDt;
            exp.endTime = info.endDt;
            exp.measStatus = info.status;
            exp.waitSetTime = info.waitTime;
            exp.measSetTime = info.measTime;
            exp.wifiUplod = info.wifiUpaload;
            exp.dispOnOff = info.dispOnOff;
            exp.evtNo = info.eventNo;
            exp.eventType = new int[10];
            exp.eventDt = dts.toArray(new String[0]);
            mAPI.expPostRetry(userToken, buffer);
        } else if (reqValue == Struct.API.RESULT_PUT_EXPID_FOR_CHECK && result) {
            mAPI.logGetForCheck(userToken, info.expNo, info.dataNo, resultLogs(info));
        } else if (reqValue == Struct.API.RESULT_POST_EXP_RETRY && result) {
            mAPI.logDataArrayPostRetry(userToken, resultLogs(info));
        } else {
            // The chain ends here; it counts as uploaded only when the final step was a successful
            // log step, so any failed experiment step ends with the no-reply toast.
            boolean uploaded = result && (reqValue == Struct.API.RESULT_GET_LOG_FOR_CHECK || reqValue == Struct.API.RESULT_PUT_LOG_FOR_CHECK || reqValue == Struct.API.RESULT_POST_LOG_RETRY);
            android.widget.Toast.makeText(this, uploaded ? R.string.result_uploaded : R.string.api_no_return, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    private void resultSave(int position) {
        DataBuffer._LogData._TableInfo info = mDevice.LogData.TableInfo[position];
        LogRecords log = new LogRecords();
        deleteFile(info.expNo + ".txt"); // the file is written in append mode: a new save replaces the earlier one
        new FileManager().LogFile_Write(this, info.expNo, deviceSn, mDevice.Config.Rec.unit, log.n, log.dt, log.radon,
                mDevice.Config.Rec.tempUnit, log.temp, log.humi, 0, info.expNo, info.startDt, info.endDt, info.wifiUpaload,
                info.dispOnOff, info.waitTime, info.measTime, 0, new ArrayList<>(), new ArrayList<>(),
                mDevice.Config.Rec.Calibration.calDt);
        savedFile(new java.io.File(getFilesDir(), info.expNo + ".txt"));
    }

    // ------------------------------------------------------------------ continuous monitoring

    /** Starts continuous monitoring (ready or stopped), or stops it; the server's device status follows. */
    public void continuousStartStop() {
        // Sends 2 to start continuous monitoring from any other status, or 0 to stop it while it
        // runs.
        boolean start = mDevice.ResultData.dStatus != Struct.dSts.CONTINUOUS;
        query(() -> {
            if (online()) {
                if (start) {
                    // The serial stands as the experiment number of continuous monitoring.
                    mAPI.devicePutMeasSetting(userToken, inspectorId, deviceSn, mDevice.ResultData.dStatus, mDevice.Config.Rec.unit,
                            mDevice.Config.Rec.tempUnit, deviceSn, 0, 0, Utils.TimeZone_StringReturn(), "", 0, 0,
                            mDevice.MeasSet.Rec.wifiUpload ? 1 : 0, mDevice.MeasSet.Rec.displayOnOff ? 1 : 0,
                            mDevice.Config.Rec.Calibration.calDt, "", "");
                } else {
                    // On stop, the server gets the status the device reports after stopping.
                    mAPI.devicePutStatus(1, userToken, deviceSn, mDevice.ResultData.dStatus, "", inspectorId);
                }
            }
            monitorShow();
        }, new int[]{Command.cmd_BLE_MEAS_START_STOP, start ? 2 : 0}, new int[]{Command.cmd_BLE_MEAS_STATUS_QUERY},
                new int[]{Command.cmd_BLE_MEAS_QUERY});
    }

    /** Empties the detector's stored continuous data; once monitoring is stopped, the detector (and the server's status) goes back to ready. */
    public void continuousClear() {
        query(() -> {
            mDevice.LogDataNormal.DataNo = 0;
            if (mFragment instanceof frg4_Monitoring) ((frg4_Monitoring) mFragment).chartClear();
            // While monitoring still runs, the clear only empties the chart; only a stopped
            // monitoring goes back to ready.
            if (mDevice.ResultData.dStatus != Struct.dSts.CONTINUOUS_STOP) return;
            readyMode();
            // The server is given READY directly, not a status read back from the device.
            if (online()) mAPI.devicePutStatus(1, userToken, deviceSn, Struct.dSts.READY, "", inspectorId);
        }, new int[]{Command.cmd_BLE_LOG_DATA_CLEAR});
    }

    /** Downloads the stored data (with its progress) into the chart. */
    public void continuousDataLoad() {
        // Nothing is downloaded before any measurement time has passed, unless monitoring is
        // continuous.
        chartUpdate();
    }

    /** Saves the loaded data as a txt file (loading it first if needed) and offers it for sharing. */
    public void continuousSave() {
        // Records already loaded are written without a new download.
        if (mDevice.LogDataNormal.DataNo == 0) {
            logDownload(this::continuousFileWrite);
        } else {
            continuousFileWrite();
        }
    }

    private void continuousFileWrite() {
        LogRecords log = new LogRecords();
        // With no records, no file is written and nothing is offered for sharing.
        if (log.n == 0) return;
        // The name is the serial and the current time down to the second, so each save makes a new
        // file; start and end are the first and last record times.
        String name = deviceSn + "_" + new java.text.SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new java.util.Date());
        new FileManager().LogFile_Write(this, name, deviceSn, mDevice.Config.Rec.unit, log.n, log.dt, log.radon,
                mDevice.Config.Rec.tempUnit, log.temp, log.humi, 1, deviceName, log.dt[0], log.end,
                mDevice.MeasSet.Rec.wifiUpload ? 1 : 0, mDevice.MeasSet.Rec.displayOnOff ? 1 : 0, 0, 0, 0,
                new ArrayList<>(), new ArrayList<>(), mDevice.Config.Rec.Calibration.calDt);
        savedFile(new java.io.File(getFilesDir(), name + ".txt"));
    }

    /** A file saved: said, and offered for sharing in the menu. */
    private void savedFile(java.io.File file) {
        mSavedFile = file;
        android.widget.Toast.makeText(this, getString(R.string.continuous_saved, file.getName()), android.widget.Toast.LENGTH_LONG).show();
        // The options menu is rebuilt, so the share item appears once a file exists.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // The share item appears only after a file has been saved in this session.
        if (mSavedFile != null) getMenuInflater().inflate(R.menu.menu_ble_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.action_share && mSavedFile != null) {
            // The authority has to match the FileProvider declared for the app, or getUriForFile
            // throws.
            android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(this, "kr.fendenex.rd200pro.fileprovider", mSavedFile);
            Intent share = new Intent(Intent.ACTION_SEND).setType("application/txt").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, mSavedFile.getName()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAPI_Finish(int reqValue, boolean result, int code, API_DataBuffer data) {
        Log.d(TAG, "onAPI_Finish " + reqValue + " " + result + " " + code);
        // The upload's request codes form one range from the look-up to the log retry, and every
        // one of them goes to resultUploadStep.
        if (reqValue >= Struct.API.RESULT_GET_EXPID_FOR_CHECK && reqValue <= Struct.API.RESULT_POST_LOG_RETRY) {
            resultUploadStep(reqValue, result);
            return;
        }
        // A failed experiment update or log post from inspectionFinish stores the records last
        // downloaded in the offline file.
        if (!result && (reqValue == Struct.API.RESULT_UPDATE_EXP || reqValue == Struct.API.RESULT_POST_LOG)) {
            // The server did not take the inspection: it is kept for the next upload.
            offlineSave(new LogRecords());
        }
    }
}
