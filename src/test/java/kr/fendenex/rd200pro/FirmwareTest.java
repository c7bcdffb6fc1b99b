/*
 * Tests a firmware update through a simulated Wi-Fi bootloader. setUp stores a 3000-byte image as
 * firmware_104.bin in the app's files and records its name, MD5 and version 104 in the
 * "ActivityMain" preferences. It then starts a Detector and a Bootloader on BOOTLOADER_PORT from
 * project.properties, and opens menu row 3 of the device screen. update presses the update button
 * and waits while a ProgressDialog is showing. The tests check the detector's version and the
 * final dialog, with and without a dropped connection.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Random;

import kr.fendenex.rd200pro.Util.Utils;
import stubs.detector.Bootloader;
import stubs.detector.Detector;

/** A firmware update over the detector's Wi-Fi bootloader. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    private Detector detector;
    private Bootloader bootloader;
    private ActivityBLE ble;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        // The image the app holds for version 1.04, as an earlier download left it.
        byte[] image = new byte[3000];
        // The fixed seed gives the same image bytes on every run.
        new Random(7).nextBytes(image);
        try (FileOutputStream out = app.openFileOutput("firmware_104.bin", Context.MODE_PRIVATE)) {
            out.write(image);
        }
        // The MD5 is computed over the same bytes written to the file, so the stored checksum and
        // the file agree.
        app.getSharedPreferences("ActivityMain", Context.MODE_PRIVATE).edit()
                .putString(Struct.Key.fw_fileName, "firmware_104.bin")
                .putString(Struct.Key.fw_file_md5, Utils.md5(new ByteArrayInputStream(image)))
                .putInt(Struct.Key.fw_version, 104).apply();
        detector = new Detector(InspectionTest.SN).inRange();
        Properties p = new Properties();
        try (InputStream in = app.getAssets().open("project.properties")) { p.load(in); }
        // The bootloader serves the detector on the port the app reads from the same properties.
        bootloader = new Bootloader(detector, Integer.parseInt(p.getProperty("BOOTLOADER_PORT")));
        // Opened with an empty token, so no server login is involved in the update.
        ble = ActivityBLETest.open("ned@example.com", "");
        ActivityBLETest.menuRow(ble, 3);
        assertEquals("AVAILABLE VERSION: 1.02", ActivityBLETest.text(ble, R.id.di_tv_device_fw));
    }

    @After
    public void tearDown() throws Exception {
        // Closing the bootloader frees its port for the next test.
        bootloader.close();
    }

    private void update() throws InterruptedException {
        ble.findViewById(R.id.di_btn_fw_update).performClick();
        ActivityAddDeviceTest.run(1500);
        // Polls up to 100 times at 200 ms, about 20 seconds, and stops as soon as the latest
        // dialog is no longer the progress dialog.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog; i++) {
            ActivityAddDeviceTest.run(200);
        }
    }

    @Test
    public void theImageIsSentAndTheDetectorRunsTheNewVersion() throws Exception {
        update();
        assertEquals(104, detector.firmware);
        assertEquals(ble.getString(R.string.fw_updated, "1.04"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("CURRENT VERSION: 1.04", ActivityBLETest.text(ble, R.id.di_tv_device_fw));
    }

    @Test
    public void aDroppedConnectionIsReported() throws Exception {
        // The bootloader drops the connection partway, so the detector must keep version 1.02 and
        // the app must show the failure message.
        bootloader.dropAfter = 2;
        update();
        assertEquals(102, detector.firmware);
        assertEquals(ble.getString(R.string.fw_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
