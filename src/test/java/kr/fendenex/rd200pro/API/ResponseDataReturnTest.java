/*
 * Drives ResponseDataReturn calls against a TestServer that is started fresh for each test and
 * stopped after it. Each reply is read through server.await and checked by its status code and
 * parsed data. The tests cover sign-up, mail verification and login, token replacement on a new
 * login, joining a company, and adding a device followed by an experiment and its log upload.
 */
package kr.fendenex.rd200pro.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import kr.fendenex.rd200pro.TestServer;

/** The API layer against the REST server replacement, as the app's screens call it. */
@RunWith(RobolectricTestRunner.class)
public class ResponseDataReturnTest {
    private TestServer server;
    private ResponseDataReturn api;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        api = server.api();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signUpVerifyAndLogIn() throws Exception {
        // Sign-up uses a mixed-case email while the later calls use lower case. The 403 below,
        // rather than 404, shows the account is still found.
        api.inspectorSignUp("Ann@Example.com", "secret123", "Ann", true, "Acme", "Lee");
        assertEquals(200, server.await(2).code);

        // Before the mail link is followed, the right password gets 403 with result false. After
        // it, a wrong password gets 404.
        api.inspectorsLogin("ann@example.com", "secret123");
        TestServer.Result unverified = server.await(1);
        assertFalse(unverified.result);
        assertEquals(403, unverified.code);

        server.followMailLink("ann@example.com");
        api.inspectorsLogin("ann@example.com", "wrong-pass1");
        assertEquals(404, server.await(1).code);

        api.inspectorsLogin("ann@example.com", "secret123");
        TestServer.Result ok = server.await(1);
        assertTrue(ok.result);
        assertEquals(200, ok.code);
        // The company name comes from the fifth sign-up argument, and a new inspector starts with
        // no device serials.
        assertNotNull(ok.data.Rec.Inspectors.tokenApp);
        assertEquals("Acme", ok.data.Rec.Inspectors.companyName);
        assertEquals(0, ok.data.Rec.Devices.sn.size());
    }

    @Test
    public void aNewLoginMakesTheOldTokenStale() throws Exception {
        // Logging in again issues a different token, and the earlier one is then refused with 401.
        String old = server.account("bo@example.com", "secret123", "Bo Co");
        String fresh = server.login("bo@example.com", "secret123");
        assertNotEquals(old, fresh);
        api.getInitData(old, "bo@example.com");
        assertEquals(401, server.await(1).code);
        api.getInitData(fresh, "bo@example.com");
        assertEquals(200, server.await(1).code);
    }

    @Test
    public void anEmployeeJoinsAnExistingCompanyOnly() throws Exception {
        server.account("boss@example.com", "secret123", "Radon Ltd");
        // A sign-up with the fourth argument false names a company. An unknown company is refused
        // with 403 and an existing one is accepted. A second sign-up with the same email gets 409
        // even with another password.
        api.inspectorSignUp("staff@example.com", "secret123", "Sam", false, "Nobody Inc", "Kim");
        assertEquals(403, server.await(2).code);
        api.inspectorSignUp("staff@example.com", "secret123", "Sam", false, "Radon Ltd", "Kim");
        assertEquals(200, server.await(2).code);
        api.inspectorSignUp("staff@example.com", "other1234", "Sam", false, "Radon Ltd", "Kim");
        assertEquals(409, server.await(2).code);
    }

    @Test
    public void aDeviceAddedThenListedAndAnExperimentsLogsReadBack() throws Exception {
        String token = server.account("cy@example.com", "secret123", "Cy Co");
        // Before devicePost, looking the serial up for adding gives 404. After it, the inspector's
        // device list holds that serial.
        api.deviceGetForAddDevice(token, "RP2A0000001");
        assertEquals(404, server.await(20).code);
        api.devicePost(token, "devtoken", "cy@example.com", "RP2A0000001", "Basement", "+0900", "", "MS1", 1.0f, 1.0f, "2026-1-5 9:3:0");
        assertEquals(200, server.await(21).code);
        api.inspectorsGetDevice(token, "cy@example.com");
        TestServer.Result list = server.await(1);
        assertEquals(Collections.singletonList("RP2A0000001"), list.data.Rec.Devices.sn);
        // The calibration date was sent without zero padding and comes back with two-digit month,
        // day, hour, minute and second.
        assertEquals("2026-01-05 09:03:00", list.data.Rec.Devices.calibrationDate.get(0));

        api.expPost(token, "cy@example.com", 0, "RP2A0000001", "EXP1", 37.5, 127.0, 1, 0, 48, 1, 1, "", "2026-01-05 09:03:00", "");
        assertEquals(200, server.await(23).code);
        // logDataUploadInit packs parallel arrays, one entry per reading, with the experiment and
        // inspector. The log read back by experiment keeps their order, so index 1 is the second
        // reading.
        api.logDataArrayPost(token, "RP2A0000001", api.logDataUploadInit("RP2A0000001",
                new String[]{"2026-01-06 10:00:00", "2026-01-06 11:00:00"}, new int[]{40, 60}, new float[]{21.5f, 22f},
                new int[]{45, 50}, "EXP1", "cy@example.com"), "cy@example.com");
        assertEquals(200, server.await(6).code);
        api.logGet(1, token, "EXP1");
        TestServer.Result logs = server.await(16);
        assertEquals(200, logs.code);
        assertEquals(60, logs.data.Logs.Value[1]);
        assertEquals("2026-01-06 11:00:00", logs.data.Logs.DateTime[1]);
        // After the upload, the device record's radonValue equals the last uploaded value, 60.
        api.deviceGet(token, 18, "RP2A0000001");
        TestServer.Result device = server.await(0);
        assertEquals(60, device.data.Rec.Device.radonValue);
        assertEquals(50, device.data.Rec.Device.avgRadon24h);
    }
}
