package kr.fendenex.rd200pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.detector.Detector;

/**
 * The README's start command: the app from its launcher, as a user goes through it, against the
 * server replacement that tools/start.sh runs. Each screen's text is printed and its picture saved
 * under target/screens/ (drawn with Robolectric's native graphics where its native runtime has the
 * machine: tools/start.sh picks the mode). Not part of the test run (see the pom's surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {
    private int shot;

    @Test
    public void tour() throws Exception {
        TestServer.androidCallbacks();
        // The user allows the permissions the splash asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);

        ActivityMain main = ActivityMainTest.openMain(ActivityMainTest.startFromLauncher());
        show(main, "main");

        // Sign up from the drawer, agree to the policy, verify the e-mail through the link in the
        // server's log, log in.
        ActivityMainTest.drawer(main, R.string.menu_login);
        ActivityRadonNet login = Robolectric.buildActivity(ActivityRadonNet.class, shadowOf(main).getNextStartedActivity()).setup().get();
        show(login, "login");
        tap(login, R.id.button_goto_signup);
        tap(login, R.id.signup_info_btn_admin);
        type(login, R.id.signup_et_email, "tour@example.com");
        type(login, R.id.signup_et_pw, "tour1234");
        type(login, R.id.signup_et_pw_confirm, "tour1234");
        type(login, R.id.signup_et_name, "Tina");
        type(login, R.id.signup_et_lastname, "Tour");
        type(login, R.id.signup_et_company, "Tour Radon");
        tap(login, R.id.signup_btn_policy);
        ActivityPolicy policy = Robolectric.buildActivity(ActivityPolicy.class, shadowOf(login).getNextStartedActivity()).setup().get();
        show(policy, "policy");
        policy.findViewById(R.id.agree_btn_yes).performClick();
        shadowOf(login).receiveResult(policy.getIntent(), shadowOf(policy).getResultCode(), shadowOf(policy).getResultIntent());
        show(login, "signup");
        tap(login, R.id.button_main_signup);
        dialog();
        String link = null;
        for (String line : Files.readAllLines(Paths.get("target/server.log"))) {
            if (line.contains("[mail] to tour@example.com")) link = line.substring(line.indexOf("http"));
        }
        System.out.println("   the user opens " + link);
        ((HttpURLConnection) new URL(link).openConnection()).getResponseCode();
        tap(login, R.id.button_main_login);
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        show(main, "main-logged-in");

        // The account screen: its details, edited and saved.
        ActivityMainTest.drawer(main, R.string.menu_account);
        ActivityAccount account = Robolectric.buildActivity(ActivityAccount.class, shadowOf(main).getNextStartedActivity()).setup().get();
        show(account, "account");
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) account.findViewById(R.id.account_rcv_menu)).findViewHolderForAdapterPosition(1).itemView.performClick();
        tap(account, 0);
        type(account, R.id.account_et_phone, "+82 10 1234 5678");
        type(account, R.id.account_et_city, "Seoul");
        show(account, "account-info");
        tap(account, R.id.account_btn_info_save);
        show(account, "account-saved");

        // Add the stand-in detector: scan, pick it, name it; the wizard reads it and registers it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        Detector detector = new Detector("RP22004010123").inRange();
        ActivityMainTest.drawer(main, R.string.menu_add_device);
        ActivityAddDevice wizard = Robolectric.buildActivity(ActivityAddDevice.class, shadowOf(main).getNextStartedActivity()).setup().get();
        show(wizard, "add-device");
        tap(wizard, R.id.button_add_new_device_next);
        ActivityAddDeviceTest.run(500);
        show(wizard, "add-device-found");
        ((RecyclerView) wizard.findViewById(R.id.listview_find_deivce_list)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.device_container).performClick();
        ActivityAddDeviceTest.run(1000);
        type(wizard, R.id.edit_device_name, "Living room");
        show(wizard, "add-device-name");
        tap(wizard, R.id.button_add_device_name_set);
        ActivityAddDeviceTest.run(8000);
        show(wizard, "add-device-finished");
        wizard.findViewById(R.id.button_setting_close).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(wizard).getResultCode(), new Intent());
        tap(main, 0);
        show(main, "main-with-device");

        // The app holds a firmware image for 1.04, as an earlier download left it; the detector's
        // bootloader (stand-in) listens where BOOTLOADER_PORT says.
        byte[] image = new byte[5000];
        new java.util.Random(1).nextBytes(image);
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("firmware_104.bin", 0)) {
            out.write(image);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("ActivityMain", 0).edit()
                .putString(Struct.Key.fw_fileName, "firmware_104.bin")
                .putString(Struct.Key.fw_file_md5, kr.fendenex.rd200pro.Util.Utils.md5(new java.io.ByteArrayInputStream(image)))
                .putInt(Struct.Key.fw_version, 104).apply();
        java.util.Properties settings = new java.util.Properties();
        settings.load(RuntimeEnvironment.getApplication().getAssets().open("project.properties"));
        stubs.detector.Bootloader bootloader = new stubs.detector.Bootloader(detector, Integer.parseInt(settings.getProperty("BOOTLOADER_PORT")));

        // The device screen: it connects, reads the detector and shows its menu and its info.
        ((ListView) main.findViewById(R.id.main_device_list)).performItemClick(null, 0, 0);
        ActivityBLE ble = Robolectric.buildActivity(ActivityBLE.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ActivityAddDeviceTest.run(5000);
        show(ble, "device-menu");
        ActivityBLETest.menuRow(ble, 3);
        show(ble, "device-info");
        // The firmware update: the image goes to the bootloader, then the detector runs 1.04.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        ble.findViewById(R.id.di_btn_fw_update).performClick();
        ActivityAddDeviceTest.run(1500);
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog; i++) {
            ActivityAddDeviceTest.run(200);
        }
        dialog();
        show(ble, "device-info-updated");
        bootloader.close();
        ble.backButtonAction();

        // An inspection: one hour of waiting, six of measuring; the detector measures, the user finishes.
        ActivityBLETest.menuRow(ble, 0);
        ((RadioButton) ble.findViewById(R.id.rb_wait_1h)).performClick();
        ((RadioButton) ble.findViewById(R.id.rb_meas_other)).performClick();
        type(ble, R.id.et_meas_value, "6");
        show(ble, "inspection-setup");
        tap(ble, R.id.frg2_btn_start);
        ActivityAddDeviceTest.run(1000);
        show(ble, "inspection-waiting");
        detector.advance(60 + 4 * 60);
        ActivityAddDeviceTest.run(4000);
        show(ble, "inspection-measuring");
        detector.advance(2 * 60);
        ActivityAddDeviceTest.run(4000);
        show(ble, "inspection-done");
        tap(ble, R.id.btn_inspector_start_stop);
        ActivityAddDeviceTest.run(3000);
        show(ble, "inspection-recorded");

        // The finished inspection is kept on the detector: the results list, and the result.
        ActivityBLETest.menuRow(ble, 1);
        show(ble, "results");
        ((RecyclerView) ble.findViewById(R.id.vrl_recyclerView)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.cardview).performClick();
        ActivityAddDeviceTest.run(2000);
        show(ble, "result");
        ble.backButtonAction();
        ActivityAddDeviceTest.run(1000);

        // The result's menu: upload it, then make its report (client, notes, preview, the PDF).
        for (int entry : new int[]{1, 3}) {
            ((RecyclerView) ble.findViewById(R.id.vrl_recyclerView)).findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.vrl_svg_menu).performClick();
            ResultsTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                    .performItemClick(null, entry, entry);
            ActivityAddDeviceTest.run(3000);
        }
        ActivityInspection report = Robolectric.buildActivity(ActivityInspection.class, shadowOf(ble).getNextStartedActivity()).setup().get();
        ActivityAddDeviceTest.run(1000);
        show(report, "report-setting");
        tap(report, R.id.rs_bnt_add_modify);
        androidx.appcompat.app.AlertDialog client = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String[] fields = {"Ray Home", "555-0100", "1 Main St", "Springfield", "12345"};
        int[] ids = {R.id.client_et_name, R.id.client_et_phone, R.id.client_et_address, R.id.client_et_city, R.id.client_et_zip};
        for (int i = 0; i < ids.length; i++) ((EditText) client.findViewById(ids[i])).setText(fields[i]);
        client.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityAddDeviceTest.run(1000);
        tap(report, R.id.report_btn_next);
        show(report, "report-notes");
        tap(report, R.id.report_btn_next);
        ActivityAddDeviceTest.run(1000);
        show(report, "report-preview");
        tap(report, R.id.report_btn_next);
        ActivityAddDeviceTest.run(3000);
        show(report, "report-made");
        report.finish();

        // Continuous monitoring from the bottom sheet: start, readings accumulate, load them, save the file.
        ContinuousTest.sheet(ble, R.id.crm_btn_startstop);
        detector.advance(8 * 60);
        ContinuousTest.sheet(ble, R.id.crm_btn_dataload);
        show(ble, "continuous-loaded");
        ContinuousTest.sheet(ble, R.id.crm_btn_save_share);
        show(ble, "continuous-saved");
        // Stopped, then cleared: the detector is back to ready and the menu opens inspections again.
        ContinuousTest.sheet(ble, R.id.crm_btn_startstop);
        ContinuousTest.sheet(ble, R.id.crm_btn_clear);
        show(ble, "continuous-cleared");

        detector.goAway();
        ActivityAddDeviceTest.run(500);
        show(ble, "device-gone");
        ble.backButtonAction();

        // A restart logs in with the saved login.
        ActivityMain restarted = ActivityMainTest.openMain(ActivityMainTest.startFromLauncher());
        show(restarted, "main-after-restart");

        // A long press on the device: its data on the server.
        ListView devices = restarted.findViewById(R.id.main_device_list);
        devices.getOnItemLongClickListener().onItemLongClick(devices, null, 0, 0);
        ActivityCloud cloud = Robolectric.buildActivity(ActivityCloud.class, shadowOf(restarted).getNextStartedActivity()).setup().get();
        tap(cloud, 0);
        ActivityAddDeviceTest.run(500);
        show(cloud, "cloud");

        // The saved files: the log saved from continuous monitoring opens as a chart; the manual.
        ActivityMainTest.drawer(restarted, R.string.menu_file_load);
        ActivityFileView viewer = Robolectric.buildActivity(ActivityFileView.class, shadowOf(restarted).getNextStartedActivity()).setup().get();
        ActivityAddDeviceTest.run(1500);
        show(viewer, "files-reports");
        fileRow(viewer, kr.fendenex.rd200pro.FileLoad_Tab.FragmentPDF.class);
        show(Robolectric.buildActivity(ActivityPDF.class, shadowOf(viewer).getNextStartedActivity()).setup().get(), "report-pdf");
        ((com.google.android.material.tabs.TabLayout) viewer.findViewById(R.id.tabLayout)).getTabAt(1).select();
        show(viewer, "files");
        fileRow(viewer, kr.fendenex.rd200pro.FileLoad_Tab.FragmentTxt.class);
        ActivityAddDeviceTest.run(500);
        show(viewer, "file-chart");
        ActivityMainTest.drawer(restarted, R.string.menu_manual);
        show(Robolectric.buildActivity(ActivityPDF.class, shadowOf(restarted).getNextStartedActivity()).setup().get(), "manual");
    }

    /** Taps the first file of a tab of the file viewer. */
    private static void fileRow(ActivityFileView viewer, Class<?> tab) throws InterruptedException {
        ActivityAddDeviceTest.run(500);
        for (androidx.fragment.app.Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                ((RecyclerView) f.getView().findViewById(R.id.file_recyclerView)).findViewHolderForAdapterPosition(0).itemView
                        .findViewById(R.id.cardview).performClick();
            }
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps (id 0: nothing more to tap), and lets the server answer. */
    private static void tap(Activity a, int id) throws InterruptedException {
        if (id != 0) a.findViewById(id).performClick();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("   dialog:");
        print(d.getWindow().getDecorView(), "     ");
    }

    /** Prints what the screen shows and saves its picture. */
    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // A page change scrolls as it is drawn: draw until it settles.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            root.draw(new Canvas(bitmap));
        }
        System.out.println("== Screen " + (++shot) + ": " + activity.getClass().getSimpleName() + " (" + name + ")");
        print(root, "  ");
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            System.out.println(indent + ((TextView) v).getText().toString().replace("\n", " / "));
        }
        if (v instanceof AdapterView && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "- " + list.getAdapter().getItem(i).toString().replace("\n", " / "));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
