package com.belrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Handlers of the Earn tab: the offer walls with their tasks and the invite rule, the share reward
 * of a finished task (requested at the callback URL the server gives), the user's invite code,
 * and redeeming a code or closing the code entry.
 */
public class EarnHandlers {

    /** A code or a share reward that was used already, or a code entry that is done. */
    public static final int CODE_USED = 40009;

    public static void register(MarketServer server) {
        server.handle("/mission/offerwalls", new Handler() {
            /**
             * Every offer on one page (no next-page token): the offer's app with the offer's
             * download link, its offerId and its tasks with their status. The rule decides the Earn cards: none when the data holds
             * no invite rule; isReward once the user has redeemed a code or closed the entry.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                if (request.intParam("page") != 1) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "no page " + request.param("page"));
                }
                JsonArray offerwalls = new JsonArray();
                for (JsonObject offer : state.offers.values()) {
                    long appId = offer.get("appId").getAsLong();
                    JsonObject app = state.apps.get(appId);
                    if (app == null) {
                        throw new IllegalStateException("offer of unknown app " + appId);
                    }
                    JsonObject summary = app.deepCopy();
                    summary.addProperty("offerId", offer.get("offerId").getAsInt());
                    summary.addProperty("downloadUrl", offer.get("downloadUrl").getAsString());
                    JsonArray tasks = new JsonArray();
                    for (JsonElement task : offer.getAsJsonArray("tasks")) {
                        JsonObject copy = task.getAsJsonObject().deepCopy();
                        copy.remove("shareReward");
                        copy.addProperty("offerId", offer.get("offerId").getAsInt());
                        tasks.add(copy);
                    }
                    summary.add("tasks", tasks);
                    offerwalls.add(summary);
                }
                JsonObject answer = new JsonObject();
                answer.add("offerwalls", offerwalls);
                JsonElement rule = state.data.get("inviteRule");
                if (rule != null) {
                    JsonObject copy = rule.getAsJsonObject().deepCopy();
                    copy.addProperty("isReward", state.codeEntryDone);
                    answer.add("rule", copy);
                }
                return Reply.ok(answer);
            }
        });
        server.handle("/mission/share", new Handler() {
            /**
             * The share reward of a finished task (status 2 or 3), once: {"reward"}.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                int offerId = request.intParam("offerId");
                int taskType = request.intParam("taskType");
                JsonObject task = task(state, offerId, taskType);
                if (task.get("taskStatus").getAsInt() < 2) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "The task is not finished yet");
                }
                if (!task.has("shareReward")) {
                    throw new ServerError(Reply.CODE_NOT_FOUND, "The task has no share reward");
                }
                if (!state.claimedShares.add(offerId + "/" + taskType)) {
                    throw new ServerError(CODE_USED, "The share reward was claimed already");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("reward", task.get("shareReward").getAsInt());
                return Reply.ok(answer);
            }
        });
        server.handle("/invite/info", new Handler() {
            /**
             * The user's own invite code and link, the invite rule's reward (0 without a rule),
             * and whether the user's code entry is done.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject answer = state.data.getAsJsonObject("invite").deepCopy();
                JsonElement rule = state.data.get("inviteRule");
                answer.addProperty("inviterReward", rule == null ? 0 : rule.getAsJsonObject().get("inviterReward").getAsInt());
                answer.addProperty("entered", state.codeEntryDone);
                return Reply.ok(answer);
            }
        });
        server.handle("/invite/redeem", new Handler() {
            /**
             * close=true ends the code entry without a reward. Otherwise the code is redeemed once
             * for its reward ({"reward", "changed", "desc"}), and the entry is done; an unknown,
             * used or own code, or an entry that is done already, is refused with a message.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                if (state.codeEntryDone) {
                    throw new ServerError(CODE_USED, "You have entered a code already");
                }
                JsonObject answer = new JsonObject();
                if ("true".equals(request.param("close"))) {
                    state.codeEntryDone = true;
                    answer.addProperty("reward", 0);
                    answer.addProperty("changed", 0);
                    return Reply.ok(answer);
                }
                String code = request.param("code");
                if (code == null || code.trim().isEmpty()) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "Enter a code");
                }
                code = code.trim().toUpperCase();
                if (code.equals(state.data.getAsJsonObject("invite").get("code").getAsString())) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "This is your own invite code");
                }
                JsonObject redeemCode = null;
                for (JsonElement item : state.array("redeemCodes")) {
                    if (item.getAsJsonObject().get("code").getAsString().equals(code)) {
                        redeemCode = item.getAsJsonObject();
                    }
                }
                if (redeemCode == null) {
                    throw new ServerError(Reply.CODE_NOT_FOUND, "There is no code " + code);
                }
                if (state.usedCodes.contains(code)) {
                    throw new ServerError(CODE_USED, "The code " + code + " was used already");
                }
                state.usedCodes.add(code);
                state.codeEntryDone = true;
                answer.addProperty("reward", redeemCode.get("reward").getAsInt());
                answer.addProperty("changed", 1);
                answer.addProperty("desc", "Code " + code);
                return Reply.ok(answer);
            }
        });
    }

    /** The URL, relative to the server's, that claims the share reward of a task. */
    public static String shareCallbackUrl(int offerId, int taskType) {
        return "mission/share?offerId=" + offerId + "&taskType=" + taskType;
    }

    /** Test switch: sets the status of an offer's task (0 to do, 1 under way, 2 claimable, 3 done). */
    public static void setTaskStatus(ServerState state, int offerId, int taskType, int status) {
        synchronized (state) {
            task(state, offerId, taskType).addProperty("taskStatus", status);
        }
    }

    private static JsonObject task(ServerState state, int offerId, int taskType) {
        JsonObject offer = state.offers.get(offerId);
        if (offer != null) {
            for (JsonElement task : offer.getAsJsonArray("tasks")) {
                if (task.getAsJsonObject().get("taskType").getAsInt() == taskType) {
                    return task.getAsJsonObject();
                }
            }
        }
        throw new ServerError(Reply.CODE_NOT_FOUND, "no task " + taskType + " of offer " + offerId);
    }
}
