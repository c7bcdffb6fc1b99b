package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import kr.fendenex.rd200pro.API.API_DataBuffer;
import kr.fendenex.rd200pro.API.ResponseDataReturn;
import stubs.server.RestServer;

/** The REST server replacement on the port of assets/project.properties, with a listener that queues the API's answers. */
public class TestServer implements ResponseDataReturn.API_Listener {
    public static class Result {
        public final int id, code;
        public final boolean result;
        public final API_DataBuffer data;
        Result(int id, boolean result, int code, API_DataBuffer data) { this.id = id; this.result = result; this.code = code; this.data = data; }
    }

    public final String url;
    private final RestServer server;
    /** The server's data file. */
    public final java.nio.file.Path data;
    private final StringBuilder mail = new StringBuilder();
    private final Handler mailHandler = new Handler() {
        @Override public void publish(LogRecord r) {
            if (r.getMessage().startsWith("[mail]")) synchronized (mail) { mail.append(r.getMessage()).append('\n'); }
            else if (r.getMessage().contains(" -> ")) handled++;
        }
        @Override public void flush() { }
        @Override public void close() { }
    };
    private volatile int handled;
    /** Requests answered when the tests last waited for the server. */
    private int seenHandled;
    private final LinkedBlockingQueue<Result> results = new LinkedBlockingQueue<>();

    private TestServer() throws Exception {
        androidCallbacks();
        Properties p = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("project.properties")) { p.load(in); }
        url = p.getProperty("API_URL");
        data = Files.createTempFile("server", ".json");
        server = new RestServer(new URL(url).getPort(), data).start();
        Logger.getLogger("RestServer").addHandler(mailHandler);
    }

    /**
     * Retrofit picks its platform once, from java.vm.name: as on a device, its callbacks then come
     * on the main thread, which the tests idle.
     */
    public static void androidCallbacks() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestServer.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public static TestServer start() throws Exception {
        return new TestServer();
    }

    public void stop() {
        Logger.getLogger("RestServer").removeHandler(mailHandler);
        server.stop();
    }

    /** An API object whose answers come to this server's queue. */
    public ResponseDataReturn api() {
        ResponseDataReturn api = new ResponseDataReturn();
        api.initListener(this, url);
        return api;
    }

    @Override
    public void onAPI_Finish(int resId, boolean result, int code, API_DataBuffer data) {
        results.add(new Result(resId, result, code, data));
    }

    /** The next answer, which must carry the given request id. */
    public Result await(int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Result r = results.poll(20, TimeUnit.MILLISECONDS);
            if (r != null) {
                seenHandled = handled;
                assertEquals("request id", id, r.id);
                return r;
            }
        }
        throw new AssertionError("no answer for request " + id);
    }

    /** Lets the server answer a screen's calls (at least one) and the screen handle the answers. */
    public void awaitIdle() throws InterruptedException {
        int seen = seenHandled;
        long quietSince = 0, end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (quietSince == 0 || System.currentTimeMillis() - quietSince < 200)) {
            if (handled != seen) { seen = handled; quietSince = System.currentTimeMillis(); }
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        seenHandled = handled;
    }

    /** A GET with the token, as the app sends it: the JSON answer. */
    public JsonObject get(String path, String token) throws Exception {
        return getJson(path, token).getAsJsonObject();
    }

    public JsonArray getArray(String path, String token) throws Exception {
        return getJson(path, token).getAsJsonArray();
    }

    private JsonElement getJson(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(url), path).openConnection();
        c.setRequestProperty("Token_App", token);
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseReader(new java.io.InputStreamReader(in, "UTF-8"));
        }
    }

    /** Opens the last link the server mailed to this address, as its reader would. */
    public void followMailLink(String email) throws Exception {
        Matcher m;
        synchronized (mail) { m = Pattern.compile("to " + Pattern.quote(email) + ": .*: (http\\S+)").matcher(mail); }
        String link = null;
        while (m.find()) link = m.group(1);
        assertNotNull("mail to " + email, link);
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    /** Signs up and verifies an admin of the given company, then logs in: the token. */
    public String account(String email, String password, String company) throws Exception {
        ResponseDataReturn api = api();
        api.inspectorSignUp(email, password, "Test", true, company, "User");
        assertEquals(200, await(2).code);
        followMailLink(email);
        return login(email, password);
    }

    public String login(String email, String password) throws Exception {
        api().inspectorsLogin(email, password);
        Result r = await(1);
        assertEquals(200, r.code);
        return r.data.Rec.Inspectors.tokenApp;
    }
}
