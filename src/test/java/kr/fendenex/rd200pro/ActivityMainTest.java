/*
 * Starts the app from ActivityIntro and checks what ActivityMain shows once the intro hands over.
 * With no server, devices saved in preferences are listed and the toolbar is marked offline. With
 * TestServer running, the account's devices are listed and saved back. A refused token sends the
 * user on to ActivityRadonNet. Login state is seeded in the same "ActivityMain" preferences file
 * the app reads. The static helpers are reused by the other screen tests and AppTour.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** The start: ActivityIntro checks the saved login and hands on to ActivityMain. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    /**
     * Stays null in the offline test, which never starts a server.
     */
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        TestServer.androidCallbacks();
        // Struct.OffLine is static state, reset so an earlier test's offline mode does not leak
        // in.
        Struct.OffLine.enable = false;
        Struct.OffLine.msg = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * apply() writes to disk later, but the in-memory values are visible at once to the activities
     * built next in this process.
     */
    static void saveLogin(String email, String name, String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ActivityMain", Context.MODE_PRIVATE).edit()
                .putString(Struct.REG_EMAIL, email).putString(Struct.REG_NAME, name).putString(Struct.REG_TOKEN, token).apply();
    }

    static Intent startFromLauncher() {
        return startFromLauncher(false);
    }

    /** Runs the splash, left with back at once if asked, until it starts the next screen: that screen's intent. */
    static Intent startFromLauncher(boolean back) {
        // The server answers in real time, the splash waits in the looper's time.
        ActivityController<ActivityIntro> intro = Robolectric.buildActivity(ActivityIntro.class).setup();
        // Back is pressed before the loop, while the intro is still logging in, so it has the
        // whole wait to react.
        if (back) intro.get().onBackPressed();
        // At most 300 rounds of 10 ms real sleep, for the server's thread, plus 100 ms of looper
        // time, for the splash's timers. That is about 3 s real and 30 s simulated.
        // peekNextStartedActivity leaves the intent queued.
        for (int i = 0; i < 300 && shadowOf(intro.get()).peekNextStartedActivity() == null; i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Returns null if nothing was started within the rounds, which the back-press test relies
        // on.
        return shadowOf(intro.get()).getNextStartedActivity();
    }

    static ActivityMain openMain(Intent intent) {
        // Fails with a NullPointerException rather than an assertion if the intro started nothing.
        assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the drawer's entry with the given title. */
    static void drawer(ActivityMain main, int title) {
        ListView drawer = main.findViewById(R.id.main_drawer_list);
        // Entries match only if the adapter's items equal the title string itself.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (main.getString(title).equals(drawer.getAdapter().getItem(i))) {
                drawer.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + main.getString(title));
    }

    static String rows(ActivityMain main) {
        ListView list = main.findViewById(R.id.main_device_list);
        StringBuilder sb = new StringBuilder();
        // Every row, the last included, is followed by '|', so two rows give "A|B|" and an empty
        // list gives "".
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(list.getAdapter().getItem(i)).append('|');
        return sb.toString();
    }

    @Test
    public void withoutServerTheSavedDevicesAreListedOffline() {
        saveLogin("ann@example.com", "Ann Lee", "token");
        // Each set entry is "index,value", pairing a serial with the name of the same index.
        // HashSets have no order, yet the expected rows come out by index: "0,RP2A0000001" with
        // "0,Basement" is the first row.
        RuntimeEnvironment.getApplication().getSharedPreferences("ActivityMain", Context.MODE_PRIVATE).edit()
                .putStringSet(Struct.REG_DEVICE_DATA_SN, new HashSet<>(Arrays.asList("1,RP2B0000002", "0,RP2A0000001")))
                .putStringSet(Struct.REG_DEVICE_DATA_NAME, new HashSet<>(Arrays.asList("0,Basement", "1,Office"))).apply();

        ActivityMain main = openMain(startFromLauncher());

        assertEquals("Basement · RP2A0000001|Office · RP2B0000002|", rows(main));
        assertTrue(((Toolbar) main.findViewById(R.id.action_bar)).getTitle().toString().endsWith("(OFFLINE MODE)"));
        assertTrue(((TextView) main.findViewById(R.id.main_tv_user)).getText().toString().contains("ann@example.com"));
    }

    @Test
    public void withTheServerTheAccountsDevicesAreListedAndSaved() throws Exception {
        server = TestServer.start();
        String token = server.account("bo@example.com", "secret123", "Bo Co");
        // The device is registered on the server under the account's token before the app starts,
        // so the login step must fetch it.
        server.api().devicePost(token, "t", "bo@example.com", "RP2C0000003", "Kitchen", "+0900", "", "MS", 1f, 1f, "2026-1-1 0:0:0");
        assertEquals(200, server.await(21).code);
        saveLogin("bo@example.com", "Bo", token);

        ActivityMain main = openMain(startFromLauncher());

        // Online rows carry a second line after the newline, which the offline rows above do not.
        assertEquals("Kitchen · RP2C0000003\nReady|", rows(main));
        // The fetched device is written back in the same "index,serial" form the offline test
        // seeds.
        assertEquals(new HashSet<>(Arrays.asList("0,RP2C0000003")), RuntimeEnvironment.getApplication()
                .getSharedPreferences("ActivityMain", Context.MODE_PRIVATE).getStringSet(Struct.REG_DEVICE_DATA_SN, null));
    }

    @Test
    public void backOnTheSplashWhileItLogsInOpensNothing() throws Exception {
        server = TestServer.start();
        saveLogin("dee@example.com", "Dee", server.account("dee@example.com", "secret123", "Dee Co"));
        assertNull(startFromLauncher(true));
    }

    @Test
    public void aRefusedTokenOpensTheLoginScreen() throws Exception {
        server = TestServer.start();
        String stale = server.account("cy@example.com", "secret123", "Cy Co");
        // A second login is made after the token was issued, and the saved older token is expected
        // to be refused.
        server.login("cy@example.com", "secret123");
        saveLogin("cy@example.com", "Cy", stale);

        ActivityMain main = openMain(startFromLauncher());

        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityRadonNet.class.getName(), login.getComponent().getClassName());
        // The login screen is told through TOKEN_ERROR that it was opened because of the refused
        // token.
        assertTrue(login.getBooleanExtra("TOKEN_ERROR", false));
    }
}
