/*
 * Drives inspections through the device screen against a local REST server and a Detector, then
 * checks the detector's state and what the server recorded. Each test opens the screen through
 * ActivityBLETest.open with the token made in setUp. start and measureAndFinish act on the same
 * detector, so they must be called in that order. Struct.OffLine is static and outlives a test, so
 * setUp and tearDown both put it back online. The offline test turns it on, keeps three runs in
 * OffLineData.txt, then checks that they reach the server once the main screen opens online.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.detector.Detector;

/** An inspection on the stand-in detector: set up, start, watch, finish, recorded on the server. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {
    /**
     * ResultsTest, SettingsTest and ReportTest take their serial from here.
     */
    static final String SN = "RP22004010123";
    private TestServer server;
    private String token;
    private Detector detector;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        token = server.account("ivy@example.com", "secret123", "Ivy Co");
        // Registers the serial under the account. await fails unless the next queued answer
        // carries request id 21, and that answer's code must then be 200.
        server.api().devicePost(token, "t", "ivy@example.com", SN, "Basement", "+0900", "", "MS", 1f, 1f, "2025-1-1 0:0:0");
        assertEquals(200, server.await(21).code);
        // A previous offline test would otherwise leave this one unable to reach the server.
        Struct.OffLine.enable = false;
        Struct.OffLine.msg = "";
        // Granted here so the screen runs with these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        detector = new Detector(SN).inRange();
    }

    @After
    public void tearDown() {
        server.stop();
        Struct.OffLine.enable = false;
    }

    private ActivityBLE open() throws InterruptedException {
        return ActivityBLETest.open("ivy@example.com", token);
    }

    /** Menu row 0, one hour of waiting and three of measuring, started. */
    private void start(ActivityBLE ble) throws InterruptedException {
        ActivityBLETest.menuRow(ble, 0);
        ((RadioButton) ble.findViewById(R.id.rb_wait_1h)).performClick();
        ((RadioButton) ble.findViewById(R.id.rb_meas_other)).performClick();
        ((EditText) ble.findViewById(R.id.et_meas_value)).setText("3");
        ble.findViewById(R.id.frg2_btn_start).performClick();
        ActivityAddDeviceTest.run(1000);
    }

    /** Lets the detector measure, then the user finishes the inspection. */
    private void measureAndFinish(ActivityBLE ble) throws InterruptedException {
        // 60 and then 180 match the hour of waiting and three hours of measuring chosen in start.
        detector.advance(60);
        ActivityAddDeviceTest.run(3500);
        assertEquals("Inspecting", ActivityBLETest.text(ble, R.id.monitor_tv_status));
        detector.advance(180);
        ActivityAddDeviceTest.run(3500);
        assertEquals("Inspection Done", ActivityBLETest.text(ble, R.id.monitor_tv_status));
        assertEquals("Confirm", ActivityBLETest.text(ble, R.id.btn_inspector_start_stop));
        // The button that reads Confirm ends the inspection, after which the detector must be
        // READY again.
        ble.findViewById(R.id.btn_inspector_start_stop).performClick();
        ActivityAddDeviceTest.run(3000);
        // Offline, the server handles no request, so awaitIdle would never see a change and would
        // run to its 20-second limit instead of returning after 200 ms of quiet.
        if (!Struct.OffLine.enable) server.awaitIdle();
        assertEquals(Struct.dSts.READY, detector.status);
    }

    private JsonArray experiments() throws Exception {
        // The server's experiments for this serial. With one inspection run, index 0 is that
        // inspection.
        return server.getArray("/api/experiments?devsn=" + SN, token);
    }

    @Test
    public void startMonitorAndFinishAreRecordedOnTheServer() throws Exception {
        ActivityBLE ble = open();
        start(ble);
        assertEquals(Struct.dSts.WAIT, detector.status);
        assertEquals(3, detector.measuringSet);
        assertEquals("Wait", ActivityBLETest.text(ble, R.id.monitor_tv_status));
        JsonObject exp = experiments().get(0).getAsJsonObject();
        // The three measuring hours typed in start are on the server as measSetTime before any
        // measuring is done.
        assertEquals(3, exp.get("measSetTime").getAsInt());

        measureAndFinish(ble);
        JsonArray logs = server.getArray("/api/logs?expid=" + exp.get("id").getAsString(), token);
        // One log per measuring hour: 3 hours give 3 logs. The third log's radonValue must equal
        // element 0 of the detector's third record.
        assertEquals(3, logs.size());
        assertEquals(detector.records.get(2)[0], logs.get(2).getAsJsonObject().get("radonValue").getAsInt());
        assertEquals(Struct.dSts.DONE, experiments().get(0).getAsJsonObject().get("measStatus").getAsInt());
    }

    @Test
    public void anInvalidTimeIsRefused() throws Exception {
        ActivityBLE ble = open();
        ActivityBLETest.menuRow(ble, 0);
        ((RadioButton) ble.findViewById(R.id.rb_wait_other)).performClick();
        ((EditText) ble.findViewById(R.id.et_wait_value)).setText("30");
        // A custom wait of 30 is refused with an alert, and the detector is never started.
        ble.findViewById(R.id.frg2_btn_start).performClick();
        assertEquals(ble.getString(R.string.inspection_wait_invalid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(Struct.dSts.READY, detector.status);
    }

    @Test
    public void inspectionsRunOfflineAreUploadedAtTheNextOnlineStart() throws Exception {
        // Set before the screen opens, so all three inspections run offline.
        Struct.OffLine.enable = true;
        ActivityBLE ble = open();
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1000); // an inspection is named by the second the phone starts it
            start(ble);
            measureAndFinish(ble);
        }
        // Nothing was sent: the server holds no experiment, and the runs sit in OffLineData.txt.
        assertEquals(0, experiments().size());
        assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("OffLineData.txt").exists());

        Struct.OffLine.enable = false;
        // Back online, a saved login and a launch from the launcher reach the main screen, which
        // the test expects to upload the runs.
        ActivityMainTest.saveLogin("ivy@example.com", "Ivy", token);
        ActivityMainTest.openMain(ActivityMainTest.startFromLauncher());
        // The inspections go up one after another: the server may be quiet between two of them.
        File offline = RuntimeEnvironment.getApplication().getFileStreamPath("OffLineData.txt");
        // The loop stops after three waits, one per inspection, so an upload that never ends fails
        // at the next assert instead of holding the test.
        for (int i = 0; i < 3 && offline.exists(); i++) server.awaitIdle();
        assertFalse(offline.exists());
        assertEquals(3, experiments().size());
        for (JsonElement exp : experiments())
            assertEquals(3, server.getArray("/api/logs?expid=" + exp.getAsJsonObject().get("id").getAsString(), token).size());
    }
}
