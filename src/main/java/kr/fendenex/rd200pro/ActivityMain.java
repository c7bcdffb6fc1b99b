/*
 * Shows the logged-in inspector and the registered devices, and builds a drawer whose entries open
 * the other screens. Login and device data arrive three ways: as extras of the starting Intent, as
 * the login screen's result in onActivityResult, and as API replies in onAPI_Finish. Each way
 * replaces the four parallel device lists, often saves them to preferences, and then calls
 * uiUpdate to rebuild both lists on screen. Inspections stored offline are uploaded one block at a
 * time: each success reply trims the first block from the file and starts the next upload until
 * none remain.
 */
package kr.fendenex.rd200pro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import kr.fendenex.rd200pro.API.API_DataBuffer;
import kr.fendenex.rd200pro.API.ResponseDataReturn;

/**
 * The hub: the logged-in inspector and the registered devices, and a drawer to the screens
 * nothing else opens. The login and the device lists are kept in the preferences file named after
 * this class, where ActivityIntro reads them at the next start.
 */
public class ActivityMain extends ActivityBase implements ResponseDataReturn.API_Listener {
    private static final String TAG = ActivityMain.class.getSimpleName();
    /**
     * Set to the current instance in onCreate; being static, it holds whichever instance was
     * created last.
     */
    public static Context mContext;
    /** Inspections kept while offline (FileManager). */
    private static final String OFFLINE_FILE = "OffLineData.txt";

    /** Row of a popup list: an icon and a name. */
    static class ViewHolder {
        TextView deviceName;
        ImageView deviceImg;
    }

    /**
     * A single client is used for every request; initListener is called again before each request
     * so that replies come back to this screen.
     */
    private final ResponseDataReturn mAPI = new ResponseDataReturn();
    /**
     * Stays empty if reading project.properties fails, and becomes null if the file has no API_URL
     * key, since Properties.getProperty returns null for a missing key.
     */
    private String mApiURL = "";

    String userId = "";
    String userName = "";
    /**
     * An empty token means logged out; loggedIn tests only this field.
     */
    String userToken = "";
    boolean inspectorLevel;
    String adminId;
    String logoUrl;
    /**
     * The four device lists are parallel by index, and deviceSn alone sets the count; the code
     * checks bounds wherever the shorter name or status lists are read.
     */
    ArrayList<String> deviceSn = new ArrayList<>();
    ArrayList<String> deviceName = new ArrayList<>();
    ArrayList<String> deviceCal = new ArrayList<>();
    ArrayList<Integer> deviceStatus = new ArrayList<>();

    private TextView mTvUser, mTvNoDevice;
    private ListView mDeviceList, mDrawerList;
    /**
     * Kept in the same order as the drawer entries built in uiUpdate, so a clicked position runs
     * its own action.
     */
    private final List<Runnable> mDrawerActions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityType(Activity.MAIN.ordinal());
        super.onCreate(savedInstanceState);
        mContext = this;
        setCustomActionBar(true, 0);
        setActionBarTitle(getString(R.string.app_name_tltie));

        try {
            Properties properties = new Properties();
            properties.load(getApplication().getAssets().open("project.properties"));
            mApiURL = properties.getProperty("API_URL");
        } catch (IOException e) {
            e.printStackTrace();
        }

