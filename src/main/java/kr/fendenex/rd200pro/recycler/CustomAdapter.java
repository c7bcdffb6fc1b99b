/*
 * Shows a list of strings in a RecyclerView and reports the text of a tapped row through
 * OnItemClickListener. filterList swaps in a new list and redraws all rows. Click handling reads
 * the current list at tap time, so a tap after filtering gives the string shown on that row.
 */
package kr.fendenex.rd200pro.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kr.fendenex.rd200pro.R;

/**
 * Each row holds a single string from names, set in onBindViewHolder.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {

    //setOnItemClick하려는 인터페이스의 인스턴스 변수 만들기
    private OnItemClickListener mOnCustomItemClickListener;

    /**
     * Replaced as a whole by filterList, never edited in place.
     */
    private List<String> names;

    //mOnCustomItemClickListener setter 만들기
    public void setOnItemClickListener(Context context) {
        mOnCustomItemClickListener = (OnItemClickListener) context;
    }

    public CustomAdapter(List<String> names) {
        this.names = names;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses names as it is now, so rows bound after filterList show the filtered strings.
        holder.textViewName.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public void filterList(ArrayList<String> names) {
        // Keeps the passed list itself. The notify call below redraws every row, because no
        // per-item change is reported.
        this.names = names;
        notifyDataSetChanged();
    }

    //setOnItemClick하려는 인터페이스
    @FunctionalInterface
    public interface OnItemClickListener {
        /**
         * Receives the string of the tapped row, not its index.
         */
        void onItemClick(String item);
    }



    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;


        ViewHolder(View view) {
            super(view);
            textViewName = (TextView) view.findViewById(R.id.textViewName);

            // Set once when the holder is made. The position is read at click time, so the
            // listener stays correct when the holder is reused for another row.
            view.findViewById(R.id.cardview_container).setOnClickListener(view1 -> {
                //mOnCustomItemClickListener가 초기화 되었을 때만 콜백
                if (mOnCustomItemClickListener != null) {
                    mOnCustomItemClickListener.onItemClick(names.get(getAdapterPosition()));
                }
            });

        }
    }
}
