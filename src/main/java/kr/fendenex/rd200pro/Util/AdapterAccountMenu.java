/*
 * Shows a fixed two-row account menu: row 0 gets the password label, row 1 the info label, and
 * both show the trailing icon. Rows are inflated with the context given to the constructor, and
 * each holder forwards its adapter position on click to a listener. The listener comes from
 * casting a Context, so until setOnMainMenuClickListener is called with a context that implements
 * OnAccountMenuClickListener, clicks do nothing.
 */
package kr.fendenex.rd200pro.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import kr.fendenex.rd200pro.R;

/**
 *
 * Description:
 *  계정 관리 메뉴 리스트 출력 어댑터
 */
public class AdapterAccountMenu extends RecyclerView.Adapter<AdapterAccountMenu.ViewHolder>{

    private final Context mBleContext;
    private int nowStatus;

    private OnAccountMenuClickListener mOnAccountMenuClickListener;

    @FunctionalInterface
    public interface OnAccountMenuClickListener {
        void onAccountMenuClick(int position);
    }

    public void setOnMainMenuClickListener(Context context){
        // The cast throws ClassCastException if the context does not implement
        // OnAccountMenuClickListener.
        mOnAccountMenuClickListener = (OnAccountMenuClickListener)context;
    }

    public AdapterAccountMenu(Context context){
        this.mBleContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mBleContext).inflate(R.layout.adapder_account_menu, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Set on every bind, so a recycled holder always shows the icon.
        viewHolder.imgOne.setVisibility(View.VISIBLE);

        // With a count of 2, only positions 0 and 1 reach here, so each row gets a label.
        if (i == 0) {
            viewHolder.tvName.setText(R.string.account_menu_pw);
        } else if (i == 1) {
            viewHolder.tvName.setText(R.string.account_menu_info);
        }
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the position, which is fixed because the row count never changes.
        return position;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        // The count is constant, so isEmpty always returns false.
        return 2;
    }

    final class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvName;
        AppCompatImageView imgOne;

        private ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(view -> {
                if(mOnAccountMenuClickListener != null){
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                    // removed, so the listener may receive -1.
                    mOnAccountMenuClickListener.onAccountMenuClick(getAdapterPosition());
                }
            });
        }
    }
}
