package com.belrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Handlers of the Discover tab and the comments: the news list, the collections list, the
 * comments of a resource, adding, deleting and liking a comment or reply, and a comment's detail.
 * Lists page through the callback token, the offset of the next item; the last page has none.
 */
public class DiscoverHandlers {

    /** Items of a page of news or collections. */
    static final int NEWS_PAGE_SIZE = 4;
    /** Top-level comments of a page. */
    static final int COMMENTS_PAGE_SIZE = 3;
    /** Replies a comment carries in a list of comments: the newest two. */
    static final int LIST_REPLIES = 2;

    /** Newest first; ids grow as comments are added. */
    private static final Comparator<JsonObject> NEWEST_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
        }
    };

    public static void register(MarketServer server) {
        server.handle("/news/list", new Handler() {
            /** A page of every news item, each with its collected state and comment count. */
            @Override
            public Reply handle(Request request, ServerState state) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject news : state.news.values()) {
                    items.add(news(state, news));
                }
                return Reply.ok(page(items, request.callback(), NEWS_PAGE_SIZE));
            }
        });
        server.handle("/news/collect/list", new Handler() {
            /** A page of the collected news items, the last collected first. */
            @Override
            public Reply handle(Request request, ServerState state) {
                List<JsonObject> items = new ArrayList<>();
                for (long id : state.collections) {
                    items.add(0, news(state, state.news.get(id)));
                }
                return Reply.ok(page(items, request.callback(), NEWS_PAGE_SIZE));
            }
        });
        server.handle("/comment/list", new Handler() {
            /**
             * A page of the resource's top-level comments, newest first, each with its reply count
             * and its newest replies.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                long resId = request.longParam("resId");
                checkResource(state, resId);
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject comment : sorted(state, resId, 0)) {
                    items.add(comment(state, request, comment, LIST_REPLIES));
                }
                return Reply.ok(page(items, request.callback(), COMMENTS_PAGE_SIZE));
            }
        });
        server.handle("/comment/add", new Handler() {
            /**
             * The body is the client's Comment (author, content, and for a reply its parent and
             * the user answered); a reply's parent is a top-level comment of the same resource.
             * The reply is the stored comment.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                long resId = request.longParam("resId");
                checkResource(state, resId);
                JsonObject body = request.json().getAsJsonObject();
                long userId = longField(body, "userId");
                String content = stringField(body, "content");
                if (userId == 0) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "not logged in");
                }
                if (content == null || content.trim().isEmpty()) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "empty comment");
                }
                long parentId = longField(body, "parentId");
                if (parentId != 0) {
                    JsonObject parent = state.comments.get(parentId);
                    if (parent == null || parent.get("resId").getAsLong() != resId
                            || longField(parent, "parentId") != 0) {
                        throw new ServerError(Reply.CODE_NOT_FOUND, "no comment " + parentId + " to reply to");
                    }
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", state.nextCommentId++);
                comment.addProperty("resId", resId);
                comment.addProperty("resType", request.intParam("resType"));
                comment.addProperty("userId", userId);
                comment.addProperty("userName", stringField(body, "userName"));
                comment.addProperty("userAvatar", stringField(body, "userAvatar"));
                comment.addProperty("content", content.trim());
                comment.addProperty("addTime", System.currentTimeMillis() / 1000);
                comment.addProperty("parentId", parentId);
                comment.addProperty("agree", 0);
                comment.addProperty("toUserId", longField(body, "toUserId"));
                comment.addProperty("toUserName", stringField(body, "toUserName"));
                state.comments.put(comment.get("id").getAsLong(), comment);
                return Reply.ok(comment(state, request, comment, LIST_REPLIES));
            }
        });
        server.handle("/comment/delete", new Handler() {
            /**
             * The body is the client's DeleteCommentParams; only the author deletes, and a
             * top-level comment goes with its replies.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject body = request.json().getAsJsonObject();
                JsonObject comment = find(state, body);
                if (longField(body, "userId") != comment.get("userId").getAsLong()) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "not the author");
                }
                long id = comment.get("id").getAsLong();
                List<Long> removed = new ArrayList<>();
                removed.add(id);
                for (JsonObject other : state.comments.values()) {
                    if (longField(other, "parentId") == id) {
                        removed.add(other.get("id").getAsLong());
                    }
                }
                state.comments.keySet().removeAll(removed);
                state.commentLikes.removeAll(removed);
                return Reply.ok();
            }
        });
        server.handle("/comment/like", new Handler() {
            /**
             * The body is the client's LikeCommentParams, whose userId is the comment's author; a
             * comment is liked once.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject body = request.json().getAsJsonObject();
                JsonObject comment = find(state, body);
                long id = comment.get("id").getAsLong();
                if (longField(body, "userId") != comment.get("userId").getAsLong()) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "not the comment's author");
                }
                if (!state.commentLikes.add(id)) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "already liked");
                }
                comment.addProperty("agree", comment.get("agree").getAsInt() + 1);
                return Reply.ok();
            }
        });
        server.handle("/comment/detail", new Handler() {
            /** A top-level comment with every reply, newest first; a reply's id gives its parent. */
            @Override
            public Reply handle(Request request, ServerState state) {
                long id = request.longParam("id");
                JsonObject comment = state.comments.get(id);
                if (comment != null && longField(comment, "parentId") != 0) {
                    comment = state.comments.get(longField(comment, "parentId"));
                }
                if (comment == null) {
                    throw new ServerError(Reply.CODE_NOT_FOUND, "no comment " + id);
                }
                return Reply.ok(comment(state, request, comment, Integer.MAX_VALUE));
            }
        });
    }

    private static void checkResource(ServerState state, long resId) {
        if (!state.news.containsKey(resId) && !state.apps.containsKey(resId)) {
            throw new ServerError(Reply.CODE_NOT_FOUND, "no news or app " + resId);
        }
    }

    /** The comment a delete or like body names, of the resource and parent it names. */
    private static JsonObject find(ServerState state, JsonObject body) {
        long id = longField(body, "commentId");
        JsonObject comment = state.comments.get(id);
        if (comment == null || comment.get("resId").getAsLong() != longField(body, "resId")
                || longField(comment, "parentId") != longField(body, "parentId")) {
            throw new ServerError(Reply.CODE_NOT_FOUND, "no comment " + id);
        }
        return comment;
    }

    /** The comments of the resource under the parent (0: the top-level ones), newest first. */
    private static List<JsonObject> sorted(ServerState state, long resId, long parentId) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : state.comments.values()) {
            if (comment.get("resId").getAsLong() == resId && longField(comment, "parentId") == parentId) {
                comments.add(comment);
            }
        }
        Collections.sort(comments, NEWEST_FIRST);
        return comments;
    }

    /** The news item with its collected state and its count of top-level comments. */
    private static JsonObject news(ServerState state, JsonObject news) {
        long id = news.get("id").getAsLong();
        JsonObject answer = news.deepCopy();
        answer.addProperty("isCollect", state.collections.contains(id));
        answer.addProperty("comment", sorted(state, id, 0).size());
        return answer;
    }

    /**
     * The comment in the client's form: liked or not, its detail URL on this server, and for a
     * top-level comment its reply count and at most maxReplies of its newest replies.
     */
    private static JsonObject comment(ServerState state, Request request, JsonObject comment, int maxReplies) {
        long id = comment.get("id").getAsLong();
        long parentId = longField(comment, "parentId");
        JsonObject answer = comment.deepCopy();
        answer.addProperty("isPraise", state.commentLikes.contains(id));
        answer.addProperty("detailUrl", "http://" + request.header("Host") + "/comment/detail?id="
                + (parentId == 0 ? id : parentId));
        if (parentId == 0) {
            List<JsonObject> replies = sorted(state, comment.get("resId").getAsLong(), id);
            JsonArray shown = new JsonArray();
            for (int i = 0; i < replies.size() && i < maxReplies; i++) {
                shown.add(comment(state, request, replies.get(i), 0));
            }
            answer.addProperty("replayNum", replies.size());
            answer.add("replayComment", shown);
        }
        return answer;
    }

    /** The items from the callback's offset, with the next page's offset while items remain. */
    private static JsonObject page(List<JsonObject> items, String callback, int size) {
        int from = 0;
        if (callback != null) {
            try {
                from = Integer.parseInt(callback);
            } catch (NumberFormatException e) {
                throw new ServerError(Reply.CODE_BAD_REQUEST, "bad callback " + callback);
            }
        }
        JsonArray beans = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            beans.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("beans", beans);
        if (from + size < items.size()) {
            page.addProperty("callback", String.valueOf(from + size));
        }
        return page;
    }

    private static long longField(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? 0 : element.getAsLong();
    }

    private static String stringField(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
