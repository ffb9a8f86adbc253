/*
 * Tests the video page's comments against the test server's seeded comments 1 to 4. The first page
 * shows 4, 3 and 2, newest first, with a more button and a total of 4. The first case shows that a
 * reply to comment 2 goes to the top of its two-line inline preview and raises its reply count but
 * not the total. It also shows that a new top-level comment goes on top, is stored with userId 901
 * and parentId 0, raises the total, and that loading more brings in the rest. The other cases
 * cover refused sends and the scroll after sending in full screen.
 */
package com.belrito.market.ui.common;

import static com.belrito.market.testing.DiscoverTesting.comments;
import static com.belrito.market.testing.DiscoverTesting.ids;
import static com.belrito.market.testing.DiscoverTesting.openPage;
import static com.belrito.market.testing.DiscoverTesting.row;
import static com.belrito.market.testing.DiscoverTesting.send;
import static com.belrito.market.testing.DiscoverTesting.text;
import static com.belrito.market.testing.DiscoverTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrito.market.R;
import com.belrito.market.testing.DiscoverTesting;
import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.login.LoginTipsActivity;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The video page and its comments. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeActivityTest {

    @ClassRule
    @Rule
    public static final ServerRule server = new ServerRule();

    @Test
    public void listsCommentsAddsACommentOnTopAndARepliesUnderItsParent() throws Exception {
        DiscoverTesting.logIn(901, "Ana Lima");
        YoutubeActivity activity = openPage();

        // Only three of the four comments fit the first page, so the more button stays visible.
        assertEquals("[4, 3, 2]", ids(activity).toString());
        assertEquals("Comments (4)", text(activity.getWindow().getDecorView(), R.id.tv_comment_count));
        View parent = row(activity, 2);
        LinearLayout replies = (LinearLayout) parent.findViewById(R.id.ll_replies);
        // Only two of comment 2's three replies are shown inline; the link gives the full count.
        assertEquals(2, replies.getChildCount());
        assertEquals("Tom Baker: Turn the snow off in the settings if it is slow.", ((TextView) replies.getChildAt(0)).getText().toString());
        assertEquals("All 3 replies", text(parent, R.id.tv_all_replies));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_more_comments).getVisibility());

        parent.findViewById(R.id.tv_reply).performClick();
        assertEquals("Reply to Ravi Patel", ((EditText) activity.findViewById(R.id.et_comment)).getHint().toString());
        send(activity, "Thanks, it works now");
        // Index 2 is still comment 2 because a reply adds no row. Its count goes from 3 to 4.
        assertTrue(waitFor(() -> comments(activity).get(2).replayNum == 4));
        parent = row(activity, 2);
        replies = (LinearLayout) parent.findViewById(R.id.ll_replies);
        assertEquals(2, replies.getChildCount());
        assertEquals("Ana Lima: Thanks, it works now", ((TextView) replies.getChildAt(0)).getText().toString());
        assertEquals("Tom Baker: Turn the snow off in the settings if it is slow.", ((TextView) replies.getChildAt(1)).getText().toString());
        assertEquals("All 4 replies", text(parent, R.id.tv_all_replies));
        assertEquals("Comments (4)", text(activity.getWindow().getDecorView(), R.id.tv_comment_count));
        // The hint returns to "Add a comment" after sending, so the next send is a top-level
        // comment.
        assertEquals("Add a comment", ((EditText) activity.findViewById(R.id.et_comment)).getHint().toString());

        send(activity, "Great map");
        assertTrue(waitFor(() -> "Great map".equals(comments(activity).get(0).content)));
        long added = comments(activity).get(0).id;
        // The page still shows three rows, so comment 2 moves off to the next page once the new
        // comment takes the top.
        assertEquals("[" + added + ", 4, 3]", ids(activity).toString());
        assertEquals("Ana Lima", text(row(activity, 0), R.id.tv_name));
        assertEquals("Comments (5)", text(activity.getWindow().getDecorView(), R.id.tv_comment_count));
        JsonObject stored = server.state().comment(added);
        assertEquals(901, stored.get("userId").getAsLong());
        assertEquals(0, stored.get("parentId").getAsLong());

        // Loading more brings in the remaining two, giving five in order, and hides the button
        // because nothing is left.
        activity.findViewById(R.id.tv_more_comments).performClick();
        assertTrue(waitFor(() -> comments(activity).size() == 5));
        assertEquals("[" + added + ", 4, 3, 2, 1]", ids(activity).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_more_comments).getVisibility());
    }

    @Test
    public void sendingRefusesEmptyTextAsksForLoginAndKeepsTheTextWhenRefused() throws Exception {
        YoutubeActivity activity = openPage();

        // Text made only of spaces counts as empty and is refused before any login check.
        send(activity, "   ");
        assertEquals("Write something first", ShadowToast.getTextOfLatestToast());

        // While logged out, sending opens LoginTipsActivity instead of posting.
        send(activity, "Hello");
        assertEquals(LoginTipsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        DiscoverTesting.logIn(901, "Ana Lima");
        // With this server path failing, the text stays in the box for another try, the list is
        // unchanged and the server holds no comment 9.
        server.state().fail("/comment/add");
        send(activity, "Hello");
        assertTrue(waitFor(() -> "Your comment could not be sent".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Hello", ((EditText) activity.findViewById(R.id.et_comment)).getText().toString());
        assertEquals("[4, 3, 2]", ids(activity).toString());
        assertNull(server.state().comment(9));
    }

    @Test
    public void inFullScreenANewCommentScrollsThePageToTheComments() throws Exception {
        DiscoverTesting.logIn(901, "Ana Lima");
        YoutubeActivity activity = openPage();
        TextView fullscreen = (TextView) activity.findViewById(R.id.tv_fullscreen);
        // Entering full screen changes the button's text. The scroll view starts at 0, and a new
        // comment must scroll it down to the comments.
        fullscreen.performClick();
        assertTrue(activity.isFullscreen());
        assertEquals("Exit full screen", fullscreen.getText().toString());
        View scrollView = activity.findViewById(R.id.scroll_view);
        assertEquals(0, scrollView.getScrollY());

        send(activity, "Watching in full screen");
        assertTrue(waitFor(() -> "Watching in full screen".equals(comments(activity).get(0).content)));
        assertEquals(3, comments(activity).size());
        assertTrue(scrollView.getScrollY() > 0);

        // Back first leaves full screen instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFullscreen());
        assertFalse(activity.isFinishing());
    }
}
