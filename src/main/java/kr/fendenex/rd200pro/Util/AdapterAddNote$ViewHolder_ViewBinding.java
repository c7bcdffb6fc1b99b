/*
 * Binds and releases the one label of a note-field row holder: the constructor stores the text
 * view found by id on the holder, and unbind clears it.
 */
package kr.fendenex.rd200pro.Util;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import kr.fendenex.rd200pro.R;

public final class AdapterAddNote$ViewHolder_ViewBinding implements Unbinder {
  private AdapterAddNote.ViewHolder target;

  @UiThread
  public AdapterAddNote$ViewHolder_ViewBinding(AdapterAddNote.ViewHolder target, View source) {
    this.target = target;

    target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.add_note_tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterAddNote.ViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
  }
}
