/*
 * Shows and edits the device configuration (radon unit, temperature unit, alarm switch, value and
 * interval, buzzer) and shows the serial number and firmware version. deviceDataUpdate swaps in a
 * DataBuffer and calls settingUpdate, which copies Config.Rec into the widgets. The radio
 * listeners write each choice into Config.Send as it is made. Config_Setting_Process reads the
 * widgets back into Config.Send, checks the alarm value and packs a 7-byte array. Views are bound
 * only in onCreateView, so settingUpdate and Config_Setting_Process need the view to exist first.
 */
package kr.fendenex.rd200pro.FragmentMain;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import kr.fendenex.rd200pro.DataBuffer;
import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Util.Utils;

public class frg5_Setting extends Fragment {
    private static final boolean D = true;
    private static final String TAG = "frg5_Setting";

    RadioGroup mRgUnit;
    RadioButton mRbUnitPcl, mRbUnitBq;
    RadioGroup mRgTemp;
    RadioButton mRbTempC, mRbTempF;
    Switch mSwAlarm;
    TextView mTextAlarmValue;
    EditText mEditAlram;
    RadioGroup mRgAlarmInterval;
    RadioButton mRbAlarm10m, mRbAlarm1h, mRbAlarm6h;
    Switch mSwBeep;
    TextView mTextSN;
    TextView mTextFwVersion;

