/*
 * Lists measurement results in a RecyclerView, showing each item's name and info text. Row taps
 * and menu taps go, with the row position, to the ActivityBLE instance held in
 * ActivityBLE.contextBLE. Rows are inflated with the parent's context, so no fragment or stored
 * context is needed for that.
 */
package kr.fendenex.rd200pro.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.fendenex.rd200pro.ActivityBLE;
import kr.fendenex.rd200pro.R;

/**
 * Reads items by position on every bind, so callers must make a notify call after changing the
 * list.
 */
public class AdapterResultList_Test extends RecyclerView.Adapter<AdapterResultList_Test.ViewHolder>  {

    Context mContext;
    List<Recycler_item_Vrl> items;
    int item_layout;
    int dataNo;

    /**
     * Stores the caller's list itself; mContext and item_layout are stored but not used in
     * inflation.
     */
    public AdapterResultList_Test(Context mContext, List<Recycler_item_Vrl> items, int item_layout) {
        this.mContext = mContext;
        this.items = items;
        this.item_layout = item_layout;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Takes its context from the parent RecyclerView, which is always attached when it asks
        // for a holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapder_log_list, parent, false);
        return new ViewHolder(view);
    }

    //생성된 뷰 홀더에 data 를 바인딩 해 주는 함수입니다.
    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {

        //각 포지션의 리스트 객체를 얻어온다.
        Recycler_item_Vrl vrl = items.get(position);
        //접근 가능한 형태로 바인딩된 View 객체를 얻어온다.
        final View itemView = holder.itemView;

        //바인딩된 데이터를 View에 적용한다.
        holder.logTitle.setText(vrl.getName());
        // The info text color is never set here, so every row keeps the color from the layout.
        holder.logInfo.setText(vrl.getInfo());

        // Reports the position from this bind to ActivityBLE as a download request.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityBLE)ActivityBLE.contextBLE).inspectionDataDownClick(position);
            }
        });

        // Gives the activity the tapped view so it can place the popup menu next to it.
        holder.imgSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ActivityBLE)ActivityBLE.contextBLE).popUpMenu(v, position);

            }
        });
    }

    //전체 데이터의 개수를 리턴.
    @Override
    public int getItemCount() {
        // Row count equals the list size.
        return items.size();
    }

    //뷰 홀더를 생성해 주는 클래스입니다.
    final class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardview;
        ImageView imgIcon;
        ImageView imgSub;

        TextView logTitle;
        TextView logInfo;

        /**
         * Finds the views once per holder, so binding only updates text and listeners.
         */
        public ViewHolder(View view) {
            super(view);
            //뷰 객체에 대한 참조. (hold strong reference)

            imgIcon = view.findViewById(R.id.vrl_icon);
            logTitle = view.findViewById(R.id.vrl_tv_log_name);
            logInfo = view.findViewById(R.id.vrl_tv_log_info);
            imgSub = view.findViewById(R.id.vrl_svg_menu);
            cardview = view.findViewById(R.id.cardview);

        }
    }
}
