package com.belrito.market.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.R;
import com.belrito.market.bean.Comment;
import com.belrito.market.bean.News;
import com.belrito.market.business.UserManager;
import com.belrito.market.ui.comments.CommentsAdapter;
import com.belrito.market.ui.common.YoutubeActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the Discover tests: running the main looper until a condition holds, a user logged
 * in behind Facebook's login, and the video page of news item 201 with its comment rows.
 */
public final class DiscoverTesting {

    /** A condition checked on the main thread. */
    public interface Condition {
        boolean holds();
    }

    private DiscoverTesting() {
    }

    /**
     * Runs the main looper (calls answer on io and post their results to it) until the condition
     * holds or ten seconds pass; returns whether it holds.
     */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.holds() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.holds();
    }

    /**
     * Logs the user in as the Facebook login leaves it: a current AccessToken, and the user as
     * UserManager saves it (its Prefs keys and its user info).
     */
    public static void logIn(long id, String nickname) {
        String token = "token-" + id;
        AccessToken.setCurrentAccessToken(new AccessToken(token, FacebookSdk.getApplicationId(),
                String.valueOf(id), null, null, null, null, null, null));
        Prefs.getPrefs().edit()
                .putLong("LOGIN_ID", id)
                .putString("LOGIN_TOKERN", token)
                .putString("LOGIN_NICKNAME", nickname)
                .apply();
        UserManager.UserInfo info = UserManager.getInstance().getUserInfo();
        info.id = id;
        info.token = token;
        info.nickname = nickname;
    }

    /** Leaves UserManager logged out, as the next test expects to begin. */
    public static void logOut() {
        AccessToken.setCurrentAccessToken(null);
        UserManager.UserInfo info = UserManager.getInstance().getUserInfo();
        info.id = 0;
        info.token = null;
        info.nickname = null;
        info.avatar = null;
    }

    /** Opens the page of news item 201 (four comments) as a Discover row does. */
    public static YoutubeActivity openPage() throws InterruptedException {
        News news = new News();
        news.id = 201;
        news.title = "Castle Rush adds a winter map";
        news.videoId = "castle-rush-winter";
        news.comment = 4;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class)
                .putExtra(YoutubeActivity.EXTRA_NEWS, news);
        final YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> comments(activity).size() == 3));
        return activity;
    }

    public static List<Comment> comments(YoutubeActivity activity) {
        return ((CommentsAdapter) ((RecyclerView) activity.findViewById(R.id.rv_comments)).getAdapter()).getComments();
    }

    public static List<Long> ids(YoutubeActivity activity) {
        List<Long> ids = new ArrayList<>();
        for (Comment comment : comments(activity)) {
            ids.add(comment.id);
        }
        return ids;
    }

    /** The view of the comment row at the position, laid out. */
    public static View row(YoutubeActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_comments);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types the content into the page's comment box and sends it. */
    public static void send(YoutubeActivity activity, String content) {
        ((EditText) activity.findViewById(R.id.et_comment)).setText(content);
        activity.findViewById(R.id.tv_send).performClick();
    }
}
