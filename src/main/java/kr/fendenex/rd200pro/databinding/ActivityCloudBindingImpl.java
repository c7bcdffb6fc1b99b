/*
 * Fills ActivityCloudBinding for the activity_cloud layout. A static table maps each view id to a
 * slot in a 36-entry array; mapBindings fills that array from the inflated tree. The private
 * constructor then casts each slot to its view type and passes it to the superclass. The layout
 * has no variables and no observed fields, so the rebind cycle only sets and clears a dirty flag.
 */
package kr.fendenex.rd200pro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kr.fendenex.rd200pro.R;

/**
 * Concrete binding behind ActivityCloudBinding. The public constructor takes a view root and
 * produces the bound fields in one step.
 */
public class ActivityCloudBindingImpl extends ActivityCloudBinding {

    /**
     * Stays null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the bindings array. Slots 0 and 1 have no
        // entry here; they hold the two views without ids, kept in mboundView0 and mboundView1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 2);
        sViewsWithIds.put(R.id.cloud_tv_status, 3);
        sViewsWithIds.put(R.id.cloud_svg_warning, 4);
        sViewsWithIds.put(R.id.cloud_tv_update, 5);
        sViewsWithIds.put(R.id.cloud_layout_radon, 6);
        sViewsWithIds.put(R.id.cloud_layout_center, 7);
        sViewsWithIds.put(R.id.cloud_layout_radon_value, 8);
        sViewsWithIds.put(R.id.cloud_tv_radon_value, 9);
        sViewsWithIds.put(R.id.cloud_tv_radon_unit, 10);
        sViewsWithIds.put(R.id.cloud_tv_radon_status, 11);
        sViewsWithIds.put(R.id.cloud_layout_wait_time, 12);
        sViewsWithIds.put(R.id.cloud_tv_wait_time, 13);
        sViewsWithIds.put(R.id.cloud_layout_meas_time, 14);
        sViewsWithIds.put(R.id.cloud_tv_meas_time_title, 15);
        sViewsWithIds.put(R.id.cloud_tv_process_time, 16);
        sViewsWithIds.put(R.id.cloud_tv_process_time_sub, 17);
        sViewsWithIds.put(R.id.cloud_tv_temp, 18);
        sViewsWithIds.put(R.id.cloud_tv_humi, 19);
        sViewsWithIds.put(R.id.cloud_tv_avg_title, 20);
        sViewsWithIds.put(R.id.cloud_tv_avg_value, 21);
        sViewsWithIds.put(R.id.cloud_chart, 22);
        sViewsWithIds.put(R.id.cloud_tv_error, 23);
        sViewsWithIds.put(R.id.cloud_tv_max, 24);
        sViewsWithIds.put(R.id.cloud_tv_avg, 25);
        sViewsWithIds.put(R.id.cloud_tv_min, 26);
        sViewsWithIds.put(R.id.layout_cloud_button, 27);
        sViewsWithIds.put(R.id.btn_cloud_before, 28);
        sViewsWithIds.put(R.id.button_chart_day, 29);
        sViewsWithIds.put(R.id.button_chart_week, 30);
        sViewsWithIds.put(R.id.button_chart_month, 31);
        sViewsWithIds.put(R.id.button_chart_year, 32);
        sViewsWithIds.put(R.id.button_chart_all, 33);
        sViewsWithIds.put(R.id.btn_cloud_next, 34);
        sViewsWithIds.put(R.id.text_cloud_date_info, 35);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityCloudBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 36 covers indexes 0 to 35, the highest being 35 for
        // R.id.text_cloud_date_info. A larger index in the map would need a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ActivityCloudBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot that the static table gave that id. For example,
        // R.id.action_bar was put at 2, so bindings[2] becomes actionBar. A casted type that does
        // not match the view in the layout throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[34]
            , (android.widget.Button) bindings[33]
            , (android.widget.Button) bindings[29]
            , (android.widget.Button) bindings[31]
            , (android.widget.Button) bindings[30]
            , (android.widget.Button) bindings[32]
            , (com.github.mikephil.charting.charts.LineChart) bindings[22]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.TextView) bindings[35]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the view was found by, since a view without an id is located through its
        // tag during mapping.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Links the root view to this binding, so a later bind on the same root can return this
        // binding.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so the first frame goes through
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which invalidateAll, hasPendingBindings and executeBindings
        // all read or write.
        synchronized(this) {
                // A single bit is enough because no variable or field needs its own flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any id and ignores the value, always reporting true, because the layout declares no
     * variables to store.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The only step left is clearing the flags; with no expressions, no view is changed.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
