package kr.fendenex.rd200pro;

import android.content.Context;
import android.os.Bundle;

/**
 * The account screen: its details and its password.
 */
public class ActivityAccount extends ActivityBase {
    public static Context contextAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityType(Activity.ACCOUNT.ordinal());
        super.onCreate(savedInstanceState);
        contextAccount = this;
        setCustomActionBar(false, 0);
    }

    @Override
    protected void onResume() {
        setActivityType(Activity.ACCOUNT.ordinal());
        super.onResume();
    }

    public void backButtonAction() {
        finish();
    }
}
