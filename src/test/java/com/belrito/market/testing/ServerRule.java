package com.belrito.market.testing;

import com.belrito.market.business.ShareBussiness;
import com.belrito.market.business.UserManager;
import com.belrito.server.MarketServer;
import com.belrito.server.ServerState;
import com.facebook.FacebookSdk;
import com.hwangjr.rxbus.RxBus;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import java.lang.reflect.Field;

/**
 * Runs the server replacement of stubs/server for the tests, on {@link MarketServer#DEFAULT_PORT}
 * (the port of the app's {@code server_base_url} setting), and resets its state from the data file
 * so each test starts from it. Declare it on one static field as both rules:
 *
 * <pre>
 * &#64;ClassRule &#64;Rule
 * public static final ServerRule server = new ServerRule();
 * </pre>
 *
 * As a class rule it has the server up before MarketApplication.onCreate runs for the class's
 * tests; as a test rule it resets the state after each test, so the next test's onCreate calls
 * reach a fresh state. Assertions read {@link #state()}.
 */
public class ServerRule implements TestRule {

    /**
     * Each Robolectric sandbox loads its own copy of these classes; the running server is kept
     * here, in the JVM-wide system properties, so a sandbox can stop another's before it starts
     * its own on the same port.
     */
    private static final String RUNNING = "com.belrito.server.running";

    private static MarketServer sServer;

    @Override
    public Statement apply(final Statement base, final Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                boolean started = ensureRunning();
                if (description.isSuite() && !started) {
                    sServer.state().reset();
                }
                try {
                    base.evaluate();
                } finally {
                    if (description.isTest()) {
                        sServer.state().reset();
                        resetBus();
                        resetUser();
                    }
                }
            }
        };
    }

    /**
     * Drops the bus with everything registered on it: the app classes live on across the tests of
     * a sandbox, so each test's MarketApplication (and any activity left alive) would otherwise
     * still hear the next test's events.
     */
    private static void resetBus() throws Exception {
        Field bus = RxBus.class.getDeclaredField("sBus");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Drops what holds the user and the open share picker, which would otherwise outlive the
     * test: the Facebook token, UserManager (read from the next test's Prefs and registered on
     * its bus when next used) and ShareBussiness.
     */
    private static void resetUser() throws Exception {
        if (FacebookSdk.isInitialized()) {
            LoginTesting.facebookToken(null);
        }
        for (Class<?> type : new Class<?>[]{UserManager.class, ShareBussiness.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts this sandbox's server unless it is the running one; true when it was started. */
    private static synchronized boolean ensureRunning() throws Exception {
        Object running = System.getProperties().get(RUNNING);
        if (running != null && running == sServer) {
            return false;
        }
        if (running != null) {
            running.getClass().getMethod("stop").invoke(running);
        }
        if (sServer == null) {
            sServer = new MarketServer();
        } else {
            sServer.state().reset();
        }
        sServer.start(MarketServer.DEFAULT_PORT);
        System.getProperties().put(RUNNING, sServer);
        return true;
    }

    public MarketServer server() {
        return sServer;
    }

    /** The server's state: what arrived (follows, collections, logs, ...) and the test switches. */
    public ServerState state() {
        return sServer.state();
    }
}
