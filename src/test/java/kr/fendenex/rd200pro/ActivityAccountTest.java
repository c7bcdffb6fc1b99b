/*
 * Opens ActivityAccount the way the app does. A logged-in ActivityMain is built with the account's
 * token in its intent, the drawer's account entry is clicked, and the intent it starts launches
 * the account activity. Helpers click rows of the menu RecyclerView and set or read EditTexts by
 * id. The tests check that saved details and a changed password reach the TestServer.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account screen, opened from ActivityMain's drawer when logged in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAccountTest {
    private TestServer server;
    private ActivityAccount account;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        String token = server.account("gus@example.com", "secret123", "Gus Co");
        Intent loggedIn = new Intent().putExtra("USER_SAVED", true).putExtra("USER_INSPECTOR_ID", "gus@example.com")
                .putExtra("USER_INSPECTOR_NAME", "Gus").putExtra("USER_TOKEN", token);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, loggedIn).setup().get();
        // The drawer click starts the account activity, and its intent, taken from the shadow,
        // builds ActivityAccount with the same extras.
        ActivityMainTest.drawer(main, R.string.menu_account);
        account = Robolectric.buildActivity(ActivityAccount.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void row(int position) throws Exception {
        // Idling the main looper first lets pending layout run, so the row's view holder exists
        // when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = account.findViewById(R.id.account_rcv_menu);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Row 1 reads the account from the server, row 0 opens the password form.
        if (position == 1) server.awaitIdle();
    }

    private void set(int id, String text) {
        ((EditText) account.findViewById(id)).setText(text);
    }

    private String get(int id) {
        return ((EditText) account.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsAreEditedAndReadBack() throws Exception {
        row(1);
        // The name shown is the one the server holds for the account, not the name extra given to
        // ActivityMain.
        assertEquals("Test", get(R.id.account_et_name));
        set(R.id.account_et_phone, "010-1234");
        set(R.id.account_et_city, "Seoul");
        account.findViewById(R.id.account_btn_info_save).performClick();
        // Waiting for the server before reopening row 1 makes the second read see the saved
        // values.
        server.awaitIdle();

        row(1);
        assertEquals("010-1234", get(R.id.account_et_phone));
        assertEquals("Seoul", get(R.id.account_et_city));
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() throws Exception {
        row(0);
        set(R.id.account_et_pw, "onlyletters");
        set(R.id.account_et_pw_confirm, "onlyletters");
        account.findViewById(R.id.account_btn_pw_save).performClick();
        // The form refuses a letters-only password and shows the error on the password layout.
        assertEquals(account.getString(R.string.web_signup_pw_info), ((TextInputLayout) account.findViewById(R.id.account_til_pw)).getError());

        set(R.id.account_et_pw, "newpass99");
        set(R.id.account_et_pw_confirm, "newpass99");
        account.findViewById(R.id.account_btn_pw_save).performClick();
        server.awaitIdle();

        // The old password now gets 404, and the final login with the new password is the check
        // that the new password was stored.
        server.api().inspectorsLogin("gus@example.com", "secret123");
        assertEquals(404, server.await(1).code);
        server.login("gus@example.com", "newpass99");
    }
}
