/*
 * Helpers shared by tests: a polling wait, login and logout of a seeded user, opening
 * YoutubeActivity on one fixed news item, and readers for list ids, rows and text. logIn writes
 * the user into the server state first and then runs the normal login. logOut only clears the
 * Facebook token and the cached user fields, and never calls the server.
 */
package com.belrito.market.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrito.market.R;
import com.belrito.market.bean.Comment;
import com.belrito.market.bean.News;
import com.belrito.market.business.UserManager;
import com.belrito.market.ui.comments.CommentsAdapter;
import com.belrito.market.ui.common.YoutubeActivity;
import com.belrito.market.ui.discover.NewsAdapter;
import com.belrito.market.ui.login.LoginSupportedActivity;
import com.belrito.server.ServerState;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the Discover tests. */
public final class DiscoverTesting {

    public interface Condition {
        boolean holds();
    }

    private DiscoverTesting() {
    }

    /**
     * Delegates to LoginTesting.waitFor. InterruptedException and runtime exceptions pass through
     * unchanged, and any other checked exception becomes an AssertionError, so callers declare
     * only InterruptedException; it returns true whenever it returns.
     */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        try {
            LoginTesting.waitFor(condition::holds);
            return true;
        } catch (InterruptedException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void logIn(long id, String nickname) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("facebookToken", "token-" + id);
        user.addProperty("nickName", nickname);
        user.addProperty("coins", 0);
        // The user goes straight into the server's user map, with 0 coins and the facebookToken
        // token-<id> that the login below presents.
        ServerState state = new ServerRule().state();
        synchronized (state) {
            state.users.put(id, user);
        }
        try {
            // A fresh activity is built on every call to host the login.
            LoginTesting.login(Robolectric.buildActivity(LoginSupportedActivity.class).setup().get(), "token-" + id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clears the Facebook token and the cached id, token, nickname and avatar; coins and server
     * sessions are left as they are.
     */
    public static void logOut() {
        LoginTesting.facebookToken(null);
        UserManager.UserInfo info = UserManager.getInstance().getUserInfo();
        info.id = 0;
        info.token = null;
        info.nickname = null;
        info.avatar = null;
    }

    /**
     * News 201 with 4 in its comment field; the page counts as ready only once the adapter holds 3
     * comments.
     */
    public static YoutubeActivity openPage() throws InterruptedException {
        News news = new News();
        news.id = 201;
        news.title = "Castle Rush adds a winter map";
        news.videoId = "castle-rush-winter";
        news.comment = 4;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class)
                .putExtra(YoutubeActivity.EXTRA_NEWS, news);
        YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> comments(activity).size() == 3));
        return activity;
    }

    public static List<Comment> comments(YoutubeActivity activity) {
        return ((CommentsAdapter) ((RecyclerView) activity.findViewById(R.id.rv_comments)).getAdapter()).getComments();
    }

    public static List<Long> ids(Fragment fragment) {
        List<Long> ids = new ArrayList<>();
        for (News news : ((NewsAdapter) HotGameTesting.list(fragment).getAdapter()).getData()) {
            ids.add(news.id);
        }
        return ids;
    }

    public static List<Long> ids(YoutubeActivity activity) {
        List<Long> ids = new ArrayList<>();
        for (Comment comment : comments(activity)) {
            ids.add(comment.id);
        }
        return ids;
    }

    public static View row(YoutubeActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_comments);
        // The main looper is idled first so pending layout passes bind the view holders before one
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Dialog views are found through the window's decor view.
     */
    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /**
     * Types the text and clicks send without waiting; callers wait for the result themselves.
     */
    public static void send(YoutubeActivity activity, String content) {
        ((EditText) activity.findViewById(R.id.et_comment)).setText(content);
        activity.findViewById(R.id.tv_send).performClick();
    }
}
