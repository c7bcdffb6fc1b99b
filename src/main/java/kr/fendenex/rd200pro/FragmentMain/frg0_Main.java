/*
 * Shows a fixed screen: the fragment only inflates the frg0_main layout and returns it. It binds
 * no views, keeps no state and does nothing after the view is created, so any change to this
 * screen lives in the layout.
 */
package kr.fendenex.rd200pro.FragmentMain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.fendenex.rd200pro.R;

public class frg0_Main extends Fragment {
    //===========================================================================
    // UI ----------------------------------------------------------------------
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        View view = inflater.inflate(R.layout.frg0_main, container, false);
        return view;
    }
    //--------------------------------------------------------------------------
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }
    //===========================================================================

}
