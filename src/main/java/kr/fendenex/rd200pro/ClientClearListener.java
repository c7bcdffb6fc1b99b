package kr.fendenex.rd200pro;

import android.view.View;
import android.widget.EditText;

/**
 * Click listener that passes its five captured EditText fields and the clicked view to
 * ActivityInspection.clientClear. Field order must match that method's parameter order.
 */
public final class ClientClearListener implements View.OnClickListener {
    public final ActivityInspection activity;
    public final EditText name;
    public final EditText phone;
    public final EditText address;
    public final EditText city;
    public final EditText zip;

    public ClientClearListener(ActivityInspection activity, EditText name, EditText phone, EditText address, EditText city, EditText zip) {
        this.activity = activity;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.zip = zip;
    }

    @Override
    public final void onClick(View view) {
        this.activity.clientClear(this.name, this.phone, this.address, this.city, this.zip, view);
    }
}
