package com.belrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handlers of the user's notifications: the list of one type, paged; marking a type read; the
 * unread counts by type. All three share the read flags ("isRead") of {@link ServerState#notifications}.
 */
public class NotificationHandlers {

    /** Notifications per page. */
    static final int PAGE_SIZE = 10;

    /** The types the client counts (its two tabs); each is always in the unread counts. */
    static final int[] COUNTED_TYPES = {1, 3};

    public static void register(MarketServer server) {
        server.handle("/notification/list", new Handler() {
            /**
             * The notifications of the query's type, newest first. The body's callback is the
             * offset of the page; the reply's callback is the next page's, absent on the last.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                int type = request.intParam("type");
                String callback = request.callback();
                int offset = 0;
                if (callback != null) {
                    try {
                        offset = Integer.parseInt(callback);
                    } catch (NumberFormatException e) {
                        offset = -1;
                    }
                    if (offset < 0) {
                        throw new ServerError(Reply.CODE_BAD_REQUEST, "bad callback " + callback);
                    }
                }
                List<JsonObject> ofType = new ArrayList<>();
                for (JsonObject message : state.notifications) {
                    if (message.get("type").getAsInt() == type) {
                        ofType.add(message);
                    }
                }
                Collections.sort(ofType, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong());
                    }
                });
                JsonArray beans = new JsonArray();
                int end = Math.min(offset + PAGE_SIZE, ofType.size());
                for (int i = offset; i < end; i++) {
                    beans.add(ofType.get(i).deepCopy());
                }
                JsonObject page = new JsonObject();
                page.add("beans", beans);
                if (end < ofType.size()) {
                    page.addProperty("callback", String.valueOf(end));
                }
                return Reply.ok(page);
            }
        });
        server.handle("/notification/read", new Handler() {
            /**
             * With all true, every notification of the type becomes read; the reply is the
             * unread counts by type afterwards.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                int type = request.intParam("type");
                if (Boolean.parseBoolean(request.param("all"))) {
                    for (JsonObject message : state.notifications) {
                        if (message.get("type").getAsInt() == type) {
                            message.addProperty("isRead", true);
                        }
                    }
                }
                return Reply.ok(unreadCounts(state));
            }
        });
        server.handle("/notification/unread", new Handler() {
            @Override
            public Reply handle(Request request, ServerState state) {
                return Reply.ok(unreadCounts(state));
            }
        });
    }

    /** The unread notifications by type ("1", "3", ...), zero for a counted type with none. */
    static Map<String, Integer> unreadCounts(ServerState state) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int type : COUNTED_TYPES) {
            counts.put(String.valueOf(type), 0);
        }
        for (JsonObject message : state.notifications) {
            String type = message.get("type").getAsString();
            int unread = message.get("isRead").getAsBoolean() ? 0 : 1;
            Integer count = counts.get(type);
            counts.put(type, (count == null ? 0 : count) + unread);
        }
        return counts;
    }
}
