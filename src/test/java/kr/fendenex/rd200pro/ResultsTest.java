/*
 * Checks the device screen's results list against the inspections a Detector holds, and each row's
 * popup menu against the local REST server and the app's files. setUp gives the detector two
 * finished inspections, of 3 and 5 records, then opens the screen on the list. The tests pair row
 * 1 with detector.results index 1. row reaches a row through the RecyclerView, and menu uses it
 * before find locates the popup's ListView.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.detector.Detector;

/** The results the detector keeps: the list, one result, a result's menu. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    private TestServer server;
    private String token;
    private Detector detector;
    private ActivityBLE ble;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        token = server.account("kim@example.com", "secret123", "Kim Co");
        server.api().devicePost(token, "t", "kim@example.com", InspectionTest.SN, "Lab", "+0900", "", "MS", 1f, 1f, "2025-1-1 0:0:0");
        // The serial is registered under this account, and request 21 must answer 200.
        assertEquals(200, server.await(21).code);
        Struct.OffLine.enable = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        detector = new Detector(InspectionTest.SN);
        // Two finished inspections, with time advanced between them. inRange is called once both
        // exist.
        detector.finishedInspection(3);
        detector.advance(60);
        detector.finishedInspection(5);
        detector.inRange();
        ble = ActivityBLETest.open("kim@example.com", token);
        // Menu row 1 opens the results list that the tests work on.
        ActivityBLETest.menuRow(ble, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View row(int position) throws InterruptedException {
        RecyclerView list = ble.findViewById(R.id.vrl_recyclerView);
        // A RecyclerView binds only visible rows, and findViewHolderForAdapterPosition returns
        // null for an unbound row. The row is therefore scrolled in and laid out first.
        list.scrollToPosition(position);
        ActivityAddDeviceTest.run(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row's menu, then one of its entries (0 delete, 1 upload, 2 save, 3 report). */
    void menu(int position, int entry) throws InterruptedException {
        row(position).findViewById(R.id.vrl_svg_menu).performClick();
        // The menu is a popup window, not part of the screen's views, so its entries are found by
        // searching the popup's content.
        ListView entries = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Both the position and the id are the entry index.
        entries.performItemClick(null, entry, entry);
        ActivityAddDeviceTest.run(2000);
    }

    /**
     * A depth-first search that returns the first ListView in v or its descendants, or null. A
     * view that is not a ViewGroup ends the loop at once.
     */
    static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theResultsAreListedAndOneOpensWithItsValues() throws Exception {
        assertEquals(2, ((RecyclerView) ble.findViewById(R.id.vrl_recyclerView)).getAdapter().getItemCount());
        row(1).findViewById(R.id.cardview).performClick();
        ActivityAddDeviceTest.run(2000);
        // Element 2 of a result is its list of records, and element 0 of each record is the radon
        // value whose max and min the screen must show.
        java.util.List<int[]> records = (java.util.List<int[]>) detector.results.get(1)[2];
        int max = 0, min = Integer.MAX_VALUE;
        for (int[] r : records) { max = Math.max(max, r[0]); min = Math.min(min, r[0]); }
        assertTrue(ActivityBLETest.text(ble, R.id.rv_tv_radon_max).contains(String.valueOf(max)));
        assertTrue(ActivityBLETest.text(ble, R.id.rv_tv_radon_min).contains(String.valueOf(min)));
        assertTrue(ActivityBLETest.text(ble, R.id.rv_tv_log_name).startsWith(InspectionTest.SN + "_"));
        // Row 1 is the five-record inspection from setUp.
        assertEquals("Inspection Duration 5 h (5 records)", ActivityBLETest.text(ble, R.id.rv_tv_meas_time));
    }

    @Test
    public void aResultIsUploadedSavedThenDeleted() throws Exception {
        // Entry 1 uploads row 1, and awaitIdle waits until the server has handled it.
        menu(1, 1);
        server.awaitIdle();
        JsonArray exps = server.getArray("/api/experiments?devsn=" + InspectionTest.SN, token);
        assertEquals(1, exps.size());
        String id = exps.get(0).getAsJsonObject().get("id").getAsString();
        assertEquals(5, server.getArray("/api/logs?expid=" + id, token).size());
        // Its report opens on the experiment the server now holds.
        menu(1, 3);
        // The report is started with the id the server gave the uploaded experiment.
        assertEquals(id, shadowOf(ble).getNextStartedActivity().getStringExtra("REG_EXP_NO"));

        // Saved twice, the file holds the records once.
        menu(1, 2);
        menu(1, 2);
        // Saving twice must leave a single .txt file that holds the 5 records once.
        String[] saved = ble.getFilesDir().list((d, n) -> n.endsWith(".txt"));
        assertEquals(1, saved.length);
        assertEquals(5, new FileManager().LogFile_Read(ble, saved[0])[1].length);

        // Deleting row 0 removes that result from the detector as well as from the list.
        menu(0, 0);
        assertEquals(1, detector.results.size());
        assertEquals(1, ((RecyclerView) ble.findViewById(R.id.vrl_recyclerView)).getAdapter().getItemCount());
    }
}
