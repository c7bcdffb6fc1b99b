/*
 * Checks two Utils conversions: a minute count shown as days plus hours and minutes, and a seconds
 * value decoded into year, month, day, hour, minute and second.
 */
package kr.fendenex.rd200pro.Util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void processTimeShowsWholeDaysWithZeroHours() {
        assertEquals("1d 00:00", Utils.Display_Process_Time_From_Sec(1440));
        // Two days and 65 minutes: the 65 minutes are shown as 01:05 after the 2d.
        assertEquals("2d 01:05", Utils.Display_Process_Time_From_Sec(2 * 1440 + 65));
        assertEquals("23:59", Utils.Display_Process_Time_From_Sec(1439));
    }

    @Test
    public void aDetectorTimeDecodesPast2027() {
        int seconds = (int) java.time.LocalDateTime.of(2028, 3, 1, 12, 30, 15).toEpochSecond(java.time.ZoneOffset.UTC);
        assertArrayEquals(new int[]{2028, 3, 1, 12, 30, 15}, Utils.BinaryToData(seconds));
    }
}
