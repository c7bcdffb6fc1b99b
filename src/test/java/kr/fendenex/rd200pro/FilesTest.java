/*
 * Tests the saved-file viewer reached from ActivityMain's drawer. saveLog writes a log through
 * FileManager into the app's files directory. openViewer starts ActivityMain, then builds
 * ActivityFileView from the intent it started. dataRow selects the second tab and returns the
 * first row of the FragmentTxt list. The tests open that row's chart, delete the file through its
 * popup menu, check both tabs' empty state, and open the manual from the drawer.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.fendenex.rd200pro.FileLoad_Tab.FragmentTxt;

import java.io.File;
import java.util.ArrayList;

/** Saved files: the viewer from ActivityMain's drawer, a log file's chart, delete, the manual. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private ActivityMain main;

    private ActivityFileView openViewer() throws InterruptedException {
        main = Robolectric.buildActivity(ActivityMain.class, new Intent()).setup().get();
        ActivityMainTest.drawer(main, R.string.menu_file_load);
        // The drawer item starts an intent rather than an activity, so the viewer is built from
        // the shadow's next started intent.
        ActivityFileView viewer = Robolectric.buildActivity(ActivityFileView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ActivityAddDeviceTest.run(1500);
        return viewer;
    }

    /** A continuous log of four readings (Bq/m³), as the device screen saves it. */
    private static void saveLog() {
        // The readings 103, 148, 206 and 111 give a maximum of 206 and a minimum of 103. The
        // delete test looks for this base name with ".txt" added.
        new FileManager().LogFile_Write(RuntimeEnvironment.getApplication(), "RP22004010123_20261201120000", "RP22004010123", 1,
                4, new String[]{"2026-12-01 09:00:00", "2026-12-01 10:00:00", "2026-12-01 11:00:00", "2026-12-01 12:00:00"},
                new int[]{103, 148, 206, 111}, 0, new float[]{21f, 21f, 21.5f, 22f}, new int[]{40, 41, 42, 43}, 1, "Hall",
                "2026-12-01 09:00:00", "2026-12-01 12:00:00", 1, 1, 0, 0, 0, new ArrayList<>(), new ArrayList<>(), "2025-01-01 00:00:00");
    }

    /** The first row of the Data tab. */
    private static View dataRow(ActivityFileView viewer) throws InterruptedException {
        ((TabLayout) viewer.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ActivityAddDeviceTest.run(500);
        // The list belongs to the FragmentTxt instance, so it is found among the fragments rather
        // than in the activity.
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentTxt) {
                // The view holder is null if the row is not laid out yet, which is why the tab is
                // given time to settle first.
                return ((RecyclerView) f.getView().findViewById(R.id.file_recyclerView)).findViewHolderForAdapterPosition(0).itemView;
            }
        }
        throw new AssertionError("no Data tab");
    }

    @Test
    public void aSavedLogIsListedAndChartedWithItsReadings() throws Exception {
        saveLog();
        ActivityFileView viewer = openViewer();
        dataRow(viewer).findViewById(R.id.cardview).performClick();
        ActivityAddDeviceTest.run(500);
        assertEquals("S/N: RP22004010123", ActivityBLETest.text(viewer, R.id.text_file_sn));
        assertEquals("Data No: 4", ActivityBLETest.text(viewer, R.id.text_fileview_data_no));
        // Read back from pCi/L, the readings are whole again (206 / 37 * 37 is not truncated to 205).
        assertEquals("206", ActivityBLETest.text(viewer, R.id.text_file_max));
        assertEquals("103", ActivityBLETest.text(viewer, R.id.text_file_min));
        // The unit switch shows the readings in pCi/L.
        ((android.widget.RadioButton) viewer.findViewById(R.id.rbFileUnitpCi)).performClick();
        // In pCi/L the maximum is 206 / 37 = 5.5676, shown as 5.57, and the minimum is 103 / 37 =
        // 2.7838, shown as 2.78.
        assertEquals("5.57", ActivityBLETest.text(viewer, R.id.text_file_max));
        assertEquals("2.78", ActivityBLETest.text(viewer, R.id.text_file_min));
    }

    @Test
    public void deleteRemovesTheChosenFile() throws Exception {
        saveLog();
        ActivityFileView viewer = openViewer();
        dataRow(viewer).findViewById(R.id.vrl_svg_menu).performClick();
        // The popup's first item leads to a confirmation dialog, and its positive button deletes
        // the file.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityAddDeviceTest.run(1500);
        assertFalse(new File(viewer.getFilesDir(), "RP22004010123_20261201120000.txt").exists());
    }

    @Test
    public void withoutFilesBothTabsShowTheirEmptyState() throws Exception {
        ActivityFileView viewer = openViewer();
        int empty = 0;
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            // Counts the fragments whose empty-state label is visible; both tabs must show it when
            // no file exists.
            if (f.getView().findViewById(R.id.file_tv_no_data).getVisibility() == View.VISIBLE) empty++;
        }
        assertEquals(2, empty);
    }

    @Test
    public void theManualOpens() throws Exception {
        main = Robolectric.buildActivity(ActivityMain.class, new Intent()).setup().get();
        ActivityMainTest.drawer(main, R.string.menu_manual);
        ActivityPDF pdf = Robolectric.buildActivity(ActivityPDF.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The PDF screen's toolbar title confirms that the manual was opened.
        assertEquals("Quick Manual", ((androidx.appcompat.widget.Toolbar) pdf.findViewById(R.id.action_bar)).getTitle().toString());
    }
}
