/*
 * Shows a list of Wi-Fi network entries. onCreateView binds only the RecyclerView. The owning code
 * passes the network data to uiUpdate, which hands the SSID, signal level, bandwidth and address
 * lists to a fresh AdapterWiFi and displays it. uiUpdate uses the bound list view, so onCreateView
 * must have run first.
 */
package kr.fendenex.rd200pro.FragmentMain;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;

import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Util.AdapterWiFi;

public class frg3_WiFi extends Fragment implements View.OnClickListener {
    //===========================================================================
    // Definition --------------------------------------------------------------
    private final static String TAG = "frg3_WiFi";
    private final static boolean D = true;
    //===========================================================================
    // UI ----------------------------------------------------------------------
    // Views -------------------------------------------------------------------
    private RecyclerView rvWiFiList;

    //--------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.frg3_main_wifi, container, false);
        // Views -> ID
        rvWiFiList = view.findViewById(R.id.rcv_wifi_list);
        return view;
    }
    //--------------------------------------------------------------------------
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onViewCreated");
    }
    //--------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        v.getId();
    }
    //--------------------------------------------------------------------------
    public void uiUpdate(ArrayList<String> ssid, ArrayList<Byte> level, ArrayList<Byte> bandwidth, ArrayList<String> address) {
        // Set again on every call, replacing the previous layout manager.
        rvWiFiList.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration dv = new DividerItemDecoration(rvWiFiList.getContext(), DividerItemDecoration.VERTICAL);
        // Guarded by the decoration count, so repeated updates keep a single divider.
        if (rvWiFiList.getItemDecorationCount() == 0) rvWiFiList.addItemDecoration(dv);

        ((SimpleItemAnimator) rvWiFiList.getItemAnimator()).setSupportsChangeAnimations(false);
        // A new adapter on each update replaces the old list as a whole, and the context is
        // registered as the row click target. Change animations were turned off just above, so
        // redrawn rows do not cross-fade.
        AdapterWiFi adapterWiFi = new AdapterWiFi(getContext(), ssid, level, bandwidth, address);
        adapterWiFi.setOnWiFiClickListener(getContext());
        rvWiFiList.setAdapter(adapterWiFi);
    }
}
