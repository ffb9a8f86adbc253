package com.belrito.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers of the client's uploads: download logs and statistics (function logs).
 */
public class LogHandlers {

    public static void register(MarketServer server) {
        server.handle("/log/download", new Handler() {
            /**
             * The body is a list of DownloadLogs; a log of a package the server does not know
             * refuses the whole upload and none is kept.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                List<JsonObject> logs = new ArrayList<>();
                for (JsonElement item : request.json().getAsJsonArray()) {
                    JsonObject log = item.getAsJsonObject();
                    String identifier = log.has("identifier") ? log.get("identifier").getAsString() : null;
                    if (state.appByIdentifier(identifier) == null) {
                        throw new ServerError(Reply.CODE_NOT_FOUND, "no app " + identifier);
                    }
                    logs.add(log);
                }
                state.downloadLogs.addAll(logs);
                return Reply.ok();
            }
        });
        server.handle("/log/statistics", new Handler() {
            /** The body is one FunctionLog; a log without a position is refused. */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject log = request.json().getAsJsonObject();
                if (!log.has("position") || log.get("position").getAsInt() == 0) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "no position");
                }
                state.functionLogs.add(log);
                return Reply.ok();
            }
        });
    }
}
