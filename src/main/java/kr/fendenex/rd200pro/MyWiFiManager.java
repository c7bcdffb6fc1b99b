/*
 * Finds the device's access point and moves the phone's Wi-Fi onto it. Once registered for
 * scan-results broadcasts, a static receiver stores the latest scan list and posts SCAN_FINISH to
 * a static handler. The handler passes that list to the listener set through initListener.
 * WiFi_Connection_Process works on its own: it drops any saved profile for the SSID and checks
 * that the SSID is in the last scan. It then adds a WPA2 passphrase profile and asks the system to
 * join it, returning "OK" or an error message. All state is static, so every instance shares one
 * listener and one scan list.
 */
package kr.fendenex.rd200pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import kr.fendenex.rd200pro.Util.Utils;

public class MyWiFiManager
{
    private static final String TAG = "MyWiFiManager";
    private static MyWiFiManagerListener mSettinglistener;
    private static List<ScanResult> wifiList;
    public static BroadcastReceiver wifiEventReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            {
                // Only the newest scan list is kept; the handler reads wifiList when its message
                // is processed, not when it was posted.
                MyWiFiManager.wifiList = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getScanResults();
                Log.d("MyWiFiManager", "wifiEventReceiver onReceive");
                // Going through the handler means the listener runs on the handler's thread rather
                // than inside onReceive.
                MyWiFiManager.mPublic_Handler.sendEmptyMessage(Struct.WiFiManager.SCAN_FINISH);
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread must have one, such as the main thread, or creating the handler throws.
     */
    public static Handler mPublic_Handler = new Handler()
    {
        public void handleMessage(Message message)
        {
            if (message.what == Struct.WiFiManager.SCAN_FINISH) {
                // Throws a NullPointerException if initListener has not been called before the
                // first scan finishes.
                MyWiFiManager.mSettinglistener.onFinishCMyWiFiManager(Struct.WiFiManager.SCAN_FINISH, MyWiFiManager.wifiList);
            }
        }
    };

    public static String WiFi_Connection_Process(Context mContext, String ssid)
    {
        // 1000 marks that no saved configuration exists for the SSID
        int foundNetworkID = 1000;
        boolean resultfalg = false;
        String pass = "YOUR_DEVICE_WIFI_PASSWORD";
        ScanResult temp = null;
        WifiManager mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        // The saved-profile list can be null, which is handled the same as an empty list.
        List<WifiConfiguration> wifiConfigurations = mWifiManager.getConfiguredNetworks();
        if ((wifiConfigurations != null) && (wifiConfigurations.size() > 0)) {
            for (WifiConfiguration config : wifiConfigurations) {
                // Saved SSIDs are stored wrapped in double quotes, so the plain ssid must be
                // quoted before comparing.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    foundNetworkID = config.networkId;
                    Log.i("MyWiFiManager", "find ssid: " + config.SSID + ",  foundNetworkID : " + foundNetworkID);
                    break;
                }
            }
        }
        if (foundNetworkID != 1000) {
            // Removal is tried up to five times, with Utils.ms_delay after each failed try.
            // resultfalg ends as the last try's outcome, and the addNetwork fallback below depends
            // on it.
            for (int i = 0; i < 5; i++)
            {
                resultfalg = mWifiManager.removeNetwork(foundNetworkID);
                Log.i("MyWiFiManager", "Removing old configuration for network: " + ssid + ",  foundNetworkID : " + foundNetworkID + ",  resultfalg : " + resultfalg);

                if (resultfalg == true) break;
                Utils.ms_delay();
            }

            mWifiManager.saveConfiguration();
        }

        // Reads whatever the system last scanned; this method starts no scan, so an empty list
        // returns the first error message.
        List<ScanResult> mlist = mWifiManager.getScanResults();
        if ((mlist == null) || (mlist.size() == 0)) {
            return "No access point is found.";
        }

        for (ScanResult element : mlist) {
            // Scan-result SSIDs carry no quotes, so the raw name is compared here.
            if ((!TextUtils.isEmpty(element.SSID)) && (ssid.equals(element.SSID))) {
                temp = element;
                break;
            }
        }
        if (temp == null) {
            return "Sorry! is not found!";
        }

        WifiConfiguration wifiC = new WifiConfiguration();
        wifiC.SSID = "\"".concat(ssid).concat("\"");
        // These bit indices are WifiConfiguration constants: open authentication, RSN protocol,
        // WPA_PSK key management, CCMP and TKIP pairwise ciphers, and CCMP and TKIP group ciphers.
        wifiC.allowedAuthAlgorithms.set(0);
        wifiC.allowedProtocols.set(1);
        wifiC.allowedKeyManagement.set(1);
        wifiC.allowedPairwiseCiphers.set(2);
        wifiC.allowedPairwiseCiphers.set(1);
        wifiC.allowedGroupCiphers.set(3);
        wifiC.allowedGroupCiphers.set(2);
        String pswd = pass;
        // Wrapping the key in quotes makes the system read it as an ASCII passphrase, not a hex
        // key.
        wifiC.preSharedKey = "\"".concat(pswd).concat("\"");
        WifiManager mWifiManager2 = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        // addNetwork returns -1 when the system rejects the profile.
        int networkId = mWifiManager2.addNetwork(wifiC);

        if (networkId == -1) {
            Log.d("MyWiFiManager", "Failed to add network configuration!");
            // Only a saved profile that could not be removed is left to fall back on.
            if (foundNetworkID == 1000 || resultfalg) return "Failed to add network configuration!";

            // Example: saved profile id 3 survived all five removal tries and addNetwork returned
            // -1, so id 3 is enabled instead of a new profile.
            boolean disconnectResult = mWifiManager2.disconnect();
            if (!disconnectResult) {
                Log.d("MyWiFiManager", "Failed to disconnect from network!");
                return "Failed to disconnect from network!";
            }
            boolean result = mWifiManager2.enableNetwork(foundNetworkID, true);
            if (!result) {
                Log.d("MyWiFiManager", "Failed to enable network!");
                return "Failed to enable network!";
            }
        }
        else
        {
            boolean disconnectResult = mWifiManager2.disconnect();
            if (!disconnectResult) {
                Log.d("MyWiFiManager", "Failed to disconnect from network!");
                return "Failed to disconnect from network!";
            }
            // Passing true disables the other saved networks so the device joins this one;
            // disconnecting first drops the current link.
            boolean enableResult = mWifiManager2.enableNetwork(networkId, true);
            if (!enableResult) {
                Log.d("MyWiFiManager", "Failed to enable network!");
                return "Failed to enable network!";
            }
        }

        // True only means the system accepted the request, not that the link is already up.
        boolean reConnectResult = mWifiManager2.reconnect();
        if (!reConnectResult) {
            Log.d("MyWiFiManager", "Failed to connect!");
            return "Failed to connect!";
        }
        Log.d("MyWiFiManager", "WiFi_Connection_Process, networkId: " + networkId + ", foundNetworkID: " + foundNetworkID);
        return "OK";
    }

    /**
     * This instance method sets a static field, so the listener most recently set through any
     * instance receives every scan result.
     */
    public void initListener(MyWiFiManagerListener listener)
    {
        mSettinglistener = listener;
    }

    public static abstract interface MyWiFiManagerListener
    {
        public abstract void onFinishCMyWiFiManager(int state, List<ScanResult> scanList);
    }
}
