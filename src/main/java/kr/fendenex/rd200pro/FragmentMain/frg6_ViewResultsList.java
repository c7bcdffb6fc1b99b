/*
 * Lists stored measurement logs in a RecyclerView. onCreateView inflates the layout and keeps the
 * RecyclerView, and uiUpdate, which must come after it, fills the list from the given items.
 */
package kr.fendenex.rd200pro.FragmentMain;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.fendenex.rd200pro.ActivityBLE;
import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.recycler.AdapterResultList;
import kr.fendenex.rd200pro.recycler.Recycler_item_Vrl;

public class frg6_ViewResultsList extends Fragment {
    private static final boolean D = true;
    private static final String TAG = "frg6_ViewResultsList";

    private RecyclerView rvLogList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.frg6_view_results_list, container, false);

        rvLogList = v.findViewById(R.id.vrl_recyclerView);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onViewCreated");
    }

    /**
     * Each call installs a new layout manager and adapter, so the whole list is rebuilt from
     * itemlist rather than updated in place. The context argument only feeds the layout manager,
     * while the adapter gets the static ActivityBLE.contextBLE and this fragment.
     */
    public void uiUpdate(Context context, List<Recycler_item_Vrl> itemlist) {
        rvLogList.setLayoutManager(new LinearLayoutManager(context));
        rvLogList.setHasFixedSize(true);
        rvLogList.setAdapter(new AdapterResultList(ActivityBLE.contextBLE, this, itemlist, R.layout.frg6_view_results_list));
        rvLogList.setItemAnimator(new DefaultItemAnimator());
    }
}
