/*
 * Splash screen. On Android M and later it first asks for permissions, then sends message 100 to
 * mHandler_MSG, which reads the saved credentials from shared preferences. If all three are
 * present, it reads the saved devices and starts a login through ResponseDataReturn; onAPI_Finish
 * records the result and schedules run so that the splash lasts about five seconds from startDt.
 * With no saved user, run is scheduled after 5000 ms. run packs the login state and device data
 * into an Intent, starts ActivityMain and finishes; onDestroy and onBackPressed remove a pending
 * run.
 */
package kr.fendenex.rd200pro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import kr.fendenex.rd200pro.API.API_DataBuffer;
import kr.fendenex.rd200pro.API.ResponseDataReturn;

/**
 * Implementing API_Listener is how the login result reaches onAPI_Finish.
 */
public class ActivityIntro extends Activity implements ResponseDataReturn.API_Listener {
	private static final String TAG = ActivityIntro.class.getSimpleName();
	/**
	 * These empty defaults go into the Intent as they are when nothing is stored.
	 */
	private String savedEmail = "";
	private String savedName = "";
	private String savedToken = "";
	/**
	 * True only when userInfoRead found all three stored values.
	 */
	private boolean flagUserSaved = false;
	private boolean flagLogStatus = false;
	private boolean flagLogTokenError = false;
	/**
	 * Filled by deviceInfoRead in stored-index order; stays null if that method never completes.
	 */
	public ArrayList<String> savedDeviceSn;
	public ArrayList<String> savedDeviceName;
	/**
	 * Set when message 100 is handled; onAPI_Finish measures the elapsed splash time from it.
	 */
	private Date startDt;
	private int delayTime;
	/**
	 * Starts as an empty buffer and is replaced only by a successful login; run reads its Rec
	 * fields in every mode.
	 */
	private API_DataBuffer mApiData = new API_DataBuffer();
	Handler introHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		//Loading Logo Image
		ImageView iv = findViewById(R.id.img_loading);
		Glide.with(this).load(R.drawable.logo_splash_800).into(iv);

