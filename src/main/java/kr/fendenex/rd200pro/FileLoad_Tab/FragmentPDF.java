/*
 * Shows a list of Recycler_item_Vrl rows in a RecyclerView, or a no-data text when the list is
 * null or empty. uiUpdate and uiUpdateNoData only store the list and call show, and onCreateView
 * calls show again. A list handed over before the view exists therefore appears once the view is
 * built. The type field is passed to AdapterFileList and changed by subclasses.
 */
package kr.fendenex.rd200pro.FileLoad_Tab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.fendenex.rd200pro.ActivityFileView;
import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.recycler.AdapterFileList;
import kr.fendenex.rd200pro.recycler.Recycler_item_Vrl;

/**
 * The "Report" tab of the file viewer: the saved PDF reports. A list given before the tab's view
 * exists is shown when it is created.
 */
public class FragmentPDF extends Fragment {
    /** The file list adapter's type: 0 reports, 1 data files. */
    protected int type = 0;
    private RecyclerView mRecyclerView;
    private TextView mTvNoData;
    private List<Recycler_item_Vrl> mItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_file_list, container, false);
        mRecyclerView = v.findViewById(R.id.file_recyclerView);
        mTvNoData = v.findViewById(R.id.file_tv_no_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));
        show();
        return v;
    }

    public void uiUpdate(Context context, List<Recycler_item_Vrl> items) {
        mItems = items;
        show();
    }

    public void uiUpdateNoData() {
        mItems = null;
        show();
    }

    private void show() {
        // Before onCreateView the views are null, and the stored list waits for them.
        if (mRecyclerView == null) return;
        boolean empty = mItems == null || mItems.isEmpty();
        mTvNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
        // A new adapter is built on every call. It gets the context held statically by
        // ActivityFileView, not this fragment's context.
        mRecyclerView.setAdapter(empty ? null : new AdapterFileList(ActivityFileView.contextFileView, type, mItems, R.layout.adapder_log_list));
    }
}
