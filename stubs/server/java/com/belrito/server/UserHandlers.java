package com.belrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

/**
 * Handlers of the user's session and daily sign-in: Facebook login, logout, the sign-in reward
 * and its share reward; and the ad card of a screen. The session travels in the
 * {@link #SESSION_HEADER} header (NetUtils sends the token the login gave); {@link #user} gives
 * other handlers the user of a request.
 */
public class UserHandlers {

    /** The request header that carries the session token. */
    public static final String SESSION_HEADER = "userToken";

    /** Login refused: this device already has its limit of accounts. */
    public static final int CODE_DEVICE_INVALID = 10002;
    /** Login refused: the account is bound to another device. */
    public static final int CODE_ACCOUNT_INVALID = 10003;
    /** The user has signed in already today. */
    public static final int CODE_SIGNED_TODAY = 30022;
    /** The request carries no live session. */
    public static final int CODE_NOT_LOGGED_IN = 40001;

    public static void register(MarketServer server) {
        server.handle("/user/login", new Handler() {
            /**
             * Exchanges a Facebook access token for a session. A token the server has not seen
             * makes a new account. 10003: the account is bound to another device; 10002: this
             * device (the one client) already has its limit of accounts and this is a new one.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                String accessToken = request.param("accessToken");
                if (accessToken == null || accessToken.isEmpty()) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "no access token");
                }
                JsonObject user = userByFacebookToken(state, accessToken);
                if (user == null) {
                    user = addUser(state, accessToken);
                }
                long id = user.get("id").getAsLong();
                if (user.has("boundToOtherDevice") && user.get("boundToOtherDevice").getAsBoolean()) {
                    throw new ServerError(CODE_ACCOUNT_INVALID, "account " + id + " is bound to another device");
                }
                if (!state.deviceUsers.contains(id) && state.deviceUsers.size() >= state.data.get("deviceAccountLimit").getAsInt()) {
                    throw new ServerError(CODE_DEVICE_INVALID, "this device has its limit of accounts");
                }
                state.deviceUsers.add(id);
                String session = "session-" + id + "-" + (state.sessions.size() + 1) + "-" + System.nanoTime();
                state.sessions.put(session, id);
                JsonObject answer = new JsonObject();
                answer.addProperty("id", id);
                answer.addProperty("account", string(user, "account"));
                answer.addProperty("nickName", string(user, "nickName"));
                answer.addProperty("email", string(user, "email"));
                answer.addProperty("avatar", string(user, "avatar"));
                answer.addProperty("lastLogin", state.today().toString());
                answer.addProperty("available", user.get("coins").getAsInt());
                answer.addProperty("userToken", session);
                return Reply.ok(answer);
            }
        });
        server.handle("/user/logout", new Handler() {
            /** Ends the session the form names; it must be the user's own. */
            @Override
            public Reply handle(Request request, ServerState state) {
                String token = request.param("token");
                Long id = token == null ? null : state.sessions.get(token);
                if (id == null || id != request.longParam("userId")) {
                    throw new ServerError(CODE_NOT_LOGGED_IN, "no such session");
                }
                state.sessions.remove(token);
                return Reply.ok();
            }
        });
        server.handle("/user/sign", new Handler() {
            /**
             * Signs the user in for today: the streak counts today and the days signed in a row
             * before it; the reward is the streak's daily reward plus the bonus of a streak
             * milestone reached today; restDays and nextReward name the next milestone. Signed
             * already today: 30022 with today's streak.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject user = user(request, state);
                JsonObject sign = state.data.getAsJsonObject("sign");
                LocalDate today = state.today();
                Set<String> days = days(user, "signDays");
                if (days.contains(today.toString())) {
                    return Reply.of(CODE_SIGNED_TODAY, "signed in already today", signReward(sign, streak(days, today), 0, today));
                }
                user.getAsJsonArray("signDays").add(today.toString());
                days.add(today.toString());
                int continuous = streak(days, today);
                JsonArray daily = sign.getAsJsonArray("dailyRewards");
                int reward = daily.get(Math.min(continuous, daily.size()) - 1).getAsInt() + bonus(sign, continuous);
                user.addProperty("coins", user.get("coins").getAsInt() + reward);
                return Reply.ok(signReward(sign, continuous, reward, today));
            }
        });
        server.handle("/user/sign/share", new Handler() {
            /**
             * Claims the share reward of a sign-in (the CallBackUrl of its share): once per
             * signed day, and only for the day the URL names.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject user = user(request, state);
                JsonObject sign = state.data.getAsJsonObject("sign");
                String day = request.param("day");
                if (day == null || !days(user, "signDays").contains(day)) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "not signed in on " + day);
                }
                if (days(user, "sharedDays").contains(day)) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "share reward of " + day + " claimed already");
                }
                if (!user.has("sharedDays")) {
                    user.add("sharedDays", new JsonArray());
                }
                user.getAsJsonArray("sharedDays").add(day);
                int shareReward = sign.get("shareReward").getAsInt();
                user.addProperty("coins", user.get("coins").getAsInt() + shareReward);
                LocalDate signed = LocalDate.parse(day);
                JsonObject answer = signReward(sign, streak(days(user, "signDays"), signed), 0, signed);
                answer.remove("share");
                return Reply.ok(answer);
            }
        });
        server.handle("/ad/card", new Handler() {
            /** The ads of the card of the given type; a type without a card has no ads. */
            @Override
            public Reply handle(Request request, ServerState state) {
                int type = request.intParam("type");
                JsonObject answer = new JsonObject();
                answer.add("ads", new JsonArray());
                for (JsonElement card : state.array("adCards")) {
                    if (card.getAsJsonObject().get("type").getAsInt() == type) {
                        answer.add("ads", card.getAsJsonObject().get("ads"));
                    }
                }
                return Reply.ok(answer);
            }
        });
    }

