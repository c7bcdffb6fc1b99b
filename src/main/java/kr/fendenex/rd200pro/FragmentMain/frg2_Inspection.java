/*
 * Lets the user set up an inspection measurement: a wait time before measuring, a measurement
 * length, and display and Wi-Fi switches. uiInit loads the current settings into the controls. The
 * radio listeners enable a free-entry field only when its "other" option is chosen.
 * generalDataReturn reads everything back and packs it into five bytes for the caller. The typed
 * values are checked only in generalDataReturn, which reports a bad wait or measurement time
 * through the first byte instead of throwing. The views and the input manager are set up in
 * onCreateView, so every other method needs it to have run.
 */
package kr.fendenex.rd200pro.FragmentMain;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Struct;
import kr.fendenex.rd200pro.Util.Utils;

public class frg2_Inspection extends Fragment implements View.OnClickListener {
    //===========================================================================
    // Definition --------------------------------------------------------------
    private final static String TAG = "frg2_Inspection";
    private final static boolean D = true;
    //===========================================================================
    // UI ----------------------------------------------------------------------
    // Views -------------------------------------------------------------------
    private Switch mSwDisplay;                         // display on/off switch
    private Switch mSwWiFiEnable;                      // wifi on/off switch

    /**
     * generalDataReturn tests the fixed options of each group first and treats the group as
     * "other" when none of them is checked.
     */
    private RadioButton mRbWaitNone, mRbWait1h, mRbWait4h, mRbWaitOther;
    private EditText mEditWaitValue;
    private RadioButton mRbMeas24h, mRbMeas48h, mRbMeas72h, mRbMeasOther;
    private EditText mEditMeasValue;

    /**
     * Set by editTextClick when the user goes to type a custom value.
     */
    boolean flagWaitOther = false;
    boolean flagMeasOther = false;
    int waitTimeType = 0;

    InputMethodManager imm;

