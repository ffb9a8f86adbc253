/*
 * Exercises comment deletion and likes on the YouTube video page against the fake server, using
 * DiscoverTesting helpers that open the page, send comments and read rows. A logged-in user sees a
 * delete button only on their own comment. Cancelling the confirm changes nothing; confirming
 * shows a LoadingDialog, removes the row, lowers the count and shows a toast, while a failed
 * delete keeps the row. Likes show a loading dialog and raise both the shown count and the
 * server's agree value; a refused or failing call shows its own toast and leaves the count
 * unchanged.
 */
package com.belrito.market.business;

import static com.belrito.market.testing.DiscoverTesting.comments;
import static com.belrito.market.testing.DiscoverTesting.ids;
import static com.belrito.market.testing.DiscoverTesting.openPage;
import static com.belrito.market.testing.DiscoverTesting.row;
import static com.belrito.market.testing.DiscoverTesting.send;
import static com.belrito.market.testing.DiscoverTesting.text;
import static com.belrito.market.testing.DiscoverTesting.waitFor;
import static com.belrito.market.testing.HotGameTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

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

/** Deleting and liking comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentManagerTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /**
     * Clicks the row's delete button, checks the confirm text, presses the given button, runs
     * pending work and returns whatever dialog is newest, so callers can tell whether a
     * LoadingDialog followed.
     */
    private static Dialog delete(YoutubeActivity activity, int position, int button) {
        row(activity, position).findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_comment_confirm), text(confirm, android.R.id.message));
        confirm.getButton(button).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void deletesOwnCommentAfterConfirmingAndAFailedDeleteShowsItsToast() throws Exception {
        DiscoverTesting.logIn(901, "Ana Lima");
        YoutubeActivity activity = openPage();
        send(activity, "Mine");
        // A sent comment appears at the top of the list once the server answers.
        assertTrue(waitFor(() -> "Mine".equals(comments(activity).get(0).content)));
        long mine = comments(activity).get(0).id;
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.tv_delete).getVisibility());
        // Row 1 is someone else's comment, so its delete button is hidden.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.tv_delete).getVisibility());

        // The negative button closes the confirm without starting a delete, so the latest dialog
        // is not a LoadingDialog.
        assertFalse(delete(activity, 0, DialogInterface.BUTTON_NEGATIVE) instanceof LoadingDialog);
        assertEquals(mine, comments(activity).get(0).id);
        assertNotNull(server.state().comment(mine));

        Dialog loading = delete(activity, 0, DialogInterface.BUTTON_POSITIVE);
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        assertTrue(waitFor(() -> comments(activity).size() == 2));
        assertFalse(loading.isShowing());
        // The header shows 4 while only two rows are listed, so the count follows the server total
        // rather than the list size.
        assertEquals("[4, 3]", ids(activity).toString());
        assertEquals("Comments (4)", text(activity.getWindow().getDecorView(), R.id.tv_comment_count));
        assertEquals(activity.getString(R.string.delete_comment_success), ShadowToast.getTextOfLatestToast());
        assertNull(server.state().comment(mine));

        send(activity, "Again");
        assertTrue(waitFor(() -> "Again".equals(comments(activity).get(0).content)));
        // fail makes the call fail like a network error, while refuse answers with an error code;
        // the like checks below show the two lead to different toasts.
        server.state().fail("/comment/delete");
        delete(activity, 0, DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> activity.getString(R.string.delete_comment_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Again", comments(activity).get(0).content);
        assertEquals(3, comments(activity).size());
        // A failed delete leaves the new comment listed and the count at 5.
        assertEquals("Comments (5)", text(activity.getWindow().getDecorView(), R.id.tv_comment_count));
    }

    @Test
    public void likesACommentAndAFailedCallShowsTheNetworkMessage() throws Exception {
        YoutubeActivity activity = openPage();

        // Row 0 is comment 4, whose agree value rises to 3 on the server.
        row(activity, 0).findViewById(R.id.tv_like).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertTrue(waitFor(() -> "Liked 3".equals(text(row(activity, 0), R.id.tv_like))));
        assertFalse(loading.isShowing());
        assertEquals(3, server.state().comment(4).get("agree").getAsInt());

        // An error-code answer shows comment_like_failed and leaves the like label unchanged.
        server.state().refuse("/comment/like", 40000);
        row(activity, 1).findViewById(R.id.tv_like).performClick();
        assertTrue(waitFor(() -> activity.getString(R.string.comment_like_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Like 0", text(row(activity, 1), R.id.tv_like));

        server.state().fail("/comment/like");
        row(activity, 1).findViewById(R.id.tv_like).performClick();
        assertTrue(waitFor(() -> activity.getString(R.string.comment_like_failed_network).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Like 0", text(row(activity, 1), R.id.tv_like));
        assertEquals(0, server.state().comment(3).get("agree").getAsInt());
    }
}
