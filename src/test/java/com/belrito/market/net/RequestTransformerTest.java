package com.belrito.market.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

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

import rx.functions.Action1;

/**
 * Job 7 of the foundation: a failed call reaches its subscriber as code -902.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTransformerTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    @Test
    public void aFailedCallReachesItsSubscriberAsCode902OnTheMainThread() throws Exception {
        server.state().fail("/news/collect");
        final List<RequestResult<Void>> results = new ArrayList<>();
        final List<Looper> loopers = new ArrayList<>();

        NetUtils.getApi().collect(201, 1, 1)
                .compose(new RequestTransformer<RequestResult<Void>>())
                .subscribe(new Action1<RequestResult<Void>>() {
                    @Override
                    public void call(RequestResult<Void> result) {
                        results.add(result);
                        loopers.add(Looper.myLooper());
                    }
                });

        // The call runs on io; its result is posted to the main looper, run here.
        long deadline = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, results.size());
        assertEquals(-902, results.get(0).code);
        assertSame(Looper.getMainLooper(), loopers.get(0));
        assertFalse(server.state().collections().contains(201L));
    }
}
