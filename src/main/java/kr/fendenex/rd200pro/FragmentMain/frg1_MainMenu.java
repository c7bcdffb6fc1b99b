/*
 * Shows the connected device's name and firmware, a status label for the current mode, and a menu
 * list. onCreateView only binds the three views. The owning code later calls uiUpdate with the
 * device details; it sets the title and status and installs a new AdapterMainMenu built from the
 * mode and the offline, display and Wi-Fi flags. Because uiUpdate writes to the bound views,
 * onCreateView must have run first.
 */
package kr.fendenex.rd200pro.FragmentMain;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Struct;
import kr.fendenex.rd200pro.Util.AdapterMainMenu;

public class frg1_MainMenu extends Fragment {
    //===========================================================================
    // Definition --------------------------------------------------------------
    private final static String TAG = "frg1_MainMenu";
    private final static boolean D = true;
    //===========================================================================
    // UI ----------------------------------------------------------------------
    // Views -------------------------------------------------------------------
    private TextView mTvDeviceName;
    private TextView mTvDeviceStatus;
    private RecyclerView rvMainMenu;

    //--------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.frg1_main_menu, container, false);
        // Views -> ID
        mTvDeviceName = view.findViewById(R.id.mm_title);
        rvMainMenu = view.findViewById(R.id.rcv_main_menu);
        mTvDeviceStatus = view.findViewById(R.id.device_menu_tv_status);
        return view;
    }
    //--------------------------------------------------------------------------
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onViewCreated");

    }
    //--------------------------------------------------------------------------
    public void uiUpdate(String device, String firmware, int cMode, boolean offline, boolean display, boolean wifi) {

        // The title joins the device name and the firmware in parentheses, e.g. "Sensor" and "1.0"
        // give "Sensor (1.0)".
        mTvDeviceName.setText(device + String.format(" (%s)", firmware));
        // Four statuses count as inspection and two as continuous mode. Any other value hides the
        // status label entirely instead of leaving old text showing.
        switch (cMode) {
            // inspection mode
            case Struct.dSts.WAIT:
            case Struct.dSts.RUN:
            case Struct.dSts.DONE:
            case Struct.dSts.FORCED_STOP: {
                mTvDeviceStatus.setVisibility(View.VISIBLE);
                mTvDeviceStatus.setText(R.string.device_menu_status_inspection);
                break;
            }
            // continuous mode
            case Struct.dSts.CONTINUOUS:
            case Struct.dSts.CONTINUOUS_STOP: {
                mTvDeviceStatus.setVisibility(View.VISIBLE);
                mTvDeviceStatus.setText(R.string.device_menu_status_continuous);
                break;
            }
            // stop mode
            default: {
                mTvDeviceStatus.setVisibility(View.GONE);
                break;
            }
        }
        // A fresh layout manager is set on every call, replacing the previous one.
        rvMainMenu.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration dv = new DividerItemDecoration(rvMainMenu.getContext(), DividerItemDecoration.VERTICAL);
        // Added only when none is present, so calling uiUpdate again does not stack extra
        // dividers.
        if (rvMainMenu.getItemDecorationCount() == 0) rvMainMenu.addItemDecoration(dv);

        ((SimpleItemAnimator) rvMainMenu.getItemAnimator()).setSupportsChangeAnimations(false);
        // A new adapter is built on each call, so the menu follows the latest mode and flags, and
        // the context is registered as the click target. Change animations were switched off just
        // above, so redrawn rows do not cross-fade.
        AdapterMainMenu adapterMainMenu = new AdapterMainMenu(getContext(), cMode, offline, display, wifi);
        adapterMainMenu.setOnMainMenuClickListener(getContext());
        rvMainMenu.setAdapter(adapterMainMenu);
    }
}
