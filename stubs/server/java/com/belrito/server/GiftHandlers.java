package com.belrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handlers of gifts: the exchange centre's gift list, the gift cards bought with coins, a gift's
 * detail, reserving a gift and taking its code. A gift is answered in the client's Gift form with
 * the user's isGet and isBespeak (false while logged out); a gift of an app carries that app.
 * What a user did is kept in the user: "giftCodes" (gift id to the plain code taken) and
 * "bespokeGifts"; a user with "frozen" true has a frozen account.
 */
public class GiftHandlers {

    /** The gift has expired (status 1). */
    static final int CODE_EXPIRED = 30001;
    static final int CODE_QUANTITY_LACK = 30003;
    static final int CODE_CREDITS_OUT = 30004;
    /** The installed version of the gift's app is older than the gift needs. */
    static final int CODE_BAD_VERSION = 30005;
    static final int CODE_ACCOUNT_FROZEN = 30015;
    /** Reserving a gift that has already started. */
    static final int CODE_STARTED = 30024;

    /**
     * The key of the gift-code protocol, the one the client names: a code is encrypted with DES
     * (ECB, PKCS#5 padding) under it and sent as Base64.
     */
    static final byte[] CODE_KEY = "KEY_HERE".getBytes(StandardCharsets.UTF_8);

    public static void register(MarketServer server) {
        server.handle("/gift/list", new Handler() {
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonArray gifts = new JsonArray();
                for (JsonObject gift : state.gifts.values()) {
                    if (gift.has("appId")) {
                        gifts.add(answer(state, gift, loggedIn(request, state)));
                    }
                }
                return Reply.ok(gifts);
            }
        });
        server.handle("/gift/cards", new Handler() {
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonArray cards = new JsonArray();
                for (JsonObject gift : state.gifts.values()) {
                    if (!gift.has("appId")) {
                        cards.add(answer(state, gift, loggedIn(request, state)));
                    }
                }
                return Reply.ok(cards);
            }
        });
        server.handle("/gift/detail", new Handler() {
            /** The gift the detail URL's giftId names. */
            @Override
            public Reply handle(Request request, ServerState state) {
                return Reply.ok(answer(state, gift(request, state), loggedIn(request, state)));
            }
        });
        server.handle("/gift/bespeak", new Handler() {
            /** Only a gift open for reservation (status 2) can be reserved; a running one is 30024. */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject user = UserHandlers.user(request, state);
                JsonObject gift = gift(request, state);
                int status = gift.get("status").getAsInt();
                if (status == 3) {
                    throw new ServerError(CODE_STARTED, "the gift has started");
                }
                if (status != 2) {
                    throw new ServerError(Reply.CODE_BAD_REQUEST, "the gift cannot be reserved");
                }
                if (!user.has("bespokeGifts")) {
                    user.add("bespokeGifts", new JsonArray());
                }
                if (!user.getAsJsonArray("bespokeGifts").contains(gift.get("id"))) {
                    user.getAsJsonArray("bespokeGifts").add(gift.get("id"));
                }
                return Reply.ok();
            }
        });
        server.handle("/gift/code", new Handler() {
            /**
             * A gift the user has taken answers its code again and costs nothing. Otherwise the
             * checks run in order: expired (30001), not running, the account frozen (30015), a
             * positive versionCode below the gift's minVersionCode (30005; 0 means not installed
             * or a gift card), none left (30003), fewer coins than the gift's credits (30004).
             * A take uses one code and the gift's credits. Only a logged-in user takes.
             */
            @Override
            public Reply handle(Request request, ServerState state) {
                JsonObject user = UserHandlers.user(request, state);
                JsonObject gift = gift(request, state);
                String id = gift.get("id").getAsString();
                if (!user.has("giftCodes")) {
                    user.add("giftCodes", new JsonObject());
                }
                JsonObject codes = user.getAsJsonObject("giftCodes");
                String code = codes.has(id) ? codes.get(id).getAsString() : null;
                if (code == null) {
                    long versionCode = request.longParam("versionCode");
                    int status = gift.get("status").getAsInt();
                    int quantity = gift.get("quantity").getAsInt();
                    int used = gift.get("usedQuantity").getAsInt();
                    int credits = intField(gift, "credits");
                    if (status == 1) {
                        throw new ServerError(CODE_EXPIRED, "the gift has expired");
                    }
                    if (status != 3) {
                        throw new ServerError(Reply.CODE_BAD_REQUEST, "the gift has not started");
                    }
                    if (user.has("frozen") && user.get("frozen").getAsBoolean()) {
                        throw new ServerError(CODE_ACCOUNT_FROZEN, "the account is frozen");
                    }
                    if (versionCode > 0 && versionCode < intField(gift, "minVersionCode")) {
                        throw new ServerError(CODE_BAD_VERSION, "version " + versionCode + " is too old");
                    }
                    if (quantity - used <= 0) {
                        throw new ServerError(CODE_QUANTITY_LACK, "no codes left");
                    }
                    int coins = user.get("coins").getAsInt();
                    if (coins < credits) {
                        throw new ServerError(CODE_CREDITS_OUT, "too few coins");
                    }
                    used += 1;
                    gift.addProperty("usedQuantity", used);
                    user.addProperty("coins", coins - credits);
                    code = String.format("%s-%04d", gift.get("codePrefix").getAsString(), used);
                    codes.addProperty(id, code);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("code", encode(code));
                return Reply.ok(answer);
            }
        });
    }

    /** The gift the request's giftId names; unknown is refused. */
    private static JsonObject gift(Request request, ServerState state) {
        long id = request.longParam("giftId");
        JsonObject gift = state.gifts.get(id);
        if (gift == null) {
            throw new ServerError(Reply.CODE_NOT_FOUND, "no gift " + id);
        }
        return gift;
    }

    /** The user of the request's live session, or null while logged out. */
    private static JsonObject loggedIn(Request request, ServerState state) {
        String token = request.header(UserHandlers.SESSION_HEADER);
        Long id = token == null ? null : state.sessions.get(token);
        return id == null ? null : state.users.get(id);
    }

    private static int intField(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsInt() : 0;
    }

    /**
     * The gift in the client's form: its seed fields (the code prefix and app id left out), the
     * user's isGet and isBespeak (the user may be null), its app, and a detail URL (relative to
     * the server's base URL) whose query carries giftId, position and positionIndex.
     */
    private static JsonObject answer(ServerState state, JsonObject gift, JsonObject user) {
        JsonObject answer = gift.deepCopy();
        long id = gift.get("id").getAsLong();
        answer.remove("codePrefix");
        answer.remove("appId");
        answer.remove("position");
        answer.remove("positionIndex");
        answer.addProperty("isGet", user != null && user.has("giftCodes")
                && user.getAsJsonObject("giftCodes").has(String.valueOf(id)));
        answer.addProperty("isBespeak", user != null && user.has("bespokeGifts")
                && user.getAsJsonArray("bespokeGifts").contains(gift.get("id")));
        if (gift.has("appId")) {
            answer.add("app", state.apps.get(gift.get("appId").getAsLong()).deepCopy());
        }
        answer.addProperty("detailUrl", "gift/detail?giftId=" + id
                + "&position=" + intField(gift, "position") + "&positionIndex=" + intField(gift, "positionIndex"));
        return answer;
    }

    /** Encrypts a code under the protocol's key and encodes it as Base64. */
    static String encode(String code) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CODE_KEY, "DES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(code.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
