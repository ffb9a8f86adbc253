package com.belrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Handlers of the Earn tab: the offer walls with their tasks and the invite rule, the reward of a
 * finished task and its share reward (requested at the callback URL the claim gives), the user's
 * invite code, and redeeming a code or closing the code entry. The user's Earn state lives in the
 * user's record: "codeEntered" (a code redeemed or the entry closed), "sharedTasks"
 * ("offerId/taskType" of the share rewards claimed) and, for an inviter, "inviteDays" (the day of
 * each invite paid).
 */
public class EarnHandlers {

    /** A code or share reward used already, or a code entry that is done. */
    public static final int CODE_USED = 40009;

    public static void register(MarketServer server) {
        server.handle("/mission/offerwalls", new Handler() {
            /**
             * Every offer on one page (no next-page token): the offer's app with the offer's
             * download link, its offerId and its tasks with their status. The rule decides the
             * Earn cards: none when the data holds no invite rule; isReward once the logged-in
             * user has redeemed a code or closed the entry.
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
                JsonObject rule = rule(state);
                if (rule != null) {
                    rule.addProperty("isReward", codeEntered(sessionUser(request, state)));
                    answer.add("rule", rule);
                }
                return Reply.ok(answer);
            }
        });
        server.handle("/mission/share", new Handler() {
            /**
             * The share reward of a finished task (status 2 or 3), once for each user, added to
             * the user's coins: {"reward"}.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject user = UserHandlers.user(request, state);
                int offerId = request.intParam("offerId");
                int taskType = request.intParam("taskType");
                JsonObject task = task(state, offerId, taskType);
                if (task.get("taskStatus").getAsInt() < 2) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "The task is not finished yet");
                }
                if (!task.has("shareReward")) {
                    throw new ServerError(Reply.CODE_NOT_FOUND, "The task has no share reward");
                }
                JsonArray shared = list(user, "sharedTasks");
                for (JsonElement done : shared) {
                    if (done.getAsString().equals(offerId + "/" + taskType)) {
                        throw new ServerError(CODE_USED, "The share reward was claimed already");
                    }
                }
                shared.add(offerId + "/" + taskType);
                int reward = task.get("shareReward").getAsInt();
                addCoins(user, reward);
                JsonObject answer = new JsonObject();
                answer.addProperty("reward", reward);
                return Reply.ok(answer);
            }
        });
        server.handle("/mission/claim", new Handler() {
            /**
             * The reward of a finished task (status 2): the task is done (status 3), its credits
             * are added to the user's coins, and the answer is its share reward, {"shareReward",
             * "callBackUrl"} (0 when the task has none). A task not finished or done already is
             * refused.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject user = UserHandlers.user(request, state);
                int offerId = request.intParam("offerId");
                int taskType = request.intParam("taskType");
                JsonObject task = task(state, offerId, taskType);
                int status = task.get("taskStatus").getAsInt();
                if (status == 3) {
                    throw new ServerError(CODE_USED, "The reward of this task was claimed already");
                }
                if (status != 2) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "The task is not finished yet");
                }
                task.addProperty("taskStatus", 3);
                addCoins(user, task.get("credits").getAsInt());
                JsonObject answer = new JsonObject();
                answer.addProperty("shareReward", task.has("shareReward") ? task.get("shareReward").getAsInt() : 0);
                answer.addProperty("callBackUrl", shareCallbackUrl(offerId, taskType));
                return Reply.ok(answer);
            }
        });
        server.handle("/invite/info", new Handler() {
            /**
             * The user's own invite code and link, the coins an invite earns (0 without a rule),
             * and whether the user's code entry is done.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject user = UserHandlers.user(request, state);
                JsonObject rule = rule(state);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", inviteCode(user));
                answer.addProperty("shareUrl", state.data.get("inviteShareUrl").getAsString() + inviteCode(user));
                answer.addProperty("inviterReward", rule == null ? 0 : rule.get("inviterReward").getAsInt());
                answer.addProperty("entered", codeEntered(user));
                return Reply.ok(answer);
            }
        });
        server.handle("/invite/redeem", new Handler() {
            /**
             * close=true ends the user's code entry without a reward. Otherwise the code is
             * redeemed for its reward, added to the user's coins ({"reward", "changed", "desc"}),
             * and the entry is done: a friend's invite code gives the rule's inviteeReward and
             * pays the friend inviterReward, up to dailyInviteCount invites a day; a redeem code
             * gives its reward, once. An unknown, used or own code, or an entry that is done, is
             * refused with a message.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject user = UserHandlers.user(request, state);
                if (codeEntered(user)) {
                    throw new ServerError(CODE_USED, "You have entered a code already");
                }
                JsonObject answer = new JsonObject();
                if ("true".equals(request.param("close"))) {
                    user.addProperty("codeEntered", true);
                    answer.addProperty("reward", 0);
                    answer.addProperty("changed", 0);
                    return Reply.ok(answer);
                }
                String code = request.param("code");
                if (code == null || code.trim().isEmpty()) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "Enter a code");
                }
                code = code.trim().toUpperCase();
                int reward = inviteReward(state, user, code);
                if (reward < 0) {
                    reward = redeemCodeReward(state, code);
                }
                user.addProperty("codeEntered", true);
                addCoins(user, reward);
                answer.addProperty("reward", reward);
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

    /** A user's invite code: "BM" and the user's id. */
    private static String inviteCode(JsonObject user) {
        return "BM" + user.get("id").getAsLong();
    }

    /**
     * The invitee's reward of a friend's invite code, paying the friend unless the friend has had
     * dailyInviteCount invites paid today; -1 when the code is nobody's invite code.
     */
    private static int inviteReward(ServerState state, JsonObject user, String code) {
        for (JsonObject inviter : state.users.values()) {
            if (!code.equals(inviteCode(inviter))) {
                continue;
            }
            if (inviter == user) {
                throw new ServerError(Reply.CODE_BAD_REQUEST, "This is your own invite code");
            }
            JsonObject rule = rule(state);
            if (rule == null) {
                throw new ServerError(Reply.CODE_NOT_FOUND, "Invite codes are not taken now");
            }
            JsonArray days = list(inviter, "inviteDays");
            int paidToday = 0;
            for (JsonElement day : days) {
                paidToday += day.getAsString().equals(state.today().toString()) ? 1 : 0;
            }
            if (paidToday < rule.get("dailyInviteCount").getAsInt()) {
                days.add(state.today().toString());
                addCoins(inviter, rule.get("inviterReward").getAsInt());
            }
            return rule.get("inviteeReward").getAsInt();
        }
        return -1;
    }

    /** The reward of a redeem code of the data file, which is then used. */
    private static int redeemCodeReward(ServerState state, String code) {
        for (JsonElement item : state.array("redeemCodes")) {
            if (item.getAsJsonObject().get("code").getAsString().equals(code)) {
                if (!state.usedCodes.add(code)) {
                    throw new ServerError(CODE_USED, "The code " + code + " was used already");
                }
                return item.getAsJsonObject().get("reward").getAsInt();
            }
        }
        throw new ServerError(Reply.CODE_NOT_FOUND, "There is no code " + code);
    }

    /** A copy of the data file's invite rule, or null. */
    private static JsonObject rule(ServerState state) {
        JsonElement rule = state.data.get("inviteRule");
        return rule == null ? null : rule.getAsJsonObject().deepCopy();
    }

    /** The user of the request's session, or null when it carries none. */
    private static JsonObject sessionUser(Request request, ServerState state) {
        String token = request.header(UserHandlers.SESSION_HEADER);
        Long id = token == null ? null : state.sessions.get(token);
        return id == null ? null : state.users.get(id);
    }

    private static boolean codeEntered(JsonObject user) {
        return user != null && user.has("codeEntered") && user.get("codeEntered").getAsBoolean();
    }

    private static void addCoins(JsonObject user, int coins) {
        user.addProperty("coins", user.get("coins").getAsInt() + coins);
    }

    /** The user's list of that name, made empty when the user has none. */
    private static JsonArray list(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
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
