/*
 * Drives the detector's device screen under Robolectric. Each test sets up the Detector created in
 * setUp, then open() logs ActivityMain in with that serial registered, taps its row and builds the
 * ActivityBLE the tap starts. The screen connects to that Detector, so fields such as firmware and
 * status must be set before open(). Later calls such as goAway() are what the screen reacts to.
 * The text and menuRow helpers are also used by AppTour.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.detector.Detector;

/** The device screen with the stand-in detector. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBLETest {
    private Detector detector;

    @Before
    public void setUp() {
        // Struct.flagFactorMode is static and would otherwise carry over from an earlier test in
        // the same JVM.
        Struct.flagFactorMode = false;
        // Granted before any activity is built, so the screens see the permissions from their
        // first lifecycle call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The serial must match the one open() registers, or the tapped row would name a device
        // the Detector does not answer for.
        detector = new Detector("RP22004010123");
    }

    /** ActivityMain logged in with the detector registered; a tap on it opens the device screen, which connects. */
    static ActivityBLE open(String user, String token) throws InterruptedException {
        // The serial and name lists are parallel, so entry 0 becomes row 0, which is the position
        // tapped below, with "Basement" as its title.
        Intent saved = new Intent().putExtra("USER_SAVED", true).putExtra("USER_INSPECTOR_ID", user)
                .putExtra("USER_INSPECTOR_NAME", "User").putExtra("USER_TOKEN", token)
                .putExtra("REG_DEVICE_SN", new ArrayList<>(Arrays.asList("RP22004010123")))
                .putExtra("REG_DEVICE_NAME", new ArrayList<>(Arrays.asList("Basement")));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, saved).setup().get();
        ((ListView) main.findViewById(R.id.main_device_list)).performItemClick(null, 0, 0);
        // getNextStartedActivity consumes the intent the row tap produced, so the device screen is
        // built with exactly the extras ActivityMain put on it.
        ActivityBLE ble = Robolectric.buildActivity(ActivityBLE.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Gives the screen time to connect and read the detector, so callers can assert the ready
        // state straight away.
        ActivityAddDeviceTest.run(5000);
        return ble;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void menuRow(ActivityBLE ble, int row) throws InterruptedException {
        RecyclerView rv = ble.findViewById(R.id.rcv_main_menu);
        // The user scrolls to the row, then taps it.
        rv.scrollToPosition(row);
        ActivityAddDeviceTest.run(100);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, hence the
        // scroll and the short run first.
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        ActivityAddDeviceTest.run(200);
    }

    @Test
    public void connectsAndShowsTheMenuAndTheDeviceInfoFromTheDetector() throws Exception {
        // Firmware 101 is shown as "1.01" in the title and the info page, one hundredth of the
        // stored number.
        detector.firmware = 101;
        detector.status = Struct.dSts.CONTINUOUS;
        detector.inRange();
        ActivityBLE ble = open("ida@example.com", "token");

        assertEquals(ble.getString(R.string.state_ready), text(ble, R.id.ble_tv_state));
        assertEquals("Basement (1.01)", text(ble, R.id.mm_title));
        assertEquals(ble.getString(R.string.device_menu_status_continuous), text(ble, R.id.device_menu_tv_status));

        // Row 3 opens the device info page, which the following assertions read.
        menuRow(ble, 3);
        assertEquals("RP22004010123", text(ble, R.id.di_tv_device_sn));
        assertEquals("01/01/2026", text(ble, R.id.di_tv_device_calibration));
        assertEquals("AVAILABLE VERSION: 1.01", text(ble, R.id.di_tv_device_fw));
        // The detector's clock was set from the phone's.
        assertTrue(Utils_deviceTimeCheck(detector.clock));

        // The first back leaves the info page for the menu, where the title is unchanged; the
        // second finishes the screen.
        ble.backButtonAction();
        assertEquals("Basement (1.01)", text(ble, R.id.mm_title));
        ble.backButtonAction();
        assertTrue(ble.isFinishing());
    }

    private static boolean Utils_deviceTimeCheck(int[] clock) {
        return kr.fendenex.rd200pro.Util.Utils.deviceTimeCheck(clock);
    }

    @Test
    public void aDetectorThatGoesAwayIsShown() throws Exception {
        detector.inRange();
        ActivityBLE ble = open("ida@example.com", "token");
        detector.goAway();
        // Gives the screen time to notice the lost connection before its state text is read.
        ActivityAddDeviceTest.run(500);
        assertEquals(ble.getString(R.string.state_disconnected), text(ble, R.id.ble_tv_state));
    }
}
