/*
 * The one listener type RD200Manager reports to: the library's connection callbacks plus the
 * measurement and log callbacks it forwards.
 */
package kr.fendenex.rd200pro.BLE;

import kr.fendenex.rd200pro.BLE.callback.FendeNexLogCallback;
import kr.fendenex.rd200pro.BLE.callback.FendeNexMeasCallBack;

import no.nordicsemi.android.ble.BleManagerCallbacks;

public interface RD200ManagerCallbacks extends BleManagerCallbacks, FendeNexMeasCallBack, FendeNexLogCallback {
}
