/*
 * BleManager subclass for a BLE device with a custom GATT service holding three characteristics: a
 * writable control characteristic for commands, and two notifying ones for measurement data and
 * log data. On connection, isRequiredServiceSupported caches the characteristics and accepts the
 * device only if all three are usable. initialize then registers notification callbacks that
 * forward to the RD200ManagerCallbacks held in callbacks. Commands go out through send or
 * sendForArray as write requests that the library queues in order. The cached characteristics are
 * cleared on disconnect, and the send methods do nothing until they are set again.
 */
package kr.fendenex.rd200pro.BLE;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

import kr.fendenex.rd200pro.BLE.callback.FendeNexLogDataCallBack;
import kr.fendenex.rd200pro.BLE.callback.FendeNexMeasDataCallBack;
import kr.fendenex.rd200pro.Util.Utils;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.log.LogContract;
import no.nordicsemi.android.log.LogSession;
import no.nordicsemi.android.log.Logger;

public class RD200Manager extends BleManager<RD200ManagerCallbacks> {

    private static final String TAG = "RD200Manager";

    private static final boolean D = true;

    /**
     * Characteristic UUIDs looked up inside LBS_UUID_SERVICE. If the measurement or log one is not
     * found, isRequiredServiceSupported returns false.
     */
    private static final UUID LBS_UUID_CONTROL = UUID.fromString("00001524-1212-efde-1523-785feabcd123");
    private static final UUID LBS_UUID_MEAS = UUID.fromString("00001525-1212-efde-1523-785feabcd123");
    private static final UUID LBS_UUID_LOG = UUID.fromString("00001526-1212-efde-1523-785feabcd123");

    public static final UUID LBS_UUID_SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");


    /**
     * Set only in isRequiredServiceSupported and cleared in onDeviceDisconnected; null means there
     * is no usable connection.
     */
    private BluetoothGattCharacteristic mCTL_Characteristic, mMEAS_Characteristic, mLOG_Characteristic;
    private LogSession mLogSession;

    private final BleManagerGattCallback mGattCallback = new BleManagerGattCallback() {


        @Override
        protected void initialize() {
            super.initialize();

            /*
             * 기기와 완전히 연결 되었을 때 측정값과 로그 데이터 알림을 설정하고 활성화한다.
             * 모든 요청은 큐에 추가되어 순서대로 처리된다.
             */

            setNotificationCallback(mMEAS_Characteristic).with(new FendeNexMeasDataCallBack() {
               @Override
               public void onMeasStateChanged(BluetoothDevice bluetoothDevice, int cmdCode, int dataVersion, int dataSize, int []data) {
                   Log.e(TAG, "mGattCallback - FendeNexMeasDataCallBack onMeasStateChanged : " + data);
                   callbacks.onMeasStateChanged(bluetoothDevice, cmdCode, dataVersion, dataSize, data);
               }

            });
            // Requests are queued, so the measurement notification is enabled before the log one.
            // Each callback is registered before its enable request, so notifications that arrive
            // right after enabling are handled.
            enableNotifications(mMEAS_Characteristic).enqueue();

            setNotificationCallback(mLOG_Characteristic).with(mFendeNexLogDataCallBack);
            enableNotifications(mLOG_Characteristic).enqueue();
        }

        @Override
        protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
            final BluetoothGattService service = gatt.getService(LBS_UUID_SERVICE);

            if(D) Log.e(TAG, "isRequiredServiceSupported : "+gatt+",  service : "+service);

            // If the service is absent, the characteristics stay null and the method returns false
            // below.
            if (service != null) {
                mCTL_Characteristic = service.getCharacteristic(LBS_UUID_CONTROL);
                mMEAS_Characteristic = service.getCharacteristic(LBS_UUID_MEAS);
                mLOG_Characteristic = service.getCharacteristic(LBS_UUID_LOG);
            }

            boolean writeRequest = false;

            if (mCTL_Characteristic != null) {
                final int rxProperties = mCTL_Characteristic.getProperties();
                // Only the plain write property counts; a control characteristic that offers only
                // write-without-response fails this check.
                writeRequest = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
            }

            // Example: a device with all three characteristics, but with a control characteristic
            // lacking PROPERTY_WRITE, returns false here.
            return mMEAS_Characteristic != null &&
                    mLOG_Characteristic != null &&
                    writeRequest;
        }

        @Override
        protected boolean isOptionalServiceSupported(BluetoothGatt gatt) {
            return super.isOptionalServiceSupported(gatt);
        }

        @Override
        protected void onDeviceReady() {
            super.onDeviceReady();
        }

        @Override
        protected void onManagerReady() {
            super.onManagerReady();
        }

