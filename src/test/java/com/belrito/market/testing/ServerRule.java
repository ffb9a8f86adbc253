/*
 * Keeps one MarketServer running for the whole JVM and resets the app between tests. The running
 * server is also stored in system properties, so a server started by another copy of this class,
 * whose static field this copy cannot see, is found and stopped before this one starts. Test
 * classes use the rule both as a class rule and as a method rule. At class level it resets the
 * state of a server it reused; after each test it drains pending work, then resets the server
 * state, the bus and the user singletons. The static hook counts scheduled Rx actions, and drain
 * reads that count.
 */
package com.belrito.market.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import java.util.concurrent.atomic.AtomicInteger;

import rx.plugins.RxJavaHooks;

/** Runs the server replacement of stubs/server for the tests and resets the app between them. */
public class ServerRule implements TestRule {

    private static final String RUNNING = "com.belrito.server.running";

    private static MarketServer sServer;

    /** Rx actions running now, counted so that a test's calls answer before the next test. */
    private static final AtomicInteger sRunning = new AtomicInteger();

    static {
        // Wraps every action scheduled through RxJava's schedulers from the time this class loads.
        // The count rises before the action runs and falls in finally, so a throwing action still
        // decrements it.
        RxJavaHooks.setOnScheduleAction(action -> () -> {
            sRunning.incrementAndGet();
            try {
                action.call();
            } finally {
                sRunning.decrementAndGet();
            }
        });
    }

    @Override
    public Statement apply(final Statement base, final Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                boolean started = ensureRunning();
                // A server that was just started has already been reset in ensureRunning, so only
                // a reused one needs a reset here.
                if (description.isSuite() && !started) {
                    sServer.state().reset();
                }
                try {
                    base.evaluate();
                } finally {
                    // Only the per-test pass cleans up; the end of a class leaves the server
                    // running for later classes.
                    if (description.isTest()) {
                        drain();
                        sServer.state().reset();
                        resetBus();
                        resetUser();
                    }
                }
            }
        };
    }

    /**
     * Runs what the test's calls post to the main looper while its app still exists: Robolectric
     * idles that looper again before the next test's app is made, where a late layout would fail.
     */
    private static void drain() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // Ends after three consecutive quiet rounds, meaning no Rx action is running and the main
        // looper is idle, which takes about 30 ms. Any busy round sets the count back to 0. After
        // five seconds it gives up without failing.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline; ) {
            HotGameTesting.idle();
            Thread.sleep(10);
            quiet = sRunning.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    private static void resetBus() throws Exception {
        Field bus = RxBus.class.getDeclaredField("sBus");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static void resetUser() throws Exception {
        // Clearing the token is skipped when the SDK was never initialized in this test.
        if (FacebookSdk.isInitialized()) {
            LoginTesting.facebookToken(null);
        }
        for (Class<?> type : new Class<?>[]{UserManager.class, ShareBussiness.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * synchronized so that two rules cannot start servers at once. The property value is kept as
     * Object because it may belong to another class loader's MarketServer, which is why stop is
     * invoked reflectively.
     */
    private static synchronized boolean ensureRunning() throws Exception {
        Object running = System.getProperties().get(RUNNING);
        // false means the same server is already up and nothing was restarted.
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
        // Any earlier server has been stopped first, which is needed because every copy starts on
        // the same default port.
        sServer.start(MarketServer.DEFAULT_PORT);
        System.getProperties().put(RUNNING, sServer);
        return true;
    }

    public MarketServer server() {
        return sServer;
    }

    public ServerState state() {
        return sServer.state();
    }
}