    //===========================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //===========================================================================
    // UI ----------------------------------------------------------------------
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.frg2_main_inspection, container, false);
        // Used to show and hide the soft keyboard as the custom fields are enabled or disabled.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 대기시간 (wait)
        waitTimeType = 4;
        mRbWaitNone = view.findViewById(R.id.rb_wait_none);
        mRbWait1h = view.findViewById(R.id.rb_wait_1h);
        mRbWait4h = view.findViewById(R.id.rb_wait_4h);
        mRbWaitOther = view.findViewById(R.id.rb_wait_other);
        mRbWaitNone.setOnClickListener(rbWaitClickListener);
        mRbWait1h.setOnClickListener(rbWaitClickListener);
        mRbWait4h.setOnClickListener(rbWaitClickListener);
        mRbWaitOther.setOnClickListener(rbWaitClickListener);
        mEditWaitValue = view.findViewById(R.id.et_wait_value);

        mSwWiFiEnable = view.findViewById(R.id.sw_setting_wifi_enable);
        mSwWiFiEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The notice appears only when Wi-Fi is switched off while offline mode is not
            // enabled. The switch stays off. Since the dialog is not cancelable, only its close
            // button dismisses it.
            if(isChecked == false && !Struct.OffLine.enable){
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(getString(R.string.setting_wifi_disable_title))
                        .setMessage(getString(R.string.setting_wifi_disable_content))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.close), (dialog1, which) -> {
                        });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        });

        // meas time
        mRbMeas24h = view.findViewById(R.id.rb_meas_24h);
        mRbMeas48h = view.findViewById(R.id.rb_meas_48h);
        mRbMeas72h = view.findViewById(R.id.rb_meas_72h);
        mRbMeasOther = view.findViewById(R.id.rb_meas_other);
        mRbMeas24h.setOnClickListener(rbMeasClickListener);
        mRbMeas48h.setOnClickListener(rbMeasClickListener);
        mRbMeas72h.setOnClickListener(rbMeasClickListener);
        mRbMeasOther.setOnClickListener(rbMeasClickListener);
        mEditMeasValue = view.findViewById(R.id.et_meas_value);
        // switch
        mSwDisplay = view.findViewById(R.id.sw_setting_display_enable);
        // Both custom fields start disabled until their "other" option is picked.
        mEditWaitValue.setEnabled(false);
        mEditMeasValue.setEnabled(false);
        return view;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onViewCreated");
    }

    View.OnClickListener rbWaitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Typing is enabled and the keyboard raised only for "other". Picking a fixed option
            // disables the field and hides the keyboard, but keeps any text already typed, which
            // uiInit or the user can reuse later.
            if(mRbWaitOther.isChecked() == true) {
                mEditWaitValue.setEnabled(true);
                imm.showSoftInput(mEditWaitValue, 0);
            } else {
                mEditWaitValue.setEnabled(false);
                imm.hideSoftInputFromWindow(mEditWaitValue.getWindowToken(), 0);
            }
        }
    };

    /**
     * Same pattern as the wait listener, applied to the measurement-time group.
     */
    View.OnClickListener rbMeasClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mRbMeasOther.isChecked() == true) {
                mEditMeasValue.setEnabled(true);
                imm.showSoftInput(mEditMeasValue, 0);
            } else {
                mEditMeasValue.setEnabled(false);
                imm.hideSoftInputFromWindow(mEditMeasValue.getWindowToken(), 0);
            }
        }
    };

    @Override
    public void onClick(View v) {
        v.getId();
    }
    // 0 : wait time, otherwise : meas time
    public void editTextClick(int type)
    {
        // Makes the chosen field focusable in touch mode again and focuses it. This undoes the
        // setFocusable(false) that generalDataReturn applies after a successful read.
        if(type == 0){
            flagWaitOther = true;
            mEditWaitValue.setCursorVisible(true);
            mEditWaitValue.setFocusableInTouchMode(true);
            mEditWaitValue.requestFocus();
            imm.showSoftInput(mEditWaitValue, 0);
        }
        else{
            flagMeasOther = true;
            mEditMeasValue.setCursorVisible(true);
            mEditMeasValue.setFocusableInTouchMode(true);
            mEditMeasValue.requestFocus();
            imm.showSoftInput(mEditMeasValue, 0);
        }
    }

    /**
     * Values outside the fixed choices are written into the custom field and select "other"; e.g.
     * waitTime 6 shows "6" with the other option checked. setChecked does not fire the click
     * listeners, so that field stays disabled until the user clicks a radio button.
     */
    public void uiInit(int waitTime, int measTime, boolean display, boolean wifi) {
        switch (waitTime) {
            case 0: {
                mRbWaitNone.setChecked(true);
                break;
            }
            case 1: {
                mRbWait1h.setChecked(true);
                break;
            }
            case 4: {
                mRbWait4h.setChecked(true);
                break;
            }
            default: {
                mEditWaitValue.setText(String.format("%d", waitTime));
                mRbWaitOther.setChecked(true);
                break;
            }
        }
        switch (measTime) {
            case 24: {
                mRbMeas24h.setChecked(true);
                break;
            }
            case 48: {
                mRbMeas48h.setChecked(true);
                break;
            }
            case 72: {
                mRbMeas72h.setChecked(true);
                break;
            }
            default: {
                mEditMeasValue.setText(String.format("%d", measTime));
                mRbMeasOther.setChecked(true);
                break;
            }
        }
        mSwDisplay.setChecked(display);
        mSwWiFiEnable.setChecked(wifi);
    }

    /**
     * Packs the settings as follows: byte 0 is display (1 on, 0 off), byte 1 is Wi-Fi, byte 2 is
     * wait hours, and bytes 3 and 4 are the measurement hours from Utils.bitconvertIntTo2Byte. On
     * a bad value it returns at once with byte 0 set to 100 for the wait time or 110 for the
     * measurement time, values a display flag of 0 or 1 never takes, and the later bytes left as
     * filled so far.
     */
    public byte[] generalDataReturn() {
        byte[] data = new byte[5];
        int display, wifi;
        int waitTime = 0;
        // Defaults only; every branch below either overwrites them or returns.
        int measTime = 24;

        display = mSwDisplay.isChecked() ? 1 : 0;
        wifi = mSwWiFiEnable.isChecked() ? 1 : 0;
        data[0] = (byte) display;
        data[1] = (byte) wifi;

        if (mRbWaitNone.isChecked() == true) {
            waitTime = 0;
        } else if (mRbWait1h.isChecked() == true) {
            waitTime = 1;
        } else if (mRbWait4h.isChecked() == true) {
            waitTime = 4;
        } else {
            // Empty or non-numeric text such as "" or "4h" makes parseInt throw, which is reported
            // as a wait-time error.
            try {
                waitTime = Integer.parseInt(mEditWaitValue.getText().toString());
            } catch (Exception e) {
                data[0] = (byte) 100;
                return data;
            }
        }
        // Only a typed value can exceed this, since the fixed options are at most 4. 25 is
        // rejected, while 24 is accepted and fits in the single byte.
        if(waitTime > 24){
            data[0] = (byte) 100;
            return data;
        }
        data[2] = (byte) waitTime;

        if (mRbMeas24h.isChecked() == true) {
            measTime = 24;
        } else if (mRbMeas48h.isChecked() == true) {
            measTime = 48;
        } else if (mRbMeas72h.isChecked() == true) {
            measTime = 72;
        } else {
            try {
                measTime = Integer.parseInt(mEditMeasValue.getText().toString());
            } catch (Exception e) {
                data[0] = (byte) 110;
                return data;
            }
            // Range check for a typed value only: 2 to 240 hours, so 1 or 300 yields 110, while
            // the fixed 24, 48 and 72 skip it.
            if((measTime < 2) || (measTime > 240)){
                data[0] = (byte) 110;
                return data;
            }
        }
        byte[] timeToByte = Utils.bitconvertIntTo2Byte(measTime);
        data[3] = timeToByte[0];
        data[4] = timeToByte[1];
        Log.e(TAG, "generalDataReturn, dispaly : " + data[0] + ", wifi : " + data[1] + ", wait time : " + waitTime + ", meas time : " + measTime);

        // After a successful read, the custom fields lose focus and become unfocusable;
        // editTextClick must run before the user can type into them again.
        mEditWaitValue.clearFocus();
        mEditWaitValue.setFocusable(false);
        mEditMeasValue.clearFocus();
        mEditMeasValue.setFocusable(false);
        return data;
    }
}
