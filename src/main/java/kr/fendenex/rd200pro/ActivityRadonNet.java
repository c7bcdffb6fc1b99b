/*
 * Runs the sign-in, sign-up and password-reset screens for a remote account API whose base URL is
 * read from project.properties. Five pages sit in a ViewPager. UI_Change_Process stores the target
 * page in mInitStatus and posts H_UI_UPDATE, so UI_Update then sets the title, action-bar icon and
 * keyboard mode. Button taps go through mOnClickWeb, which validates input with
 * userInformationCheck, shows a blocking progress dialog with a timeout and calls
 * ResponseDataReturn. Replies arrive in onAPI_Finish, which clears the progress and either shows
 * alerts or posts handler messages. A successful login hands account and device fields back to the
 * caller through setResult and finishes.
 */
package kr.fendenex.rd200pro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.fendenex.rd200pro.API.API_DataBuffer;
import kr.fendenex.rd200pro.API.ResponseDataReturn;
import kr.fendenex.rd200pro.Util.Utils;

/**
 * Registered with mAPI in onCreate as its API_Listener, so each request started here reports back
 * through onAPI_Finish.
 */
public class ActivityRadonNet extends ActivityBase implements ResponseDataReturn.API_Listener {
    private static final String TAG = "ActivityRadonNet";
    private static final boolean D = true;

    /**
     * These page codes are ViewPager positions and the values of mInitStatus at once.
     * ViewPagerAdapter switches on them, so they must stay 0 to 4 to match its count of five
     * pages.
     */
    private static final int UI_LOGIN = 0;
    private static final int UI_SIGNUP_INFO = 1;
    private static final int UI_SIGNUP = 2;
    private static final int UI_FOR_GOT_PW = 3;
    private static final int UI_FOR_GOT_PW_FINISH = 4;

    /**
     * Message codes for mMain_Handler. H_PROGRESS_DISMISS is also the delayed timeout message that
     * Progress_Setting queues.
     */
    private static final int H_UI_UPDATE = 49;
    private static final int H_LOGING_SUCCESS = 50;
    private static final int H_API_SIGNUP_FINISH = 52;
    private static final int H_API_EMAIL_CHECK_FINISH = 53;

    /**
     * Indexes into mEtSignUp. The six values 0 to 5 fill exactly the six slots of that array.
     */
    private static final int SignUp_ID = 0;
    private static final int SignUp_PW = 1;
    private static final int SignUp_PW_CONFIRM = 2;
    private static final int SignUp_NAME = 3;
    private static final int SignUp_COMPANY = 4;
    private static final int SignUp_LAST_NAME = 5;
    private static final int H_PROGRESS_DISMISS = 100;
    private static final int H_ERROR_MSG_VIEW = 101;
    private static final int H_TEST = 98;

    /**
     * Current page. UI_Update, backButtonAction and myClickListener all branch on it.
     */
    private int mInitStatus;
    /**
     * String resource stored by Progress_Setting and shown as a toast when H_ERROR_MSG_VIEW is
     * handled.
     */
    private int mProgressErrorMsg;

    private TextInputLayout mTilLoginEmail, mTilLoginPw;
    private TextInputLayout mTilSignUpName, mTilSignUpLastName, mTilSignUpEmail, mTilSignUpPw, mTilSignUpPwRepeat, mTilSignUpCompany;


    /**
     * Set in onCreate. The sign-up tint code uses it to resolve the divider colour.
     */
    public static Context contextRadonNet;

    /**
     * Code of the timeout message most recently queued by Progress_Setting, so
     * Handler_And_Progress_Remove cancels that same message.
     */
    private int mNowHandlerMsg;

    /**
     * Stays empty if project.properties cannot be read, and mAPI is initialised with whatever
     * value it holds.
     */
    private String getURL = "";

    /**
     * Email shared across pages: set by login, sign-up and reset, used to prefill the reset page,
     * shown on the reset-sent page, sent for verification resends and returned lowercased after
     * login.
     */
    private String sendID = "";
    private String sendName = "";
    /**
     * Only the sign-up branch assigns this. It feeds the password-confirm check and, after
     * sign-up, prefills the login password.
     */
    private String sendPW = "";

    /**
     * Gates the sign-up button. It starts true in onCreate and is then set by the policy screen's
     * result.
     */
    private boolean flagAgree = false;
    /**
     * Read from the launching intent's TOKEN_ERROR extra; when true, a token-error alert opens
     * with the screen.
     */
    boolean flagTokenError = false;

    private final DataBuffer mDevice = new DataBuffer();
    /**
     * Replaced by every onAPI_Finish call. H_LOGING_SUCCESS reads the login fields from it.
     */
    private API_DataBuffer mApiData = new API_DataBuffer();
    private final ResponseDataReturn mAPI = new ResponseDataReturn();

