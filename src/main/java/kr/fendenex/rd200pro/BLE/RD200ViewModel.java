package kr.fendenex.rd200pro.BLE;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import kr.fendenex.rd200pro.BLE_SCAN.DiscoveredBluetoothDevice;
import kr.fendenex.rd200pro.R;

import no.nordicsemi.android.log.LogSession;
import no.nordicsemi.android.log.Logger;

/**
 * The RD200ViewModel class keeps the reference to the {@link RD200Manager} with Bluetooth Gatt
 * connection. It also contains current connection state and other parameters.
 * To get data from the GATT Server subscribe to {@link #getConnectionState()} and others
 * LiveData instances.
 */
@SuppressWarnings("unused")
public class RD200ViewModel extends AndroidViewModel implements RD200ManagerCallbacks {
    private final static String TAG = "RD200ViewModel";
    private static final boolean D = true;

    /**
     * The RD200Manager instance.
     */
    private final RD200Manager mRD200Manager;
    /**
     * The managed Bluetooth device.
     */
    private BluetoothDevice mDevice;
    /**
     * Connection state live data can be updated by the Activity.
     */
    private final MutableLiveData<String> mConnectionState = new MutableLiveData<>();
    /**
     * The flag set to true when a device is connected to the sensor.
     */
    private final MutableLiveData<Boolean> mIsConnected = new MutableLiveData<>();
    /**
     * The flag set when a BLE device with the required services has been found.
     */
    private final SingleLiveEvent<Boolean> mIsSupported = new SingleLiveEvent<>();
    /**
     * Notified when the device is ready.
     */
    private final MutableLiveData<Void> mOnDeviceReady = new MutableLiveData<>();
    /**
     * Received command data.
     */
    private final MutableLiveData<List<Integer>> mRecCMD = new MutableLiveData<>();
    /**
     * Received BLE data.
     */
    private final MutableLiveData<List<Integer>> mRecBleData = new MutableLiveData<>();
    /**
     * Received Log data
     */
    private final MutableLiveData<List<Byte>> mRecLogData = new MutableLiveData<>();
    /**
     * The received Log data percentage.
     */
    private final MutableLiveData<Float> mLogPercnet = new MutableLiveData<>();

    public RD200ViewModel(@NonNull final Application application) {
        super(application);
        // Create BLE manager.
        mRD200Manager = new RD200Manager(getApplication());
        mRD200Manager.setGattCallbacks(this);
    }

    /**
     * Returns LiveData containing a value when the device is ready.
     *
     * @return The LiveData object.
     */
    @SuppressWarnings("WeakerAccess")
    public LiveData<Void> isDeviceReady() {
        return mOnDeviceReady;
    }

    /**
     * Returns LiveData with the connection state of a BLE device.
     *
     * @return The LiveData object.
     */
    public LiveData<String> getConnectionState() {
        return mConnectionState;
    }

    /**
     * Returns LiveData with flag that shows whether a BLE device is connected or not.
     *
     * @return The LiveData object.
     */
    public LiveData<Boolean> isConnected() {
        return mIsConnected;
    }

    /**
     * Returns LiveData with the feedback from RD200.
     *
     * @return The LiveData object.
     */
    public LiveData<List<Integer>> getRecCMD() {
        return mRecCMD;
    }

    /**
     * Returns LiveData with the BLE feedback from RD200.
     *
     * @return The LiveData object.
     */
    public LiveData<List<Integer>> getRecBleData() {
        return mRecBleData;
    }

    /**
     * Returns LiveData with the Log data feedback from RD200.
     *
     * @return The LiveData object.
     */
    public LiveData<List<Byte>> getRecLogData() {
        return mRecLogData;
    }

    /**
     * Returns LiveData containing information about the services supported by the connected device.
     *
     * @return The LiveData object.
     */
    public LiveData<Boolean> isSupported() {
        return mIsSupported;
    }

    /**
     * Returns LiveData containing the Log data percentage.
     *
     * @return The LiveData object containing the log data percentage.
     */
    public LiveData<Float> getLogPercnet() {
        return mLogPercnet;
    }

    /**
     * Tries to connect to the given device.
     *
     * @param device a device to connect to.
     */
    public void connect(@NonNull final DiscoveredBluetoothDevice device) {
        // Ignore repeated calls while a device is already set.
        if (mDevice == null) {
            mDevice = device.getDevice();
            // If the autoConnect flag is enabled, you should always explicitly disconnect, as the system
            // will keep trying to connect again automatically.
            final LogSession session = Logger.newSession(getApplication(), null, device.getAddress(), device.getName());

            mRD200Manager.setLogger(session);
            reconnect();
        }
    }

    /**
     * Starts reconnecting to the same device.
     */
    public void reconnect() {
        if (mDevice != null) {
            mRD200Manager.connect(mDevice).retry(3, 100).useAutoConnect(false).enqueue();
        }
    }

