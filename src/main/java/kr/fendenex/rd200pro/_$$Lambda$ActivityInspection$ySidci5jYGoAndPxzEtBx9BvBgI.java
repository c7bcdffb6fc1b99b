package kr.fendenex.rd200pro;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Click listener holding seventeen values captured at construction. On each click it passes them,
 * plus the clicked view, to ActivityInspection.
 */
public final class _$$Lambda$ActivityInspection$ySidci5jYGoAndPxzEtBx9BvBgI implements View.OnClickListener {
    public final ActivityInspection f$0;
    public final EditText f$1;
    public final EditText f$2;
    public final EditText f$3;
    public final EditText f$4;
    public final EditText f$5;
    public final TextInputLayout f$6;
    public final TextInputLayout f$7;
    public final TextView f$8;
    public final Spinner f$9;
    public final TextInputLayout f$10;
    public final TextInputLayout f$11;
    public final TextInputLayout f$12;
    public final TextView f$13;
    public final Spinner f$14;
    public final AlertDialog f$15;
    /**
     * The flag is fixed when the listener is built, so every click from this instance passes the
     * same value.
     */
    public final boolean f$16;

    public _$$Lambda$ActivityInspection$ySidci5jYGoAndPxzEtBx9BvBgI(ActivityInspection activityInspection, EditText editText, EditText editText2, EditText editText3, EditText editText4, EditText editText5, TextInputLayout textInputLayout, TextInputLayout textInputLayout2, TextView textView, Spinner spinner, TextInputLayout textInputLayout3, TextInputLayout textInputLayout4, TextInputLayout textInputLayout5, TextView textView2, Spinner spinner2, AlertDialog alertDialog, boolean z) {
        this.f$0 = activityInspection;
        this.f$1 = editText;
        this.f$2 = editText2;
        this.f$3 = editText3;
        this.f$4 = editText4;
        this.f$5 = editText5;
        this.f$6 = textInputLayout;
        this.f$7 = textInputLayout2;
        this.f$8 = textView;
        this.f$9 = spinner;
        this.f$10 = textInputLayout3;
        this.f$11 = textInputLayout4;
        this.f$12 = textInputLayout5;
        this.f$13 = textView2;
        this.f$14 = spinner2;
        this.f$15 = alertDialog;
        this.f$16 = z;
    }

    @Override
    public final void onClick(View view) {
        // Arguments are matched only by position. Swapping two fields of the same type, such as
        // the EditText or TextInputLayout ones, still compiles but passes the wrong view.
        this.f$0._lambda$clientInformation$6$ActivityInspection(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15, this.f$16, view);
    }
}
