package kr.fendenex.rd200pro;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import kr.fendenex.rd200pro.BLE.RD200ViewModel;
import kr.fendenex.rd200pro.BLE_SCAN.DiscoveredBluetoothDevice;
import kr.fendenex.rd200pro.BLE_SCAN.ScannerViewModel;
import kr.fendenex.rd200pro.FragmentMain.frg0_Main;
import kr.fendenex.rd200pro.FragmentMain.frg1_MainMenu;
import kr.fendenex.rd200pro.FragmentMain.frg8_DeviceInfo;
import kr.fendenex.rd200pro.Util.AdapterMainMenu;
import kr.fendenex.rd200pro.Util.Utils;

/**
 * The screen of one registered device. It finds the device by its serial, connects, reads its
 * state with a chain of queries (each sent when the previous reply has arrived) into DataBuffer,
 * and shows the FragmentMain pages: the menu, and from it the device's jobs. The frames are those
 * the detector stand-in's header describes.
 */
public class ActivityBLE extends ActivityBase implements AdapterMainMenu.OnMainMenuClickListener {
    private static final String TAG = ActivityBLE.class.getSimpleName();
    public static Context contextBLE;

    static final int FRG_CONNECT = 0, FRG_MENU = 1, FRG_INFO = 8;
    /** How long the device may take to show up in the scan, in ms. */
    private static final int SCAN_TIMEOUT = 10000;
    /** The queries that read the device's state when it is connected. */
    private static final int[] INIT_CHAIN = {Command.cmd_SERIAL_No_QUERY, Command.cmd_BASIC_INFORMATION_ARRAY_QUERY,
            Command.cmd_BLE_USER_CONFIG_QUERY, Command.cmd_BLE_MEAS_STATUS_QUERY, Command.cmd_BLE_RD200_Date_Time_Set,
            Command.cmd_ENG_DC_FACTOR_QUERY};

    final DataBuffer mDevice = new DataBuffer();
    String deviceSn;
    String deviceName;
    String userToken;
    String inspectorId;

    private RD200ViewModel viewModel;
    private ScannerViewModel scanner;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTvState;
    private int mChainIdx = -1;
    private int mNowFragment = -1;
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityType(Activity.BLE.ordinal());
        super.onCreate(savedInstanceState);
        contextBLE = this;
        setCustomActionBar(false, 0);

        deviceSn = getIntent().getStringExtra("REG_DEVICE_SN");
        deviceName = getIntent().getStringExtra("REG_DEVICE_NAME");
        userToken = getIntent().getStringExtra("REG_USER_TOKEN");
        inspectorId = getIntent().getStringExtra("REG_INSPECTOR_ID");
        setActionBarTitle(deviceName);
        mTvState = findViewById(R.id.ble_tv_state);

