package kr.fendenex.rd200pro;

import android.content.Context;
import android.os.Bundle;

/**
 * The inspection report screen.
 */
public class ActivityInspection extends ActivityBase {
    public static Context contextReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityType(Activity.REPORT.ordinal());
        super.onCreate(savedInstanceState);
        contextReport = this;
        setCustomActionBar(false, 0);
    }

    @Override
    protected void onResume() {
        setActivityType(Activity.REPORT.ordinal());
        super.onResume();
    }

    public void backButtonAction() {
        finish();
    }
}
