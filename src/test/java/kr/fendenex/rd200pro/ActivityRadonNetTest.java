/*
 * Exercises login, sign-up and password reset on ActivityRadonNet against a TestServer started
 * fresh for each test. Each flow opens ActivityMain without a login, picks the drawer's login
 * entry and builds the ActivityRadonNet it starts. Taps run the main looper and awaitIdle waits
 * for the server, so assertions read the resulting dialogs, toasts and field errors. A successful
 * login is handed back to ActivityMain by hand with receiveResult, then checked there.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in and signing up through ActivityRadonNet, opened from ActivityMain's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRadonNetTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The offline flag is static, so it is cleared for each test in case an earlier one set
        // it.
        Struct.OffLine.enable = false;
        Struct.OffLine.msg = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        // Runs only tasks already posted to the main looper; server replies arriving later need
        // server.awaitIdle as well.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ActivityMain, not logged in, and the login screen its drawer opens. */
    private ActivityMain main;

    /**
     * Also replaces the main field, so receiveResult calls target the ActivityMain of the latest
     * opened login screen.
     */
    private ActivityRadonNet openLoginFromDrawer() {
        main = Robolectric.buildActivity(ActivityMain.class, new Intent()).setup().get();
        ActivityMainTest.drawer(main, R.string.menu_login);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityRadonNet.class.getName(), intent.getComponent().getClassName());
        ActivityRadonNet login = Robolectric.buildActivity(ActivityRadonNet.class, intent).setup().get();
        idle();
        return login;
    }

    private static void type(ActivityRadonNet a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling after the click lets the screen switch pages or show a dialog before the next step.
     */
    private static void tap(ActivityRadonNet a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Dialogs with a custom layout carry their text in R.id.textview; the others use the standard
     * message.
     */
    private static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        TextView msg = d.findViewById(R.id.textview);
        return msg != null ? msg.getText().toString() : shadowOf(d).getMessage().toString();
    }

    /**
     * The server is awaited after the tap, so the dialog or finish the login causes is in place
     * when the caller checks.
     */
    private void logIn(ActivityRadonNet login, String email, String password) throws Exception {
        type(login, R.id.edit_signin_id, email);
        type(login, R.id.edit_signin_pw, password);
        tap(login, R.id.button_main_login);
        server.awaitIdle();
    }

    @Test
    public void signUpVerifyLogInAndTheLoginIsSaved() throws Exception {
        // Signs up with a mixed-case address and later logs in with it in lower case, so the flow
        // expects the match to ignore case.
        ActivityRadonNet login = signUp(R.id.signup_info_btn_admin, "Dee@Example.com", "Dee Radon");
        assertTrue(dialogText().contains("verification mail was sent"));

        // Before the mail's link is opened the account is refused, with a resend button.
        logIn(login, "dee@example.com", "secret123");
        assertTrue(dialogText().contains("check your e-mail"));
        // Until the mail's link is followed, the same login only brings the check-your-e-mail
        // dialog.
        server.followMailLink("dee@example.com");

        logIn(login, "dee@example.com", "secret123");
        assertTrue(login.isFinishing());
        // The result code and intent the login screen finished with are fed to ActivityMain, which
        // then shows the user and saves the e-mail.
        shadowOf(main).receiveResult(new Intent(main, ActivityRadonNet.class), shadowOf(login).getResultCode(),
                shadowOf(login).getResultIntent());
        assertTrue(((TextView) main.findViewById(R.id.main_tv_user)).getText().toString().contains("dee@example.com"));
        assertEquals("dee@example.com", RuntimeEnvironment.getApplication()
                .getSharedPreferences("ActivityMain", Context.MODE_PRIVATE).getString(Struct.REG_EMAIL, ""));

        // An employee's form has no company field: the e-mail's domain tells the company.
        server.api().devicePost(server.login("dee@example.com", "secret123"), "t", "dee@example.com", "RP2D0000004", "Lab", "+0900", "", "MS", 1f, 1f, "2026-1-1 0:0:0");
        assertEquals(200, server.await(21).code);
        // An employee whose domain matches no signed-up admin is refused with
        // signup_employee_accout_fail; company is null, so that field is left untouched.
        login = signUp(R.id.signup_info_btn_employee, "zed@elsewhere.org", null);
        assertEquals(View.GONE, login.findViewById(R.id.signup_til_company).getVisibility());
        assertEquals(login.getString(R.string.signup_employee_accout_fail), dialogText());
        // An address on the admin's domain is accepted as that company's employee.
        login = signUp(R.id.signup_info_btn_employee, "ed@example.com", null);
        assertTrue(dialogText().contains("verification mail was sent"));
        server.followMailLink("ed@example.com");
        logIn(login, "ed@example.com", "secret123");
        shadowOf(main).receiveResult(new Intent(main, ActivityRadonNet.class), shadowOf(login).getResultCode(),
                shadowOf(login).getResultIntent());
        // After logging in, the employee sees the device the admin registered, listed as it is
        // online.
        assertEquals("Lab · RP2D0000004\nReady|", ActivityMainTest.rows(main));
    }

    /** The login screen's sign-up form, as an admin (with a company) or an employee (none), filled and sent. */
    private ActivityRadonNet signUp(int kind, String email, String company) throws Exception {
        // Each call opens a new ActivityMain and login screen, so earlier ones are left behind and
        // main points at the newest.
        ActivityRadonNet login = openLoginFromDrawer();
        tap(login, R.id.button_goto_signup);
        tap(login, kind);
        type(login, R.id.signup_et_email, email);
        type(login, R.id.signup_et_pw, "secret123");
        type(login, R.id.signup_et_pw_confirm, "secret123");
        type(login, R.id.signup_et_name, "Dee");
        type(login, R.id.signup_et_lastname, "Park");
        // The company field is hidden for employees, so it is only filled for admins.
        if (company != null) type(login, R.id.signup_et_company, company);
        tap(login, R.id.button_main_signup);
        server.awaitIdle();
        return login;
    }

    @Test
    public void aWrongPasswordOrAMalformedFormIsRefused() throws Exception {
        server.account("eve@example.com", "secret123", "Eve Co");
        ActivityRadonNet login = openLoginFromDrawer();

        // Both fields are malformed, and the errors appear on the input layouts right after the
        // tap, without waiting for the server.
        type(login, R.id.edit_signin_id, "not-an-email");
        type(login, R.id.edit_signin_pw, "short");
        tap(login, R.id.button_main_login);
        assertEquals(login.getString(R.string.web_signup_fail_email), ((TextInputLayout) login.findViewById(R.id.login_til_email)).getError());
        assertEquals(login.getString(R.string.web_signup_pw_fail_length), ((TextInputLayout) login.findViewById(R.id.login_til_pw)).getError());

        // A well-formed login with the wrong password is answered with the web_signin_fail dialog,
        // and the screen stays open.
        logIn(login, "eve@example.com", "wrong1234");
        assertEquals(login.getString(R.string.web_signin_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsSentOnlyForAKnownEmail() throws Exception {
        server.account("fay@example.com", "secret123", "Fay Co");
        ActivityRadonNet login = openLoginFromDrawer();
        tap(login, R.id.button_goto_find_pw);

        // An unknown address is answered only with a toast; the same form stays up for the second
        // attempt.
        type(login, R.id.forgotpw_et_email, "nobody@example.com");
        tap(login, R.id.forgotpw_btn_submit);
        server.awaitIdle();
        assertEquals(login.getString(R.string.web_find_pw_not_found), ShadowToast.getTextOfLatestToast());

        type(login, R.id.forgotpw_et_email, "fay@example.com");
        tap(login, R.id.forgotpw_btn_submit);
        server.awaitIdle();
        // A known address moves the form to its info page, which echoes the e-mail the reset was
        // sent to.
        assertEquals("fay@example.com", ((TextView) login.findViewById(R.id.forgotpw_tv_info_email)).getText().toString());
    }
}
