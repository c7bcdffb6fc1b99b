/*
 * Lists scanned Wi-Fi networks from four parallel lists that share one index: SSID, BSSID,
 * security byte and RSSI byte. The adapter keeps the caller's lists as given, and the row count
 * comes from the SSID list alone. Each bind fills in both names, picks a one- to four-bar icon
 * from the RSSI-derived level, and shows the lock when the security byte is non-zero. Clicking a
 * row passes its adapter position to a listener, which setOnWiFiClickListener gets by casting a
 * Context, so the caller can use that position to index the same lists.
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

import java.util.ArrayList;

import kr.fendenex.rd200pro.R;

/**
 *
 * Description:
 *  WiFi 리스트 출력 어댑터
 */
public class AdapterWiFi extends RecyclerView.Adapter<AdapterWiFi.ViewHolder>{

    private final Context mBleContext;

    private ArrayList<String> mArraySsid;
    private ArrayList<String> mArrayBssid;
    private ArrayList<Byte> mArraySecurity;
    private ArrayList<Byte> mArrayRSSI;

    private OnWiFiClickListener mOnWiFiClickListener;

    @FunctionalInterface
    public interface OnWiFiClickListener {
        void onWiFiClick(int position);
    }

    public void setOnWiFiClickListener(Context context){
        // Throws ClassCastException if the context does not implement OnWiFiClickListener.
        mOnWiFiClickListener = (OnWiFiClickListener)context;
    }

    /**
     * All four lists must hold at least as many entries as ssidList, or onBindViewHolder throws
     * IndexOutOfBoundsException.
     */
    public AdapterWiFi(Context context, ArrayList<String> ssidList, ArrayList<Byte> securityList, ArrayList<Byte> rssiList, ArrayList<String> bssidList){
        this.mBleContext = context;
        this.mArraySsid = ssidList;
        this.mArraySecurity = securityList;
        this.mArrayRSSI = rssiList;
        this.mArrayBssid = bssidList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mBleContext).inflate(R.layout.adapder_wifi_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.tvSsid.setText(mArraySsid.get(i));
        viewHolder.tvBssid.setText(mArrayBssid.get(i));

        byte byteBit = mArraySecurity.get(i);
        // The RSSI byte and a level count of 5 go to Utils.calculateSignalLevel, and its result
        // picks the icon below.
        int level = Utils.calculateSignalLevel(mArrayRSSI.get(i).byteValue(), 5);

        // Levels 2, 3 and 4 get the matching bar icon; any other level, including 0 and 1, gets
        // the one-bar icon.
        switch (level){
            case 2:
                viewHolder.imgIcon.setImageResource(R.drawable.svg_wifi_2bar);
                break;
            case 3:
                viewHolder.imgIcon.setImageResource(R.drawable.svg_wifi_3bar);
                break;
            case 4:
                viewHolder.imgIcon.setImageResource(R.drawable.svg_wifi_4bar);
                break;
            default:
                viewHolder.imgIcon.setImageResource(R.drawable.svg_wifi_1bar);
                break;
        }

        // Only 0x00 hides the lock, and any other byte shows it. Both branches are needed because
        // a recycled holder keeps its last visibility.
        if(byteBit == 0x00){
            viewHolder.imgIconLock.setVisibility(View.INVISIBLE);
        }
        else{
            viewHolder.imgIconLock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {

        // Only the SSID list sets the count, so a shorter BSSID, security or RSSI list fails at
        // bind time, not here.
        return mArraySsid.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    final class ViewHolder extends RecyclerView.ViewHolder{

        /* Butter knife */
        AppCompatImageView imgIcon;
        TextView tvSsid;
        AppCompatImageView imgIconLock;
        TextView tvBssid;

        private ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(view -> {
                if(mOnWiFiClickListener != null){
                    // The position can be -1 (NO_POSITION) during removal, which is not a valid
                    // index into the lists.
                    mOnWiFiClickListener.onWiFiClick(getAdapterPosition());
                }
            });
        }
    }
}
