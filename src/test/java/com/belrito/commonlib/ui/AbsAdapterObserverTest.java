/*
 * Checks that an AbsAdapterObserver subclass overriding only onChanged hears every kind of adapter
 * notification. It registers the observer on a ten-item dummy adapter and counts the calls.
 */
package com.belrito.commonlib.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsAdapterObserverTest {

    @Test
    public void everyRangeNotificationReachesTheSingleCallback() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // The item count only has to cover the positions notified below.
                return 10;
            }
        };
        // A one-element array lets the anonymous observer increment a counter captured from the
        // enclosing method.
        final int[] calls = {0};
        adapter.registerAdapterDataObserver(new AbsAdapterObserver() {
            @Override
            public void onChanged() {
                calls[0]++;
            }
        });

        // Five range-style notifications plus one full refresh; each must be forwarded to
        // onChanged exactly once for the count to reach 6.
        adapter.notifyItemRangeChanged(0, 2);
        adapter.notifyItemRangeChanged(0, 2, "payload");
        adapter.notifyItemRangeInserted(1, 3);
        adapter.notifyItemRangeRemoved(1, 1);
        adapter.notifyItemMoved(2, 4);
        adapter.notifyDataSetChanged();

        assertEquals(6, calls[0]);
    }
}