        showFragment(FRG_CONNECT);
        findAndConnect();
    }

    @Override
    protected void onResume() {
        setActivityType(Activity.BLE.ordinal());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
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

    /** Back steps from a page to the menu, and from the menu out of the screen. */
    public void backButtonAction() {
        if (mNowFragment == FRG_CONNECT || mNowFragment == FRG_MENU) {
            finish();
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
            case FRG_INFO: fragment = new frg8_DeviceInfo(); break;
            default: fragment = new frg0_Main(); break;
        }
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
        if (position == 3) {
            frg8_DeviceInfo info = (frg8_DeviceInfo) showFragment(FRG_INFO);
            info.uiUpdate(getString(R.string.app_name), mDevice.SN.mBarcode, mDevice.Config.Rec.Calibration.calDt,
                    mDevice.Config.fwVerion, Struct.flagNewFw);
        }
    }

    // ------------------------------------------------------------------ connection

    /** Scans for this device's serial, then connects to what it finds. */
    private void findAndConnect() {
        mTvState.setText(R.string.state_scanning);
        scanner = ViewModelProviders.of(this).get(ScannerViewModel.class);
        scanner.getDevices().observe(this, devices -> {
            if (devices.isEmpty() || viewModel != null) return;
            mHandler.removeCallbacksAndMessages(null);
            scanner.stopScan();
            connect(devices.get(0));
        });
        scanner.getScannerState().observe(this, state ->
                scanner.startScan(false, 0, 1, new ArrayList<>(Collections.singletonList(deviceSn))));
        mHandler.postDelayed(() -> mTvState.setText(R.string.state_not_found), SCAN_TIMEOUT);
    }

    private void connect(DiscoveredBluetoothDevice device) {
        viewModel = ViewModelProviders.of(this).get(RD200ViewModel.class);
        viewModel.getConnectionState().observe(this, state -> mTvState.setText(state));
        viewModel.isDeviceReady().observe(this, ready -> {
            mChainIdx = -1;
            chainNext();
        });
        viewModel.isConnected().observe(this, connected -> {
            if (!connected) {
                mTvState.setText(R.string.state_disconnected);
                Utils.alertDialogCloseView(this, "", getString(R.string.state_disconnected));
            }
        });
        viewModel.getRecBleData().observe(this, recData -> {
            // [byte 1, command, payload length, payload...]
            int cmd = recData.get(1);
            int[] payload = new int[recData.get(2)];
            for (int i = 0; i < payload.length; i++) payload[i] = recData.get(i + 3);
            recDataParse(cmd, payload);
        });
        viewModel.connect(device);
    }

    /** Sends the next query of the chain; after the last, shows the menu. */
    private void chainNext() {
        mChainIdx++;
        if (mChainIdx >= INIT_CHAIN.length) {
            mTvState.setText(R.string.state_ready);
            menuUpdate();
            return;
        }
        int cmd = INIT_CHAIN[mChainIdx];
        if (cmd == Command.cmd_BLE_RD200_Date_Time_Set) {
            byte[] time = Utils.deviceTimeSetting();
            viewModel.dataSend(cmd, (byte) time.length, time);
        } else {
            viewModel.dataSend(cmd);
        }
    }

    // ------------------------------------------------------------------ replies

    private static int u16(int[] d, int i) {
        return d[i] | (d[i + 1] << 8);
    }

    private static int[] four(int[] d, int i) {
        return new int[]{d[i], d[i + 1], d[i + 2], d[i + 3]};
    }

    /** Fills DataBuffer from one reply; a reply to the running chain's query sends the next. */
    void recDataParse(int cmd, int[] d) {
        Log.d(TAG, "recDataParse " + Integer.toHexString(cmd));
        switch (cmd) {
            case Command.cmd_SERIAL_No_QUERY:
                mDevice.SN.Rec.date = Utils.Array_to_String(0, 8, d);
                mDevice.SN.Rec.no = Utils.Array_to_String(8, 14, d);
                mDevice.SN.Rec.type = Utils.Array_to_String(14, 17, d);
                mDevice.SN.mBarcode = mDevice.SN.Rec.type + mDevice.SN.Rec.date.substring(2, 8) + mDevice.SN.Rec.no.substring(2, 6);
                break;
            case Command.cmd_BASIC_INFORMATION_ARRAY_QUERY:
                int fw = u16(d, 0);
                mDevice.Config.fwVerion = String.format(Locale.US, "%d.%02d", fw / 100, fw % 100);
                Struct.flagNewFw = fw < Struct.fwVersion;
                break;
            case Command.cmd_BLE_USER_CONFIG_QUERY:
            case Command.cmd_BLE_USER_CONFIG_SET:
                mDevice.Config.Rec.unit = d[0];
                mDevice.Config.Rec.tempUnit = d[1];
                mDevice.Config.Rec.alarmStatus = d[2];
                mDevice.Config.Rec.alarmValue = u16(d, 3);
                mDevice.Config.Rec.alarmInterval = d[5];
                mDevice.Config.Rec.buzzer = d[6];
                mDevice.Unit_str = mDevice.Config.Rec.unit == 0 ? "pCi/ℓ" : "Bq/m³";
                mDevice.tempUnitStr = mDevice.Config.Rec.tempUnit == 0 ? "°C" : "°F";
                break;
            case Command.cmd_BLE_MEAS_STATUS_QUERY:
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
                mDevice.MeasSet.Rec.displayOnOff = d[15] != 0;
                mDevice.MeasSet.Rec.wifiUpload = d[16] != 0;
                break;
            case Command.cmd_BLE_RD200_Date_Time_Set:
                for (int i = 0; i < 6; i++) mDevice.ResultData.recDeviceTime[i] = d[i];
                break;
            case Command.cmd_ENG_DC_FACTOR_QUERY:
                mDevice.Config.Rec.Calibration.factor = Utils.arr2float(d, 0);
                mDevice.Config.Rec.Calibration.calCount = d[4];
                int[] t = Utils.BinaryToData(Utils.int4_To_Int(four(d, 5)));
                mDevice.Config.Rec.Calibration.calDt = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", t[0], t[1], t[2], t[3], t[4], t[5]);
                break;
            default:
                return;
        }
        if (mChainIdx >= 0 && mChainIdx < INIT_CHAIN.length && INIT_CHAIN[mChainIdx] == cmd) chainNext();
    }
}
