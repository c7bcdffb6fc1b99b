/*
 * Puts a stub detector in range with two scanned networks and opens the BLE screen through helpers
 * from other tests. It then picks menu row 3 and presses the Wi-Fi button, so every test starts on
 * the scanned list. join taps the first row, types a password into the newest dialog and confirms
 * it. The tests check the list and its lock icons, and that only the matching password raises the
 * detector's join count.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.detector.Detector;

/** The detector's Wi-Fi, from device info. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    private Detector detector;
    private ActivityBLE ble;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        detector = new Detector(InspectionTest.SN);
        // The first entry is the name the list shows and the second is its password. The empty
        // password in the next network makes that row show no lock, as the first test asserts.
        detector.networks.add(new String[]{"Home", "secret99", "-50"});
        detector.networks.add(new String[]{"Cafe", "", "-85"});
        detector.inRange();
        ble = ActivityBLETest.open("mo@example.com", "");
        ActivityBLETest.menuRow(ble, 3);
        ble.findViewById(R.id.di_btn_wifi).performClick();
        ActivityAddDeviceTest.run(2000);
    }

    private View row(int position) {
        // Only rows the RecyclerView has already bound have a view holder, so this relies on both
        // rows being laid out.
        return ((RecyclerView) ble.findViewById(R.id.rcv_wifi_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void join(String password) throws InterruptedException {
        row(0).performClick();
        // The password dialog is taken as the most recent AlertDialog, so no other dialog may open
        // between the row click and this line.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityAddDeviceTest.run(2000);
    }

    @Test
    public void theScanListsTheNetworksAndTheRightPasswordJoins() throws Exception {
        assertEquals(2, ((RecyclerView) ble.findViewById(R.id.rcv_wifi_list)).getAdapter().getItemCount());
        assertEquals("Home", ActivityBLETest.text(ble, R.id.wl_ssid));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.wl_img_lock).getVisibility());
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.wl_img_lock).getVisibility());

        join("secret99");
        // The password matches the one given to Home, so the detector counts exactly one join.
        assertEquals(1, detector.wifiJoined);
        assertEquals(ble.getString(R.string.wifi_joined, "Home"), ActivityBLETest.text(ble, R.id.ble_tv_state));
    }

    @Test
    public void aWrongPasswordIsReported() throws Exception {
        join("nope1234");
        // A wrong password leaves the count at zero, and the failure comes back as the message of
        // a new alert dialog rather than as state text.
        assertEquals(0, detector.wifiJoined);
        assertEquals(ble.getString(R.string.wifi_failed, "Home"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
