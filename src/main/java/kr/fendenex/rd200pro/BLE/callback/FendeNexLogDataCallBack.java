/*
 * Collects notification packets into one buffer, for either a log download or a scan query, and
 * reports progress and the finished buffer through the FendeNexLogCallback methods. A caller must
 * first call logDataNoSet or scanQuerySet, which allocate the buffer and set the expected byte
 * count. onDataReceived then appends each packet and reports a percentage. Once enough bytes have
 * arrived, it hands over the buffer.
 */
package kr.fendenex.rd200pro.BLE.callback;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class FendeNexLogDataCallBack implements ProfileDataCallback , FendeNexLogCallback {
    boolean flagLogData = false;
    /**
     * Write offset into LogRawData; it advances by 20 for each accepted packet, whatever that
     * packet's length.
     */
    int LogRecByte;
    int RecByteSize;
    byte[] LogRawData;
    int RecPacketSize;

    /**
     * Log Data Count Setting
     * @param DataRecCount Log Data Count
     */
    public void logDataNoSet(int DataRecCount) {
        Log.e("FendeNexLogDataCallBack","logDataNoSet: " +DataRecCount);
        LogRawData = new byte[80000];
        flagLogData = true;
        LogRecByte = 0;
        RecByteSize = DataRecCount*8;
        RecPacketSize = RecByteSize;
        // Rounds up to whole 20-byte packets for the progress figure: 3 records give 24 bytes, 24
        // % 20 = 4, so 16 is added for 40.
        RecPacketSize += (20 - RecPacketSize % 20) % 20;
    }

    /**
     *  X axis Data 20000 Bytes
     * @param calBuffSize  Received Command Count
     */
    public void scanQuerySet(int calBuffSize)  {
        LogRawData = new byte[20000];
        flagLogData = false;
        LogRecByte = 0;
        RecByteSize = calBuffSize;
        RecPacketSize = RecByteSize + (20 - RecByteSize % 20) % 20;
    }

    @Override
    public void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
        // Empty packet received
        if (data.size() == 0) {
            onInvalidDataReceived(device, data);
            return;
        }
        final byte[] value = data.getValue();
        if (value == null || LogRawData == null || LogRecByte < 0) {
            onInvalidDataReceived(device, data);
            return;
        }
        // Copies at most 20 bytes and stops at the end of the buffer.
        final int length = Math.min(Math.min(value.length, 20), LogRawData.length - LogRecByte);
        if (length <= 0) {
            onInvalidDataReceived(device, data);
            return;
        }
        System.arraycopy(value, 0, LogRawData, LogRecByte, length);
        LogRecByte = LogRecByte + 20;
        // Works out to 100 * LogRecByte / RecPacketSize: with RecPacketSize 40, the first packet
        // reports 50 and the second 100.
        float per = (1000*LogRecByte / (100.0f * RecPacketSize))*10;
        onLogDataReceivePercent(per);

        if (LogRecByte >= RecByteSize) {
            Log.e("FendeNexLogDataCallBack","onCharacteristicNotified mLOG end");
            // Passes the whole allocated array, not only the bytes received.
            onLogStateChanged(LogRawData);
            // Delivered once: later packets find no buffer until the next request sets one.
            LogRawData = null;
        }
    }
}
