/*
 * Tests the comment detail screen against the test server's seeded comments. The detail is opened
 * with a "URL" extra naming a comment id and lists that comment followed by all its replies. The
 * cases are: comment 2 with its three replies, including a reply row's like text and hidden
 * controls; a reply's id loading its parent's whole thread; an unknown id showing the server
 * error; and deletions made in a detail opened from the video page. Those deletions update the
 * page's reply count, and deleting the comment itself finishes the detail and removes the comment
 * from the page.
 */
package com.belrito.market.ui.comments;

import static com.belrito.market.testing.DiscoverTesting.comments;
import static com.belrito.market.testing.DiscoverTesting.ids;
import static com.belrito.market.testing.DiscoverTesting.openPage;
import static com.belrito.market.testing.DiscoverTesting.row;
import static com.belrito.market.testing.DiscoverTesting.send;
import static com.belrito.market.testing.DiscoverTesting.text;
import static com.belrito.market.testing.DiscoverTesting.waitFor;
import static com.belrito.market.testing.HotGameTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrito.market.R;
import com.belrito.market.bean.Comment;
import com.belrito.market.testing.DiscoverTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.common.YoutubeActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The comment detail. */
@RunWith(RobolectricTestRunner.class)
public class CommentsDetailActivityTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    /**
     * The detail reads its target from the "URL" extra rather than from an id extra.
     */
    private static CommentsDetailActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsDetailActivity.class);
        intent.putExtra("URL", url);
        return Robolectric.buildActivity(CommentsDetailActivity.class, intent).setup().get();
    }

    /**
     * For id 2 this gives the server base URL followed by "comment/detail?id=2".
     */
    private static String detailUrl(long id) {
        return RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "comment/detail?id=" + id;
    }

    @Test
    public void showsTheCommentAndAllItsReplies() throws Exception {
        CommentsDetailActivity activity = open(detailUrl(2));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_comments);
        // The wait treats a set adapter as the sign that the thread has loaded.
        assertTrue(waitFor(() -> list.getAdapter() != null));

        List<String> contents = new ArrayList<>();
        for (Comment comment : ((CommentsAdapter) list.getAdapter()).getComments()) {
            contents.add(comment.content);
        }
        assertEquals(Arrays.asList(
                "Does the winter map come to older phones too?",
                "Turn the snow off in the settings if it is slow.",
                "Same here.",
                "It runs on mine, a four-year-old phone."), contents);
        // Position 0 is the comment and position 1 its first reply. Replies here show no reply
        // button, and the parent hides its inline reply preview because every reply is already
        // listed.
        View reply = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Turn the snow off in the settings if it is slow.", text(reply, R.id.tv_content));
        assertEquals("Like 3", text(reply, R.id.tv_like));
        assertEquals(View.GONE, reply.findViewById(R.id.tv_reply).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_replies).getVisibility());
    }

    @Test
    public void aReplyUrlShowsItsParentAndAnUnknownCommentShowsTheServerError() throws Exception {
        CommentsDetailActivity reply = open(detailUrl(6));
        RecyclerView list = (RecyclerView) reply.findViewById(R.id.rv_comments);
        // Comment 6 is one of comment 2's replies, so its detail shows the same four-item thread:
        // the parent and its three replies.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));

        CommentsDetailActivity unknown = open(detailUrl(99));
        TextView state = (TextView) unknown.findViewById(R.id.tv_state);
        assertTrue(waitFor(() -> state.getVisibility() == View.VISIBLE));
        // An id the server does not know makes the state text visible with the server-error
        // message.
        assertEquals(unknown.getString(R.string.empty_server_error), state.getText().toString());
    }

    @Test
    public void deletingAReplyOrTheCommentInTheDetailFollowsOnTheVideoPage() throws Exception {
        // User 901 writes both the comment and the reply below, which lets this test delete them.
        DiscoverTesting.logIn(901, "Ana Lima");
        YoutubeActivity page = openPage();
        send(page, "Mine");
        assertTrue(waitFor(() -> "Mine".equals(comments(page).get(0).content)));
        row(page, 0).findViewById(R.id.tv_reply).performClick();
        send(page, "Me again");
        // replayNum is the reply count of the top row, which is the comment just sent, since
        // sending after tapping reply posts under it.
        assertTrue(waitFor(() -> comments(page).get(0).replayNum == 1));

        row(page, 0).findViewById(R.id.tv_all_replies).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        CommentsDetailActivity detail = Robolectric.buildActivity(CommentsDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.rv_comments);
        // Two items: the new comment and its single reply.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));

        // Deleting position 1 removes the reply. The video page's count drops to 0 and its
        // all-replies link hides without the page reloading.
        confirmDelete(list, 1);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(0, comments(page).get(0).replayNum);
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.tv_all_replies).getVisibility());

        // Deleting position 0 removes the comment itself, so the detail finishes and the page
        // returns to [4, 3] with the count back at 4.
        confirmDelete(list, 0);
        assertTrue(waitFor(() -> detail.isFinishing()));
        assertEquals("[4, 3]", ids(page).toString());
        assertEquals("Comments (4)", text(page.getWindow().getDecorView(), R.id.tv_comment_count));
    }

    private static void confirmDelete(RecyclerView list, int position) {
        // Idles first so the list has laid out and the view holder exists. The positive button of
        // the confirmation dialog then performs the delete.
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
