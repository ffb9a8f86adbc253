package com.belrito.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers of the user's actions on apps and news: follow and unfollow, collect and delete
 * collections, dislike.
 */
public class ActionHandlers {

    public static void register(MarketServer server) {
        server.handle("/app/follow", new Handler() {
            /**
             * Action 1 follows and action 2 unfollows a known app; the reply is the app with its
             * new isFollow.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                long id = request.longParam("id");
                int action = request.intParam("action");
                JsonObject app = state.apps.get(id);
                if (app == null) {
                    throw new ServerError(Reply.CODE_NOT_FOUND, "no app " + id);
                }
                if (action == 1) {
                    state.follows.add(id);
                } else if (action == 2) {
                    state.follows.remove(id);
                } else {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "bad action " + action);
                }
                JsonObject answer = app.deepCopy();
                answer.addProperty("isFollow", action == 1);
                return Reply.ok(answer);
            }
        });
        server.handle("/news/collect", new Handler() {
            @Override
            public Reply handle(Request request, ServerState state) {
                long id = request.longParam("id");
                if (!state.news.containsKey(id)) {
                    throw new ServerError(Reply.CODE_NOT_FOUND, "no news " + id);
                }
                state.collections.add(id);
                return Reply.ok();
            }
        });
        server.handle("/news/collect/delete", new Handler() {
            /**
             * The body is a list of {"resId", "position", "positionIndex"}; an empty list or an
             * unknown id refuses the whole request and nothing is removed.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                List<Long> ids = new ArrayList<>();
                for (JsonElement item : request.json().getAsJsonArray()) {
                    long id = item.getAsJsonObject().get("resId").getAsLong();
                    if (!state.news.containsKey(id)) {
                        throw new ServerError(Reply.CODE_NOT_FOUND, "no news " + id);
                    }
                    ids.add(id);
                }
                if (ids.isEmpty()) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "nothing to delete");
                }
                state.collections.removeAll(ids);
                return Reply.ok();
            }
        });
        server.handle("/app/dislike", new Handler() {
            /** Keeps the dislike of a known app or news item. */
            @Override
            public Reply handle(Request request, ServerState state) {
                long id = request.longParam("id");
                if (!state.apps.containsKey(id) && !state.news.containsKey(id)) {
                    throw new ServerError(Reply.CODE_NOT_FOUND, "no app or news " + id);
                }
                JsonObject dislike = new JsonObject();
                dislike.addProperty("id", id);
                dislike.addProperty("reason", request.param("reason"));
                dislike.addProperty("position", request.intParam("position"));
                dislike.addProperty("positionIndex", request.intParam("positionIndex"));
                state.dislikes.add(dislike);
                return Reply.ok();
            }
        });
    }
}
