/*
 * Shows discovered Bluetooth devices in a RecyclerView on the main screen. The constructor
 * observes a DevicesLiveData on the activity's lifecycle. Each new list is diffed against the
 * current one with DeviceDiffCallback, then stored, and the changes are dispatched so only
 * affected rows rebind. Each row shows a shortened name and an RSSI image level. A tap hands the
 * row's device to the listener set through setOnItemClickListener.
 */
package kr.fendenex.rd200pro.BLE_SCAN;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import kr.fendenex.rd200pro.ActivityMain;
import kr.fendenex.rd200pro.R;

public class DevicesAdapterDFU extends RecyclerView.Adapter<DevicesAdapterDFU.ViewHolder> {
    private List<DiscoveredBluetoothDevice> mDevices;
    private final ActivityMain mSettingContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(Context P) {
        // The passed context must implement OnItemClickListener, or the cast throws
        // ClassCastException.
        this.mOnItemClickListener = ((OnItemClickListener) P);
    }

    public DevicesAdapterDFU(final ActivityMain context, @NonNull final DevicesLiveData DevicesLiveData) {
        this.mSettingContext = context;

        setHasStableIds(true);
        DevicesLiveData.observe(context, newDevices -> {
            // Takes the diff before mDevices is replaced, so the callback still sees the old list;
            // the first emission compares against null, which counts as empty.
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DeviceDiffCallback(mDevices, newDevices), false);
            mDevices = newDevices;
            result.dispatchUpdatesTo(DevicesAdapterDFU.this);
        });
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        TextView deviceAddress;
        @BindView(R.id.device_name)
        TextView deviceName;
        AppCompatImageView rssi;

        private ViewHolder(final View itemView) {
            super(itemView);
            rssi = itemView.findViewById(R.id.ad_rssi);
            ButterKnife.bind(this, itemView);
            itemView.findViewById(R.id.device_container).setOnClickListener((v) -> {
                // Reads the position at click time, so the device matches the row's current place;
                // with no listener set, the tap does nothing.
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(mDevices.get(getAdapterPosition()));
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(mSettingContext).inflate(R.layout.adapter_item_find_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final DiscoveredBluetoothDevice device = mDevices.get(position);
        final String deviceName = device.getName();
        if(!TextUtils.isEmpty(deviceName)){
            // Cuts "R20:SN" names to at most 10 characters, and shows a fixed label for "DfuTarg"
            // names. Other names of 16 or more characters drop their first three and stop before
            // index 16; shorter ones are shown whole.
            if(deviceName.startsWith("R20:SN")){
                holder.deviceName.setText(deviceName.substring(0, Math.min(10, deviceName.length())));
            } else if(deviceName.startsWith("DfuTarg")){
                holder.deviceName.setText("F/W update Device");
            } else {
                holder.deviceName.setText(deviceName.length() >= 16 ? deviceName.substring(3, 16) : deviceName);
            }
        }
        // Map RSSI (-127..20 dBm) to an image level of 0..100
        float intRssi = (device.getRssi() + 127);
        // Example: -127 dBm gives level 0, 20 dBm gives 147 * 100 / 147 = 100, and -60 dBm gives
        // 45.
        int rssi  = (int)(intRssi*100/147);
        holder.rssi.setImageLevel(rssi);
    }

    @Override
    public int getItemCount() {
        return mDevices != null ? mDevices.size() : 0 ;
    }

    /**
     * Whether list is empty
     *
     * @return whether or not empty
     */
    @SuppressWarnings("unused")
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public long getItemId(final int position) {
        // With stable ids turned on, the id is just the position, so an entry that moves gets the
        // id of its new slot.
        return position;
    }


    @FunctionalInterface
    public interface OnItemClickListener {
        void onItemClick(DiscoveredBluetoothDevice device);
    }
}