    /**
     * Disconnects from the sensor.
     */
    public void disconnect() {
        mDevice = null;
        mRD200Manager.disconnect().enqueue();
    }

    /**
     * @param cmdCode transmit Command  (ex : Company CMD, Reset, Check)
     */
    public void dataSend(int cmdCode) {
        mRD200Manager.send(cmdCode);
    }

    /**
     * @param cmdCode      transmit Command
     * @param logDataArray Log Data
     * @param logCount     Count of Log
     */
    public void dataSend(int cmdCode, byte logDataArray, byte[] logCount)  {
        mRD200Manager.send(cmdCode, logDataArray, logCount);
    }

    /**
     *
     * @param logCount Save FileName , MAX Port ,  MAX Words
     */
    public void dataSend(byte[]  logCount) {
        mRD200Manager.sendForArray(logCount);
    }

    /**
     * @param count Log Data Count.
     */
    public void logDataNoSet(int count) {
        mRD200Manager.mFendeNexLogDataCallBack.logDataNoSet(count);
    }

    /**
     * @param count Command Received Count.
     */
    public void scanQuerySet(int count) {
        Log.d(TAG, "scanQuerySet : " + count);
        mRD200Manager.mFendeNexLogDataCallBack.scanQuerySet(count);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "onCleared");
        // mDevice is set from the connect request until disconnect(): a link that is up or still
        // being attempted. Before its first connect the manager has no link state to ask.
        if (mDevice != null) {
            disconnect();
        }
    }

    @Override
    public void onDeviceConnecting(@NonNull final BluetoothDevice device) {
        Log.d(TAG, "onDeviceConnecting :" + device);
        mConnectionState.postValue(getApplication().getString(R.string.state_connecting));
    }

    @Override
    public void onDeviceConnected(@NonNull final BluetoothDevice device) {
        Log.d(TAG, "onDeviceConnected :" + device);
        mIsConnected.postValue(true);
        mConnectionState.postValue(getApplication().getString(R.string.state_discovering_services));
    }

    @Override
    public void onServicesDiscovered(@NonNull final BluetoothDevice device, final boolean optionalServicesFound) {
        Log.i(TAG, "onServicesDiscovered :" + device + ",  optionalServicesFound : " + optionalServicesFound);
        mConnectionState.postValue(getApplication().getString(R.string.state_initializing));
    }

    @Override
    public void onDeviceDisconnecting(@NonNull final BluetoothDevice device) {
        Log.d(TAG, "onDeviceDisconnecting :" + device);
        mIsConnected.postValue(false);
    }

    @Override
    public void onDeviceDisconnected(@NonNull final BluetoothDevice device) {
        Log.d(TAG, "onDeviceDisconnected :" + device);
        mIsConnected.postValue(false);
    }

    @Override
    public void onLinkLossOccurred(@NonNull final BluetoothDevice device) {
        Log.d(TAG, "onLinklossOccur :" + device);
        mIsConnected.postValue(false);
    }

    @Override
    public void onDeviceReady(@NonNull final BluetoothDevice device) {
        Log.d(TAG, "onDeviceReady :" + device);
        mIsSupported.postValue(true);
        mConnectionState.postValue(getApplication().getString(R.string.state_discovering_services_completed, device.getName()));
        mOnDeviceReady.postValue(null);
    }

    @Override
    public void onBondingRequired(@NonNull final BluetoothDevice device) {
        Log.d(TAG, "onBondingRequired :" + device);
    }

    @Override
    public void onBonded(@NonNull final BluetoothDevice device) {
        Log.d(TAG, "onBonded :" + device);
    }

    @Override
    public void onBondingFailed(@NonNull final BluetoothDevice device) {}

    @Override
    public void onError(@NonNull final BluetoothDevice device, @NonNull final String message, final int errorCode) {
        Log.d(TAG, "onError` :" + device + ", msg : " + message + ", errorCode : " + errorCode);
    }

    @Override
    public void onDeviceNotSupported(@NonNull final BluetoothDevice device) {
        Log.d(TAG, "onDeviceNotSupported :" + device);
        mIsSupported.postValue(false);
    }

    @Override
    public void onMeasStateChanged(@NonNull final BluetoothDevice device, int data_state, int data_Ver, int data_Len, @NonNull int[] RecBufData) {
        List<Integer> receivedData = new ArrayList<>();
        receivedData.add(data_state);
        receivedData.add(data_Ver);
        receivedData.add(data_Len);
        for (int i = 0; i < data_Len; i++) {
            receivedData.add(RecBufData[i]);
        }
        mRecBleData.postValue(receivedData);
    }

    @Override
    public void onLogDataReceivePercent(float per) {
        mLogPercnet.postValue(per);
    }

    @Override
    public void onLogStateChanged(@NonNull byte[] responseData) {
        List<Byte> receivedLogData = new ArrayList<>();
        for (int i = 0; i < responseData.length; i++) {
            receivedLogData.add(responseData[i]);
        }
        mRecLogData.postValue(receivedLogData);
    }
}
