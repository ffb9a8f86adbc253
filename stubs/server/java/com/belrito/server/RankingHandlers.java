package com.belrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Handlers of the Ranking tab: the ranked apps of a rank type, page by page. The data file's
 * "rankings" gives the page size, the ad, and for each type its app ids in rank order, the pages
 * (counted from 0) that carry an ad row and after how many of the page's apps that row goes; the
 * apps are those of "rankingApps".
 */
public class RankingHandlers {

    public static void register(MarketServer server) {
        server.handle("/ranking/apps", new Handler() {
            /**
             * The query's rankType picks the ranking; the body's callback is the offset of the
             * page (none for the first). The answer is an AppRankResult: the page's apps, an ad
             * row ({"ads": [...]}) after the type's "adAfter" apps on an ad page, and the next page's
             * callback, left out on the last page. An unknown type or a callback that is not an
             * offset of the ranking is refused.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                int rankType = request.intParam("rankType");
                JsonObject rankings = state.data.getAsJsonObject("rankings");
                JsonObject ranking = null;
                for (JsonElement element : rankings.getAsJsonArray("types")) {
                    if (element.getAsJsonObject().get("type").getAsInt() == rankType) {
                        ranking = element.getAsJsonObject();
                    }
                }
                if (ranking == null) {
                    throw new ServerError(Reply.CODE_NOT_FOUND, "no ranking " + rankType);
                }
                JsonArray ids = ranking.getAsJsonArray("apps");
                int pageSize = rankings.get("pageSize").getAsInt();

                String callback = request.callback();
                int offset;
                try {
                    offset = callback == null ? 0 : Integer.parseInt(callback);
                } catch (NumberFormatException e) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "bad callback " + callback);
                }
                if (offset < 0 || offset % pageSize != 0 || (offset > 0 && offset >= ids.size())) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "bad callback " + callback);
                }

                int end = Math.min(offset + pageSize, ids.size());
                boolean adPage = false;
                for (JsonElement page : ranking.getAsJsonArray("adPages")) {
                    adPage |= page.getAsInt() == offset / pageSize;
                }
                int adAfter = ranking.get("adAfter").getAsInt();
                JsonObject adRow = new JsonObject();
                JsonArray ads = new JsonArray();
                ads.add(rankings.get("ad").deepCopy());
                adRow.add("ads", ads);

                JsonArray apps = new JsonArray();
                for (int i = offset; i < end; i++) {
                    if (adPage && i - offset == adAfter) {
                        apps.add(adRow);
                    }
                    apps.add(state.apps.get(ids.get(i).getAsLong()).deepCopy());
                }
                if (adPage && end - offset <= adAfter) {
                    apps.add(adRow);
                }

                JsonObject result = new JsonObject();
                result.add("apps", apps);
                if (end < ids.size()) {
                    result.addProperty("callback", String.valueOf(end));
                }
                return Reply.ok(result);
            }
        });
    }
}
