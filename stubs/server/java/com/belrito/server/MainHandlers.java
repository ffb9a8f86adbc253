package com.belrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * Handlers of the main screen's calls: the update check, which compares the client's version
 * with the server's newest, and the rewards waiting for the user. The unread counts it asks for
 * are NotificationHandlers'.
 */
public class MainHandlers {

    /** The client has the newest version already. */
    public static final int CODE_NO_NEW_VERSION = 10051;

    public static void register(MarketServer server) {
        server.handle("/update/check", new Handler() {
            /**
             * The server's newest version ({@link ServerState#update}) when it is newer than the
             * query's versionName; 10051 when it is not.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                String clientVersion = request.param("versionName");
                if (clientVersion == null || clientVersion.isEmpty()) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "no versionName");
                }
                JsonObject update = state.update;
                if (compareVersions(update.get("versionName").getAsString(), clientVersion) <= 0) {
                    throw new ServerError(CODE_NO_NEW_VERSION, "version " + clientVersion + " is the newest");
                }
                return Reply.ok(update.deepCopy());
            }
        });
        server.handle("/user/rewards", new Handler() {
            /**
             * Hands the session's user the rewards waiting for them, once: each one the user's
             * coins do not include yet is added to them now and answered with changed 0; one
             * they include already is answered with changed 1.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject user = UserHandlers.user(request, state);
                long userId = user.get("id").getAsLong();
                JsonArray answer = new JsonArray();
                Iterator<JsonObject> rewards = state.rewards.iterator();
                while (rewards.hasNext()) {
                    JsonObject reward = rewards.next();
                    if (reward.get("userId").getAsLong() != userId) {
                        continue;
                    }
                    rewards.remove();
                    int coins = reward.get("reward").getAsInt();
                    boolean credited = reward.get("credited").getAsBoolean();
                    if (!credited) {
                        user.addProperty("coins", user.get("coins").getAsInt() + coins);
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("reward", coins);
                    result.addProperty("changed", credited ? 1 : 0);
                    result.addProperty("desc", reward.get("desc").getAsString());
                    answer.add(result);
                }
                return Reply.ok(answer);
            }
        });
    }

    /**
     * Compares dotted version names part by part as numbers ("2.10" is newer than "2.9"); a
     * missing part counts as 0. A part that is not a number is a bad request.
     */
    static int compareVersions(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int byPart = Long.compare(part(as, i), part(bs, i));
            if (byPart != 0) {
                return byPart;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Long.parseLong(parts[i].trim());
        } catch (NumberFormatException e) {
            throw new ServerError(Reply.CODE_BAD_REQUEST, "bad version part " + parts[i]);
        }
    }
}
