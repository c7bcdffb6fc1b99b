/*
 * Lists two note-entry fields: row 0 is labelled "Environmental Conditions" and any other row
 * "Comment". Rows are inflated with the constructor's context. Clicking a row passes its adapter
 * position to a listener, which setAddNoteClickListener gets by casting a Context; clicks are
 * ignored until that call.
 */
package kr.fendenex.rd200pro.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import kr.fendenex.rd200pro.R;

/**
 *
 * Description:
 *  메모 입력필드 리스트 출력 어댑터
 */
public class AdapterAddNote extends RecyclerView.Adapter<AdapterAddNote.ViewHolder> {

    private final Context mBleContext;

    private AdapterAddNote.OnAddNoteClickListener mOnAddNoteClickListener;

    @FunctionalInterface
    public interface OnAddNoteClickListener {
        void onAddNoteClick(int position);
    }

    public void setAddNoteClickListener(Context context){
        // Throws ClassCastException if the context does not implement OnAddNoteClickListener.
        mOnAddNoteClickListener = (AdapterAddNote.OnAddNoteClickListener)context;
    }

    public AdapterAddNote(Context context){
        this.mBleContext = context;
    }

    @Override
    public AdapterAddNote.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mBleContext).inflate(R.layout.adapder_add_note, viewGroup, false);
        return new AdapterAddNote.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterAddNote.ViewHolder viewHolder, int i) {
        // Any index other than 0 gets "Comment", so row 1 and any higher index share that label.
        if (i == 0) {
            viewHolder.tvName.setText("Environmental Conditions");
        } else {
            viewHolder.tvName.setText("Comment");
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 2, so isEmpty never returns true.
        return 2;
    }

    final class ViewHolder extends RecyclerView.ViewHolder{

        /* Butter knife */
        TextView tvName;

        private ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(view -> {
                if(mOnAddNoteClickListener != null){
                    // The position can be -1 (NO_POSITION) if the holder is detached from the
                    // adapter.
                    mOnAddNoteClickListener.onAddNoteClick(getAdapterPosition());
                }
            });
        }
    }
}
