package kr.fendenex.rd200pro;

import android.content.Context;
import android.os.Bundle;

/**
 * The screen of one connected device.
 */
public class ActivityBLE extends ActivityBase {
    public static Context contextBLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityType(Activity.BLE.ordinal());
        super.onCreate(savedInstanceState);
        contextBLE = this;
        setCustomActionBar(false, 0);
    }

    @Override
    protected void onResume() {
        setActivityType(Activity.BLE.ordinal());
        super.onResume();
    }

    public void backButtonAction() {
        finish();
    }
}