    private ViewPager mViewPager;
    private EditText mEditLoginID, mEditLoginPW;
    /**
     * Filled only when the ViewPager inflates the sign-up page. Until then the slots are null.
     */
    private final EditText[] mEtSignUp = new EditText[6];

    private EditText mEditForgotPw;
    private TextView mTvForgotEmail;

    /**
     * One dialog reused for every request. Progress_Setting configures and shows it each time.
     */
    private ProgressDialog progress;

    private Button mBtnSignUp;
    /**
     * Chosen on the sign-up info page. It controls whether the company field is shown and
     * required, and it is passed to inspectorSignUp.
     */
    boolean flagAdmin = false;

    InputMethodManager imm;

    /**
     * Holds the activity weakly, so delayed timeout messages do not keep a finished activity
     * alive. If the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ActivityRadonNet> mActivity;

        private MyHandler(ActivityRadonNet radonNet) {mActivity = new WeakReference<>(radonNet);}
        @Override
        public void handleMessage(Message msg) {
            ActivityRadonNet activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Built during activity construction, so it uses the main thread's looper. UI work posted
     * through it runs on the UI thread.
     */
    private final MyHandler mMain_Handler = new MyHandler(this);

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so its window does not outlive
        // the activity.
        dismissProgressDialog();
        super.onDestroy();

        if (D) Log.e(TAG, "onDestroy");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release and consumed by returning true. backButtonAction steps
        // back through the pages instead of the default finish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            backButtonAction();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type is set before super.onCreate, so it is already in place when
        // ActivityBase.onCreate runs.
        setActivityType(Activity.RADONNET.ordinal());
        super.onCreate(savedInstanceState);
        setCustomActionBar(false, Struct.tbIcon.NONE);
        contextRadonNet = this;
        progress = new ProgressDialog(this);

        // Expects the launching intent to carry an extras bundle. A missing TOKEN_ERROR key reads
        // as false.
        flagTokenError = this.getIntent().getExtras().getBoolean("TOKEN_ERROR");

        // If the asset cannot be opened, the stack trace is printed and getURL keeps its empty
        // default.
        try {
            Properties properties = new Properties();
            properties.load(this.getApplication().getAssets().open("project.properties"));
            getURL = properties.getProperty("API_URL");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The listener must be registered before any request, because every click path calls mAPI.
        mAPI.initListener(this,getURL);

        mViewPager = findViewById(R.id.pager_main);
        // The adapter is attached before the first UI_Change_Process, so setCurrentItem has pages
        // to select.
        mViewPager.setAdapter(new ViewPagerAdapter());
        UI_Change_Process(UI_LOGIN);

        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        if (flagTokenError) Utils.alertDialogCloseView(this,"",getString(R.string.web_log_token_error));

        // Sign-up is allowed from the start; only a non-yes result from the policy screen turns it
        // off.
        flagAgree = true;
    }

