/*
 * Drives continuous monitoring end to end with a simulated Detector in range and a TestServer.
 * Location and Bluetooth permissions are granted so the app may scan and connect. Every action is
 * a button of the "continuous" bottom sheet, reached through menu row 2. The single test walks
 * through start, data load, save and share, clear, stop and clear again. After each step it checks
 * the detector's status, the server's device record or the saved log file.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

import stubs.detector.Detector;

/** Continuous monitoring through the device screen's bottom sheet. */
@RunWith(RobolectricTestRunner.class)
public class ContinuousTest {
    private TestServer server;
    private Detector detector;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Struct.OffLine.enable = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The simulated detector with this serial is placed in range so the app can find it.
        detector = new Detector("RP22004010123").inRange();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the menu, row 2, then a button of the sheet it shows. */
    static void sheet(ActivityBLE ble, int button) throws InterruptedException {
        // backButtonAction brings the menu up before row 2 is chosen.
        ble.backButtonAction();
        ActivityBLETest.menuRow(ble, 2);
        // The sheet only exists after the row is chosen, and is looked up by its tag.
        BottomSheetDialogFragment sheet = (BottomSheetDialogFragment) ble.getSupportFragmentManager().findFragmentByTag("continuous");
        sheet.getView().findViewById(button).performClick();
        // Gives the button's work time to finish before the caller checks the detector or the
        // server.
        ActivityAddDeviceTest.run(2000);
    }

    @Test
    public void startLoadSaveClearStopAndBackToReady() throws Exception {
        String token = server.account("jo@example.com", "secret123", "Jo Co");
        // The device must be registered to the account for its status changes to reach the server
        // record.
        server.api().devicePost(token, "t", "jo@example.com", "RP22004010123", "Hall", "+0900", "", "MS", 1f, 1f, "2025-1-1 0:0:0");
        assertEquals(200, server.await(21).code);
        ActivityBLE ble = ActivityBLETest.open("jo@example.com", token);

        sheet(ble, R.id.crm_btn_startstop);
        assertEquals(Struct.dSts.CONTINUOUS, detector.status);
        server.awaitIdle();
        assertEquals(Struct.dSts.CONTINUOUS, server.get("/api/devices?sn=RP22004010123", token).get("status").getAsInt());
        // A continuous run uses the device's own serial as its experiment number.
        assertEquals("RP22004010123", server.get("/api/devices?sn=RP22004010123", token).get("expNo").getAsString());

        // Five minutes of simulated time give five records, which the data load then reads as
        // DataNo 5.
        detector.advance(5 * 60);
        sheet(ble, R.id.crm_btn_dataload);
        assertEquals(5, ble.mDevice.LogDataNormal.DataNo);

        sheet(ble, R.id.crm_btn_save_share);
        File[] files = RuntimeEnvironment.getApplication().getFilesDir().listFiles((d, n) -> n.endsWith(".txt"));
        assertEquals(1, files.length);
        FileManager fm = new FileManager();
        String[] info = fm.LogFile_Info_Read(ble, files[0].getName());
        // The file header holds the serial, then "1", then the record count.
        assertArrayEquals(new String[]{"RP22004010123", "1", "5"}, new String[]{info[0], info[1], info[2]});
        String[][] data = fm.LogFile_Read(ble, files[0].getName());
        // Column 1 of the file must hold each record's first value, in the order recorded.
        for (int i = 0; i < 5; i++) assertEquals(String.valueOf(detector.records.get(i)[0]), data[1][i]);
        // The saved file is offered for sharing through the FileProvider.
        android.view.MenuItem share = ((androidx.appcompat.widget.Toolbar) ble.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_share);
        ble.onOptionsItemSelected(share);
        android.content.Intent chooser = shadowOf(ble).getNextStartedActivity();
        android.net.Uri uri = ((android.content.Intent) chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getParcelableExtra(android.content.Intent.EXTRA_STREAM);
        // The shared URI names the saved file under the app's fileprovider authority.
        assertEquals("content://kr.fendenex.rd200pro.fileprovider/files/" + files[0].getName(), uri.toString());

        // The continuous page has no inspection button.
        assertFalse(ble.findViewById(R.id.btn_inspector_start_stop).isShown());
        sheet(ble, R.id.crm_btn_clear);
        // Clearing while running empties the records but leaves the detector in continuous mode.
        assertEquals(0, detector.records.size());
        assertEquals(Struct.dSts.CONTINUOUS, detector.status);

        // Stopped, the data stays to be loaded; cleared, the detector is back to ready and inspects again.
        sheet(ble, R.id.crm_btn_startstop);
        assertEquals(Struct.dSts.CONTINUOUS_STOP, detector.status);
        server.awaitIdle();
        assertEquals(Struct.dSts.CONTINUOUS_STOP, server.get("/api/devices?sn=RP22004010123", token).get("status").getAsInt());
        // Clearing after a stop is what returns the detector to READY, and the server follows.
        detector.advance(60);
        sheet(ble, R.id.crm_btn_clear);
        assertEquals(Struct.dSts.READY, detector.status);
        server.awaitIdle();
        assertEquals(Struct.dSts.READY, server.get("/api/devices?sn=RP22004010123", token).get("status").getAsInt());
        // Menu row 0 and its start button begin an inspection again, which the detector shows as
        // RUN.
        ActivityBLETest.menuRow(ble, 0);
        ble.findViewById(R.id.frg2_btn_start).performClick();
        ActivityAddDeviceTest.run(1000);
        assertEquals(Struct.dSts.RUN, detector.status);
    }
}
