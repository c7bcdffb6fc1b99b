/*
 * Shows the device model, serial number, calibration date and firmware version, and styles a
 * firmware-update button by whether a newer version exists. uiUpdate is the only way data gets in,
 * and it must run after onCreateView has bound the views.
 */
package kr.fendenex.rd200pro.FragmentMain;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Util.Utils;

public class frg8_DeviceInfo extends Fragment {
    private static final boolean D = true;
    private static final String TAG = "frg8_DeviceInfo";

    TextView mTvName;
    TextView mTvSn;
    TextView mTvCalibration;
    TextView mTvFwVersion;
    Button mBtnDFU;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.frg8_device_info, container, false);

        mTvName = v.findViewById(R.id.di_tv_device_name);
        mTvSn = v.findViewById(R.id.di_tv_device_sn);
        mTvCalibration = v.findViewById(R.id.di_tv_device_calibration);
        mTvFwVersion = v.findViewById(R.id.di_tv_device_fw);
        mBtnDFU = v.findViewById(R.id.di_btn_fw_update);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onViewCreated");

    }

    /**
     * The date goes through Utils.dateFormatUSA with mode 1 before display. When fwAvailable is
     * true, currentVer is labelled as the available version and the button gets the active style
     * and "UPDATE". Otherwise it is labelled current, with a gray "UP-TO-DATE" button. No click
     * handler is attached here.
     */
    public void uiUpdate(String model, String sn, String mfgDate, String currentVer, boolean fwAvailable) {
        mTvName.setText(model);
        mTvSn.setText(sn);
        mTvCalibration.setText(Utils.dateFormatUSA(mfgDate, 1));

        if (fwAvailable) {
            mBtnDFU.setBackgroundResource(R.drawable.round_button);
            mBtnDFU.setText("UPDATE");
            mTvFwVersion.setText("AVAILABLE VERSION: " + currentVer);
        } else {
            mBtnDFU.setBackgroundResource(R.drawable.round_button_gray);
            mBtnDFU.setText("UP-TO-DATE");
            mTvFwVersion.setText("CURRENT VERSION: " + currentVer);
        }

    }
}
