package com.belrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Handlers of the Featured tab and the hot games: the featured pages, the hot-game list, a tag's
 * detail pages, its recommended topics and the pages of a topic list. They read the data file's
 * "featured", "hotGames", "hotGameDetails", "topics" and "topicLists" and show each app with the
 * user's follow state. A paged answer's callback token is the offset of the next page; the last
 * page has none.
 */
public class HotGameHandlers {

    public static void register(MarketServer server) {
        server.handle("/featured", new Handler() {
            /**
             * A page of the featured apps, with the tags whose index falls in it; a tag's index is
             * made relative to the page's first app.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject featured = state.data.getAsJsonObject("featured");
                JsonArray entries = featured.getAsJsonArray("apps");
                int start = offset(request.callback(), entries.size());
                int end = Math.min(start + featured.get("pageSize").getAsInt(), entries.size());
                JsonObject page = new JsonObject();
                page.add("apps", apps(state, entries, start, end, null));
                JsonArray tags = new JsonArray();
                for (JsonElement element : featured.getAsJsonArray("tags")) {
                    JsonObject tag = element.getAsJsonObject();
                    int index = tag.get("index").getAsInt();
                    if (index >= start && index < end) {
                        JsonObject copy = tag.deepCopy();
                        copy.addProperty("index", index - start);
                        tags.add(copy);
                    }
                }
                page.add("tags", tags);
                page.addProperty("callback", next(end, entries.size()));
                return Reply.ok(page);
            }
        });
        server.handle("/hotgame/list", new Handler() {
            /** The hot-game rows, their app ids and topic ids filled in with the apps and topics. */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonArray rows = new JsonArray();
                for (JsonElement element : state.array("hotGames")) {
                    JsonObject row = element.getAsJsonObject().deepCopy();
                    if (row.has("appIds")) {
                        JsonArray ids = row.remove("appIds").getAsJsonArray();
                        row.add("apps", apps(state, ids, 0, ids.size(), null));
                    }
                    if (row.has("topicIds")) {
                        row.add("tags", topics(state, row.remove("topicIds").getAsJsonArray()));
                    }
                    rows.add(row);
                }
                return Reply.ok(rows);
            }
        });
        server.handle("/hotgame/detail", new Handler() {
            /**
             * A page of a tag's apps (with their group's name when the detail is grouped), the
             * detail's type and the tag, placed at the position the link gives.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                int tagId = request.intParam("tagId");
                JsonObject detail = detail(state, tagId);
                JsonArray entries = new JsonArray();
                JsonArray groupNames = new JsonArray();
                for (JsonElement element : detail.getAsJsonArray("groups")) {
                    JsonObject group = element.getAsJsonObject();
                    for (JsonElement app : group.getAsJsonArray("apps")) {
                        entries.add(app);
                        groupNames.add(group.get("name"));
                    }
                }
                boolean grouped = detail.get("isGroup").getAsBoolean();
                int start = offset(request.callback(), entries.size());
                int end = Math.min(start + detail.get("pageSize").getAsInt(), entries.size());
                JsonObject page = new JsonObject();
                page.addProperty("detailType", detail.get("detailType").getAsInt());
                page.addProperty("isGroup", grouped);
                page.add("apps", apps(state, entries, start, end, grouped ? groupNames : null));
                JsonObject tag = topic(state, tagId).deepCopy();
                tag.addProperty("position", request.has("position") ? request.intParam("position") : 0);
                tag.addProperty("positionIndex", request.has("positionIndex") ? request.intParam("positionIndex") : 0);
                page.add("tag", tag);
                page.addProperty("callback", next(end, entries.size()));
                return Reply.ok(page);
            }
        });
        server.handle("/hotgame/recommend", new Handler() {
            /** The topics the tag's detail recommends. */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject detail = detail(state, request.intParam("tagId"));
                JsonArray ids = detail.has("recommend") ? detail.getAsJsonArray("recommend") : new JsonArray();
                return Reply.ok(topics(state, ids));
            }
        });
        server.handle("/hotgame/topics", new Handler() {
            /** A page of a topic list. */
            @Override
            public Reply handle(Request request, ServerState state) {
                String listId = request.param("listId");
                JsonObject lists = state.data.getAsJsonObject("topicLists");
                if (listId == null || !lists.has(listId)) {
                    throw new ServerError(Reply.CODE_NOT_FOUND, "no topic list " + listId);
                }
                JsonObject list = lists.getAsJsonObject(listId);
                JsonArray ids = list.getAsJsonArray("topics");
                int start = offset(request.callback(), ids.size());
                int end = Math.min(start + list.get("pageSize").getAsInt(), ids.size());
                JsonArray pageIds = new JsonArray();
                for (int i = start; i < end; i++) {
                    pageIds.add(ids.get(i));
                }
                JsonObject page = new JsonObject();
                page.add("beans", topics(state, pageIds));
                page.addProperty("callback", next(end, ids.size()));
                return Reply.ok(page);
            }
        });
    }

    /** The offset a callback token names: 0 for none; a token outside the list is refused. */
    private static int offset(String callback, int size) {
        if (callback == null || callback.isEmpty()) {
            return 0;
        }
        try {
            int offset = Integer.parseInt(callback);
            if (offset > 0 && offset < size) {
                return offset;
            }
        } catch (NumberFormatException e) {
            // Refused below.
        }
        throw new ServerError(Reply.CODE_BAD_REQUEST, "bad callback " + callback);
    }

    /** The token of the page after one ending at end, or null after the last page. */
    private static String next(int end, int size) {
        return end < size ? String.valueOf(end) : null;
    }

    /**
     * The entries from start to end as apps: an app id gives the app with the user's follow state,
     * an {"ad": placement} entry an ad slot (an app with a negative id and one ad). groupNames, when
     * given, holds each entry's group name.
     */
    private static JsonArray apps(ServerState state, JsonArray entries, int start, int end, JsonArray groupNames) {
        JsonArray apps = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonElement entry = entries.get(i);
            JsonObject app;
            if (entry.isJsonObject()) {
                app = new JsonObject();
                app.addProperty("id", -(i + 1));
                JsonObject ad = new JsonObject();
                ad.add("placementId", entry.getAsJsonObject().get("ad"));
                JsonArray ads = new JsonArray();
                ads.add(ad);
                app.add("ads", ads);
            } else {
                long id = entry.getAsLong();
                JsonObject known = state.apps.get(id);
                if (known == null) {
                    throw new IllegalStateException("the data file names no app " + id);
                }
                app = known.deepCopy();
                app.addProperty("isFollow", state.follows.contains(id));
            }
            if (groupNames != null) {
                app.add("groupName", groupNames.get(i));
            }
            apps.add(app);
        }
        return apps;
    }

    private static JsonObject topic(ServerState state, int tagId) {
        for (JsonElement element : state.array("topics")) {
            if (element.getAsJsonObject().get("tagId").getAsInt() == tagId) {
                return element.getAsJsonObject();
            }
        }
        throw new ServerError(Reply.CODE_NOT_FOUND, "no topic " + tagId);
    }

    private static JsonArray topics(ServerState state, JsonArray ids) {
        JsonArray topics = new JsonArray();
        for (JsonElement id : ids) {
            topics.add(topic(state, id.getAsInt()));
        }
        return topics;
    }

    private static JsonObject detail(ServerState state, int tagId) {
        JsonObject details = state.data.getAsJsonObject("hotGameDetails");
        String key = String.valueOf(tagId);
        if (!details.has(key)) {
            throw new ServerError(Reply.CODE_NOT_FOUND, "no detail of tag " + tagId);
        }
        return details.getAsJsonObject(key);
    }
}
