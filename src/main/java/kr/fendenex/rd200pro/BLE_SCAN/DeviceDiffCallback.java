/*
 * Compares two device lists for DiffUtil so the scan adapters update only changed rows; a null
 * list counts as empty.
 */
package kr.fendenex.rd200pro.BLE_SCAN;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class DeviceDiffCallback extends DiffUtil.Callback {
	private final List<DiscoveredBluetoothDevice> oldList;
	private final List<DiscoveredBluetoothDevice> newList;

	DeviceDiffCallback(final List<DiscoveredBluetoothDevice> oldList, final List<DiscoveredBluetoothDevice> newList) {
		this.oldList = oldList;
		this.newList = newList;
	}

	@Override
	public int getOldListSize() {
		return oldList != null ? oldList.size() : 0;
	}

	@Override
	public int getNewListSize() {
		return newList != null ? newList.size() : 0;
	}

	@Override
	public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
		// Counts as the same item only when both positions hold the same object reference.
		return oldList.get(oldItemPosition) == newList.get(newItemPosition);
	}

	@Override
	public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
		// Reports changed contents, and so a rebind, only when the old entry says its RSSI level
		// changed.
		return !oldList.get(oldItemPosition).hasRssiLevelChanged();
	}
}
