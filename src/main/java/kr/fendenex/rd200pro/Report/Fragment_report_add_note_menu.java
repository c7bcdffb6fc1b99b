/*
 * Shows a vertical, divided list of note entries backed by AdapterAddNote. onCreateView inflates
 * the layout, finds the list and calls uiUpdate once to attach the layout manager, divider and
 * adapter.
 */
package kr.fendenex.rd200pro.Report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Util.AdapterAddNote;

public class Fragment_report_add_note_menu extends Fragment implements View.OnClickListener {
    private RecyclerView rvAddNote;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fm_report1_add_note, container, false);
        rvAddNote = v.findViewById(R.id.rcv_add_note);
        uiUpdate();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Each call builds a new adapter and adds one more divider decoration to the same list.
     */
    public void uiUpdate() {

        rvAddNote.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvAddNote.getContext(), DividerItemDecoration.VERTICAL);
        rvAddNote.addItemDecoration(dividerItemDecoration);
        ((SimpleItemAnimator) rvAddNote.getItemAnimator()).setSupportsChangeAnimations(false);
        AdapterAddNote adapterAddNote = new AdapterAddNote(getContext());
        // The host context is handed to the adapter as the target for row clicks.
        adapterAddNote.setAddNoteClickListener(getContext());
        rvAddNote.setAdapter(adapterAddNote);
    }
}
