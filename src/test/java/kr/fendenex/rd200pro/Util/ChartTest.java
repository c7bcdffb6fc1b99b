/*
 * Draws two readings with the default time zone set to a half-hour-offset zone, then checks the
 * label the x-axis formatter gives the first entry's x value. The label must show the reading's
 * own local date and hour.
 */
package kr.fendenex.rd200pro.Util;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.TimeZone;

/** The log chart of the cloud and result screens. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    @Test
    public void aHalfHourZoneLabelsAReadingWithItsOwnHour() {
        TimeZone saved = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, so a label that assumes UTC or whole-hour offsets would show a
        // different clock time from the reading.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
            Chart.chartDraw(RuntimeEnvironment.getApplication(), chart, 1, new String[]{"2026-12-01 10:00:00", "2026-12-01 11:00:00"},
                    new int[]{50, 60}, new ArrayList<>(), new ArrayList<>());
            Entry first = ((LineDataSet) chart.getData().getDataSets().get(0)).getValues().get(0);
            assertEquals("12/01/2026\n10:00", chart.getXAxis().getValueFormatter().getFormattedValue(first.getX(), chart.getXAxis()));
        } finally {
            // The JVM default zone is shared by every later test, so it is restored even when the
            // assert fails.
            TimeZone.setDefault(saved);
        }
    }
}
