/*
 * Owns the device-list and scanner-state LiveData and drives the platform BLE scanner. startScan
 * sets the list's filter, starts one scan with the single callback and marks the state as
 * scanning. Each result goes through DevicesLiveData.deviceDiscovered, which decides whether it is
 * shown, and a shown one marks the state as having records. A receiver registered in the
 * constructor and unregistered in onCleared follows the adapter state; when Bluetooth goes off, it
 * stops the scan and empties the list.
 */
package kr.fendenex.rd200pro.BLE_SCAN;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for detectors with the platform's BLE scanner and follows the Bluetooth state.
 */
public class ScannerViewModel extends AndroidViewModel {
    private final DevicesLiveData mDevicesLiveData = new DevicesLiveData();
    private final ScannerStateLiveData mScannerStateLiveData;

    public ScannerViewModel(@NonNull final Application application) {
        super(application);
        // The adapter is looked up through the system service on every call. A device without
        // Bluetooth gives null and starts in the off state.
        mScannerStateLiveData = new ScannerStateLiveData(adapter() != null && adapter().isEnabled());
        application.registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public ScannerStateLiveData getScannerState() {
        return mScannerStateLiveData;
    }

    public DevicesLiveData getDevices() {
        return mDevicesLiveData;
    }

    private BluetoothAdapter adapter() {
        final BluetoothManager manager = (BluetoothManager) getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    /**
     * Starts a scan unless one runs. scanMode picks the scan setting (each Refresh of the add
     * screen switches it); type and the registered serials pick the devices shown.
     */
    public void startScan(final boolean scanMode, final int type, final int registeredCount, final ArrayList<String> registeredSns) {
        final List<String> registered = new ArrayList<>();
        // Copies at most registeredCount serials, never more than the list holds. A null list
        // gives an empty filter, so type 1 shows every family device and other types show none.
        for (int i = 0; registeredSns != null && i < registeredCount && i < registeredSns.size(); i++) registered.add(registeredSns.get(i));
        mDevicesLiveData.setFilter(type, registered);
        // The filter is set before this check, so calling again during a scan changes which new
        // devices are accepted without restarting the scan. Devices already listed stay, and
        // scanMode is not applied until the next start.
        if (mScannerStateLiveData.isScanning() || adapter() == null || !adapter().isEnabled()) return;
        final BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner == null) return;
        // scanMode true picks the balanced mode; false picks low latency.
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(scanMode ? ScanSettings.SCAN_MODE_BALANCED : ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // No scan filters are passed, so every advertisement arrives and the name filtering
        // happens in DevicesLiveData.
        scanner.startScan(null, settings, mScanCallback);
        mScannerStateLiveData.scanningStarted();
    }

    public void stopScan() {
        if (!mScannerStateLiveData.isScanning()) return;
        // With Bluetooth off or no scanner, the platform scan cannot be reached. The state is
        // still reset below, so the next startScan is not blocked.
        if (adapter() != null && adapter().isEnabled() && adapter().getBluetoothLeScanner() != null) {
            adapter().getBluetoothLeScanner().stopScan(mScanCallback);
        }
        mScannerStateLiveData.scanningStopped();
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            if (mDevicesLiveData.deviceDiscovered(result)) {
                mScannerStateLiveData.recordFound();
            }
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            // Batched results take the same path as single ones.
            for (ScanResult result : results) onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }

        @Override
        public void onScanFailed(final int errorCode) {
            // A failed scan leaves the state as not scanning, so a later startScan can try again.
            mScannerStateLiveData.scanningStopped();
        }
    };

    @Override
    protected void onCleared() {
        super.onCleared();
        getApplication().unregisterReceiver(mBluetoothStateReceiver);
        stopScan();
    }

    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing extra counts as off. STATE_TURNING_ON is ignored, so the state turns on
            // only when STATE_ON arrives.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            if (state == BluetoothAdapter.STATE_ON) {
                mScannerStateLiveData.bluetoothEnabled();
            } else if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                // Stopping happens as early as STATE_TURNING_OFF; stopScan resets the scanning
                // flag even when it cannot reach the scanner.
                stopScan();
                mDevicesLiveData.clear();
                mScannerStateLiveData.bluetoothDisabled();
            }
        }
    };
}
