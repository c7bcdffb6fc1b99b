package kr.fendenex.rd200pro.BLE_SCAN;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

/**
 * A device seen by the scanner. The same object is updated by later advertisements of the
 * device, so the list can compare devices by identity.
 */
public class DiscoveredBluetoothDevice {
    private final BluetoothDevice device;
    private String name;
    private int rssi;
    private int previousRssi;

    public DiscoveredBluetoothDevice(final ScanResult scanResult) {
        device = scanResult.getDevice();
        update(scanResult);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    /** Whether the signal changed enough since the last advertisement to show another level. */
    boolean hasRssiLevelChanged() {
        return level(rssi) != level(previousRssi);
    }

    /** The level (0 to 4) of the 0..100 icon value that the rows show for this signal. */
    private static int level(final int rssi) {
        final int icon = (rssi + 127) * 100 / 147;
        return icon <= 10 ? 0 : icon <= 28 ? 1 : icon <= 45 ? 2 : icon <= 65 ? 3 : 4;
    }

    void update(final ScanResult scanResult) {
        if (scanResult.getScanRecord() != null && scanResult.getScanRecord().getDeviceName() != null) {
            name = scanResult.getScanRecord().getDeviceName();
        } else {
            name = scanResult.getDevice().getName();
        }
        previousRssi = rssi;
        rssi = scanResult.getRssi();
    }

    boolean matches(final ScanResult scanResult) {
        return device.getAddress().equals(scanResult.getDevice().getAddress());
    }
}
