package com.belrito.server;

import com.google.gson.JsonObject;

/**
 * Handlers of the main screen's calls: the update check, which compares the client's version
 * with the server's newest, and the rewards waiting for the user.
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
                String client = request.param("versionName");
                if (client == null || client.isEmpty()) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "no versionName");
                }
                JsonObject update = state.update;
                if (compareVersions(update.get("versionName").getAsString(), client) <= 0) {
                    throw new ServerError(CODE_NO_NEW_VERSION, "version " + client + " is the newest");
                }
                return Reply.ok(update.deepCopy());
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
