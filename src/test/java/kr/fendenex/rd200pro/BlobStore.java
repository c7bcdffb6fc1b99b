/*
 * Starts an in-memory Azurite blob emulator as a child process. It listens on the host and port of
 * BLOB_ENDPOINT from the app's project.properties asset and has one account, "pro", whose key is
 * BLOB_KEY. The constructor returns only once that port accepts a connection, and stop ends the
 * process.
 */
package kr.fendenex.rd200pro;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.util.Properties;

import org.robolectric.RuntimeEnvironment;

/** Azurite (stubs/blob) on the endpoint and key of assets/project.properties, for the tests that need the blob store. */
public class BlobStore {
    private final Process process;

    public BlobStore() throws Exception {
        Properties p = new Properties();
        // The properties come from the application's assets, so the emulator and the app read the
        // same endpoint and key.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("project.properties")) { p.load(in); }
        java.net.URL endpoint = new java.net.URL(p.getProperty("BLOB_ENDPOINT"));
        ProcessBuilder pb = new ProcessBuilder("stubs/blob/node_modules/.bin/azurite-blob", "--blobHost", endpoint.getHost(),
                "--blobPort", String.valueOf(endpoint.getPort()), "--disableTelemetry", "--inMemoryPersistence");
        // AZURITE_ACCOUNTS takes name:key, so the emulator's account key is the one in BLOB_KEY.
        pb.environment().put("AZURITE_ACCOUNTS", "pro:" + p.getProperty("BLOB_KEY"));
        pb.redirectErrorStream(true).redirectOutput(new File("target/azurite-test.log"));
        process = pb.start();
        // Polls up to 100 times at 100 ms apart, about 10 seconds, until a socket connects; if
        // none does, the test fails.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket(endpoint.getHost(), endpoint.getPort())) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("the blob store did not start");
    }

    public void stop() throws InterruptedException {
        process.destroy();
        // Waiting for exit means the port is free before another store is started on it.
        process.waitFor();
    }
}
