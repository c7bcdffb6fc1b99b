/*
 * Binds and releases the three views of a main-menu row: the menu icon, the name label, and the
 * small badge image. The constructor stores each view found by id on the holder, and unbind sets
 * all three back to null.
 */
package kr.fendenex.rd200pro.Util;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import kr.fendenex.rd200pro.R;

public final class AdapterMainMenu$ViewHolder_ViewBinding implements Unbinder {
  private AdapterMainMenu.ViewHolder target;

  @UiThread
  public AdapterMainMenu$ViewHolder_ViewBinding(AdapterMainMenu.ViewHolder target, View source) {
    this.target = target;

    target.imgIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mm_img_icon, "field 'imgIcon'", AppCompatImageView.class);
    target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mm_tv_name, "field 'tvName'", TextView.class);
    target.imgOne = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_menu_vr_new, "field 'imgOne'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    AdapterMainMenu.ViewHolder target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.tvName = null;
    target.imgOne = null;
  }
}
