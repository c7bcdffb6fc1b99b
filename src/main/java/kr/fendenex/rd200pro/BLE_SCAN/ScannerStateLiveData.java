/*
 * Holds the scanner's flags in one mutable object and posts that same object after each change, so
 * observers read the current flags through its getters. postValue may be called from any thread
 * and delivers on the main thread. Several posts made before delivery arrive as one.
 */
package kr.fendenex.rd200pro.BLE_SCAN;

import androidx.lifecycle.LiveData;

/**
 * The scanner's state: Bluetooth on or off, scanning or not, and whether any device was found.
 * Every change is posted as the whole state.
 */
public class ScannerStateLiveData extends LiveData<ScannerStateLiveData> {
    private boolean mScanningStarted;
    private boolean mHasRecords;
    private boolean mBluetoothEnabled;

    ScannerStateLiveData(final boolean bluetoothEnabled) {
        mBluetoothEnabled = bluetoothEnabled;
        postValue(this);
    }

    void scanningStarted() {
        mScanningStarted = true;
        postValue(this);
    }

    void scanningStopped() {
        mScanningStarted = false;
        postValue(this);
    }

    void bluetoothEnabled() {
        mBluetoothEnabled = true;
        postValue(this);
    }

    /**
     * Turning Bluetooth off also drops the found flag, since the view model empties the device
     * list at the same time.
     */
    void bluetoothDisabled() {
        mBluetoothEnabled = false;
        mHasRecords = false;
        postValue(this);
    }

    /**
     * Posts only for the first find after the flag was cleared, so repeated finds do not post
     * again.
     */
    void recordFound() {
        if (!mHasRecords) {
            mHasRecords = true;
            postValue(this);
        }
    }

    boolean isScanning() {
        return mScanningStarted;
    }

    public boolean isBluetoothEnabled() {
        return mBluetoothEnabled;
    }

    public boolean hasRecords() {
        return mHasRecords;
    }

    public void clearRecords() {
        mHasRecords = false;
        postValue(this);
    }
}
