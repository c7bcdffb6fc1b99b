/*
 * Shows a bottom sheet with four buttons for continuous measurement: start/stop, clear, data load
 * and save/share. The caller passes the device status to getInstance, which stores it in a static
 * field before building the fragment. onCreateView then binds the buttons and calls modeChange, so
 * the start/stop label and icon match that status. Each button press forwards to the matching
 * method on the activity held in ActivityBLE.contextBLE, then closes the sheet.
 */
package kr.fendenex.rd200pro.FragmentMain;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kr.fendenex.rd200pro.ActivityBLE;
import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Struct;

public class BottomSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener{
    private static final String TAG = "BottomSheetDialog";
    //===== 1. UI
    private TextView mTvStartStop;
    private ImageView mImgStarStop;
    //====== 2. etc
    public static int deviceStatus;

    /**
     * The status goes into the static deviceStatus field rather than the instance, so every
     * instance shares the value that was set last, and modeChange reads it from there.
     */
    public static BottomSheetDialog getInstance(int status) {
        deviceStatus = status;
        return new BottomSheetDialog();
    }
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_dialog, container, false);
        Log.e(TAG, "onCreateView");

        LinearLayout mBtnStartStop = view.findViewById(R.id.crm_btn_startstop);
        LinearLayout mBtnClear = view.findViewById(R.id.crm_btn_clear);
        LinearLayout mBtnDataLoad = view.findViewById(R.id.crm_btn_dataload);
        LinearLayout mBtnSaveShare = view.findViewById(R.id.crm_btn_save_share);

        mBtnStartStop.setOnClickListener(this);
        mBtnClear.setOnClickListener(this);
        mBtnDataLoad.setOnClickListener(this);
        mBtnSaveShare.setOnClickListener(this);

        mImgStarStop = view.findViewById(R.id.img_startstop);
        mTvStartStop = view.findViewById(R.id.crm_tv_startstop);
        // Runs only after both start/stop views are bound; called any earlier, modeChange would
        // just log and return.
        modeChange();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.crm_btn_startstop) {
            ((ActivityBLE)ActivityBLE.contextBLE).continuousStartStop();
        } else if (id == R.id.crm_btn_clear) {
            ((ActivityBLE)ActivityBLE.contextBLE).continuousClear();
        } else if (id == R.id.crm_btn_dataload) {
            ((ActivityBLE)ActivityBLE.contextBLE).continuousDataLoad();
        } else if (id == R.id.crm_btn_save_share) {
            ((ActivityBLE)ActivityBLE.contextBLE).continuousSave();
        }
        // Reached for any click, including ids that match none of the branches, so the sheet
        // always closes after a press.
        dismiss();
    }

    public void modeChange() {
        Log.e(TAG, "modeChange : " + deviceStatus);
        // Guards against calls made before onCreateView has bound the views.
        if(mTvStartStop == null) {
            Log.e(TAG, "modeChange mTvStartStop");
        } else {
            // Any status other than the three listed leaves the label and icon as the layout
            // defined them.
            switch (deviceStatus) {
                case Struct.dSts.READY:
                case Struct.dSts.CONTINUOUS_STOP: {
                    mTvStartStop.setText("Start");
                    mImgStarStop.setImageResource(R.drawable.ic_start_gray);
                    break;
                }
                case Struct.dSts.CONTINUOUS: {
                    mTvStartStop.setText("Finish");
                    mImgStarStop.setImageResource(R.drawable.ic_stop_gray);
                    break;
                }
            }
        }
    }
}
