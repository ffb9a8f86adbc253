package com.belrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Handlers of the search screen: suggestions while typing, the paged search, and the hot
 * recommendations of the search home, all computed from the apps of the data file. The data
 * file's "search" object gives the page size, the length of the hot list and the ad slots put
 * into it.
 */
public class SearchHandlers {

    /** The most suggestions one answer holds. */
    static final int SUGGEST_LIMIT = 8;

    public static void register(MarketServer server) {
        server.handle("/search/suggest", new Handler() {
            /**
             * The names of the apps whose name holds the keyword (ignoring case), those that start
             * with it first; a blank keyword is a bad request.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                final String keyword = keyword(request);
                List<String> names = new ArrayList<>();
                for (JsonObject app : state.apps.values()) {
                    String name = app.get("name").getAsString();
                    if (lower(name).contains(keyword)) {
                        names.add(name);
                    }
                }
                Collections.sort(names, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        boolean aStarts = lower(a).startsWith(keyword);
                        boolean bStarts = lower(b).startsWith(keyword);
                        return aStarts == bStarts ? 0 : (aStarts ? -1 : 1);
                    }
                });
                if (names.size() > SUGGEST_LIMIT) {
                    names = names.subList(0, SUGGEST_LIMIT);
                }
                return Reply.ok(names);
            }
        });
        server.handle("/search/apps", new Handler() {
            /**
             * One page of the apps whose name or package name holds the keyword (ignoring case),
             * in the data file's order. The callback is the offset of the next page, null after
             * the last. searchType must be 0 (typed), 1 (suggestion) or 2 (history).
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                String keyword = keyword(request);
                int searchType = request.intParam("searchType");
                if (searchType < 0 || searchType > 2) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "bad searchType " + searchType);
                }
                int offset = offset(request.callback());
                List<JsonObject> matches = new ArrayList<>();
                for (JsonObject app : state.apps.values()) {
                    String identifier = app.has("identifier") ? app.get("identifier").getAsString() : "";
                    if (lower(app.get("name").getAsString()).contains(keyword) || lower(identifier).contains(keyword)) {
                        matches.add(app);
                    }
                }
                int pageSize = settings(state).get("pageSize").getAsInt();
                int end = Math.min(offset + pageSize, matches.size());
                JsonArray beans = new JsonArray();
                for (int i = offset; i < end; i++) {
                    beans.add(listed(matches.get(i)));
                }
                JsonObject page = new JsonObject();
                page.add("beans", beans);
                page.addProperty("callback", end < matches.size() ? String.valueOf(end) : null);
                return Reply.ok(page);
            }
        });
        server.handle("/search/hot", new Handler() {
            /**
             * The best-rated apps (then by id), at most "hotSize", each with its rank as index,
             * and the ad slots of "hotAds" put in at their positions: an entry with a negative id
             * and one ad of the slot's placement. One page: the callback is null.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject settings = settings(state);
                List<JsonObject> apps = new ArrayList<>(state.apps.values());
                Collections.sort(apps, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int byStar = Float.compare(b.get("star").getAsFloat(), a.get("star").getAsFloat());
                        return byStar != 0 ? byStar : Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong());
                    }
                });
                List<JsonElement> rows = new ArrayList<>();
                int size = Math.min(settings.get("hotSize").getAsInt(), apps.size());
                for (int i = 0; i < size; i++) {
                    JsonObject app = listed(apps.get(i));
                    app.addProperty("index", i + 1);
                    rows.add(app);
                }
                JsonElement hotAds = settings.get("hotAds");
                if (hotAds != null) {
                    for (JsonElement slot : hotAds.getAsJsonArray()) {
                        int position = Math.min(slot.getAsJsonObject().get("position").getAsInt(), rows.size());
                        JsonObject ad = new JsonObject();
                        ad.addProperty("placementId", slot.getAsJsonObject().get("ad").getAsString());
                        JsonArray ads = new JsonArray();
                        ads.add(ad);
                        JsonObject row = new JsonObject();
                        row.addProperty("id", -(position + 1));
                        row.add("ads", ads);
                        rows.add(position, row);
                    }
                }
                JsonArray beans = new JsonArray();
                for (JsonElement row : rows) {
                    beans.add(row);
                }
                JsonObject page = new JsonObject();
                page.add("beans", beans);
                page.add("callback", null);
                return Reply.ok(page);
            }
        });
    }

    /** The request's keyword, trimmed and in lower case; a missing or blank one is a bad request. */
    private static String keyword(Request request) {
        String keyword = request.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new ServerError(Reply.CODE_BAD_REQUEST, "no keyword");
        }
        return lower(keyword.trim());
    }

    private static String lower(String text) {
        return text.toLowerCase(Locale.ROOT);
    }

    /** The offset a search callback names; 0 for the first page, a bad request when malformed. */
    private static int offset(String callback) {
        if (callback == null) {
            return 0;
        }
        try {
            int offset = Integer.parseInt(callback);
            if (offset < 0) {
                throw new NumberFormatException();
            }
            return offset;
        } catch (NumberFormatException e) {
            throw new ServerError(Reply.CODE_BAD_REQUEST, "bad callback " + callback);
        }
    }

    private static JsonObject settings(ServerState state) {
        return state.data.getAsJsonObject("search");
    }

    /**
     * A copy of the app as a list shows it; an app without a download URL gets the store's one
     * for its package name.
     */
    private static JsonObject listed(JsonObject app) {
        JsonObject copy = app.deepCopy();
        if (!copy.has("downloadUrl") && copy.has("identifier")) {
            copy.addProperty("downloadUrl", "market://details?id=" + copy.get("identifier").getAsString());
        }
        return copy;
    }
}
