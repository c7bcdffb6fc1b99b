/*
 * Builds the four-row main menu: new inspection (0), view results (1), continuous monitoring (2)
 * and device info (3). The constructor reduces a device status code to nowStatus: 0 idle, 1 NT
 * check, 2 continuous monitoring, 3 factor mode. Both onBindViewHolder and the holder's click
 * handler read it. Binding greys the labels of blocked rows, and the click handler drops clicks on
 * those same rows, so the two must be kept in step. Two flags add badges to the results and
 * device-info rows.
 */
package kr.fendenex.rd200pro.Util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import kr.fendenex.rd200pro.R;
import kr.fendenex.rd200pro.Struct;

public class AdapterMainMenu  extends RecyclerView.Adapter<AdapterMainMenu.ViewHolder>{

    private final Context mBleContext;
    private int nowStatus;
    /**
     * When true, the badge is shown on the view-results row.
     */
    private boolean oneIcon;
    /**
     * When true, the badge is shown on the device-info row.
     */
    private boolean flagFw;

    private OnMainMenuClickListener mOnMainMenuClickListener;

    @FunctionalInterface
    public interface OnMainMenuClickListener {
        void onMainMenuClick(int position);
    }

    public void setOnMainMenuClickListener(Context context){
        // Throws ClassCastException if the context does not implement OnMainMenuClickListener.
        mOnMainMenuClickListener = (OnMainMenuClickListener)context;
    }

    public AdapterMainMenu(Context context, int status, boolean one, boolean fwCheck, boolean factorMode){
        this.mBleContext = context;
        flagFw = fwCheck;

        // Codes 1 to 4 map to 1 and codes 5 and 6 map to 2. Code 0 and any unlisted code fall to
        // 0; for example status 3 gives 1 and status 9 gives 0.
        switch (status){
            case 0: /* 초기값 */
            default:
                nowStatus = 0;
                break;
            case 1:/* Conducting NT Check */
            case 2:/* Ready NT Check */
            case 3:/* Conducting NT Check Finish (NT_TIME_OUT) */
            case 4:/* Conducting NT Check Finish (NT_TIME_CANCLE) */
                nowStatus = 1;
                break;
            case 5: /* Continuous monitoring */
            case 6: /* Continuous Monitoring Ready*/
                nowStatus = 2;
                break;
        }

        // Factor mode overrides the status only when both the global flag and the argument are
        // true; for example status 5 with both set gives 3, not 2.
        if(Struct.flagFactorMode && factorMode) {
            nowStatus = 3;
        }
        oneIcon = one;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mBleContext).inflate(R.layout.adapder_main_menu, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The badge is hidden first because holders are recycled; rows 1 and 3 show it again when
        // their flag is set.
        viewHolder.imgOne.setVisibility(View.INVISIBLE);
        // A recycled holder may come greyed from a blocked row.
        viewHolder.tvName.setTextColor(viewHolder.defaultColors);

        if (i == 0) {
            viewHolder.imgIcon.setImageResource(R.drawable.ic_new_inspection);

            // During NT check this row shows the in-progress title at normal colour, because it
            // stays clickable. In factor mode and continuous monitoring it is greyed, matching the
            // clicks the handler drops.
            if(nowStatus == 3){
                viewHolder.tvName.setText(R.string.menu_new_inspection_title);
                viewHolder.tvName.setTextColor(Color.LTGRAY);
            }
            else if(nowStatus == 1){
                viewHolder.tvName.setText(R.string.menu_inspection_title);
            }
            else if(nowStatus == 2){
                viewHolder.tvName.setText(R.string.menu_new_inspection_title);
                viewHolder.tvName.setTextColor(Color.LTGRAY);
            }
            else{
                viewHolder.tvName.setText(R.string.menu_new_inspection_title);
            }
        }
        else if (i == 1) {
            viewHolder.imgIcon.setImageResource(R.drawable.ic_view_result);
            viewHolder.tvName.setText(R.string.view_results);

            if(oneIcon){
                viewHolder.imgOne.setVisibility(View.VISIBLE);
            }

            // Results are greyed for any non-idle state. The factor-mode branch sets the same text
            // again, so it differs from the next branch only in order.
            if(nowStatus == 3){
                viewHolder.tvName.setText(R.string.view_results);
                viewHolder.tvName.setTextColor(Color.LTGRAY);
            }
            else if(nowStatus > 0){
                viewHolder.tvName.setTextColor(Color.LTGRAY);
            }
        }
        else if (i == 2) {
            viewHolder.imgIcon.setImageResource(R.drawable.ic_monitoring);
            viewHolder.tvName.setText(R.string.menu_continuous_title);

            // Monitoring is greyed only during NT check; in factor mode and during monitoring it
            // stays clickable.
            if(nowStatus == 1){
                viewHolder.tvName.setTextColor(Color.LTGRAY);
            }
        }
        else if (i == 3) {
            // Device info is never greyed, matching the click handler, which always forwards row
            // 3.
            viewHolder.imgIcon.setImageResource(R.drawable.ic_device_info);
            viewHolder.tvName.setText(R.string.menu_device_info_title);

            if(flagFw) {
                viewHolder.imgOne.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 4, so isEmpty is always false.
        return 4;
    }

    final class ViewHolder extends RecyclerView.ViewHolder{

        /* Butter knife */
        AppCompatImageView imgIcon;
        TextView tvName;
        AppCompatImageView imgOne;
        /**
         * Captured in the constructor, before any bind can grey the label, so it holds the
         * layout's own colours for resetting.
         */
        android.content.res.ColorStateList defaultColors;

        private ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Must run after ButterKnife.bind, which assigns tvName.
            defaultColors = tvName.getTextColors();
            itemView.setOnClickListener(view -> {
                if(mOnMainMenuClickListener != null){
                    // Row 3 is forwarded in every state, before any status check.
                    if(getAdapterPosition() == 3){
                        mOnMainMenuClickListener.onMainMenuClick(getAdapterPosition());
                    }
                    else {
                        if(nowStatus == 3){ // 팩터 모드: 신규 검사, 결과 보기 메뉴 선택 불가.
                            if(getAdapterPosition() < 2){
                                return;
                            }
                        }
                        else if(nowStatus == 1){ // NT CHECK중.. 검사 메뉴와 기기정보 메뉴만 진입 가능.
                            if(getAdapterPosition() > 0){
                                return;
                            }
                        }
                        else if(nowStatus == 2){ /* 연속 측정 중에는 연속 측정, 기기 정보 메뉴만 접근 가능. */
                            if(getAdapterPosition() < 2){
                                return;
                            }
                        }

                        // Reached for every row in the idle state. Otherwise it is reached only
                        // for rows not blocked above; for example nowStatus 1 with row 2 returns
                        // early, while row 0 gets here.
                        mOnMainMenuClickListener.onMainMenuClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
