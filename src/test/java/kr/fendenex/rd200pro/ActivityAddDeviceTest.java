/*
 * Walks ActivityAddDevice from a logged-in ActivityMain through scanning, picking a found
 * Detector, naming it, connecting and registering it with the TestServer. The helpers chain. scan
 * opens the wizard from the drawer and presses next. pick expects one listed device, raises its
 * signal and clicks its row. name types the name and presses set. The server answers on real
 * threads while Robolectric's looper is paused, so run alternates short sleeps with advancing the
 * looper clock.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.detector.Detector;

/** The add-device wizard with the stand-in detector and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddDeviceTest {
    private TestServer server;
    private String token;
    private ActivityMain main;
    private ActivityController<ActivityAddDevice> wizard;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        token = server.account("hal@example.com", "secret123", "Hal Co");
        // Location and the Bluetooth scan and connect permissions are granted up front, so the
        // wizard need not ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Intent loggedIn = new Intent().putExtra("USER_SAVED", true).putExtra("USER_INSPECTOR_ID", "hal@example.com")
                .putExtra("USER_INSPECTOR_NAME", "Hal").putExtra("USER_TOKEN", token);
        main = Robolectric.buildActivity(ActivityMain.class, loggedIn).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the looper for the given time in steps, giving the server real time to answer. */
    static void run(long ms) throws InterruptedException {
        // Each step sleeps 5 ms of real time and advances the looper by 100 ms. So run(500) is
        // five steps, 25 ms of real time for 500 ms of looper time.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The wizard up to its list of detectors found. */
    private ActivityAddDevice scan() throws Exception {
        ActivityMainTest.drawer(main, R.string.menu_add_device);
        wizard = Robolectric.buildActivity(ActivityAddDevice.class, shadowOf(main).getNextStartedActivity()).setup();
        // Next moves on to the scan, and half a second of looper time lets advertisements arrive.
        wizard.get().findViewById(R.id.button_add_new_device_next).performClick();
        run(500);
        return wizard.get();
    }

    /** The wizard up to the picked detector's serial check. */
    private ActivityAddDevice pick(Detector detector) throws Exception {
        ActivityAddDevice wizard = scan();
        RecyclerView list = wizard.findViewById(R.id.listview_find_deivce_list);
        // Each test puts one detector in range, so exactly one row is expected.
        assertEquals(1, list.getAdapter().getItemCount());
        // A stronger signal redraws the row's icon: -30 dBm is level 65 of 0..100.
        detector.rssi = -30;
        // The new advertisement carries the same address, so the existing row is updated rather
        // than a second row added.
        detector.inRange();
        run(200);
        // The icon value is (rssi + 127) * 100 / 147 in integer division: (-30 + 127) * 100 / 147
        // = 9700 / 147 = 65.
        assertEquals(65, ((android.widget.ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ad_rssi)).getDrawable().getLevel());
        // Clicking the row's container picks the device, and a second of looper time covers the
        // serial check.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_container).performClick();
        run(1000);
        return wizard;
    }

    @Test
    public void theWholeWizardRegistersTheDetector() throws Exception {
        Detector detector = new Detector("RP22004010123").inRange();
        ActivityAddDevice wizard = pick(detector);

        // An empty name is refused.
        wizard.findViewById(R.id.button_add_device_name_set).performClick();
        // The refusal shows as the message of the latest alert dialog.
        assertEquals(wizard.getString(R.string.device_name_length_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        name(wizard, "Living room");
        // Eight seconds of looper time take the wizard through connecting and registering to the
        // finish screen showing the serial.
        run(8000);
        assertEquals(String.format(wizard.getString(R.string.add_device_finish_info), "RP22004010123"),
                ((TextView) wizard.findViewById(R.id.tv_setting_finish_content)).getText().toString());

        wizard.findViewById(R.id.button_setting_close).performClick();
        // Closing the wizard sets its result code. The test hands that code back to ActivityMain
        // by hand, because the two activities were built separately.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(wizard).getResultCode(), new Intent());
        server.awaitIdle();
        // The registered detector now shows on the main screen under the name given in the wizard.
        assertEquals("Living room · RP22004010123\nReady|", ActivityMainTest.rows(main));

        // The readings the wizard took from the detector.
        JsonObject device = server.get("/api/devices?sn=RP22004010123", token);
        // The stored record holds the module serial, factors and calibration date the wizard read
        // from the detector, and the detector's own token.
        assertEquals("RM22103150007", device.get("moduleSerialNo").getAsString());
        assertEquals(1.25f, device.get("moduleFactor").getAsFloat(), 0f);
        // The case factor is compared with a small tolerance, while the module factor must match
        // exactly.
        assertEquals(0.98f, device.get("caseFactor").getAsFloat(), 1e-6f);
        assertEquals("2025-01-01T00:00:00", device.get("calibrationDate").getAsString());
        assertEquals(detector.deviceToken, device.get("token").getAsString());
    }

    /** Names the picked detector and starts connecting to it. */
    private static void name(ActivityAddDevice wizard, String name) {
        ((EditText) wizard.findViewById(R.id.edit_device_name)).setText(name);
        // With a name typed, the set button starts connecting. With an empty field, the same
        // button shows the length error instead.
        wizard.findViewById(R.id.button_add_device_name_set).performClick();
    }

    @Test
    public void aDroppedLinkIsRetriedUntilTheDetectorIsAdded() throws Exception {
        Detector detector = new Detector("RP22004010125").inRange();
        ActivityAddDevice wizard = pick(detector);
        name(wizard, "Porch");
        run(1500);
        // The detector drops out after 1.5 s of the connection attempt, and half a second later
        // the wizard reports the lost connection.
        detector.goAway();
        run(500);
        assertEquals(wizard.getString(R.string.connection_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The first retry still holds the dropped device and ends in the connect timeout; the next one connects.
        name(wizard, "Porch");
        run(21000);
        assertEquals(wizard.getString(R.string.msg_connecting_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        name(wizard, "Porch");
        run(8000);
        assertEquals(String.format(wizard.getString(R.string.add_device_finish_info), "RP22004010125"),
                ((TextView) wizard.findViewById(R.id.tv_setting_finish_content)).getText().toString());
    }

    @Test
    public void leavingWhileConnectingShowsNothingLater() throws Exception {
        // Leaving the wizard while its connecting dialog is up must cancel what follows. After 21
        // s of looper time, the span the retry test gives a connect timeout, the latest dialog
        // must still be the connecting one.
        name(pick(new Detector("RP22004010126").inRange()), "Shed");
        android.app.AlertDialog connecting = ShadowAlertDialog.getLatestAlertDialog();
        // pause, stop and destroy follow the order Android uses when the user leaves an activity.
        wizard.pause().stop().destroy();
        run(21000);
        assertSame(connecting, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aDetectorWithAShortNameIsListedByIt() throws Exception {
        // P:12 is shorter than the 16 characters a serial is cut from, so DevicesLiveData uses the
        // whole name as the serial. With no registered devices, the add filter shows it.
        new Detector("12") { @Override public String name() { return "P:12"; } }.inRange();
        RecyclerView list = scan().findViewById(R.id.listview_find_deivce_list);
        assertEquals("P:12", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_name)).getText().toString());
    }

    @Test
    public void aDetectorTheServerKnowsIsRefused() throws Exception {
        // The serial is registered through the API before the scan. pick still finds it listed as
        // one row, so the refusal comes only from the check after the row is picked.
        server.api().devicePost(token, "t", "hal@example.com", "RP22004010999", "Attic", "+0900", "", "MS", 1f, 1f, "2026-1-1 0:0:0");
        assertEquals(200, server.await(21).code);
        ActivityAddDevice wizard = pick(new Detector("RP22004010999").inRange());
        assertEquals(wizard.getString(R.string.ad_device_already_reg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
