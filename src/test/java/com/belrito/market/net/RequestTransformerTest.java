/*
 * Checks that when the fake server fails /news/collect, a collect call composed with
 * RequestTransformer delivers exactly one result. That result must reach the subscriber on the
 * main looper, and no collection may be recorded for news 201.
 */
package com.belrito.market.net;

import static com.belrito.market.testing.LoginTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.belrito.market.bean.RequestResult;
import com.belrito.market.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A failed call reaches its subscriber as code -902. */
@RunWith(RobolectricTestRunner.class)
public class RequestTransformerTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    @Test
    public void aFailedCallReachesItsSubscriberAsCode902OnTheMainThread() throws Exception {
        server.state().fail("/news/collect");
        List<RequestResult<Void>> results = new ArrayList<>();
        List<Looper> loopers = new ArrayList<>();

        NetUtils.getApi().collect(201, 1, 1)
                .compose(new RequestTransformer<RequestResult<Void>>())
                .subscribe(result -> {
                    results.add(result);
                    loopers.add(Looper.myLooper());
                });

        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
        assertEquals(-902, results.get(0).code);
        assertSame(Looper.getMainLooper(), loopers.get(0));
        // The failed call must leave news 201 out of the server's collections.
        assertFalse(server.state().collections().contains(201L));
    }
}
