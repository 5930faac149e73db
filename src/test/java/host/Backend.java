/*
 * Runs the local backend server, a python3 process, for tests that make the app's backend calls,
 * and holds the helpers those tests use. start launches the server once per JVM. trustTls lets
 * HTTPS calls reach its TLS port, pointEngineHere aims the engine's base URL at it, received reads
 * back what it saw, and await runs the main looper while waiting. The stubs/ and target/ paths are
 * relative to the working directory, so tests must run from the directory that holds both.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.collision.config.InternalConfiguration;
import app.collision.config.InternalConfigurationManager;

/**
 * Starts the backend stand-in (stubs/backend/server.py) for tests that make the app's backend calls:
 * once per JVM, unless its port already answers, and stops it when the JVM ends.
 */
public final class Backend {

    public static final int PORT = 8777;

    /** The same calls over HTTPS (tls/localhost.pem), for the engine's uploads. */
    public static final int TLS_PORT = PORT + 1;

    /** The engine's base URL on the stand-in. */
    public static final String ENGINE_URL = "https://localhost:" + TLS_PORT + "/drivingbehavior/v3";

    private Backend() {
    }

    public static synchronized void start() throws Exception {
        // A server already listening on PORT, whether started earlier in this JVM or outside it,
        // is reused. synchronized keeps concurrent callers from launching two processes.
        if (answers()) {
            return;
        }
        // The server's output and errors both go to target/backend.log. That log is where to look
        // when the server fails to come up.
        Process server = new ProcessBuilder("python3", "stubs/backend/server.py", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        // The shutdown hook destroys only the process that this JVM started.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 100 times at 100 ms, about 10 s. If the server still doesn't answer, start
        // returns anyway and the first request fails.
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    /** Makes the JVM's default TLS context trust the stand-in's self-signed certificate. */
    public static void trustTls() throws Exception {
        // The key store holds only this one certificate. Once it becomes the default context,
        // connections using it verify only against that certificate.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        try (InputStream in = new FileInputStream("stubs/backend/tls/localhost.pem")) {
            trusted.setCertificateEntry("backend", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and a null random mean the context uses its defaults for both.
        context.init(null, factory.getTrustManagers(), null);
        SSLContext.setDefault(context);
    }

    /** Points the engine's base URL at the stand-in, as the remote engine configuration sets it. */
    public static void pointEngineHere(Application app) {
        InternalConfiguration configuration = new InternalConfiguration();
        configuration.setArityBaseUrl(ENGINE_URL);
        InternalConfigurationManager.applyInternalConfiguration(app, configuration, true);
    }

    /** The requests the stand-in got, as the JSON list of its GET /_received. */
    public static String received() throws Exception {
        // Plain HTTP on PORT, not the TLS port.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + PORT + "/_received").openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper (where the app's network callbacks land) until done holds, for up to 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // done is checked before each round, so await returns at once if it already holds.
        // Otherwise it runs up to 200 rounds of a 50 ms sleep and a main-looper idle, then returns
        // without failing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean answers() {
        // Opening a connection is the only check. Any exception, such as a refused connection,
        // counts as not answering.
        try (Socket ignored = new Socket("localhost", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
