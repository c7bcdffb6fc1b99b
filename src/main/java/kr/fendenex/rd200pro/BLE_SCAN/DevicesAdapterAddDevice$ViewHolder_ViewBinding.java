/*
 * Binds the view holder's deviceName field to the device_name view, and clears that field again on
 * unbind.
 */
package kr.fendenex.rd200pro.BLE_SCAN;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.fendenex.rd200pro.R;

public final class DevicesAdapterAddDevice$ViewHolder_ViewBinding implements Unbinder {
  private DevicesAdapterAddDevice.ViewHolder target;

  @UiThread
  public DevicesAdapterAddDevice$ViewHolder_ViewBinding(DevicesAdapterAddDevice.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the inflated row has no device_name TextView.
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevicesAdapterAddDevice.ViewHolder target = this.target;
    // Clearing target here makes a second unbind throw instead of touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
  }
}
