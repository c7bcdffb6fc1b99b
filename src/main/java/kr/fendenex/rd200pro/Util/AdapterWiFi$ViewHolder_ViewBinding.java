/*
 * Binds and releases the four views of a Wi-Fi list row: the signal-strength icon, the SSID text,
 * the lock icon and the BSSID text. The constructor finds each by id in the row view and stores it
 * on the holder; unbind clears them all and may run only once.
 */
package kr.fendenex.rd200pro.Util;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import kr.fendenex.rd200pro.R;

public final class AdapterWiFi$ViewHolder_ViewBinding implements Unbinder {
  private AdapterWiFi.ViewHolder target;

  @UiThread
  public AdapterWiFi$ViewHolder_ViewBinding(AdapterWiFi.ViewHolder target, View source) {
    this.target = target;

    target.imgIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wl_img, "field 'imgIcon'", AppCompatImageView.class);
    target.tvSsid = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wl_ssid, "field 'tvSsid'", TextView.class);
    target.imgIconLock = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wl_img_lock, "field 'imgIconLock'", AppCompatImageView.class);
    target.tvBssid = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wl_bssid, "field 'tvBssid'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterWiFi.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw, not clear the fields twice.
    this.target = null;

    target.imgIcon = null;
    target.tvSsid = null;
    target.imgIconLock = null;
    target.tvBssid = null;
  }
}
