/*
 * Lists saved files in a RecyclerView, filling each row with a name, an info text and an icon
 * picked by the adapter's type. Row taps and menu taps are forwarded, with the row position, to
 * the ActivityFileView instance held in ActivityFileView.contextFileView. The type also decides,
 * as each holder is built, whether the bottom part of the row is hidden.
 */
package kr.fendenex.rd200pro.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.util.List;

import kr.fendenex.rd200pro.ActivityFileView;
import kr.fendenex.rd200pro.R;

/**
 * The list is read by position on every bind, so the caller must call a notify method after
 * changing it.
 */
public class AdapterFileList extends RecyclerView.Adapter<AdapterFileList.ViewHolder>  {

    Context mContext;
    List<Recycler_item_Vrl> items;
    /**
     * Kept, but onCreateViewHolder always inflates R.layout.adapder_log_list instead.
     */
    int item_layout;
    int dataNo;
    /**
     * Zero means the report icon and a hidden bottom section; any other value means the data icon
     * with the bottom section left as inflated.
     */
    int type;


    public AdapterFileList(Context mContext,int type,  List<Recycler_item_Vrl> items, int item_layout) {
        this.mContext = mContext;
        // Keeps the caller's list object itself, so later edits to that list show up here.
        this.items = items;
        this.item_layout = item_layout;
        this.type = type;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes the parent so the row gets its layout params, with false so RecyclerView itself
        // attaches the row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapder_log_list, parent, false);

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
        if (type == 0)
            holder.imgIcon.setImageResource(R.drawable.ic_report);
        else
            holder.imgIcon.setImageResource(R.drawable.ic_data);

        holder.logTitle.setText(vrl.getName());
        holder.logInfo.setText(vrl.getInfo());


        // The position is captured when the row is bound, so the click reports the index the row
        // had at that time. A FileNotFoundException from the activity is only printed, and the row
        // stays as it is.
        holder.cardview.setOnClickListener(v -> {
            try {
                ((ActivityFileView)ActivityFileView.contextFileView).fileListClickEvent(position);
                 } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });

        // Hands the tapped view to the activity as well, so the menu can be placed next to it.
        holder.imgSub.setOnClickListener(v -> {
            ((ActivityFileView)ActivityFileView.contextFileView).popUpMenu(v, position);
        });

    }

    //전체 데이터의 개수를 리턴.
    @Override
    public int getItemCount() {
        return items.size();
    }

    //뷰 홀더를 생성해 주는 클래스입니다.
    final class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardview;
        ImageView imgIcon;
        ImageView imgSub;

        TextView logTitle;
        TextView logInfo;

        RelativeLayout mLayoutBottom;

        public ViewHolder(View view) {
            super(view);
            //뷰 객체에 대한 참조. (hold strong reference)
            mLayoutBottom = view.findViewById(R.id.cardview_layout_bottom);
            // Runs once per holder, so changing type after holders exist leaves their bottom
            // section unchanged.
            if (type == 0)
                mLayoutBottom.setVisibility(View.GONE);
            imgIcon = view.findViewById(R.id.vrl_icon);
            logTitle = view.findViewById(R.id.vrl_tv_log_name);
            logInfo = view.findViewById(R.id.vrl_tv_log_info);
            imgSub = view.findViewById(R.id.vrl_svg_menu);
            cardview = view.findViewById(R.id.cardview);

        }
    }
}