        @Override
        protected void onDeviceDisconnected() {
            Log.e(TAG, "onDeviceDisconnected");
            // Device disconnected. Release your references here.
            mCTL_Characteristic = null;
            mMEAS_Characteristic = null;
            mLOG_Characteristic = null;
        }
    };

    /**
     * Relays log progress and log packets to callbacks. This public instance is the one registered
     * for the log characteristic in initialize.
     */
    public final FendeNexLogDataCallBack mFendeNexLogDataCallBack = new FendeNexLogDataCallBack() {


        @Override
        public void onLogDataReceivePercent(float vlaue) {
            callbacks.onLogDataReceivePercent(vlaue);
        }

        @Override
        public void onLogStateChanged(byte []value) {
            Log.e(TAG, "mGattCallback - FendeNexLargeDataCallback onLogStateChanged : " + value);
            callbacks.onLogStateChanged(value);
        }
    };

    public RD200Manager(final Context context) {
        super(context);
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return mGattCallback;
    }

    public void setLogger(final LogSession session) {
        // Until this is set, mLogSession is null when log() passes it to Logger.
        mLogSession = session;
        Logger.log(session, 5, "f");
    }

    /**
     * Builds a fixed 20-byte frame: byte 0 is the low 8 bits of command, byte 1 is 0x11, and bytes
     * 2 to 19 are zero. Example: command 0x57 gives 57 11 00 ... 00.
     */
    public void send(int command) {
        if (mCTL_Characteristic == null)
            return;

        final byte[] buffer = new byte[20];
        buffer[0] = (byte) command;
        buffer[1] = (byte) 0x11;

        // 0x12 is 18, so the loop writes indices 2 through 19 and fills the rest of the buffer.
        for (int i = 2; i - 2 < 0x12; i++) {
            buffer[i] = 0x00;
        }
        Log.e(TAG, "send : " + Utils.byteArrayToHex(command));
        // split() lets the library cut the frame into pieces that fit the current MTU, and the
        // with callback logs each piece's size.
        writeCharacteristic(mCTL_Characteristic, buffer)
                .split()
                .with((device, data) -> {
                    final int progress = data.size();
                    log(Log.DEBUG, progress + " bytes were sent");
                })
                .done(device -> log(LogContract.Log.Level.APPLICATION, "Device name set to \"" + buffer + "\""))
                .fail((device, status) -> log(Log.WARN, "Failed to change device name"))
                .enqueue();
    }

    /**
     * Writes the caller's array as is, with no 20-byte framing or padding, so the caller must
     * build the whole frame.
     */
    public void sendForArray(byte[] command) {
        if (mCTL_Characteristic == null)
            return;

        writeCharacteristic(mCTL_Characteristic, command)
                .split()
                .with((device, data) -> {
                    final int progress = data.size();
                    log(Log.DEBUG, progress + " bytes were sent");
                })
                .done(device -> log(LogContract.Log.Level.APPLICATION, "Device name set to \"" + command + "\""))
                .fail((device, status) -> log(Log.WARN, "Failed to change device name"))
                .enqueue();
    }

    /**
     * fendenex_cmd
     * {
     * FENDENEX_LOG_DATA_REQ = 0x55,	  	    ///< LOG DATA REQ
     * FENDENEX_LOG_CLEAR_DATA_REQ,		    ///< LOG CLEAR REQ
     * FENDENEX_CFG_INQ,	  	            	///< Setting Info REQ
     * FENDENEX_CFG_CAHNGE,		            ///< Setting Info CHGANE REQ
     * FENDENEX_CFG_RESET_REQ,	  	        	///< Setting Info RESET REQ
     * FENDENEX_REALTIME_MODE_REQ,		        ///< REALTIME MODE REQ
     * FENDENEX_REALTIME_MODE_CLOSE_REQ,	 	///< REALTIME MODE CLOSE REQ
     * FENDENEX_PRODUCT_INFO_REQ,		        ///< DEVICE INFO REQ
     * <p>
     * }
     *
     * @param command CommandIDList.java 참고
     * @param length  command 길이
     * @param data    0x55 -> return length
     */
    public void send(int command, byte length, byte[] data) {
        if (mCTL_Characteristic == null)
            return;

        final byte[] buffer = new byte[20];
        buffer[0] = (byte) command;
        buffer[1] = (byte) 0x11;

        // length must be at most 18 and data must hold at least length bytes; otherwise an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 2; i - 2 < length; i++) {
            buffer[i] = data[i - 2];
        }

        // Zero-fills after the copied bytes, and Math.max treats a negative length as 0 so padding
        // starts at index 2. Example: length 3 copies data[0..2] to indices 2–4 and zeros 5–19.
        for (int i = (Math.max(length, 0) + 2); i < 20; i++) {
            buffer[i] = 0x00;
        }
        Log.e(TAG, "send : " + Utils.byteArrayToHex(command));
        writeCharacteristic(mCTL_Characteristic, buffer)
                .split()
                .with((device, data2) -> {
                    final int progress = data2.size();
                    log(Log.DEBUG, progress + " bytes were sent");
                })
                .done(device -> log(LogContract.Log.Level.APPLICATION, "Device name set to \"" + buffer + "\""))
                .fail((device, status) -> log(Log.WARN, "Failed to change device name"))
                .enqueue();
    }

    @Override
    public void log(int priority, String message) {
        // Sends the library's log output to the Nordic Logger session, converting the Android
        // priority to a log level.
        Logger.log(mLogSession, LogContract.Log.Level.fromPriority(priority), message);
    }
}
