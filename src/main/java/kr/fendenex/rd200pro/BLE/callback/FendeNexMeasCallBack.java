package kr.fendenex.rd200pro.BLE.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface FendeNexMeasCallBack {

    /**
     * @param device  Connected Device
     * @param CMDCode  BLE Feedback Command
     * @param DataVersion  Data Version (Companycode)
     * @param DataSize  Received Data Length
     * @param data      Received Data
     */
    void onMeasStateChanged(@NonNull final BluetoothDevice device, int CMDCode, int DataVersion, int DataSize, @NonNull int[] data);

}
