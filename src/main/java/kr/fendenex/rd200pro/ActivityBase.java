/*
 * Base activity for the app's screens: onCreate picks the content layout from the static
 * activityType, so each subclass calls setActivityType before super.onCreate, as ActivityPDF does.
 * It keeps the screen on and creates an orientation listener, which is enabled in onResume and
 * disabled in onDestroy. setCustomActionBar sets up the toolbar in one of two modes: a drawer
 * toggle, or a back button whose click setActionBarButtonAction sends to the static context of the
 * subclass that matches activityType. flagMenu follows the drawer's open state for menuStatus.
 */
package kr.fendenex.rd200pro;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActivityBase extends AppCompatActivity {
    private static final String TAG = ActivityBase.class.getSimpleName();
    /**
     * Assigned only in the drawer branch of setCustomActionBar, so mDrawerLayoutClose needs that
     * call to have run first.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Set in both branches of setCustomActionBar; setActionBarTitle depends on that call having
     * happened.
     */
    Toolbar mToolbar;
    /**
     * Created in onCreate; its override ignores every reading, so it is only switched on and off.
     */
    private OrientationEventListener orientationEventListener;
    /**
     * True while the drawer is open; the toggle callbacks keep it current.
     */
    private boolean flagMenu = false;
    /**
     * Static, so a single value is shared by every instance of every subclass and the last setter
     * wins; it holds an Activity ordinal and defaults to 0, which is MAIN.
     */
    public static int activityType;
    /**
     * The ordinals of these constants are what activityType is compared with, so reordering them
     * changes which layout and which back handler get picked.
     */
    enum Activity {
        MAIN, RADONNET, ADD_DEVICE, BLE, REPORT, FILEVIEW, CLOUD, DFU, ACCOUNT, PDF
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // A value that matches no constant sets no layout at all.
        if(activityType == Activity.MAIN.ordinal()) {
            setContentView(R.layout.activity_main);
        }
        else if(activityType == Activity.RADONNET.ordinal()) {
            setContentView(R.layout.activity_radonnet);
        }
        else if(activityType == Activity.BLE.ordinal()) {
            setContentView(R.layout.activity_ble);
        }
        else if(activityType == Activity.ADD_DEVICE.ordinal()) {
            setContentView(R.layout.activity_add_device);
        }
        else if(activityType == Activity.REPORT.ordinal()) {
            setContentView(R.layout.activity_report);
        }
        else if(activityType == Activity.FILEVIEW.ordinal()) {
            setContentView(R.layout.activity_file_view);
        }
        else if(activityType == Activity.CLOUD.ordinal()) {
            setContentView(R.layout.activity_cloud);
        }
        else if(activityType == Activity.DFU.ordinal()) {
            setContentView(R.layout.activity_dfu);
        }
        else if(activityType == Activity.ACCOUNT.ordinal()) {
            setContentView(R.layout.activity_account);
        }
        else if(activityType == Activity.PDF.ordinal()) {
            setContentView(R.layout.activity_pdf);
        }
        // Keeps the display from sleeping while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int i) {
            }
        };
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Enabled on every resume but disabled only in onDestroy, so it stays on while the
        // activity is paused.
        orientationEventListener.enable();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        orientationEventListener.disable();
    }

    /**
     * Must run before super.onCreate, because onCreate reads activityType to choose the layout.
     */
    public void setActivityType(int type) {
        ActivityBase.activityType = type;
    }

    public void mDrawerLayoutClose() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * In drawer mode the flag is ignored. Otherwise the toolbar gets a back icon and a dark
     * background, and the flag then adjusts both according to activityType.
     */
    public void setCustomActionBar(boolean isDrawer, int flag) {
        if(isDrawer) {
            mToolbar = findViewById(R.id.action_bar);
            setSupportActionBar(mToolbar);
            // Hides the custom view and the action bar title and shows the home affordance; the
            // title is set directly on the toolbar instead.
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mToolbar.setTitle(R.string.app_name_tltie);
            mToolbar.setTitleTextColor(0xFFFFFFFF);
            mDrawerLayout = findViewById(R.id.drawer_layout);

            // The toggle links the drawer to the toolbar's navigation button; each callback
            // updates flagMenu before delegating to the default handling.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle((ActivityMain) ActivityMain.mContext, mDrawerLayout, mToolbar,  R.string.drawer_open, R.string.drawer_close){
                @Override
                public void onDrawerOpened(View drawerView) {
                    flagMenu = true;
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    flagMenu = false;
                    super.onDrawerClosed(drawerView);
                }
            };
            mDrawerLayout.addDrawerListener(drawerToggle);
            // syncState is posted so it runs after layout, which makes the indicator match the
            // drawer's restored state.
            mDrawerLayout.post(drawerToggle::syncState);

        }
        else {
            mToolbar = findViewById(R.id.action_bar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mToolbar.setBackgroundColor(0xFF263E4A);
            mToolbar.setTitle("");
            mToolbar.setTitleTextColor(0xFFFFFFFF);
            // Default back icon; the flag checks below may replace it or remove it.
            mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_btn_light));
            // A click goes through setActionBarButtonAction to the back handler of the current
            // screen.
            mToolbar.setNavigationOnClickListener(v -> setActionBarButtonAction());

            // For RADONNET, NONE gives a white bar and TINT a dark bar, both with no icon. For
            // other screens, X swaps in a clear icon and NONE removes the icon. Any other flag
            // keeps the back icon.
            if (activityType == Activity.RADONNET.ordinal()) {
                if (flag == Struct.tbIcon.NONE) {
                    mToolbar.setBackgroundColor(0xFFFFFFFF);
                    mToolbar.setNavigationIcon(null);
                } else if (flag == Struct.tbIcon.TINT) {
                    mToolbar.setBackgroundColor(0xFF263E4A);
                    mToolbar.setNavigationIcon(null);
                }
            } else {
                if (flag == Struct.tbIcon.X) {
                    mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.baseline_clear_white_24));
                } else if (flag == Struct.tbIcon.NONE) {
                    mToolbar.setNavigationIcon(null);
                }
            }
        }
    }

    public void setActionBarTitle(String title) {
        // Appends the offline suffix. ActivityIntro sets that suffix to " (OFFLINE MODE)" when the
        // login returns zero, so "Report" would become "Report (OFFLINE MODE)".
        mToolbar.setTitle(title + Struct.OffLine.msg);
    }

    private void setActionBarButtonAction() {
        // Each branch casts the static context field of the matching subclass; MAIN and DFU have
        // no branch, so the back button does nothing for them.
        if(activityType == Activity.ADD_DEVICE.ordinal()) {
            ((ActivityAddDevice) ActivityAddDevice.contextAddDevice).backButtonAction();
        }
        else if(activityType == Activity.BLE.ordinal()) {
            ((ActivityBLE) ActivityBLE.contextBLE).backButtonAction();
        }
        else if(activityType == Activity.RADONNET.ordinal()) {
            ((ActivityRadonNet) ActivityRadonNet.contextRadonNet).backButtonAction();
        }
        else if(activityType == Activity.REPORT.ordinal()) {
            ((ActivityInspection) ActivityInspection.contextReport).backButtonAction();
        }
        else if(activityType == Activity.CLOUD.ordinal()) {
            ((ActivityCloud) ActivityCloud.contextCloud).backButtonAction();
        }
        else if(activityType == Activity.FILEVIEW.ordinal()) {
            ((ActivityFileView) ActivityFileView.contextFileView).backButtonAction();
        }
        else if(activityType == Activity.ACCOUNT.ordinal()) {
            ((ActivityAccount) ActivityAccount.contextAccount).backButtonAction();
        }
        else if(activityType == Activity.PDF.ordinal()) {
            ((ActivityPDF) ActivityPDF.mContextPDF).backButtonAction();
        }
    }

    public boolean menuStatus() {
        return flagMenu;
    }


}
