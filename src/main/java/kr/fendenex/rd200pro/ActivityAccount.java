/*
 * Lets the logged-in inspector change the account password or edit the account's profile fields,
 * each on a panel picked from a two-row menu. The password panel opens at once with empty fields.
 * The profile panel opens only after the server's reply to a fetch arrives in onAPI_Finish, which
 * fills its fields first. Both saves use the same PUT request code, and a successful save returns
 * to the menu. mStatus records which of the menu or the two panels is visible; uiChange sets it,
 * and the back key reads it to choose between leaving the screen and returning to the menu.
 */
package kr.fendenex.rd200pro;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.Properties;

import kr.fendenex.rd200pro.API.API_DataBuffer;
import kr.fendenex.rd200pro.API.ResponseDataReturn;
import kr.fendenex.rd200pro.Util.AdapterAccountMenu;
import kr.fendenex.rd200pro.Util.Utils;

/**
 * The account screen: row 0 changes the password, row 1 shows and edits the account's details.
 * Both are saved on the server for the logged-in account (its token).
 */
public class ActivityAccount extends ActivityBase implements AdapterAccountMenu.OnAccountMenuClickListener,
        ResponseDataReturn.API_Listener {
    /**
     * Set to the running instance in onCreate, so other code can reach this screen statically.
     */
    public static Context contextAccount;

    /**
     * UI_PASSWORD and UI_INFO equal the menu row positions that onAccountMenuClick receives, so a
     * row index doubles as a panel state; UI_MENU is -1 and can never match a row.
     */
    private static final int UI_MENU = -1;
    private static final int UI_PASSWORD = 0;
    private static final int UI_INFO = 1;

    private final ResponseDataReturn mAPI = new ResponseDataReturn();
    private String userId;
    private String userToken;
    /**
     * Starts on the menu, so a back press before any row is picked finishes the screen.
     */
    private int mStatus = UI_MENU;

    private View mMenu, mLayoutPw, mLayoutInfo;
    private TextInputLayout mTilPw, mTilPwConfirm;
    private EditText mEtPw, mEtPwConfirm;
    private TextView mTvId;
    private EditText mEtName, mEtLastName, mEtPhone, mEtAddress, mEtCity, mEtState, mEtCountry, mEtZip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type is set ahead of super.onCreate, and again in onResume, so it is already in
        // place when the base class's lifecycle code runs.
        setActivityType(Activity.ACCOUNT.ordinal());
        super.onCreate(savedInstanceState);
        contextAccount = this;
        setCustomActionBar(false, Struct.tbIcon.BACK);
        setActionBarTitle(getString(R.string.title_account));

        // Both values come from the launching intent and are passed as they are to every request;
        // a missing extra leaves them null.
        userId = getIntent().getStringExtra("REG_INSPECTOR_ID");
        userToken = getIntent().getStringExtra("REG_USER_TOKEN");
        // If the asset or its key is missing, the URL is not filled in, the error is only printed
        // and the screen still opens.
        String url = "";
        try {
            Properties properties = new Properties();
            properties.load(getApplication().getAssets().open("project.properties"));
            url = properties.getProperty("API_URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Registers this activity as the receiver of onAPI_Finish for every request made through
        // mAPI.
        mAPI.initListener(this, url);

        RecyclerView menu = findViewById(R.id.account_rcv_menu);
        menu.setLayoutManager(new LinearLayoutManager(this));
        AdapterAccountMenu adapter = new AdapterAccountMenu(this);
        adapter.setOnMainMenuClickListener(this);
        menu.setAdapter(adapter);
        mMenu = menu;
        mLayoutPw = findViewById(R.id.account_layout_pw);
        mLayoutInfo = findViewById(R.id.account_layout_info);
        mTilPw = findViewById(R.id.account_til_pw);
        mTilPwConfirm = findViewById(R.id.account_til_pw_confirm);
        mEtPw = findViewById(R.id.account_et_pw);
        mEtPwConfirm = findViewById(R.id.account_et_pw_confirm);
        mTvId = findViewById(R.id.account_tv_id);
        mEtName = findViewById(R.id.account_et_name);
        mEtLastName = findViewById(R.id.account_et_lastname);
        mEtPhone = findViewById(R.id.account_et_phone);
        mEtAddress = findViewById(R.id.account_et_address);
        mEtCity = findViewById(R.id.account_et_city);
        mEtState = findViewById(R.id.account_et_state);
        mEtCountry = findViewById(R.id.account_et_country);
        mEtZip = findViewById(R.id.account_et_zip);
    }

    @Override
    protected void onResume() {
        setActivityType(Activity.ACCOUNT.ordinal());
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up and consumed, so an open panel returns to the menu instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButtonAction();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backButtonAction() {
        if (mStatus == UI_MENU) {
            finish();
        } else {
            uiChange(UI_MENU);
        }
    }

    /**
     * Exactly one of the three views is visible after this, and the title follows the same state.
     */
    private void uiChange(int status) {
        mStatus = status;
        mMenu.setVisibility(status == UI_MENU ? View.VISIBLE : View.GONE);
        mLayoutPw.setVisibility(status == UI_PASSWORD ? View.VISIBLE : View.GONE);
        mLayoutInfo.setVisibility(status == UI_INFO ? View.VISIBLE : View.GONE);
        setActionBarTitle(status == UI_PASSWORD ? getString(R.string.account_menu_pw)
                : status == UI_INFO ? getString(R.string.account_menu_info) : getString(R.string.title_account));
    }

    @Override
    public void onAccountMenuClick(int position) {
        if (position == UI_PASSWORD) {
            // The fields are cleared each time, so an entry left from an earlier visit is never
            // saved by mistake.
            mEtPw.setText("");
            mEtPwConfirm.setText("");
            uiChange(UI_PASSWORD);
        } else {
            // Any row other than the password row fetches the profile; the panel is switched to
            // only when the reply comes back in onAPI_Finish.
            mAPI.inspectorOnlyDataGet(userToken, userId);
        }
    }

    public void mOnClickAccount(View v) {
        if (v.getId() == R.id.account_btn_pw_save) {
            String pw = mEtPw.getText().toString();
            // Errors from the previous attempt are cleared so that only the current failure shows.
            mTilPw.setError(null);
            mTilPwConfirm.setError(null);
            // The sign-up form's rule: 8 to 20 characters with a letter and a digit.
            if (!pw.matches("^(?=.*[a-zA-Z]+)(?=.*[0-9]+).{8,20}$")) {
                // The length message is chosen when the length is outside 8 to 20, otherwise the
                // general rule message: "ab1" gets the length message, "abcdefgh" (no digit) gets
                // the rule message, and "abc12345" passes.
                mTilPw.setError(getString(pw.length() < 8 || pw.length() > 20 ? R.string.web_signup_pw_fail_length : R.string.web_signup_pw_info));
            } else if (!pw.equals(mEtPwConfirm.getText().toString())) {
                mTilPwConfirm.setError(getString(R.string.web_signup_pw_fail_confirm));
            } else {
                mAPI.inspectorAccountPUt(userToken, userId, pw);
            }
        } else if (v.getId() == R.id.account_btn_info_save) {
            // The fields go as typed, with no checks; the argument order is the request's: name,
            // phone, address, country, state, city, zip, then last name.
            mAPI.inspectorAccountPUt(userToken, userId, mEtName.getText().toString(), mEtPhone.getText().toString(),
                    mEtAddress.getText().toString(), mEtCountry.getText().toString(), mEtState.getText().toString(),
                    mEtCity.getText().toString(), mEtZip.getText().toString(), mEtLastName.getText().toString());
        }
    }

    @Override
    public void onAPI_Finish(int reqValue, boolean result, int code, API_DataBuffer data) {
        // Replies are told apart by request code; codes not handled here are ignored.
        if (reqValue == Struct.API.RESULT_GET_INSPECTOR_MAIN) {
            if (result) {
                // The fields are filled before uiChange, so the panel appears already filled.
                API_DataBuffer._Data._Inspectors me = data.Rec.Inspectors;
                mTvId.setText(me.id);
                mEtName.setText(me.name);
                mEtLastName.setText(me.lastName);
                mEtPhone.setText(me.phone);
                mEtAddress.setText(me.address);
                mEtCity.setText(me.city);
                mEtState.setText(me.state);
                mEtCountry.setText(me.country);
                mEtZip.setText(me.zipCode);
                uiChange(UI_INFO);
            } else {
                // An Unauthorized code gets the token message; any other failure gets the general
                // no-reply message.
                Utils.alertDialogView(this, getString(R.string.notice_str), getString(code == Struct.API_Response.Unauthorized ? R.string.web_log_token_error : R.string.api_no_return), getString(R.string.close));
            }
        } else if (reqValue == Struct.API.RESULT_PUT_INSPECTOR_ACCOUNT) {
            if (result) {
                Toast.makeText(this, R.string.account_saved, Toast.LENGTH_SHORT).show();
                // On success the menu returns; on failure the panel stays open with its entries
                // for another try.
                uiChange(UI_MENU);
            } else {
                Utils.alertDialogView(this, getString(R.string.notice_str), getString(code == Struct.API_Response.Unauthorized ? R.string.web_log_token_error : R.string.api_no_return), getString(R.string.close));
            }
        }
    }
}
