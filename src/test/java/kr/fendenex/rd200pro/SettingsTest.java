/*
 * Changes the detector's settings on the device screen and checks what the Detector then holds,
 * with no server: the screen is opened with an empty token. openSettings goes to device info (menu
 * row 3) and presses its settings button. setUp opens it once, and the first test opens it again
 * after finishing the screen, so the values shown are read back from the detector. The alarm level
 * field is checked in both units, against its input rules, and under a locale that writes decimals
 * with a comma.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.detector.Detector;

/** The detector's settings, from device info. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Detector detector;
    private ActivityBLE ble;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        detector = new Detector(InspectionTest.SN).inRange();
        ble = openSettings();
    }

    private ActivityBLE openSettings() throws Exception {
        ActivityBLE screen = ActivityBLETest.open("lee@example.com", "");
        ActivityBLETest.menuRow(screen, 3);
        screen.findViewById(R.id.di_btn_setting).performClick();
        return screen;
    }

    private void alarm(String value) {
        ((EditText) ble.findViewById(R.id.edit_alram)).setText(value);
    }

    private void save() throws InterruptedException {
        ble.findViewById(R.id.ds_btn_save).performClick();
        ActivityAddDeviceTest.run(1000);
    }

    @Test
    public void aChangedConfigurationIsKeptOnTheDetector() throws Exception {
        assertTrue(((RadioButton) ble.findViewById(R.id.ds_rb_unit_bq)).isChecked());
        // The defaults before any change: Bq and an alarm of 148.
        assertEquals("148", ((EditText) ble.findViewById(R.id.edit_alram)).getText().toString());

        ((RadioButton) ble.findViewById(R.id.ds_rb_unit_pci)).performClick();
        ((RadioButton) ble.findViewById(R.id.ds_rb_temp_f)).performClick();
        ((RadioButton) ble.findViewById(R.id.ds_rb_6h)).performClick();
        ((Switch) ble.findViewById(R.id.ds_sw_beep)).setChecked(false);
        alarm("5.5");
        // With pCi chosen, the detector holds unit 0 and an alarm of 203, which is the 5.5 typed
        // times 37 (203.5) without its fraction. The other values are temperatureUnit 1 for
        // Fahrenheit, alarmInterval 36 for the 6 h choice, and buzzer 0 with the beep off.
        save();
        assertEquals(0, detector.unit);
        assertEquals(1, detector.temperatureUnit);
        assertEquals(203, detector.alarmLevel);
        assertEquals(36, detector.alarmInterval);
        assertEquals(0, detector.buzzer);

        // Again after reconnecting: the settings show what the detector keeps.
        ble.finish();
        ble = openSettings();
        assertTrue(((RadioButton) ble.findViewById(R.id.ds_rb_unit_pci)).isChecked());
        assertTrue(((RadioButton) ble.findViewById(R.id.ds_rb_temp_f)).isChecked());
        assertEquals("5.5", ((EditText) ble.findViewById(R.id.edit_alram)).getText().toString());
    }

    @Test
    public void aCommaLocaleSwitchesTheAlarmLevelBetweenUnits() {
        java.util.Locale saved = java.util.Locale.getDefault();
        // Under the German locale decimals are written with a comma. Switching to pCi and back to
        // Bq must still show 148.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            ((RadioButton) ble.findViewById(R.id.ds_rb_unit_pci)).performClick();
            ((RadioButton) ble.findViewById(R.id.ds_rb_unit_bq)).performClick();
            assertEquals("148", ((EditText) ble.findViewById(R.id.edit_alram)).getText().toString());
        } finally {
            // Restored in finally because the default locale is shared by every later test in the
            // JVM.
            java.util.Locale.setDefault(saved);
        }
    }

    @Test
    public void anAlarmLevelOutOfItsRangeOrWithTwoDecimalsIsRefused() throws Exception {
        ((RadioButton) ble.findViewById(R.id.ds_rb_unit_pci)).performClick();
        // In pCi, 5.55 has two decimals and is refused with a toast. After 200 is also saved, the
        // detector still holds unit 1 and 148, so neither save reached it.
        alarm("5.55");
        save();
        assertEquals(ble.getString(R.string.invalid_input_for_alarm), ShadowToast.getTextOfLatestToast());
        alarm("200");
        save();
        assertEquals(1, detector.unit);
        assertEquals(148, detector.alarmLevel);
    }
}