    /**
     * Starts as an empty buffer and is replaced by deviceDataUpdate. After that, the listeners and
     * Config_Setting_Process write into the caller's object, not a copy.
     */
    DataBuffer mDevice = new DataBuffer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.frg5_main_setting, container, false);


        mRgUnit = v.findViewById(R.id.ds_rg_unit);
        mRbUnitPcl = v.findViewById(R.id.ds_rb_unit_pci);
        mRbUnitBq = v.findViewById(R.id.ds_rb_unit_bq);
        mRgTemp = v.findViewById(R.id.ds_rg_temp);
        mRbTempC = v.findViewById(R.id.ds_rb_temp_c);
        mRbTempF = v.findViewById(R.id.ds_rb_temp_f);
        mSwAlarm = v.findViewById(R.id.ds_sw_alarm);
        mTextAlarmValue = v.findViewById(R.id.textview_alram);
        mEditAlram = v.findViewById(R.id.edit_alram);

        mRgAlarmInterval = v.findViewById(R.id.ds_rg_alarm);
        mRbAlarm10m = v.findViewById(R.id.ds_rb_10min);
        mRbAlarm1h = v.findViewById(R.id.ds_rb_1h);
        mRbAlarm6h = v.findViewById(R.id.ds_rb_6h);

        mSwBeep = v.findViewById(R.id.ds_sw_beep);

        mTextSN = v.findViewById(R.id.ds_tv_sn);
        mTextFwVersion = v.findViewById(R.id.ds_tv_fw);

        // The alarm value is kept in Bq, and pCi is Bq divided by 37. Switching units converts the
        // text box so it always matches the checked unit.
        mRgUnit.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.ds_rb_unit_pci) {
                mDevice.Config.Send.unit = 0;

                mTextAlarmValue.setText("Value[pCi] : ");
                // Takes the received value, not what is typed. For example, 148 / 37 gives "4.0".
                float pci = (float) mDevice.Config.Rec.alarmValue / 37;
                // A point, whatever the locale, so the value parses back.
                mEditAlram.setText(String.format(Locale.US, "%1.1f",pci));
            } else if (i == R.id.ds_rb_unit_bq) {
                // Send.unit records which unit the text box holds. Only a switch from pCi needs
                // the typed text converted. If parsing fails, a toast is shown and the text is
                // left as typed.
                if (mDevice.Config.Send.unit == 0) {
                    mDevice.Config.Send.unit = 1;
                    mTextAlarmValue.setText("Value[Bq] : ");
                    String strInput = mEditAlram.getText().toString();
                    try {
                        float valuePci = Float.valueOf(strInput);
                        // Rounds to the nearest Bq, so "4.0" becomes 148 and "4.1" becomes 152
                        // (151.7 rounded).
                        int convertedValue = (int) Math.round(valuePci * 37.0F);
                        mEditAlram.setText(String.format("%d",convertedValue));
                    } catch (NumberFormatException e) {
                        Toast.makeText(getContext(), R.string.invalid_input_for_alarm, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    int valueBq = mDevice.Config.Rec.alarmValue;
                    mEditAlram.setText(String.format("%d",valueBq));
                }


            }

        });

        // Records the temperature unit only. No displayed value depends on it here.
        mRgTemp.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.ds_rb_temp_c) {
                Log.e(TAG, "rbTempF ClickListener");
                mDevice.Config.Send.tempUnit = 0;
            } else if (i == R.id.ds_rb_temp_f) {
                Log.e(TAG, "rbTempF ClickListener");

                mDevice.Config.Send.tempUnit = 1;
            }


        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onViewCreated");
    }

    /**
     * Must run after onCreateView, because settingUpdate writes to the bound views.
     */
    public void deviceDataUpdate(DataBuffer dev) {
        mDevice = dev;

        settingUpdate();
    }

    public void settingUpdate() {
        // Set before the setChecked calls below, because they can fire the unit listener. With
        // Send.unit already equal to 1, the Bq branch shows Rec.alarmValue instead of trying to
        // convert the current text as pCi.
        mDevice.Config.Send.unit = mDevice.Config.Rec.unit;
        switch (mDevice.Config.Rec.unit) {
            case 0:
                mRbUnitPcl.setChecked(true);
                mTextAlarmValue.setText("Value[pCi] : ");
                float pci = (float) mDevice.Config.Rec.alarmValue / 37;
                // Overwrites the text the listener may have just set. Locale.US keeps a point
                // decimal separator, so 148 shows as "4.0".
                mEditAlram.setText(String.format(Locale.US, "%3.1f",pci));
                break;
            case 1:
                mRbUnitBq.setChecked(true);
                mTextAlarmValue.setText("Value[Bq] : ");
                mEditAlram.setText(String.format("%d",mDevice.Config.Rec.alarmValue));
                break;
        }

        switch (mDevice.Config.Rec.tempUnit) {
            case 0:
                mRbTempC.setChecked(true);
                break;
            case 1:
                mRbTempF.setChecked(true);
                break;
        }

        if (mDevice.Config.Rec.alarmStatus == 0) {
            mSwAlarm.setChecked(false);
        } else {
            mSwAlarm.setChecked(true);
        }

        // Only the codes 1, 6 and 36 select a button. Any other value leaves the previous
        // selection as it was. Config_Setting_Process writes the same codes back.
        switch (mDevice.Config.Rec.alarmInterval) {
            case 1:
                mRbAlarm10m.setChecked(true);
                break;
            case 6:
                mRbAlarm1h.setChecked(true);
                break;
            case 36:
                mRbAlarm6h.setChecked(true);
                break;
        }

        if (mDevice.Config.Rec.buzzer == 0) {
            mSwBeep.setChecked(false);
        } else {
            mSwBeep.setChecked(true);
        }

        mTextSN.setText("S/N: " + mDevice.SN.mBarcode);
        mTextFwVersion.setText("F/W Version: " + mDevice.Config.fwVerion);
    }

    /**
     * Returns seven bytes: unit, temperature unit, alarm status, two alarm-value bytes, interval
     * and buzzer. If the alarm input is rejected, only byte 0 is set, to 0x04, which the valid
     * path never produces since it writes 0 or 1 there.
     */
    public byte[] Config_Setting_Process() {
        byte[] btSend = new byte[7];

        if (mRbUnitPcl.isChecked()) {
            mDevice.Config.Send.unit = 0;
        } else {
            mDevice.Config.Send.unit = 1;
        }

        if (mRbTempC.isChecked()) {
            mDevice.Config.Send.tempUnit = 0;
        } else {
            mDevice.Config.Send.tempUnit = 1;
        }

        if (mSwAlarm.isChecked()) {
            mDevice.Config.Send.alarmStatus = 1;
        } else {
            mDevice.Config.Send.alarmStatus = 0;
        }

        if (mRbAlarm10m.isChecked()) {
            mDevice.Config.Send.alarmInterval = 1;
        } else if (mRbAlarm1h.isChecked()) {
            mDevice.Config.Send.alarmInterval = 6;
        } else {
            mDevice.Config.Send.alarmInterval = 36;
        }

        if (mSwBeep.isChecked()) {
            mDevice.Config.Send.buzzer = 1;
        } else {
            mDevice.Config.Send.buzzer = 0;
        }
        boolean dataValidation = false;

        float convertedEdit = 0;
        try {
            // Input is converted to Bq before the range check, so 18 to 3700 Bq is 0.5 to 100 pCi.
            // Empty or non-numeric text throws and is caught below as a rejection.
            if (mDevice.Config.Send.unit == 0) {
                convertedEdit = Float.parseFloat(mEditAlram.getText().toString()) * 37.0F;
            } else {
                convertedEdit = Float.parseFloat(mEditAlram.getText().toString());
            }

            if ((convertedEdit < 18) || (convertedEdit > 3700)) {
                dataValidation = false;
            }else {
                dataValidation = true;
                // The cast truncates, unlike the listener's rounding, so 4.1 pCi is 151.7 and is
                // sent as 151.
                mDevice.Config.Send.alarmValue = (int) convertedEdit;
            }

        } catch (Exception e) {
            dataValidation = false;
        }

        if (dataValidation == true) {
            if (mDevice.Config.Send.unit == 0) {
                byte[] stringBytes = new byte[mEditAlram.length()];

                dataValidation = true;
                // pCi input allows at most one digit after the decimal point
                for (int i = 0; i < mEditAlram.length(); i++) {
                    stringBytes[i] = (byte) mEditAlram.getText().charAt(i);
                    if (stringBytes[i] == '.') {
                        // Fewer than three characters from the point onward means at most one
                        // decimal digit. "4.2" passes (3 - 1 = 2) and "4.25" fails (4 - 1 = 3). If
                        // there are several points, the last one decides. Send.alarmValue keeps
                        // the converted value even when this rejects.
                        dataValidation = mEditAlram.length() - i < 3;
                    }
                }
            }
        }

        if (dataValidation == true) {
            byte index = 0;

            btSend[index++] = (byte) mDevice.Config.Send.unit;
            btSend[index++] = (byte) mDevice.Config.Send.tempUnit;
            btSend[index++] = (byte) mDevice.Config.Send.alarmStatus;

            // The checked range of 18 to 3700 fits in two bytes. They are copied in the order
            // Utils.bitconvertIntTo2Byte returns them.
            byte[] temp = Utils.bitconvertIntTo2Byte(mDevice.Config.Send.alarmValue);
            Log.e(TAG, "Warning sendValue : " + mDevice.Config.Send.alarmValue);

            btSend[index++] = temp[0];
            btSend[index++] = temp[1];

            btSend[index++] = (byte) mDevice.Config.Send.alarmInterval;
            btSend[index++] = (byte) mDevice.Config.Send.buzzer;
        } else {
            btSend[0] = 0x04;
        }

        return btSend;
    }
}
