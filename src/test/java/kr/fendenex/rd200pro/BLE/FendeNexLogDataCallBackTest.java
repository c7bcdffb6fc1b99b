/*
 * Checks how the log data callback turns incoming packets into progress reports and a single
 * finished delivery. An anonymous subclass records every reported percentage and counts calls to
 * onLogStateChanged. Each test first tells the callback how much to expect, then feeds it 20-byte
 * packets.
 */
package kr.fendenex.rd200pro.BLE;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.fendenex.rd200pro.BLE.callback.FendeNexLogDataCallBack;
import no.nordicsemi.android.ble.data.Data;

@RunWith(RobolectricTestRunner.class)
public class FendeNexLogDataCallBackTest {
    private final List<Float> percents = new ArrayList<>();
    private int deliveries;
    private final FendeNexLogDataCallBack callback = new FendeNexLogDataCallBack() {
        @Override
        public void onLogDataReceivePercent(float per) {
            percents.add(per);
        }

        @Override
        public void onLogStateChanged(@NonNull byte[] value) {
            deliveries++;
        }
    };

    @Test
    public void aLogOfThreeRecordsEndsAtHundredPercentAndIsDeliveredOnce() {
        // Three records are armed before any data arrives, so progress can be computed from the
        // first packet on.
        callback.logDataNoSet(3);
        for (int i = 0; i < 3; i++) callback.onDataReceived(null, new Data(new byte[20]));
        assertEquals(100f, percents.get(1), 0.001f);
        assertEquals(1, deliveries);
    }

    @Test
    public void aWifiListOfTwoNetworksEndsAtHundredPercent() {
        // The argument 80 equals the four 20-byte packets fed below, so the fourth report is the
        // one that must reach 100.
        callback.scanQuerySet(80);
        for (int i = 0; i < 4; i++) callback.onDataReceived(null, new Data(new byte[20]));
        assertEquals(100f, percents.get(3), 0.001f);
        assertEquals(1, deliveries);
    }
}
