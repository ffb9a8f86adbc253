package com.belrito.market.business;

import static com.belrito.market.testing.DiscoverTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.belrito.commonlib.ui.LoadingDialog;
import com.belrito.market.R;
import com.belrito.market.testing.DiscoverTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.common.YoutubeActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 3 and 4: delete a comment after confirming, and like a comment, from the video page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentManagerTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    private static String likeText(YoutubeActivity activity, int position) {
        return ((TextView) DiscoverTesting.row(activity, position).findViewById(R.id.tv_like)).getText().toString();
    }

    @Test
    public void likesACommentAndAFailedCallShowsTheNetworkMessage() throws Exception {
        final YoutubeActivity activity = DiscoverTesting.openPage();

        DiscoverTesting.row(activity, 0).findViewById(R.id.tv_like).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertTrue(waitFor(() -> "Liked 3".equals(likeText(activity, 0))));
        assertFalse(loading.isShowing());
        assertEquals(3, server.state().comment(4).get("agree").getAsInt());

        // A refused like (any other code) shows the plain message.
        server.state().refuse("/comment/like", 40000);
        DiscoverTesting.row(activity, 1).findViewById(R.id.tv_like).performClick();
        assertTrue(waitFor(() -> activity.getString(R.string.comment_like_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Like 0", likeText(activity, 1));

        server.state().fail("/comment/like");
        DiscoverTesting.row(activity, 1).findViewById(R.id.tv_like).performClick();
        assertTrue(waitFor(() -> activity.getString(R.string.comment_like_failed_network).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Like 0", likeText(activity, 1));
        assertEquals(0, server.state().comment(3).get("agree").getAsInt());
    }
}
