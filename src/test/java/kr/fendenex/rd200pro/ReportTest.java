/*
 * Builds a finished six-hour inspection on a local REST server, opens the report screen on it with
 * the extras the device screen uses, and walks the report's pages. The checks read the PDF the
 * screen writes and the report record in the server's JSON data file, not the screen. setUp
 * creates the account, device, measurement setting, experiment and logs, then calls open. The
 * first two tests add a customer through client before paging on with the next button, while the
 * last one checks the customer form by itself.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import kr.fendenex.rd200pro.Util.ImageManager;

/** The report of an inspection the server holds, made end to end. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * The suffix of EXP reads as the start time 2026-12-01 09:00:00 given to expUpdate, in
     * yyMMddHHmmss.
     */
    static final String SN = InspectionTest.SN, EXP = SN + "_261201090000";
    private TestServer server;
    private BlobStore blobs;
    private String token;
    private ActivityInspection report;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Stopped in tearDown. It is null only if setUp failed before this line.
        blobs = new BlobStore();
        Struct.OffLine.enable = false;
        token = server.account("pat@example.com", "secret123", "Pat Co");
        server.api().devicePost(token, "t", "pat@example.com", SN, "Lab", "+0900", "", "MS", 1f, 1f, "2025-1-1 0:0:0");
        // Only the request id of the answer is checked here, not its code.
        server.await(21);
        // A finished inspection of 6 hours with its logs, as the device screen records it.
        server.api().devicePutMeasSetting(token, "pat@example.com", SN, 2, 1, 0, EXP, 37.5, 127.0, "+0900", "", 0, 6, 1, 1,
                "2025-01-01 00:00:00", "", "");
        // Waiting for each answer before making the next call keeps the requests in order.
        server.await(23);
        String[] dt = new String[6];
        int[] radon = {60, 80, 100, 90, 70, 50};
        // Six hourly readings: i = 0 gives "2026-12-01 10:00:00" and i = 5 gives "2026-12-01
        // 15:00:00".
        for (int i = 0; i < 6; i++) dt[i] = "2026-12-01 1" + i + ":00:00";
        // These readings average (60+80+100+90+70+50)/6 = 450/6 = 75, which the record must show
        // as avgRadon. Their peak, 100, is the maximum shown in the detail text.
        server.api().expUpdate(token, EXP, SN, "2026-12-01 09:00:00", "2026-12-01 15:00:00", 3, 0,
                new ArrayList<>(Collections.nCopies(10, 0)), new ArrayList<>(Collections.nCopies(10, "")),
                server.api().logDataUploadInit(SN, dt, radon, new float[6], new int[6], EXP, "pat@example.com"), "pat@example.com");
        server.await(6);
        // Opened only after request 6 is answered, so the screen loads an experiment whose logs
        // are already stored.
        open();
    }

    /** Opened as the device screen's result menu opens it. */
    private void open() throws Exception {
        // REG_EXP_NO is the same extra ResultsTest reads back from the report that the results
        // menu starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityInspection.class).putExtra("REG_USER_TOKEN", token)
                .putExtra("REG_INSPECTOR_ID", "pat@example.com").putExtra("REG_DEVICE_SN", SN).putExtra("REG_EXP_NO", EXP);
        report = Robolectric.buildActivity(ActivityInspection.class, intent).setup().get();
        // awaitIdle returns once the server has handled at least one new request and then stayed
        // quiet for 200 ms. That way the screen's loads are answered before any check.
        server.awaitIdle();
        ActivityAddDeviceTest.run(500);
    }

    @After
    public void tearDown() throws Exception {
        if (blobs != null) blobs.stop();
        server.stop();
    }

    private AlertDialog clientDialog() {
        report.findViewById(R.id.rs_bnt_add_modify).performClick();
        // The dialog that the click has just shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(AlertDialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** A new client, with every required field, for the report. */
    private void client() throws Exception {
        AlertDialog client = clientDialog();
        type(client, R.id.client_et_name, "Ray Home");
        type(client, R.id.client_et_phone, "555-0100");
        type(client, R.id.client_et_address, "1 Main St");
        type(client, R.id.client_et_city, "Springfield");
        type(client, R.id.client_et_zip, "12345");
        // All five fields are filled, because the empty-field test shows that the positive button
        // keeps the dialog open when one is missing. awaitIdle then waits out the server calls the
        // save makes.
        client.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.awaitIdle();
        ActivityAddDeviceTest.run(500);
    }

    @Test
    public void aReportIsMadeWithItsPdfImagesAndRecord() throws Exception {
        client();

        // The detector is set to Bq/m³ (unit 1): the report is in Bq/m³.
        assertEquals(report.getString(R.string.unit_bq), ActivityBLETest.text(report, R.id.report_tv_chart_unit));
        assertTrue(ActivityBLETest.text(report, R.id.tv_rs_detail).contains("Radon concentration max = 100\n"));
        report.findViewById(R.id.report_btn_next).performClick();
        ActivityAddDeviceTest.run(300);
        ((RecyclerView) report.findViewById(R.id.rcv_add_note)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) report.findViewById(R.id.note_et)).setText("Windows closed for 12 hours.");
        report.backButtonAction();
        report.findViewById(R.id.report_btn_next).performClick();
        ActivityAddDeviceTest.run(1000);

        // A logo and a photo of the conditions, picked from the gallery, are shown on their pages.
        File photo = new File(report.getCacheDir(), "photo.png");
        // A real 40 by 30 PNG is written so that the picked URI points at an image that can be
        // decoded.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each pair is the area to tap and the image view that must then show the picture: first
        // the logo, then the photo of the conditions.
        for (int[] picked : new int[][]{{R.id.rp_main_logo_layout, R.id.rp_main_logo}, {R.id.rp_report_img_layout, R.id.rp_report_img}}) {
            report.findViewById(picked[0]).performClick();
            // The tap starts a picker activity. Its result is fed back as if the user had chosen
            // the photo file.
            shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo)));
            android.widget.ImageView shown = report.findViewById(picked[1]);
            assertTrue(shown.isShown() && shown.getDrawable() != null);
        }

        report.findViewById(R.id.report_btn_next).performClick();
        ActivityAddDeviceTest.run(500);
        server.awaitIdle();
        ActivityAddDeviceTest.run(500);

        // The last next writes the PDF into the files directory, and exactly one must be there.
        File[] pdfs = report.getFilesDir().listFiles((d, n) -> n.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        // ISO-8859-1 maps each byte to one character, so binary PDF content can be searched as
        // text.
        String pdf = new String(Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF"));
        // Main, conditions (a photo is in), chart and one page of data.
        assertTrue(pdf.contains("/Count 4 "));
        // ImageManager.ListImages(1) holds one entry, and the record keeps that entry as imageUrl.
        assertEquals(1, ImageManager.ListImages(1).length);
        JsonArray reports = JsonParser.parseString(new String(Files.readAllBytes(server.data), "UTF-8")).getAsJsonObject().getAsJsonArray("reports");
        assertEquals(1, reports.size());
        JsonObject record = reports.get(0).getAsJsonObject();
        assertEquals(EXP, record.get("expId").getAsString());
        assertEquals(ImageManager.ListImages(1)[0], record.get("imageUrl").getAsString());
        assertEquals("Windows closed for 12 hours.", record.get("location").getAsString());
        assertNotNull(record.get("customerId"));
        // 75 is the average worked out in setUp.
        assertEquals(75, record.get("avgRadon").getAsInt());
    }

    @Test
    public void aLongInspectionHasADataPageForEvery48Readings() throws Exception {
        // With setUp's six readings, 250 more make 256. At 48 a page that needs ceil(256/48) = 6
        // data pages, and adding main and chart gives /Count 8, with no conditions page since no
        // photo is picked.
        int n = 250;
        String[] dt = new String[n];
        // Hourly readings from 2026-11-10 00:00: i = 30 gives "2026-11-11 06:00:00" and i = 249
        // gives "2026-11-20 09:00:00".
        for (int i = 0; i < n; i++) dt[i] = String.format("2026-11-%02d %02d:00:00", 10 + i / 24, i % 24);
        server.api().logDataArrayPostRetry(token, server.api().logDataUploadInit(SN, dt, new int[n], new float[n], new int[n], EXP, "pat@example.com"));
        // The report is opened again so that it loads all 256 readings, since setUp's screen was
        // opened before these existed.
        server.await(58);
        open();
        client();
        // The same three steps as the first test, with no note and no pictures.
        report.findViewById(R.id.report_btn_next).performClick();
        report.findViewById(R.id.report_btn_next).performClick();
        ActivityAddDeviceTest.run(500);
        report.findViewById(R.id.report_btn_next).performClick();
        ActivityAddDeviceTest.run(500);
        server.awaitIdle();
        ActivityAddDeviceTest.run(500);
        // 256 readings: main, chart and six pages of data.
        File[] pdfs = report.getFilesDir().listFiles((d, f) -> f.endsWith(".pdf"));
        assertTrue(new String(Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1").contains("/Count 8 "));
    }

    @Test
    public void theClientFormRefusesAnEmptyRequiredField() throws Exception {
        AlertDialog client = clientDialog();
        type(client, R.id.client_et_name, "Ray Home");
        // Only the name is typed. The positive button must leave the dialog open and mark the
        // empty phone field with the required-field error.
        client.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(client.isShowing());
        assertEquals(report.getString(R.string.report_field_required),
                ((TextInputLayout) client.findViewById(R.id.client_til_phone)).getError());
    }
}
