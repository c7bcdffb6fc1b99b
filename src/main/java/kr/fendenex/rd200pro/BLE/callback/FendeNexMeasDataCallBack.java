/*
 * Checks one 20-byte measurement notification and passes its version, command code and 18 payload
 * bytes to onMeasStateChanged. Packets that are too short, or whose version byte is zero, go to
 * onInvalidDataReceived instead.
 */
package kr.fendenex.rd200pro.BLE.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class FendeNexMeasDataCallBack implements ProfileDataCallback, FendeNexMeasCallBack {
    private final static String TAG = "FendeNexMeasDataCallBack";
    private static final boolean D = false;

    @Override
    public void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
        // byte 0: data version, byte 1: command, bytes 2-19: payload
        parse(device, data);
    }

    private void parse(@NonNull final BluetoothDevice device, @NonNull final Data data) {
        // Empty or short packet received
        if (data.size() < 20) {
            onInvalidDataReceived(device, data);
            return;
        }
        int DataSize = 17;
        final int DataVersion = data.getIntValue(Data.FORMAT_UINT8, 0);
        final int CMDCode = data.getIntValue(Data.FORMAT_UINT8, 1);

        if (DataVersion == 0) {
            onInvalidDataReceived(device, data);
            return;
        }

        // Reads bytes 2 to 19 as unsigned values, so each entry is 0 to 255; the size passed on is
        // 17 + 1 = 18, matching this array.
        int[] dta = new int[18];
        for(int i=0;i<18;i++) {
            dta[i] = data.getIntValue(Data.FORMAT_UINT8, 2+i);
        }

        onMeasStateChanged(device, CMDCode, DataVersion, DataSize+1, dta);
    }
}
