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
 *   0x53 user config set <-  as the 0x54 reply (frg5's 7 bytes);  -> the configuration kept, as 0x54
 *   0x54 user config     ->  unit u8 (0 pCi/L, 1 Bq/m3), temperature unit u8 (0 C, 1 F), alarm on u8,
 *                            alarm level u16 (Bq/m3), alarm interval u8 (1, 6, 36: x 10 min), buzzer u8
 *   0x6A measuring state ->  status u8 (Struct.dSts 0..6), wait set u8, wait done u8, measuring set u16,
 *                            measuring done u16, process time u32 (minutes), vibration u8, Wi-Fi on u8,
 *                            Wi-Fi joined u8, upload ok u8, display on u8, Wi-Fi upload on u8
 *   0x55 date-time set   <-  yy, MM, dd, HH, mm, ss (u8 each);  -> the detector's clock, same layout
 *   0x6C setup query     ->  display on u8, Wi-Fi upload u8, wait u8, measuring u16, start yy MM dd HH mm ss
 *   0x6B setup set       <-  display on, Wi-Fi upload, wait, measuring u16 (frg2's 5 bytes), start time (6 bytes)
 *                        ->  as 0x6C
 *   0x69 start/stop      <-  u8 1 start the stored inspection, 2 start continuous monitoring, 0 stop;
 *                        ->  status u8
 *   0x6E back to ready   ->  status u8 (the finished measurement is kept on the detector; stopped
 *                            continuous monitoring's data is emptied)
 *   0x50 values          ->  now u16, peak u16, 1-day u16, 2-day u16, 3-day u16, 7-day u16 (Bq/m3 averages),
 *                            temperature s16 (x 10, C), humidity u8
 *   0x60 log info        ->  records u16 of the running (or last) measurement
 *   0x62 log clear       ->  records u16 (0): the stored continuous data is emptied
 *   0x46 bootloader      ->  no reply: the detector opens its bootloader's Wi-Fi network (Struct.SSID_DFU),
 *                            where Bootloader takes the image over TCP
 *   0x4A Wi-Fi scan      ->  networks u8, list bytes u16 (40 a network)
 *   0x49 Wi-Fi list      ->  no reply on MEAS: the list comes on LOG in 20-byte notifications, 40 bytes a
 *                            network: SSID (32, zero-padded), BSSID (6), RSSI s8 (dBm), security u8 (0 open)
 *   0x45 Wi-Fi set       <-  packet u8, packets u8, 16 bytes of [SSID length, SSID, password length, password]
 *                        ->  packet u8, joined u8 (after the last packet: 1 when the SSID and password are right)
 *   0x48 Wi-Fi status    ->  on u8, joined u8, SSID (16 ASCII, space-padded)
 *   0x65 result count    ->  count u8 of the finished inspections kept (each 0x6E after one keeps it)
 *   0x66 result info     <-  index u8;  -> index u8, records u16, measuring set u16, wait u8, status u8 (3 done,
 *                            4 stopped), start yy MM dd HH mm ss, Wi-Fi upload u8, display on u8, events u8
 *   0x67 result records  <-  index u8;  no reply on MEAS: its records come on LOG as for 0x61
 *   0x68 result delete   <-  index u8;  -> count u8 left
 *   0x61 log send        ->  no reply on MEAS: the records come on LOG, 8 bytes each, packed in 20-byte
 *                            notifications: radon u16 (Bq/m3), temperature/humidity u16 (high byte C,
 *                            bit 7 +0.5, low 7 bits %RH), time u32 (the detector's clock, epoch seconds)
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
import java.util.ArrayList;
import java.util.List;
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
    /** The stored setup (0x6B): display, Wi-Fi upload, wait, measuring hours, start time. */
    public int[] setup = {1, 0, 0, 24, 0, 0, 0, 0, 0, 0, 0};
    public float temperature = 21.5f;
    public int humidity = 45;
    /** The running measurement's hourly records: radon (Bq/m3) and time (epoch seconds). */
    public final List<int[]> records = new ArrayList<>();
    private int minutesOfHour;
    /** The networks around the detector: SSID, password ("" for an open one), RSSI. */
    public final List<String[]> networks = new ArrayList<>();
    public String joinedSsid = "";
    public boolean bootloaderMode;
    private byte[] wifiBlock = new byte[0];
    /** Finished inspections kept: their setup (as 0x6C), status and records. */
    public final List<Object[]> results = new ArrayList<>();

    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic meas, logChar;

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
        logChar = notifying(LOG);
        service.addCharacteristic(control);
        service.addCharacteristic(meas);
        service.addCharacteristic(logChar);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(meas);
        shadow.allowCharacteristicNotification(logChar);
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
    @SuppressWarnings("unchecked")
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
            case 0x53:
                unit = frame[2];
                temperatureUnit = frame[3];
                alarmOn = frame[4];
                alarmLevel = (frame[5] & 0xFF) | ((frame[6] & 0xFF) << 8);
                alarmInterval = frame[7];
                buzzer = frame[8];
                // fall through: the reply is the configuration kept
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
            case 0x6B:
                for (int i = 0; i < 11; i++) setup[i] = frame[2 + i] & 0xFF;
                displayOn = setup[0];
                wifiUpload = setup[1];
                putSetup(p);
                break;
            case 0x6C:
                putSetup(p);
                break;
            case 0x69:
                if (frame[2] == 1) start(); else if (frame[2] == 2) continuous(); else stop();
                p.put((byte) status);
                break;
            case 0x6E:
                ready();
                p.put((byte) status);
                break;
            case 0x50:
                p.putShort((short) (records.isEmpty() ? 0 : records.get(records.size() - 1)[0])).putShort((short) peak())
                        .putShort((short) average(24)).putShort((short) average(48)).putShort((short) average(72))
                        .putShort((short) average(168)).putShort((short) Math.round(temperature * 10)).put((byte) humidity);
                break;
            case 0x62:
                records.clear();
                // fall through: the reply is the number left
            case 0x60:
                p.putShort((short) records.size());
                break;
            case 0x61:
                sendLog(records);
                return;
            case 0x46: {
                bootloaderMode = true;
                android.net.wifi.ScanResult ap = new android.net.wifi.ScanResult();
                ap.SSID = Struct.SSID_DFU;
                ap.BSSID = "02:00:00:00:00:46";
                ap.capabilities = "[WPA2-PSK-CCMP]";
                android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment
                        .getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
                shadowOf(wifi).setScanResults(java.util.Collections.singletonList(ap));
                return;
            }
            case 0x4A:
                p.put((byte) networks.size()).putShort((short) (networks.size() * 40));
                break;
            case 0x49: {
                ByteBuffer list = ByteBuffer.allocate(networks.size() * 40);
                for (int i = 0; i < networks.size(); i++) {
                    String[] net = networks.get(i);
                    byte[] ssid = java.util.Arrays.copyOf(ascii(net[0]), 32);
                    list.put(ssid).put(new byte[]{0x02, 0x11, 0x22, 0x33, 0x44, (byte) i}).put((byte) Integer.parseInt(net[2]))
                            .put((byte) (net[1].isEmpty() ? 0 : 3));
                }
                sendLog(list.array());
                return;
            }
            case 0x45: {
                int index = frame[2], total = frame[3];
                if (index == 0) wifiBlock = new byte[total * 16];
                System.arraycopy(frame, 4, wifiBlock, index * 16, 16);
                if (index == total - 1) join();
                p.put((byte) index).put((byte) wifiJoined);
                break;
            }
            case 0x48:
                p.put((byte) wifiOn).put((byte) wifiJoined).put(ascii(String.format("%-16.16s", joinedSsid)));
                break;
            case 0x65:
                p.put((byte) results.size());
                break;
            case 0x66: {
                int i = frame[2];
                int[] s = (int[]) results.get(i)[0];
                List<int[]> r = (List<int[]>) results.get(i)[2];
                p.put((byte) i).putShort((short) r.size()).putShort((short) (s[3] | (s[4] << 8))).put((byte) s[2])
                        .put((byte) (int) (Integer) results.get(i)[1]);
                for (int k = 5; k < 11; k++) p.put((byte) s[k]);
                p.put((byte) s[1]).put((byte) s[0]).put((byte) 0);
                break;
            }
            case 0x67:
                sendLog((List<int[]>) results.get(frame[2])[2]);
                return;
            case 0x68:
                results.remove(frame[2]);
                p.put((byte) results.size());
                break;
            default: // unknown to this detector: no answer
                return;
        }
        notifyMeas(cmd, p.array());
    }

    /** Back to ready; a finished inspection is kept with the results, stopped continuous data is emptied. */
    private void ready() {
        if (status == Struct.dSts.DONE || status == Struct.dSts.FORCED_STOP) {
            results.add(new Object[]{setup.clone(), status, new ArrayList<>(records)});
        }
        if (status == Struct.dSts.CONTINUOUS_STOP) records.clear();
        status = Struct.dSts.READY;
    }

    /** Runs an inspection of the given hours, started now and without waiting, to its end, and keeps it. */
    public void finishedInspection(int hours) {
        int[] start = {0, 0, 0, hours, 0, clock[0], clock[1], clock[2], clock[3], clock[4], clock[5]};
        System.arraycopy(start, 2, setup, 2, start.length - 2);
        start();
        advance(hours * 60);
        ready();
    }

    private void putSetup(ByteBuffer p) {
        p.put((byte) setup[0]).put((byte) setup[1]).put((byte) setup[2]).put((byte) setup[3]).put((byte) setup[4]);
        for (int i = 5; i < 11; i++) p.put((byte) setup[i]);
    }

    private void start() {
        waitSet = setup[2];
        measuringSet = setup[3] | (setup[4] << 8);
        waitDone = measuringDone = processMinutes = minutesOfHour = 0;
        records.clear();
        status = waitSet > 0 ? Struct.dSts.WAIT : Struct.dSts.RUN;
    }

    private void stop() {
        if (status == Struct.dSts.WAIT || status == Struct.dSts.RUN) status = Struct.dSts.FORCED_STOP;
        if (status == Struct.dSts.CONTINUOUS) status = Struct.dSts.CONTINUOUS_STOP;
    }

    /** Continuous monitoring goes on from the stored data, or from none after a clear. */
    private void continuous() {
        if (status != Struct.dSts.CONTINUOUS_STOP) records.clear();
        processMinutes = minutesOfHour = 0;
        status = Struct.dSts.CONTINUOUS;
    }

    /** Time passes on the detector: it waits, then measures one record an hour until the measuring time is done. */
    public void advance(int minutes) {
        for (int m = 0; m < minutes; m++) {
            clockEpoch(60);
            if (status != Struct.dSts.WAIT && status != Struct.dSts.RUN && status != Struct.dSts.CONTINUOUS) continue;
            processMinutes++;
            if (++minutesOfHour < 60) continue;
            minutesOfHour = 0;
            if (status == Struct.dSts.WAIT) {
                if (++waitDone >= waitSet) { status = Struct.dSts.RUN; processMinutes = 0; }
            } else {
                int hour = records.size();
                records.add(new int[]{60 + (int) Math.round(30 * Math.sin(hour / 4.0)), epoch()});
                if (status == Struct.dSts.RUN && ++measuringDone >= measuringSet) status = Struct.dSts.DONE;
            }
        }
    }

    private int peak() {
        int max = 0;
        for (int[] r : records) max = Math.max(max, r[0]);
        return max;
    }

    /** The average of the last hours' records (all of them, when fewer). */
    private int average(int hours) {
        int n = Math.min(hours, records.size()), sum = 0;
        for (int i = records.size() - n; i < records.size(); i++) sum += records.get(i)[0];
        return n == 0 ? 0 : sum / n;
    }

    /** The clock as epoch seconds (its fields read as UTC, as the app reads record times). */
    private int epoch() {
        return (int) java.time.LocalDateTime.of(2000 + clock[0], clock[1], clock[2], clock[3], clock[4], clock[5])
                .toEpochSecond(java.time.ZoneOffset.UTC);
    }

    private void clockEpoch(int seconds) {
        java.time.LocalDateTime t = java.time.LocalDateTime.ofEpochSecond(epoch() + seconds, 0, java.time.ZoneOffset.UTC);
        clock = new int[]{t.getYear() - 2000, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()};
    }

    /** Joins the network the app sent, when its password is right. */
    private void join() {
        String ssid = new String(wifiBlock, 1, wifiBlock[0], StandardCharsets.UTF_8);
        String password = new String(wifiBlock, wifiBlock[0] + 2, wifiBlock[wifiBlock[0] + 1], StandardCharsets.UTF_8);
        wifiOn = 1;
        wifiJoined = 0;
        for (String[] net : networks) {
            if (net[0].equals(ssid) && net[1].equals(password)) {
                wifiJoined = 1;
                joinedSsid = ssid;
            }
        }
    }

    /** The records, 8 bytes each, in 20-byte notifications on the log characteristic. */
    private void sendLog(List<int[]> records) {
        ByteBuffer all = ByteBuffer.allocate(records.size() * 8 + 20).order(ByteOrder.LITTLE_ENDIAN);
        for (int[] r : records) {
            int whole = (int) Math.floor(temperature);
            int th = (whole << 8) | ((temperature - whole) >= 0.5f ? 0x80 : 0) | (humidity & 0x7F);
            all.putShort((short) r[0]).putShort((short) th).putInt(r[1]);
        }
        sendLog(java.util.Arrays.copyOf(all.array(), records.size() * 8));
    }

    /** Bytes on the log characteristic, 20 a notification. */
    private void sendLog(byte[] bytes) {
        for (int off = 0; off < bytes.length; off += 20) {
            byte[] packet = java.util.Arrays.copyOfRange(bytes, off, off + 20);
            final byte[] value = packet;
            handler.postDelayed(() -> {
                logChar.setValue(value);
                app.onCharacteristicChanged(gatt, logChar);
            }, ANSWER_DELAY + off);
        }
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
