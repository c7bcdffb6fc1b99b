/*
 * Tests ActivityCloud against a local TestServer. setUp creates an account and registers the
 * device InspectionTest.SN. Each test then sets the device's measurement state and can upload
 * hourly readings through the app's own API client. open starts ActivityMain with a saved login
 * and long-presses the first device row to reach ActivityCloud. Assertions read the shown values,
 * averages and chart entries.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** A device's data on the server: ActivityCloud, from a long press on the device in ActivityMain. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private TestServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Offline mode is turned off so the app's requests go to the test server.
        Struct.OffLine.enable = false;
        token = server.account("oz@example.com", "secret123", "Oz Co");
        server.api().devicePost(token, "t", "oz@example.com", InspectionTest.SN, "Lab", "+0900", "", "MS", 1f, 1f, "2025-1-1 0:0:0");
        // The device registration must answer 200 before any test runs.
        assertEquals(200, server.await(21).code);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device in the given state with the unit Bq/m³; an experiment for states 1 to 4. */
    private void state(int status, String expNo) throws Exception {
        // Only the status and the experiment number vary; the other measurement settings stay
        // fixed for every test.
        server.api().devicePutMeasSetting(token, "oz@example.com", InspectionTest.SN, status, 1, 0, expNo, 0, 0, "+0900", "",
                1, 48, 1, 1, "2025-01-01 00:00:00", "", "");
        server.await(expNo.equals(InspectionTest.SN) ? 5 : 23);
    }

    /** Hourly readings up to now. */
    private void logs(String expNo, int... values) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String[] dt = new String[values.length];
        // Reading i is stamped (n-1-i) hours before now, so the last one is now. With 24 readings
        // the first is 23 hours back.
        for (int i = 0; i < values.length; i++) dt[i] = f.format(new Date(System.currentTimeMillis() - (values.length - 1 - i) * 3600000L));
        // The two remaining arrays are left at zero; only the readings matter to these tests.
        server.api().logDataArrayPostRetry(token, server.api().logDataUploadInit(InspectionTest.SN, dt, values,
                new float[values.length], new int[values.length], expNo, "oz@example.com"));
        server.await(58);
    }

    private ActivityCloud open() throws Exception {
        // These extras describe a saved login with one registered device, "Lab", so ActivityMain
        // starts logged in with that device at position 0.
        Intent saved = new Intent().putExtra("USER_SAVED", true).putExtra("USER_INSPECTOR_ID", "oz@example.com")
                .putExtra("USER_INSPECTOR_NAME", "Oz").putExtra("USER_TOKEN", token).putExtra("USER_LOGIN_RESULT", true)
                .putExtra("REG_DEVICE_SN", new ArrayList<>(Arrays.asList(InspectionTest.SN)))
                .putExtra("REG_DEVICE_NAME", new ArrayList<>(Arrays.asList("Lab")));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, saved).setup().get();
        ListView list = main.findViewById(R.id.main_device_list);
        // The long press at position 0 starts ActivityCloud. Its intent is taken from the shadow
        // and built into a real activity.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ActivityCloud cloud = Robolectric.buildActivity(ActivityCloud.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets the cloud screen's server requests finish, then gives queued UI work time to run
        // before anything is read.
        server.awaitIdle();
        ActivityAddDeviceTest.run(500);
        return cloud;
    }

    @Test
    public void anInspectionShowsItsValuesAveragesAndChart() throws Exception {
        state(Struct.dSts.RUN, "EXP9");
        int[] values = new int[24];
        Arrays.fill(values, 100);
        // The readings are 22 values of 100, one of 160 and a last one of 88. The shown value is
        // the latest, 88, with max 160 and min 88. The average is (2200 + 160 + 88) / 24 = 102.00.
        values[5] = 160;
        values[23] = 88;
        logs("EXP9", values);

        ActivityCloud cloud = open();
        assertEquals("88 ", ActivityBLETest.text(cloud, R.id.cloud_tv_radon_value));
        assertEquals("Max : 160 Bq/m³", ActivityBLETest.text(cloud, R.id.cloud_tv_max));
        assertEquals("Min :  88 Bq/m³", ActivityBLETest.text(cloud, R.id.cloud_tv_min));
        // The 24 h average in the unit shown beside it.
        assertEquals("102.00 Bq/m³", ActivityBLETest.text(cloud, R.id.cloud_tv_avg_value));
        assertEquals(24, ((com.github.mikephil.charting.data.LineDataSet) ((LineChart) cloud.findViewById(R.id.cloud_chart))
                .getData().getDataSets().get(0)).getValues().size());

        // Switching the chart to the day view must fill the date label.
        cloud.findViewById(R.id.button_chart_day).performClick();
        assertTrue(ActivityBLETest.text(cloud, R.id.text_cloud_date_info).length() > 0);
    }

    @Test
    public void aContinuousDeviceWithoutLogsShowsThePanelWithoutAChart() throws Exception {
        // With the serial as experiment number and nothing uploaded, the panel still shows the
        // continuous title but the chart has no data at all.
        state(Struct.dSts.CONTINUOUS, InspectionTest.SN);
        ActivityCloud cloud = open();
        assertEquals(cloud.getString(R.string.continuous_meastime), ActivityBLETest.text(cloud, R.id.cloud_tv_meas_time_title));
        assertNull(((LineChart) cloud.findViewById(R.id.cloud_chart)).getData());
    }

    @Test
    public void aContinuousDeviceChartsTheLogsOfItsExperimentNumber() throws Exception {
        state(Struct.dSts.CONTINUOUS, "EXP7");
        // Logs uploaded under EXP7 become the chart's three points, so the chart follows the
        // device's experiment number.
        logs("EXP7", 40, 50, 60);
        ActivityCloud cloud = open();
        assertEquals(3, ((com.github.mikephil.charting.data.LineDataSet) ((LineChart) cloud.findViewById(R.id.cloud_chart))
                .getData().getDataSets().get(0)).getValues().size());
    }
}
