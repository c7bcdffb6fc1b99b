/*
 * Binds and releases the views of an account-menu row holder. The constructor finds the name text
 * and the trailing icon by id in the row view and stores them on the holder;
 * findRequiredViewAsType fails if either view is missing or has the wrong type.
 */
package kr.fendenex.rd200pro.Util;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import kr.fendenex.rd200pro.R;

public final class AdapterAccountMenu$ViewHolder_ViewBinding implements Unbinder {
  private AdapterAccountMenu.ViewHolder target;

  @UiThread
  public AdapterAccountMenu$ViewHolder_ViewBinding(AdapterAccountMenu.ViewHolder target, View source) {
    this.target = target;

    target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.adapter_account_tv_name, "field 'tvName'", TextView.class);
    target.imgOne = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.icon_next, "field 'imgOne'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    AdapterAccountMenu.ViewHolder target = this.target;
    // unbind works once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.imgOne = null;
  }
}