        mTvUser = findViewById(R.id.main_tv_user);
        mTvNoDevice = findViewById(R.id.main_tv_no_device);
        mDeviceList = findViewById(R.id.main_device_list);
        mDrawerList = findViewById(R.id.main_drawer_list);
        // If there are fewer names than serials, the serial is sent as the name: with 3 serials
        // and 2 names, position 2 sends its serial twice.
        mDeviceList.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, ActivityBLE.class)
                .putExtra("REG_DEVICE_SN", deviceSn.get(position))
                .putExtra("REG_DEVICE_NAME", position < deviceName.size() ? deviceName.get(position) : deviceSn.get(position))
                .putExtra("REG_USER_TOKEN", userToken).putExtra("REG_INSPECTOR_ID", userId)));
        // A long press shows the device's data on the server.
        mDeviceList.setOnItemLongClickListener((parent, view, position, id) -> {
            // Returning false leaves the long press unconsumed when logged out or offline.
            if (!loggedIn() || Struct.OffLine.enable) return false;
            startActivity(new Intent(this, ActivityCloud.class).putExtra("SN", deviceSn.get(position)).putExtra("Type", 0)
                    .putExtra("REG_USER_TOKEN", userToken));
            return true;
        });
        mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
            mDrawerLayoutClose();
            mDrawerActions.get(position).run();
        });

        Intent intent = getIntent();
        // Without USER_SAVED the user fields keep their empty defaults, so the screen starts
        // logged out.
        if (intent.getBooleanExtra("USER_SAVED", false)) {
            userId = intent.getStringExtra("USER_INSPECTOR_ID");
            userName = intent.getStringExtra("USER_INSPECTOR_NAME");
            userToken = intent.getStringExtra("USER_TOKEN");
        }
        // Runs even without device extras, and in that case leaves every list empty.
        deviceDataUpdate(intent);
        // The lists are persisted and pending offline data is pushed only when the starting Intent
        // reports a login result.
        if (intent.getBooleanExtra("USER_LOGIN_RESULT", false)) {
            saveDevices();
            offLineDataUpload();
        }
        uiUpdate();

        // The saved token was refused: log in again.
        if (intent.getBooleanExtra("USER_LOGIN_RESULT_TOKEN", false)) {
            openLogin(true);
        }
    }

    @Override
    protected void onResume() {
        setActivityType(Activity.MAIN.ordinal());
        super.onResume();
        // The API listener is static: other screens take it over while they are in front.
        mAPI.initListener(this, mApiURL);
    }

    @Override
    public void onBackPressed() {
        // When menuStatus reports true, back closes the drawer instead of leaving the screen.
        if (menuStatus()) {
            mDrawerLayoutClose();
        } else {
            super.onBackPressed();
        }
    }

    /** Reads the device lists as ActivityIntro and ActivityRadonNet send them. */
    @SuppressWarnings("unchecked")
    private void deviceDataUpdate(Intent intent) {
        ArrayList<String> sn = (ArrayList<String>) intent.getSerializableExtra("REG_DEVICE_SN");
        ArrayList<String> name = (ArrayList<String>) intent.getSerializableExtra("REG_DEVICE_NAME");
        ArrayList<String> cal = (ArrayList<String>) intent.getSerializableExtra("REG_DEVICE_CAL");
        ArrayList<Integer> status = (ArrayList<Integer>) intent.getSerializableExtra("device_status");
        // Each list is replaced outright, not merged, and a missing extra becomes an empty list so
        // the later loops see size 0.
        deviceSn = sn != null ? sn : new ArrayList<>();
        deviceName = name != null ? name : new ArrayList<>();
        deviceCal = cal != null ? cal : new ArrayList<>();
        deviceStatus = status != null ? status : new ArrayList<>();
        // Defaults to false when the extra is missing, and adminId and logoUrl become null.
        inspectorLevel = intent.getBooleanExtra("inspector_level", false);
        adminId = intent.getStringExtra("admin_id");
        logoUrl = intent.getStringExtra("logo_url");
    }

    private boolean loggedIn() {
        return !userToken.isEmpty();
    }

    private void uiUpdate() {
        mTvUser.setText(loggedIn() ? getString(R.string.main_user, userName, userId) : getString(R.string.main_not_logged_in));
        String[] statusText = getResources().getStringArray(R.array.device_status);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < deviceSn.size(); i++) {
            String name = i < deviceName.size() ? deviceName.get(i) : "";
            String row = getString(R.string.main_device_row, name, deviceSn.get(i));
            // The status line is added only for a valid index into the device_status array; with
            // three status texts, a status of 5 or -1 adds nothing.
            if (i < deviceStatus.size() && deviceStatus.get(i) >= 0 && deviceStatus.get(i) < statusText.length) {
                row += "\n" + statusText[deviceStatus.get(i)];
            }
            rows.add(row);
        }
        // A new adapter is built on each call, so the rows always match the current lists.
        mDeviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        mTvNoDevice.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);

        ArrayList<String> entries = new ArrayList<>();
        // Cleared together with the new entries list so that indices stay aligned.
        mDrawerActions.clear();
        entries.add(getString(R.string.menu_login));
        mDrawerActions.add(() -> openLogin(false));
        entries.add(getString(R.string.menu_file_load));
        mDrawerActions.add(() -> startActivity(new Intent(this, ActivityFileView.class)));
        entries.add(getString(R.string.menu_manual));
        mDrawerActions.add(() -> startActivity(new Intent(this, ActivityPDF.class).putExtra("pdf_file_type", 0)));
        // Account and add-device appear only when logged in, so the drawer has either three or
        // five entries.
        if (loggedIn()) {
            entries.add(getString(R.string.menu_account));
            mDrawerActions.add(() -> startActivity(new Intent(this, ActivityAccount.class)
                    .putExtra("REG_INSPECTOR_ID", userId).putExtra("REG_USER_TOKEN", userToken)));
            entries.add(getString(R.string.menu_add_device));
            // Its result comes back to onActivityResult under Struct.ActivitySetting, where the
            // device list is requested again.
            mDrawerActions.add(() -> startActivityForResult(new Intent(this, ActivityAddDevice.class)
                    .putExtra("REG_INSPECTOR_ID", userId).putExtra("REG_USER_TOKEN", userToken)
                    .putExtra("REG_DEVICE_NO", deviceSn.size()).putExtra("REG_DEVICE_SN", deviceSn)
                    .putExtra("REG_DEVICE_NAME", deviceName), Struct.ActivitySetting));
        }
        mDrawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
    }

    private void openLogin(boolean tokenError) {
        Intent intent = new Intent(this, ActivityRadonNet.class);
        // Tells the login screen whether it was opened because a token was refused or from the
        // drawer.
        intent.putExtra("TOKEN_ERROR", tokenError);
        startActivityForResult(intent, Struct.ActivityRadonNet);
    }

    /** The inspections kept offline go to the server, one by one, at the first online start. */
    private void offLineDataUpload() {
        // Nothing to send when the offline file is absent.
        if (!getFileStreamPath(OFFLINE_FILE).exists()) return;
        try {
            DataBuffer data = new FileManager().offLineLogFileDataRead(this);
            // The stored inspector id is replaced with the id of the user now logged in.
            data.OfflineData.inspectorId = userId;
            mAPI.initListener(this, mApiURL);
            mAPI.offLineDataUpload(userToken, data);
        } catch (java.io.FileNotFoundException e) {
            Log.e(TAG, "offline file", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Struct.ActivityRadonNet && resultCode == Struct.ActivityRadonNetLoginOK) {
            // Replaces the user fields with the values returned by the login screen.
            userId = data.getStringExtra("REG_INSPECTOR_ID");
            userName = data.getStringExtra("REG_INSPECTOR_NAME");
            userToken = data.getStringExtra("REG_USER_TOKEN");
            deviceDataUpdate(data);
            // A successful login ends offline mode and clears its message before the title is
            // reset.
            Struct.OffLine.enable = false;
            Struct.OffLine.msg = "";
            setActionBarTitle(getString(R.string.app_name_tltie));
            // The login and the devices are saved before the redraw, so the next start can restore
            // both.
            saveLogin();
            saveDevices();
            uiUpdate();
        } else if (requestCode == Struct.ActivitySetting && resultCode == Struct.ActivitySettingOK) {
            // A device was added: the list comes again from the server.
            mAPI.initListener(this, mApiURL);
            mAPI.inspectorsGetDevice(userToken, userId);
        }
    }

    @Override
    public void onAPI_Finish(int reqValue, boolean result, int code, API_DataBuffer data) {
        Log.d(TAG, "onAPI_Finish " + reqValue + " " + code);
        // A successful reply replaces all four lists with the server's arrays.
        if (reqValue == Struct.API.RESULT_GET_LOGIN && result) {
            deviceSn = data.Rec.Devices.sn;
            deviceName = data.Rec.Devices.location;
            deviceCal = data.Rec.Devices.calibrationDate;
            deviceStatus = data.Rec.Devices.status;
            saveDevices();
            uiUpdate();
        } else if (reqValue == Struct.API.RESULT_GET_LOGIN && code == Struct.API_Response.Unauthorized) {
            // A refused token sends the user back to the login screen with the token-error flag
            // set.
            openLogin(true);
        } else if (reqValue == Struct.API.RESULT_OFFLINE_SUCCESS) {
            // The uploaded inspection's block leaves the file, and the next one goes up.
            try (java.util.Scanner in = new java.util.Scanner(openFileInput(OFFLINE_FILE), "UTF-8")) {
                // The delimiter \A matches only at the start of input, so next() returns the whole
                // file as one string.
                String rest = in.useDelimiter("\\A").next();
                // Searching from index 1 skips the marker that opens the block just uploaded; for
                // "INSPECTION DATA a INSPECTION DATA b" it finds 18, the start of the second
                // block.
                int next = rest.indexOf("INSPECTION DATA", 1);
                // With no later block, every inspection has been uploaded and the file is removed.
                if (next < 0) {
                    deleteFile(OFFLINE_FILE);
                    return;
                }
                // MODE_PRIVATE overwrites the file, leaving only the remaining blocks.
                try (java.io.FileOutputStream out = openFileOutput(OFFLINE_FILE, Context.MODE_PRIVATE)) {
                    out.write(rest.substring(next).getBytes("UTF-8"));
                }
                // Starts the next upload; the chain ends when the file is deleted.
                offLineDataUpload();
            } catch (IOException e) {
                Log.e(TAG, "offline file", e);
            }
        }
    }

    private SharedPreferences getGCMPreferences() {
        // The preferences file is named "ActivityMain", the class's simple name.
        return getSharedPreferences(ActivityMain.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private void saveLogin() {
        // apply() writes to disk in the background without blocking this call.
        getGCMPreferences().edit()
                .putString(Struct.REG_EMAIL, userId)
                .putString(Struct.REG_NAME, userName)
                .putString(Struct.REG_TOKEN, userToken)
                .apply();
    }

    /** The device lists as "index,value" sets, the form ActivityIntro.deviceInfoRead parses. */
    private void saveDevices() {
        // A HashSet keeps no order and drops duplicates, so each value carries its index: two
        // devices with the same name stay separate, and the order can be rebuilt on reading.
        Set<String> sn = new HashSet<>();
        Set<String> name = new HashSet<>();
        for (int i = 0; i < deviceSn.size(); i++) {
            sn.add(i + "," + deviceSn.get(i));
            // A device without a name is stored as its index and a comma only, such as "2,".
            name.add(i + "," + (i < deviceName.size() ? deviceName.get(i) : ""));
        }
        getGCMPreferences().edit()
                .putStringSet(Struct.REG_DEVICE_DATA_SN, sn)
                .putStringSet(Struct.REG_DEVICE_DATA_NAME, name)
                .apply();
    }
}
