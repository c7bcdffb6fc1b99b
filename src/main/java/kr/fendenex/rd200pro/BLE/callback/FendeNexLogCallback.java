package kr.fendenex.rd200pro.BLE.callback;

import androidx.annotation.NonNull;

public interface FendeNexLogCallback {
    /**
     * Log Data received
     * @param data Log DataSet
     */
    void onLogStateChanged(@NonNull final byte[] data);

    /**
     * Log Received Data Percent
     * @param RecPercent Log Received Percent
     */
    void onLogDataReceivePercent(float RecPercent);
}