		introHandler = new Handler();
		// Runtime permission requests apply only from M onward; on older versions the flow goes
		// straight on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionListener permissionListener = new PermissionListener() {
				@Override
				public void onPermissionGranted() {
					mHandler_MSG.sendEmptyMessage(100);
				}
				@Override
				public void onPermissionDenied(ArrayList<String> deniedPermissions) {
					Toast.makeText(ActivityIntro.this, getString(R.string.str_permission), Toast.LENGTH_SHORT).show();
					// Denial closes the splash without scheduling run.
					finish();
				}
			};
            new TedPermission(this)
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                    .check();

		}
		else {
			mHandler_MSG.sendEmptyMessage(100);
		}
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart()");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause()");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		// Removing the runnable keeps run from starting ActivityMain after the splash is gone.
		introHandler.removeCallbacks(run);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.d(TAG, "onBackPressed()");
		introHandler.removeCallbacks(run);
	}

	public final Handler mHandler_MSG = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 100 is the only message code this handler acts on.
			if (msg.what != 100)
				return;
			startDt = new Date();
			Log.d(TAG, "startDt: " + startDt);
			// A saved user waits for the API callback to schedule run; without one, run follows
			// after a fixed 5000 ms.
			if (userInfoRead()) {
				deviceInfoRead();
				flagUserSaved = true;
				userLoginPorcess(savedToken);
			}
			else {
				flagUserSaved = false;
				introHandler.postDelayed(run, 5000);
			}
		}
	};

	Runnable run = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "onStart() run");
			Intent intent = new Intent(ActivityIntro.this, ActivityMain.class);
			intent.putExtra("USER_SAVED", flagUserSaved);
			intent.putExtra("USER_INSPECTOR_ID", savedEmail);
			intent.putExtra("USER_INSPECTOR_NAME", savedName);
			intent.putExtra("USER_TOKEN", savedToken);
			intent.putExtra("USER_LOGIN_RESULT", flagLogStatus);
			intent.putExtra("USER_LOGIN_RESULT_TOKEN", flagLogTokenError);
			// In offline mode the device count is 0 when savedDeviceSn was never read, otherwise
			// the list size. Online, all device values come from the API buffer.
			if(Struct.OffLine.enable) {
				if(savedDeviceSn == null) {
					intent.putExtra("REG_DEVICE_NO", 0);
					intent.putExtra("REG_DEVICE_SN", savedDeviceSn);
					intent.putExtra("REG_DEVICE_NAME", savedDeviceName);
				} else {
					intent.putExtra("REG_DEVICE_NO", savedDeviceSn.size());
					intent.putExtra("REG_DEVICE_SN", savedDeviceSn);
					intent.putExtra("REG_DEVICE_NAME", savedDeviceName);
				}
			} else {
				intent.putExtra("REG_DEVICE_NO", mApiData.Rec.getDeviceNo);
				intent.putExtra("REG_DEVICE_SN", mApiData.Rec.Devices.sn);
				intent.putExtra("REG_DEVICE_NAME", mApiData.Rec.Devices.location);
				intent.putExtra("REG_DEVICE_CAL", mApiData.Rec.Devices.calibrationDate);
				// Level 0 passes true and the inspector's own id as admin_id; any other level
				// passes false and the adminId field.
				if(mApiData.Rec.Inspectors.level == 0) {
					intent.putExtra("inspector_level", true);
					intent.putExtra("admin_id", mApiData.Rec.Inspectors.id);
				}
				else {
					intent.putExtra("inspector_level", false);
					intent.putExtra("admin_id", mApiData.Rec.Inspectors.adminId);
				}
				intent.putExtra("logo_url", mApiData.Rec.Inspectors.companyLogoUrl);
			}
			intent.putExtra("device_status", mApiData.Rec.Devices.status);
			startActivity(intent);
			// The splash finishes before the fade transition is applied, so going back does not
			// return to it.
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	/**
	 * Counts the non-empty values among the three keys and also loads flagFactorMode. An empty
	 * token returns false at once, so the result is true only when email, name and token are all
	 * non-empty.
	 */
	private boolean userInfoRead() {
		int readFlag = 0;
		SharedPreferences gcmPreferences = getGCMPreferences();
		Struct.flagFactorMode = gcmPreferences.getBoolean("RD200PRO_FACTOR", false);
		String readValue = gcmPreferences.getString("RD200PRO_EMAIL", "");
		if(!readValue.isEmpty() || !readValue.equals("")) {
			readFlag++;
			savedEmail = readValue;
		}
		readValue = gcmPreferences.getString("RD200PRO_NAME", "");
		if(!readValue.isEmpty() || !readValue.equals("")) {
			readFlag++;
			savedName = readValue;
		}
		readValue = gcmPreferences.getString("RD200P_TOKEN", "");
		if(!readValue.isEmpty() || !readValue.equals("")) {
			readFlag++;
			savedToken = readValue;
		}
		else
			return false;
		return readFlag == 3;
	}

	private boolean deviceInfoRead() {
		SharedPreferences gcmPreferences = getGCMPreferences();
		// Each stored entry is "index,value", and the index picks the array slot; for example
		// "1,ABC" puts ABC in ids[1]. The indexes must run from 0 to the count minus 1.
		Set<String> setSn = gcmPreferences.getStringSet("RD200PRO_DEVICE_DATA_SN", new HashSet<>());
		Set<String> setName = gcmPreferences.getStringSet("RD200PRO_DEVICE_DATA_NAME", new HashSet<>());
		ArrayList<String> arrSn = new ArrayList<>(setSn);
		ArrayList<String> arrName = new ArrayList<>(setName);
		String[] tokens;
		int savedNo = setSn.size();
		String[] ids = new String[savedNo];
		String[] names = new String[setSn.size()];

		// The two sets are walked side by side by position, but each value's slot comes from its
		// own index, so names and serials are paired by index, not by iteration order. An entry
		// without exactly one comma returns false and leaves savedDeviceSn unchanged.
		for(int i=0; i<setSn.size(); i++) {
			tokens = arrSn.get(i).split(",");
			if(tokens.length != 2)
				return false;
			ids[Integer.parseInt(tokens[0])] = tokens[1];
			tokens = arrName.get(i).split(",");
			if(tokens.length != 2)
				return false;
			names[Integer.parseInt(tokens[0])] = tokens[1];
		}

		savedDeviceSn = new ArrayList<>();
		savedDeviceName = new ArrayList<>();
		// Builds the lists in index order; the method returns true only if at least one device was
		// stored.
		for(int i=0; i<savedNo; i++) {
			savedDeviceSn.add(ids[i]);
			savedDeviceName.add(names[i]);
		}
		return savedDeviceSn.size() > 0;
	}

	/**
	 * The preferences file is named after ActivityMain's simple class name and opened in private
	 * mode.
	 */
	private SharedPreferences getGCMPreferences() {
		return getSharedPreferences(ActivityMain.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * Reads API_URL from the assets file project.properties and then requests the initial data
	 * with the token and the saved email; the answer arrives in onAPI_Finish.
	 */
	private void userLoginPorcess(String token) {
		flagLogStatus = false;
		try {
			Properties properties = new Properties();
			AssetManager assetManager = this.getApplication().getAssets();
			InputStream inputStream = assetManager.open("project.properties");
			properties.load(inputStream);
			inputStream.close();
			String API_URL = properties.getProperty("API_URL");
			ResponseDataReturn mResData = new ResponseDataReturn();
			mResData.initListener(this, API_URL);
			mResData.getInitData(token, savedEmail);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAPI_Finish(int reqValue, boolean flagLogin, int resData, API_DataBuffer data) {
		Log.e(TAG, "onAPI_Finish");
		// Only the login result is handled; any other request value is ignored.
		if(reqValue == Struct.API.RESULT_GET_LOGIN) {
			// Offline mode is cleared first and turned back on only when resData is zero, which
			// also sets the title suffix; Unauthorized instead marks a token error.
			Struct.OffLine.enable = false;
			if(flagLogin && resData == Struct.API_Response.OK) {
				mApiData = data;
				flagLogStatus = true;
			}
			else {
				flagLogStatus = false;
				flagLogTokenError = false;
				if(resData == 0) {
					Struct.OffLine.enable = true;
					Struct.OffLine.msg = " (OFFLINE MODE)";
				} else if(resData == Struct.API_Response.Unauthorized) {
					flagLogTokenError = true;
				}
			}
			// The delay tops the splash up to 5000 ms: after 1200 ms the delay is 3800, after 6000
			// it is 1, and exactly 5000 gives 0.
			Date nowDt = new Date();
			long diffTime = nowDt.getTime() - startDt.getTime();
			long compareTime = 5000;
			if(diffTime > compareTime)
				delayTime = 1;
			else
				delayTime = (int) (compareTime-diffTime);
			Log.d(TAG, "nowDt: " + nowDt + ",  delay: " + delayTime);
			// A splash left with back or destroyed meanwhile launches nothing.
			if (!isFinishing() && !isDestroyed()) introHandler.postDelayed(run, delayTime);
		}
	}
}