    /**
     * The user whose session the request carries in {@link #SESSION_HEADER}; a request without a
     * live session is refused with {@link #CODE_NOT_LOGGED_IN}.
     */
    public static JsonObject user(Request request, ServerState state) {
        String token = request.header(SESSION_HEADER);
        Long id = token == null ? null : state.sessions.get(token);
        if (id == null) {
            throw new ServerError(CODE_NOT_LOGGED_IN, "not logged in");
        }
        return state.users.get(id);
    }

    /**
     * A SignReward for the streak: today's reward, the streak, the next milestone as restDays
     * and nextReward (both 0 past the last one), and the share with its reward and the URL that
     * claims it for the signed day (relative, so the client resolves it against its base URL).
     */
    private static JsonObject signReward(JsonObject sign, int continuous, int reward, LocalDate day) {
        int restDays = 0;
        int nextReward = 0;
        for (JsonElement element : sign.getAsJsonArray("streakBonuses")) {
            JsonObject milestone = element.getAsJsonObject();
            int days = milestone.get("days").getAsInt();
            if (days > continuous) {
                restDays = days - continuous;
                nextReward = milestone.get("reward").getAsInt();
                break;
            }
        }
        int shareReward = sign.get("shareReward").getAsInt();
        JsonObject share = new JsonObject();
        share.addProperty("Image", sign.get("shareImage").getAsString());
        share.addProperty("Url", sign.get("shareUrl").getAsString());
        share.addProperty("CallBackUrl", "user/sign/share?day=" + day);
        share.addProperty("shareReward", shareReward);
        JsonObject answer = new JsonObject();
        answer.addProperty("reward", reward);
        answer.addProperty("continuous", continuous);
        answer.addProperty("restDays", restDays);
        answer.addProperty("nextReward", nextReward);
        answer.addProperty("shareReward", shareReward);
        answer.add("share", share);
        return answer;
    }

    /** The user whose Facebook access token this is, or null. */
    private static JsonObject userByFacebookToken(ServerState state, String accessToken) {
        for (JsonObject user : state.users.values()) {
            if (accessToken.equals(user.get("facebookToken").getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** Makes the account of a Facebook token seen for the first time: no coins, no sign-ins. */
    private static JsonObject addUser(ServerState state, String accessToken) {
        long id = 1;
        for (long known : state.users.keySet()) {
            id = Math.max(id, known + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("facebookToken", accessToken);
        user.addProperty("nickName", "User " + id);
        user.addProperty("coins", 0);
        user.add("signDays", new JsonArray());
        state.users.put(id, user);
        return user;
    }

    /** The bonus of the milestone the streak reaches exactly, else 0. */
    private static int bonus(JsonObject sign, int continuous) {
        for (JsonElement element : sign.getAsJsonArray("streakBonuses")) {
            if (element.getAsJsonObject().get("days").getAsInt() == continuous) {
                return element.getAsJsonObject().get("reward").getAsInt();
            }
        }
        return 0;
    }

    /** The days signed in a row up to the given day (0 when it is not signed). */
    private static int streak(Set<String> days, LocalDate day) {
        int streak = 0;
        while (days.contains(day.minusDays(streak).toString())) {
            streak++;
        }
        return streak;
    }

    private static Set<String> days(JsonObject user, String name) {
        Set<String> days = new HashSet<>();
        if (user.has(name)) {
            for (JsonElement day : user.getAsJsonArray(name)) {
                days.add(day.getAsString());
            }
        }
        return days;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : null;
    }
}
