/*
 * Forwards a click on a client dialog's save control to ActivityInspection.clientSave, passing the
 * five text fields, their five input layouts, the country and state labels and spinners, the
 * dialog and the isNew flag. All of these are final references captured at construction, so every
 * click passes the same views.
 */
package kr.fendenex.rd200pro;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Click listener holding seventeen values captured at construction. On each click it passes them,
 * plus the clicked view, to ActivityInspection.clientSave.
 */
public final class ClientSaveListener implements View.OnClickListener {
    /**
     * Held as a strong reference, so the activity stays reachable for as long as this listener is.
     */
    public final ActivityInspection activity;
    public final EditText name;
    public final EditText phone;
    public final EditText address;
    public final EditText city;
    public final EditText zip;
    public final TextInputLayout tilName;
    public final TextInputLayout tilPhone;
    public final TextView countryLabel;
    public final Spinner country;
    public final TextInputLayout tilAddress;
    public final TextInputLayout tilCity;
    public final TextInputLayout tilZip;
    public final TextView stateLabel;
    public final Spinner state;
    public final AlertDialog dialog;
    public final boolean isNew;

    public ClientSaveListener(ActivityInspection activity, EditText name, EditText phone, EditText address, EditText city, EditText zip, TextInputLayout tilName, TextInputLayout tilPhone, TextView countryLabel, Spinner country, TextInputLayout tilAddress, TextInputLayout tilCity, TextInputLayout tilZip, TextView stateLabel, Spinner state, AlertDialog dialog, boolean isNew) {
        this.activity = activity;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.zip = zip;
        this.tilName = tilName;
        this.tilPhone = tilPhone;
        this.countryLabel = countryLabel;
        this.country = country;
        this.tilAddress = tilAddress;
        this.tilCity = tilCity;
        this.tilZip = tilZip;
        this.stateLabel = stateLabel;
        this.state = state;
        this.dialog = dialog;
        this.isNew = isNew;
    }

    @Override
    public final void onClick(View view) {
        // Arguments follow clientSave's parameter order, which puts the country label and spinner
        // between tilPhone and tilAddress. Swapping two EditTexts or two layouts would still
        // compile but would pass the wrong views.
        this.activity.clientSave(this.name, this.phone, this.address, this.city, this.zip, this.tilName, this.tilPhone, this.countryLabel, this.country, this.tilAddress, this.tilCity, this.tilZip, this.stateLabel, this.state, this.dialog, this.isNew, view);
    }
}
