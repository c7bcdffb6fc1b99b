package kr.fendenex.rd200pro;

import android.view.View;
import android.widget.EditText;

/**
 * Click listener that passes its five captured EditText fields and the clicked view to
 * ActivityInspection. Field order must match that method's parameter order.
 */
public final class _$$Lambda$ActivityInspection$VQ7GWAEp_m39pUOYjVMV3z9ykKA implements View.OnClickListener {
    public final ActivityInspection f$0;
    public final EditText f$1;
    public final EditText f$2;
    public final EditText f$3;
    public final EditText f$4;
    public final EditText f$5;

    public _$$Lambda$ActivityInspection$VQ7GWAEp_m39pUOYjVMV3z9ykKA(ActivityInspection activityInspection, EditText editText, EditText editText2, EditText editText3, EditText editText4, EditText editText5) {
        this.f$0 = activityInspection;
        this.f$1 = editText;
        this.f$2 = editText2;
        this.f$3 = editText3;
        this.f$4 = editText4;
        this.f$5 = editText5;
    }

    @Override
    public final void onClick(View view) {
        this.f$0._lambda$clientInformation$2$ActivityInspection(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, view);
    }
}
