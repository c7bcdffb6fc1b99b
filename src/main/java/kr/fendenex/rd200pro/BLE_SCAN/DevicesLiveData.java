package kr.fendenex.rd200pro.BLE_SCAN;

import android.bluetooth.le.ScanResult;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The detectors found by the scan. Only advertised names of the detector families are kept, and
 * the registered serials decide which of them: while adding (type 1) the ones not yet registered,
 * otherwise the registered ones.
 */
public class DevicesLiveData extends LiveData<List<DiscoveredBluetoothDevice>> {
    private static final String[] NAME_PREFIXES = {"FR:RP2", "FR:RM2", "P:", "R20:SN", "DfuTarg"};
    private final List<DiscoveredBluetoothDevice> mDevices = new ArrayList<>();
    private int mType;
    private List<String> mRegistered = new ArrayList<>();

    void setFilter(final int type, final List<String> registeredSns) {
        mType = type;
        mRegistered = registeredSns != null ? registeredSns : new ArrayList<>();
    }

    /** Adds or updates the device of this advertisement; false when it is not shown. */
    boolean deviceDiscovered(final ScanResult result) {
        DiscoveredBluetoothDevice device = null;
        for (DiscoveredBluetoothDevice d : mDevices) {
            if (d.matches(result)) {
                device = d;
                break;
            }
        }
        if (device == null) {
            device = new DiscoveredBluetoothDevice(result);
            if (!isShown(device.getName())) return false;
            mDevices.add(device);
        } else {
            device.update(result);
        }
        postValue(new ArrayList<>(mDevices));
        return true;
    }

    private boolean isShown(final String name) {
        if (name == null) return false;
        boolean family = false;
        for (String prefix : NAME_PREFIXES) family |= name.startsWith(prefix);
        if (!family || (name.startsWith("FR:RP2") && name.length() < 16)) return false;
        // The serial is the 13 characters after the 3-character prefix.
        final String sn = name.length() >= 16 ? name.substring(3, 16) : name;
        return mType == 1 ? !mRegistered.contains(sn) : mRegistered.contains(sn);
    }

    public void clear() {
        mDevices.clear();
        postValue(new ArrayList<>(mDevices));
    }
}
