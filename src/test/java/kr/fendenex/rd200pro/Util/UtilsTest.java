package kr.fendenex.rd200pro.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void processTimeShowsWholeDaysWithZeroHours() {
        assertEquals("1d 00:00", Utils.Display_Process_Time_From_Sec(1440));
        assertEquals("2d 01:05", Utils.Display_Process_Time_From_Sec(2 * 1440 + 65));
        assertEquals("23:59", Utils.Display_Process_Time_From_Sec(1439));
    }
}
