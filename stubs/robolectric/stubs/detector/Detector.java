/*
 * Stand-in for the radon detector, which can't be had here: it plays one detector on
 * Robolectric's Bluetooth shadows. It advertises "FR:" + its serial, offers the service with the
 * control, measurement and log characteristics the app looks for, takes the 20-byte command
 * frames the app writes on the control characteristic and answers each on the measurement
 * characteristic (command in byte 0, 0x11 in byte 1, 18 payload bytes) from its own state.
 *
 * The protocol, as the app (ActivityAddDevice, ActivityBLE) and this stand-in both use it.
 * Request: [cmd, 0x11, payload..., zeros] (20 bytes). Reply: [cmd, 0x11, payload (18 bytes)].
 * Numbers are little-endian; u16/u32/f32 are 2/4/4 bytes, times are hours unless said.
 *   0x56 serial          ->  date "yyyyMMdd" (8 ASCII), number (6 ASCII), type (3 ASCII)
 *   0xB1 radon module    ->  type u8, date u32 (yyyyMMdd), serial number u32, factor f32, vibration u32
 *   0x74 calibration     ->  factor f32, count u8, calibration time u32, factory time u32 (epoch seconds)
 *   0x6F device token    ->  16 ASCII
 *   0x52 basic info      ->  firmware u16 (version x 100, 103 = 1.03)
 *   0x54 user config     ->  unit u8 (0 pCi/L, 1 Bq/m3), temperature unit u8 (0 C, 1 F), alarm on u8,
 *                            alarm level u16 (Bq/m3), alarm interval u8 (1, 6, 36: x 10 min), buzzer u8
 *   0x6A measuring state ->  status u8 (Struct.dSts 0..6), wait set u8, wait done u8, measuring set u16,
 *                            measuring done u16, process time u32 (minutes), vibration u8, Wi-Fi on u8,
 *                            Wi-Fi joined u8, upload ok u8, display on u8, Wi-Fi upload on u8
 *   0x55 date-time set   <-  yy, MM, dd, HH, mm, ss (u8 each);  -> the detector's clock, same layout
 */
package stubs.detector;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import kr.fendenex.rd200pro.Struct;

public class Detector {
    static final UUID SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
    static final UUID CONTROL = UUID.fromString("00001524-1212-efde-1523-785feabcd123");
    static final UUID MEAS = UUID.fromString("00001525-1212-efde-1523-785feabcd123");
    static final UUID LOG = UUID.fromString("00001526-1212-efde-1523-785feabcd123");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** How long the detector takes to answer a command, in ms. */
    static final long ANSWER_DELAY = 50;

    private static int devices;

    // Its state: serial, radon module, calibration, the token it uploads with.
    public final String serial;
    public int moduleType = 1;
    public int moduleDate = 20210315;
    public int moduleNo = 7;
    public float moduleFactor = 1.25f;
    public int moduleVibration = 3;
    public float calibrationFactor = 0.98f;
    public int calibrationCount = 2;
    /** Epoch seconds. */
    public int calibrationTime = 1735689600;
    public int factoryTime = 1704067200;
    public String deviceToken;
    public int rssi = -60;
    public int firmware = 102;
    public int unit = 1, temperatureUnit = 0, alarmOn = 1, alarmLevel = 148, alarmInterval = 6, buzzer = 1;
    public int status = Struct.dSts.READY;
    public int waitSet, waitDone, measuringSet, measuringDone, processMinutes, vibration;
    public int wifiOn, wifiJoined, uploadOk, displayOn = 1, wifiUpload;
    /** The detector's clock: yy, MM, dd, HH, mm, ss. */
    public int[] clock = {25, 1, 1, 0, 0, 0};

    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic meas;

    /** A detector whose serial is the 13 characters the app shows, e.g. "RP22004010123". */
    public Detector(String serial) {
        this.serial = serial;
        this.deviceToken = ("TK" + serial + "0000000000000000").substring(0, 16);
        devices++;
        device = ShadowBluetoothDevice.newInstance(String.format("C0:FF:EE:00:00:%02X", devices));
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name());
        shadow.setGattConnectionInterceptor(this::connected);
    }

    public String name() {
        return "FR:" + serial;
    }

    /** Switches Bluetooth on and advertises: scans started later find it, and so do running ones. */
    public Detector inRange() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        byte[] name = name().getBytes(StandardCharsets.US_ASCII);
        byte[] adv = ByteBuffer.allocate(name.length + 2).put((byte) (name.length + 1)).put((byte) 0x09).put(name).array();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), rssi, SystemClock.elapsedRealtimeNanos());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return this;
    }

    /** The app called connectGatt: offer the service and accept the connection. */
    private void connected(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(CONTROL,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        meas = notifying(MEAS);
        BluetoothGattCharacteristic log = notifying(LOG);
        service.addCharacteristic(control);
        service.addCharacteristic(meas);
        service.addCharacteristic(log);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(meas);
        shadow.allowCharacteristicNotification(log);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] frame = c.getValue();
                app.onCharacteristicWrite(g, c, status);
                if (CONTROL.equals(c.getUuid()) && frame != null && frame.length > 0) {
                    handler.postDelayed(() -> command(frame), ANSWER_DELAY);
                }
            }
        });
        handler.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** One command frame: [cmd, 0x11, payload...]. */
    void command(byte[] frame) {
        int cmd = frame[0] & 0xFF;
        ByteBuffer p = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);
        switch (cmd) {
            case 0x56: // serial: date yyyyMMdd, number, type, in ASCII
                p.put(ascii("20" + serial.substring(3, 9))).put(ascii("00" + serial.substring(9, 13))).put(ascii(serial.substring(0, 3)));
                break;
            case 0xB1: // radon module: type, date, serial number, factor, vibration
                p.put((byte) moduleType).putInt(moduleDate).putInt(moduleNo).putFloat(moduleFactor).putInt(moduleVibration);
                break;
            case 0x74: // calibration: factor, count, calibration time, factory time
                p.putFloat(calibrationFactor).put((byte) calibrationCount).putInt(calibrationTime).putInt(factoryTime);
                break;
            case 0x6F: // the token the detector uploads with
                p.put(ascii(deviceToken));
                break;
            case 0x52:
                p.putShort((short) firmware);
                break;
            case 0x54:
                p.put((byte) unit).put((byte) temperatureUnit).put((byte) alarmOn).putShort((short) alarmLevel)
                        .put((byte) alarmInterval).put((byte) buzzer);
                break;
            case 0x6A:
                p.put((byte) status).put((byte) waitSet).put((byte) waitDone).putShort((short) measuringSet)
                        .putShort((short) measuringDone).putInt(processMinutes).put((byte) vibration).put((byte) wifiOn)
                        .put((byte) wifiJoined).put((byte) uploadOk).put((byte) displayOn).put((byte) wifiUpload);
                break;
            case 0x55:
                for (int i = 0; i < 6; i++) clock[i] = frame[2 + i];
                for (int v : clock) p.put((byte) v);
                break;
            default: // unknown to this detector: no answer
                return;
        }
        notifyMeas(cmd, p.array());
    }

    /** The detector is switched off or out of range: the link drops. */
    public void goAway() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /** Sends [cmd, 0x11, payload] on the measurement characteristic. */
    void notifyMeas(int cmd, byte[] payload) {
        byte[] frame = new byte[20];
        frame[0] = (byte) cmd;
        frame[1] = 0x11;
        System.arraycopy(payload, 0, frame, 2, Math.min(18, payload.length));
        meas.setValue(frame);
        app.onCharacteristicChanged(gatt, meas);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