    @Override
    protected void onResume() {
        if (D) Log.e(TAG, "onResume");
        this.setActivityType(Activity.RADONNET.ordinal());
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (D) Log.e(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // The policy screen is started with Struct.ActivityAgree. Its result toggles flagAgree and
        // swaps the sign-up button between the normal and grey backgrounds.
        if (requestCode == Struct.ActivityAgree) {
            if (resultCode == Struct.ActivityAgreeYes) {
                if (D) Log.e(TAG, "ActivityAgreeYes");
                flagAgree = true;
                mBtnSignUp.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_button, null));
            } else {
                if (D) Log.e(TAG, "ActivityAgreeYesMo");
                flagAgree = false;
                mBtnSignUp.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_button_gray, null));
            }
        }
    }

    @Override
    protected void onPause() {
        if (D) Log.e(TAG, "onPause");
        super.onPause();
        // Clears the device buffer's FileActivtiyView flag on every pause.
        mDevice.FileActivtiyView = false;
    }

    /**
     * Click dispatcher keyed on view ID. Each branch either switches page or starts one API call
     * behind the progress dialog.
     */
    public void mOnClickWeb(View v) {
        int id = v.getId();
        if (id == R.id.button_main_login) {
            SmartPhone_VibrationEvent();
            sendID = mEditLoginID.getText().toString();
            String loginPW = mEditLoginPW.getText().toString();
            // On invalid input, userInformationCheck has already put error text on the fields, so
            // the method just stops.
            if (!userInformationCheck(UI_LOGIN, sendID, loginPW)) return;

            // This local shadows the imm field; both refer to the same system service.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditLoginID.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mEditLoginPW.getWindowToken(), 0);
            userLoginPorcess(sendID, loginPW);
        } else if (id == R.id.button_goto_signup) {               // 회원가입 가이드 페이지 이동
            SmartPhone_VibrationEvent();
            UI_Change_Process(UI_SIGNUP_INFO);
        } else if (id == R.id.button_goto_login_page) {           // 로그인 페이지로 이동
            SmartPhone_VibrationEvent();
            UI_Change_Process(UI_LOGIN);
        } else if (id == R.id.button_main_signup) {           // 회원가입
            // Resets every sign-up field's background tint before validating, so earlier
            // highlights do not linger.
            for (EditText editText : mEtSignUp) {
                DrawableCompat.setTint(
                        editText.getBackground(), ContextCompat.getColor(contextRadonNet, R.color.divider));
                editText.getBackground().clearColorFilter();
            }
            // While flagAgree is false the tap does nothing: no vibration, no validation and no
            // request.
            if (flagAgree) {
                SmartPhone_VibrationEvent();
                sendID = mEtSignUp[SignUp_ID].getText().toString();
                sendPW = mEtSignUp[SignUp_PW].getText().toString();
                if (!userInformationCheck(UI_SIGNUP, sendID, sendPW)) return;
                inspectorSignUpProcess(sendID, sendPW, mEtSignUp[SignUp_NAME].getText().toString(), mEtSignUp[SignUp_COMPANY].getText().toString(), mEtSignUp[SignUp_LAST_NAME].getText().toString());
            }
        } else if (id == R.id.button_goto_find_pw) {                  // 비밀번호 찾기 페이지로 이동
            // Carries the typed login email to the reset page, whose field is filled from sendID
            // when that page's view is inflated.
            sendID = mEditLoginID.getText().toString();
            UI_Change_Process(UI_FOR_GOT_PW);
        } else if (id == R.id.signup_btn_policy) {                  // 개인정보 처리 정책 페이지로 이동
            SmartPhone_VibrationEvent();
            Intent intent = new Intent(this, ActivityPolicy.class);
            startActivityForResult(intent, Struct.ActivityAgree);
        } else if (id == R.id.forgotpw_btn_submit) {                  // 비밀번호 찾기
            // Invalid email: the reset field gets a red border plus a toast, and no request is
            // sent.
            if (!Utils.emailCheckProcess(mEditForgotPw.getText().toString())) {
                mLayoutForgotPw.setBackground(ContextCompat.getDrawable(this, R.drawable.round_border_red));
                ToastMsg_View(R.string.web_signup_fail_email);
                return;
            } else {
                imm.hideSoftInputFromWindow(mEditForgotPw.getWindowToken(), 0);
                mLayoutForgotPw.setBackground(ContextCompat.getDrawable(this, R.drawable.round_edit_text));
                sendID = mEditForgotPw.getText().toString();
                // A 20-second timeout; onAPI_Finish cancels it when the reply arrives.
                Progress_Setting(R.string.rmns_find_pw_start, R.string.api_no_return, H_PROGRESS_DISMISS, 20000);
                mAPI.userFindPW(mEditForgotPw.getText().toString());
            }
        } else if (id == R.id.forgotpw_tv_login) {                    // 로그인 페이지로 이동
            UI_Change_Process(UI_LOGIN);
        } else if (id == R.id.forgotpw_tv_cancel) {                  // 비밀번호 찾기 취소
            UI_Change_Process(UI_LOGIN);
        } else if (id == R.id.signup_info_btn_admin) {                    // 관리자가 되기 위한 다음 페이지로 넘어가기
            // Admin sign-up shows and requires the company field and is sent with flagAdmin true.
            flagAdmin = true;
            UI_Change_Process(UI_SIGNUP);
        } else if (id == R.id.signup_info_btn_employee) {                 // 직원이 되기 위한 다음 페이지로 넘어가기
            flagAdmin = false;
            UI_Change_Process(UI_SIGNUP);
        }
    }

    /**
     * A 40 ms haptic tick on most taps.
     */
    private void SmartPhone_VibrationEvent() {
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(40);
    }

    /**
     * Cancels the pending timeout message and hides the progress dialog. Both steps do nothing
     * when neither is active, so calling this more than once is harmless.
     */
    private void Handler_And_Progress_Remove() {
        try {
            mMain_Handler.removeMessages(mNowHandlerMsg);
        } catch (Exception ignored) { }
        dismissProgressDialog();
    }

    @Override
    public void onAPI_Finish(int apiNum, boolean okAuthen, int responseCode, API_DataBuffer apiData) {
        mApiData = apiData;
        if (D) Log.e(TAG, "onAPI_Finish");
        // Runs before the switch, so every reply ends the spinner and its timeout whatever branch
        // follows.
        Handler_And_Progress_Remove();

        switch (apiNum) {
            case Struct.API.RESULT_GET_LOGIN:         // 로그인
                if (okAuthen) {
                    if (responseCode == Struct.API_Response.OK) {
                        // Factor mode is true only when logoUrl is exactly "ENG". Empty or null
                        // gives false, and "eng" also gives false because equals is
                        // case-sensitive.
                        if (TextUtils.isEmpty(mApiData.Rec.Inspectors.logoUrl)) {
                            Struct.flagFactorMode = false;
                        } else {
                            Struct.flagFactorMode = mApiData.Rec.Inspectors.logoUrl.equals("ENG");
                        }
                        // Persisted as RD200PRO_FACTOR in the preferences file shared with
                        // ActivityMain.
                        SharedPreferences.Editor gcmMain = getGCMPreferencesMain().edit();
                        gcmMain.putBoolean("RD200PRO_FACTOR", Struct.flagFactorMode);
                        gcmMain.apply();
                        if (D) Log.e(TAG,"onAPI_Finish, RESULT_GET_LOGIN : " + Struct.flagFactorMode);

                        // First and last name joined by one space: "Ana" and "Kim" give "Ana Kim".
                        sendName = mApiData.Rec.Inspectors.name + " " + mApiData.Rec.Inspectors.lastName;
                        // Posted instead of handled inline, so the result intent is built and the
                        // activity finished after this callback returns.
                        mMain_Handler.sendEmptyMessage(H_LOGING_SUCCESS);
                    } else {
                        // Authenticated but not OK: the user goes back to the login page with a
                        // sign-in failure alert.
                        UI_Change_Process(UI_LOGIN);
                        Utils.alertDialogView(this,getString(R.string.notice_str), getString(R.string.web_signin_fail), getString(R.string.close));
                    }
                } else {
                    UI_Change_Process(UI_LOGIN);
                    // Unauthenticated replies are split by status: NOT_FOUND means bad
                    // credentials, FORBIDDEN opens the login-failed dialog that offers a
                    // verification resend, Unauthorized shows the token error, and anything else
                    // shows the no-reply message.
                    if (responseCode == Struct.API_Response.NOT_FOUND) {
                        Utils.alertDialogView(this,getString(R.string.notice_str), getString(R.string.web_signin_fail), getString(R.string.close));
                    } else if (responseCode == Struct.API_Response.FORBIDDEN) {
                        emailResendAlert(1);
                    } else if (responseCode == Struct.API_Response.Unauthorized) {
                        Utils.alertDialogView(this,getString(R.string.notice_str), getString(R.string.web_log_token_error), getString(R.string.close));
                    } else {
                        Utils.alertDialogView(this,getString(R.string.notice_str), getString(R.string.api_no_return), getString(R.string.close));
                    }
                }
                break;
            case Struct.API.RESULT_SIGN_UP:
                if (responseCode == Struct.API_Response.OK) {
                    mMain_Handler.sendEmptyMessage(H_API_SIGNUP_FINISH);
                } else if (responseCode == 409) {
                    Utils.alertDialogView(this,"", getString(R.string.web_signup_email_check_ng), getString(R.string.close));
                } else if (responseCode == Struct.API_Response.FORBIDDEN) {
                    Utils.alertDialogView(this,getString(R.string.signup_employee_accout_fail_title), getString(R.string.signup_employee_accout_fail), getString(R.string.ok));
                } else {
                    // Unexpected codes are shown as "1-apiNum-responseCode"; for example, a 500
                    // reply yields text ending "1-<apiNum>-500".
                    Utils.alertDialogView(this,"", String.format("%s\n\nError cdoe: 1-%d-%d", getString(R.string.web_signin_fail), apiNum, responseCode), getString(R.string.close));
                }
                break;
            case Struct.API.RESULT_FIND_PW:
                if (responseCode == Struct.API_Response.OK) {
                    // On success the reset-sent page shows the submitted email through UI_Update.
                    Handler_And_Progress_Remove();
                    UI_Change_Process(UI_FOR_GOT_PW_FINISH);
                } else if (responseCode == Struct.API_Response.NOT_FOUND) {
                    Handler_And_Progress_Remove();
                    // Unknown email: the reset field is outlined in red and a toast is shown, and
                    // the page stays put.
                    mLayoutForgotPw.setBackground(ContextCompat.getDrawable(this, R.drawable.round_border_red));
                    ToastMsg_View(R.string.web_find_pw_not_found);
                } else {
                    Handler_And_Progress_Remove();
                    Utils.alertDialogView(this,getString(R.string.notice_str), getString(R.string.api_no_return), getString(R.string.close));
                }
                break;
            case Struct.API.RESULT_EMAIL_CHECK:
                if (responseCode == Struct.API_Response.OK) {
                    Utils.alertDialogView(this, getString(R.string.notice_str), getString(R.string.rmns_sign_up_email_check_ok), getString(R.string.close));
                } else if (responseCode == 409) {
                    Utils.alertDialogView(this,getString(R.string.notice_str), getString(R.string.web_signup_email_check_ng), getString(R.string.close));
                } else {
                    ToastMsg_View(R.string.rmns_sign_up_email_check_fail);
                }
                break;
            case Struct.API.RESULT_EMAIL_RESEND:
                Handler_And_Progress_Remove();
                // A successful resend is silent; only a failure shows a toast.
                if (responseCode != Struct.API_Response.OK) ToastMsg_View(R.string.rmns_sign_up_email_check_fail);
                break;
        }
    }

    private void dismissProgressDialog() {
        // Guards a null dialog and one that is not showing, so any caller may use it at any time.
        if (progress != null && progress.isShowing()) progress.dismiss();
    }

    // ----------------------------------------------------------------- //
    // ViewPage Adapter 클래스
    // ----------------------------------------------------------------- //
    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Five pages, one for each UI_ constant 0 to 4.
            return 5;
        }

        /**
         * Inflates the layout for the given page and stores its views in activity fields. Those
         * fields exist only once the ViewPager has instantiated that page, and they keep the last
         * inflated views after destroyItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;

            switch (position) {
                case UI_LOGIN:
                    view = getLayoutInflater().inflate(R.layout.tab_radonnet1_login, container, false);
                    mEditLoginID = view.findViewById(R.id.edit_signin_id);
                    mEditLoginPW = view.findViewById(R.id.edit_signin_pw);
                    mLayoutLogin = view.findViewById(R.id.layout_login);
                    // A tap on the login page background hides the keyboard through
                    // myClickListener.
                    mLayoutLogin.setOnClickListener(myClickListener);
                    mTilLoginEmail =  view.findViewById(R.id.login_til_email);
                    mTilLoginPw =  view.findViewById(R.id.login_til_pw);
                    break;
                case UI_SIGNUP_INFO:
                    view = getLayoutInflater().inflate(R.layout.tab_radonnet2_signup_info, container, false);
                    break;
                case UI_SIGNUP:
                    view = getLayoutInflater().inflate(R.layout.tab_radonnet2_signup, container, false);
                    mBtnSignUp = view.findViewById(R.id.button_main_signup);
                    mEtSignUp[SignUp_ID] = view.findViewById(R.id.signup_et_email);
                    mEtSignUp[SignUp_PW] = view.findViewById(R.id.signup_et_pw);
                    mEtSignUp[SignUp_PW_CONFIRM] = view.findViewById(R.id.signup_et_pw_confirm);
                    mEtSignUp[SignUp_NAME] = view.findViewById(R.id.signup_et_name);
                    mEtSignUp[SignUp_COMPANY] = view.findViewById(R.id.signup_et_company);
                    mEtSignUp[SignUp_LAST_NAME] = view.findViewById(R.id.signup_et_lastname);
                    // Gives the freshly inflated sign-up fields the neutral divider tint, the same
                    // reset mOnClickWeb applies before each submit.
                    for (EditText editText : mEtSignUp) {
                        DrawableCompat.setTint(editText.getBackground(), ContextCompat.getColor(contextRadonNet, R.color.divider));
                        editText.getBackground().clearColorFilter();
                    }
                    mLayoutSignUp = view.findViewById(R.id.layout_signup);
                    mLayoutSignUp.setOnClickListener(myClickListener);
                    mTilSignUpName = view.findViewById(R.id.signup_til_name);
                    mTilSignUpLastName = view.findViewById(R.id.signup_til_lastname);
                    mTilSignUpEmail = view.findViewById(R.id.signup_til_email);
                    mTilSignUpPw = view.findViewById(R.id.signup_til_pw);
                    mTilSignUpPwRepeat = view.findViewById(R.id.signup_til_pw_confirm);
                    mTilSignUpCompany = view.findViewById(R.id.signup_til_company);
                    break;
                case UI_FOR_GOT_PW:
                    view = getLayoutInflater().inflate(R.layout.tab_radonnet3_forgotpw, container, false);
                    mEditForgotPw = view.findViewById(R.id.forgotpw_et_email);
                    // The reset email is prefilled from sendID as it stood when this page was
                    // inflated.
                    mEditForgotPw.setText(sendID);
                    mLayoutForgotPw = view.findViewById(R.id.forgotpw_layout_et);
                    mLayoutForgotBack= view.findViewById(R.id.layout_forgotpw);
                    mLayoutForgotBack.setOnClickListener(myClickListener);
                    break;
                case UI_FOR_GOT_PW_FINISH:
                    view = getLayoutInflater().inflate(R.layout.tab_radonnet4_forgotpw_sendok, container, false);
                    mTvForgotEmail = view.findViewById(R.id.forgotpw_tv_info_email);
                    break;
            }
            // getCount keeps position within 0 to 4, so one case always assigns the view before it
            // is added.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view; the activity fields still point at it until the page is
            // inflated again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Pages are the View objects themselves, so identity is the match test.
            return obj == v;
        }
    }

    /**
     * Page root layouts assigned in instantiateItem. mLayoutForgotPw is also recoloured to flag
     * email errors on the reset page.
     */
    LinearLayout mLayoutLogin, mLayoutSignUp, mLayoutForgotPw;
    RelativeLayout mLayoutForgotBack;

    /**
     * A tap on a page background hides the keyboard for that page's fields. On the sign-up page it
     * covers the first four entries of mEtSignUp: email, password, confirm and first name.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mInitStatus == UI_LOGIN) {
                imm.hideSoftInputFromWindow(mEditLoginID.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(mEditLoginPW.getWindowToken(), 0);
            } else if (mInitStatus == UI_SIGNUP) {
                for (int i=0; i<4; i++) {
                    imm.hideSoftInputFromWindow(mEtSignUp[i].getWindowToken(), 0);
                }
            } else if (mInitStatus == UI_FOR_GOT_PW) {
                imm.hideSoftInputFromWindow(mEditForgotPw.getWindowToken(), 0);
            }
        }
    };

    /**
     * The page switch happens now. The title and keyboard update is posted, so it runs in a later
     * main-loop pass after setCurrentItem returns.
     */
    private void UI_Change_Process(int mStatus) {
        mInitStatus = mStatus;
        mViewPager.setCurrentItem(mInitStatus);
        mMain_Handler.sendEmptyMessage(H_UI_UPDATE);
    }

    /**
     * Applies per-page chrome. The login page pans for the keyboard, and every other page resizes.
     */
    public void UI_Update() {
        switch (mInitStatus) {
            case UI_LOGIN:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                setActionBarTitle(getString(R.string.title_login));
                setCustomActionBar(false, Struct.tbIcon.NONE); 

                // The login email is filled whenever sendID is set, and the password is filled
                // only when sign-up has also set sendPW.
                if (!sendID.isEmpty()) mEditLoginID.setText(sendID);
                if (!sendID.isEmpty() && !sendPW.isEmpty()) {
                    mEditLoginID.setText(sendID);
                    mEditLoginPW.setText(sendPW);
                }
                break;
            case UI_SIGNUP:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                setCustomActionBar(false, Struct.tbIcon.BACK); 
                // Admin shows the company field and employee hides it; userInformationCheck
                // requires it only for admin.
                if (flagAdmin) {
                    setActionBarTitle(getString(R.string.title_sign_up) + " - Admin");
                    mTilSignUpCompany.setVisibility(View.VISIBLE);
                } else {
                    setActionBarTitle(getString(R.string.title_sign_up) + " - Employee");
                    mTilSignUpCompany.setVisibility(View.GONE);
                }
                break;
            case UI_SIGNUP_INFO:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                setCustomActionBar(false, Struct.tbIcon.BACK); 
                setActionBarTitle(getString(R.string.title_sign_up));
                break;
            case UI_FOR_GOT_PW:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                setCustomActionBar(false, Struct.tbIcon.BACK); 
                setActionBarTitle(getString(R.string.title_forgot_pw));
                break;
            case UI_FOR_GOT_PW_FINISH:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                setCustomActionBar(false, Struct.tbIcon.TINT); 
                setActionBarTitle("");
                // Displays the email that the reset request was sent to.
                mTvForgotEmail.setText(sendID);
                break;
        }
    }

    /**
     * Clears the previous errors, then marks every failing field and returns false if any failed.
     * A bad password length or pattern returns false at once, which skips the confirm check. The
     * UI_SIGNUP path expects the sign-up page views to exist.
     */
    private boolean userInformationCheck(int position, String mEmail, String mPassword) {
        boolean flag = true;    // 모든 정보가 다 존재함을 확인 하는 flag
        
        if (position == UI_LOGIN) {
            mTilLoginEmail.setError(null);
            mTilLoginPw.setError(null);
        } else {
            mTilSignUpName.setError(null);
            mTilSignUpLastName.setError(null);
            mTilSignUpEmail.setError(null);
            mTilSignUpPw.setError(null);
            mTilSignUpPwRepeat.setError(null);
            mTilSignUpCompany.setError(null);
        }

        // First and last name are required for both roles; company is required only for admin.
        if (position == UI_SIGNUP) {
            if (mEtSignUp[SignUp_NAME].getText().toString().equals("")) {
                mTilSignUpName.setError(getString(R.string.edittext_no_name));
                flag = false;
            }
            if (mEtSignUp[SignUp_LAST_NAME].getText().toString().equals("")) {
                mTilSignUpLastName.setError(getString(R.string.edittext_no_name));
                flag = false;
            }
            if (flagAdmin) {
                if (mEtSignUp[SignUp_COMPANY].getText().toString().equals("")) {
                    mTilSignUpCompany.setError(getString(R.string.edittext_no_company));
                    flag = false;
                }
            }
        }

        if (!Utils.emailCheckProcess(mEmail)) {
            if (position == UI_LOGIN) {
                mTilLoginEmail.setError(getString(R.string.web_signup_fail_email));
            } else {
                mTilSignUpEmail.setError(getString(R.string.web_signup_fail_email));
            }
            flag = false;
        }

        // Length is checked first. For example, 7 or 21 characters fail here with the length
        // message.
        if (mPassword.length() < 8 || mPassword.length() > 20) {
            if (position == UI_LOGIN) {
                mTilLoginPw.setError(getString(R.string.web_signup_pw_fail_length));
            } else {
                mTilSignUpPw.setError(getString(R.string.web_signup_pw_fail_length));
            }
            return false;
        } else {
            // Requires at least one ASCII letter and one digit within 8 to 20 characters of any
            // kind. "abcd1234" passes, while "abcdefgh" and "12345678" fail.
            Pattern pattern = Pattern.compile("^(?=.*[a-zA-Z]+)(?=.*[0-9]+).{8,20}$");
            Matcher matcher = pattern.matcher(mPassword);
            if (matcher.matches()) {
                if (position==UI_SIGNUP) {
                    // Compares sendPW, which mOnClickWeb assigns just before calling, with the
                    // confirm field.
                    if (!sendPW.equals(mEtSignUp[SignUp_PW_CONFIRM].getText().toString())) {
                        mTilSignUpPwRepeat.setError(getString(R.string.web_signup_pw_fail_confirm));
                        flag = false;
                    }
                }
            } else {
                if (position == UI_LOGIN) {
                    mTilLoginPw.setError(getString(R.string.web_signup_pw_info));
                } else {
                    mTilSignUpPw.setError(getString(R.string.web_signup_pw_info));
                }
                return false;
            }
        }
        return flag;
    }

    // API 서버 로그인
    private void userLoginPorcess(String mEmail, String mPw) {
        // Login allows 30 seconds before the timeout clears the spinner; the other requests allow
        // 20.
        Progress_Setting(R.string.web_log_in_start, R.string.web_log_in_failed, H_PROGRESS_DISMISS, 30000);
        mAPI.inspectorsLogin(mEmail, mPw);
    }

    // API 서버 회원가입
    private void inspectorSignUpProcess(String email, String pw, String name, String mCompany, String lastName) {
        Progress_Setting(R.string.web_signup_start, R.string.web_signup_fail, H_PROGRESS_DISMISS, 20000);
        // flagAdmin is sent with the form, so the same call creates either an admin or an employee
        // account.
        mAPI.inspectorSignUp(email, pw, name, flagAdmin, mCompany, lastName);
    }


    /**
     * @param resourceID : 프로그래스 바 메세지 string ID
     * @param errorInfo : 프로그래스 바 통신 오류 발생시 나오는 메세지
     * @param handlerID : 프로그래스 바 통신 오류 핸들러 ID
     * @param delayms : 핸들러 메세지 지연 시간 (ms)
     */
    private void Progress_Setting(int resourceID, int errorInfo, int handlerID, int delayms) {
        // Each call overwrites the stored timeout code and error text. Handler_And_Progress_Remove
        // cancels the message recorded here.
        mNowHandlerMsg = handlerID;
        mProgressErrorMsg = errorInfo;
        progress.setTitle(null);
        progress.setMessage(getString(resourceID));

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Not cancelable, so only a reply or the timeout removes the dialog.
        progress.setCancelable(false);
        progress.show();

        // The delayed message fires only if no reply clears it first; handleMessage then removes
        // the progress.
        mMain_Handler.sendEmptyMessageDelayed(handlerID, delayms);
    }

    private void ToastMsg_View(int msgID) {
        Toast.makeText(this, msgID, Toast.LENGTH_SHORT).show();
    }

    /**
     * Steps back one page: sign-up goes to the info page, info and reset go to login, and login
     * closes the screen. The reset-sent page has no case, so back does nothing there.
     */
    public void backButtonAction() {
        switch (mInitStatus) {
            case UI_LOGIN:
                finish();
                break;
            case UI_SIGNUP:
                UI_Change_Process(UI_SIGNUP_INFO);
                break;
            case UI_SIGNUP_INFO:
                UI_Change_Process(UI_LOGIN);
                break;
            case UI_FOR_GOT_PW:
                // Keeps the email typed on the reset page so the login page shows it.
                sendID = mEditForgotPw.getText().toString();
                UI_Change_Process(UI_LOGIN);
                break;
        }
    }

    private SharedPreferences getGCMPreferencesMain() {
        // Uses ActivityMain's simple class name as the file name, so both screens share these
        // private preferences.
        return getSharedPreferences(ActivityMain.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Runs on the main thread through MyHandler for timeouts, page updates and post-API steps.
     */
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case H_PROGRESS_DISMISS:
                Handler_And_Progress_Remove();
                break;
            case H_ERROR_MSG_VIEW:
                Handler_And_Progress_Remove();
                Toast.makeText(this, mProgressErrorMsg, Toast.LENGTH_SHORT).show();
                break;
            case H_LOGING_SUCCESS:
                Intent intentSend = new Intent();
                // The email is lowercased before it is returned to the caller.
                intentSend.putExtra("REG_INSPECTOR_ID", sendID.toLowerCase());
                intentSend.putExtra("REG_INSPECTOR_NAME", sendName);
                intentSend.putExtra("REG_USER_TOKEN", mApiData.Rec.Inspectors.tokenApp);
                intentSend.putExtra("REG_DEVICE_NO", mApiData.Rec.getDeviceNo);
                intentSend.putExtra("REG_DEVICE_SN", mApiData.Rec.Devices.sn);
                intentSend.putExtra("REG_DEVICE_NAME", mApiData.Rec.Devices.location);
                intentSend.putExtra("device_status", mApiData.Rec.Devices.status);
                intentSend.putExtra("REG_DEVICE_CAL", mApiData.Rec.Devices.calibrationDate);
                // Level 0 marks an admin, whose own id is returned as admin_id. Any other level
                // returns the account's adminId.
                if (mApiData.Rec.Inspectors.level == 0) {
                    intentSend.putExtra("inspector_level", true);
                    intentSend.putExtra("admin_id", mApiData.Rec.Inspectors.id);
                } else {
                    intentSend.putExtra("inspector_level", false);
                    intentSend.putExtra("admin_id", mApiData.Rec.Inspectors.adminId);
                }
                intentSend.putExtra("logo_url", mApiData.Rec.Inspectors.companyLogoUrl);
                intentSend.putExtra("REG_DEVICE_CAL", mApiData.Rec.Devices.calibrationDate);
                // The caller learns of the login through this result code and the extras above.
                setResult(Struct.ActivityRadonNetLoginOK, intentSend);
                finish();
                break;
            case H_UI_UPDATE:
                UI_Update();
                break;
            case H_API_SIGNUP_FINISH:
                // After sign-up the login page opens, prefilled by UI_Update, and the verification
                // dialog follows.
                UI_Change_Process(UI_LOGIN);
                emailResendAlert(0);
                break;
        }
    }

    /**
     * A flagSignUp of 0 shows the verification notice with sendID in bold; any other value shows
     * the login-failed text. Both versions offer a resend to sendID.
     */
    private void emailResendAlert(int flagSignUp) {
        View view = View.inflate(this, R.layout.dialog_textview, null);
        final TextView mTitle = view.findViewById(R.id.textview_title);
        final TextView mMsg = view.findViewById(R.id.textview);

        if (flagSignUp == 0) {
            mTitle.setText(getString(R.string.email_verify_title));
            // Html.fromHtml renders the br and b tags around the email address.
            mMsg.setText(Html.fromHtml(getString(R.string.email_verify_msg1) + "<br><b>" + sendID + "</b><br>Please activate your account with<br>the link in this email.<br>If you have not received a verification email,<br>you can resend the verification email."));
        } else {
            mTitle.setText(getString(R.string.login_failed_title));
            mMsg.setText(getString(R.string.login_failed_msg));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);
        // Empty listeners make the builder create both buttons; the positive one is replaced after
        // show.
        builder.setNegativeButton(getString(R.string.close), (dialog, which) -> {});
        builder.setPositiveButton(getString(R.string.resend), (dialog, which) -> {});

        final AlertDialog mDialog = builder.create();
        mDialog.show();

        // Buttons exist only after show(). Replacing the positive listener removes the default
        // auto-dismiss, so this handler starts the resend and then dismisses the dialog itself.
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            Progress_Setting(R.string.wating, R.string.rmns_sign_up_email_check_fail, H_PROGRESS_DISMISS, 20000);
            mAPI.inspectorEmailResend(sendID);
            mDialog.dismiss();
        });
        // Recolours the Close button text.
        mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffbdbdbd"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }
}
