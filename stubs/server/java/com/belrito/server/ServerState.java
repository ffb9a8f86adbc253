package com.belrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's in-memory state, seeded from the data file (stubs/server/data.json from the
 * working directory, or the file the system property {@code market.server.data} names). Handlers
 * change it under the server's lock; tests read it through the synchronized accessors.
 */
public class ServerState {

    public static final String DATA_PROPERTY = "market.server.data";
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    /** The data file as loaded, for handlers that read seed data directly. */
    public JsonObject data;
    /** The apps of the data file by id (its "apps", "hotGameApps" and "rankingApps"). */
    public final Map<Long, JsonObject> apps = new LinkedHashMap<>();
    /** The news items of the data file by id. */
    public final Map<Long, JsonObject> news = new LinkedHashMap<>();
    /** Ids of the followed apps. */
    public final Set<Long> follows = new LinkedHashSet<>();
    /** Ids of the collected news items. */
    public final Set<Long> collections = new LinkedHashSet<>();
    /** Every dislike accepted, as sent: {"id", "reason", "position", "positionIndex"}. */
    public final List<JsonObject> dislikes = new ArrayList<>();
    /** Every download log accepted, in the client's DownloadLog form. */
    public final List<JsonObject> downloadLogs = new ArrayList<>();
    /** Every statistics log accepted, in the client's FunctionLog form. */
    public final List<JsonObject> functionLogs = new ArrayList<>();
    /**
     * The user's notifications of the data file, each with its type and its read flag "isRead",
     * which the notification handlers share.
     */
    public final List<JsonObject> notifications = new ArrayList<>();
    /** The comments and replies by id, in the client's Comment form plus "resId" and "resType". */
    public final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    /** Ids of the liked comments. */
    public final Set<Long> commentLikes = new LinkedHashSet<>();
    /** The id the next added comment gets. */
    public long nextCommentId;
    /**
     * The users by id: those of the data file and those made by a first login, each with its
     * Facebook token, coins and sign-in days ("signDays", ISO dates; the data file gives them as
     * "signedDaysAgo").
     */
    public final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** The live sessions: session token to user id. */
    public final Map<String, Long> sessions = new LinkedHashMap<>();
    /** Ids of the accounts bound to this device (the one client), at most "deviceAccountLimit". */
    public final Set<Long> deviceUsers = new LinkedHashSet<>();
    /** The gifts of apps ("gifts") and the gift cards ("giftCards") of the data file by id. */
    public final Map<Long, JsonObject> gifts = new LinkedHashMap<>();
    /** The Earn tab's offers of the data file by offerId, their tasks' status changed in place. */
    public final Map<Integer, JsonObject> offers = new LinkedHashMap<>();
    /** The redeem codes used (the data file's usedCodes and those redeemed since), by anyone. */
    public final Set<String> usedCodes = new LinkedHashSet<>();
    /**
     * The newest version of the app the update check offers, in the client's CheckUpdate form
     * (the data file's "update").
     */
    public JsonObject update;
    /**
     * The rewards not yet claimed (the data file's "rewards"), each {"userId", "reward", "desc",
     * "credited"}; credited means the user's coins include it already.
     */
    public final List<JsonObject> rewards = new ArrayList<>();

    private final Map<String, Integer> refusals = new HashMap<>();
    private final Set<String> failures = new HashSet<>();
    private final Map<String, Long> delays = new HashMap<>();

    public ServerState() {
        reset();
    }

    /** Drops every change and test switch and loads the data file again. */
    public synchronized void reset() {
        data = load();
        apps.clear();
        news.clear();
        follows.clear();
        collections.clear();
        dislikes.clear();
        downloadLogs.clear();
        functionLogs.clear();
        notifications.clear();
        comments.clear();
        commentLikes.clear();
        users.clear();
        sessions.clear();
        deviceUsers.clear();
        gifts.clear();
        offers.clear();
        usedCodes.clear();
        refusals.clear();
        failures.clear();
        delays.clear();
        for (JsonElement app : array("apps")) {
            apps.put(app.getAsJsonObject().get("id").getAsLong(), app.getAsJsonObject());
        }
        for (JsonElement app : array("hotGameApps")) {
            apps.put(app.getAsJsonObject().get("id").getAsLong(), app.getAsJsonObject());
        }
        for (JsonElement app : array("rankingApps")) {
            apps.put(app.getAsJsonObject().get("id").getAsLong(), app.getAsJsonObject());
        }
        for (JsonElement item : array("news")) {
            news.put(item.getAsJsonObject().get("id").getAsLong(), item.getAsJsonObject());
        }
        for (JsonElement id : array("follows")) {
            follows.add(id.getAsLong());
        }
        for (JsonElement id : array("collections")) {
            collections.add(id.getAsLong());
        }
        for (JsonElement message : array("notifications")) {
            notifications.add(message.getAsJsonObject());
        }
        nextCommentId = 1;
        for (JsonElement comment : array("comments")) {
            long id = comment.getAsJsonObject().get("id").getAsLong();
            comments.put(id, comment.getAsJsonObject().deepCopy());
            nextCommentId = Math.max(nextCommentId, id + 1);
        }
        for (JsonElement element : array("users")) {
            JsonObject user = element.getAsJsonObject();
            JsonArray signDays = new JsonArray();
            for (JsonElement daysAgo : user.has("signedDaysAgo") ? user.getAsJsonArray("signedDaysAgo") : new JsonArray()) {
                signDays.add(today().minusDays(daysAgo.getAsLong()).toString());
            }
            user.add("signDays", signDays);
            users.put(user.get("id").getAsLong(), user);
        }
        for (JsonElement id : array("deviceAccounts")) {
            deviceUsers.add(id.getAsLong());
        }
        for (String name : new String[]{"gifts", "giftCards"}) {
            for (JsonElement gift : array(name)) {
                gifts.put(gift.getAsJsonObject().get("id").getAsLong(), gift.getAsJsonObject());
            }
        }
        for (JsonElement offer : array("offers")) {
            offers.put(offer.getAsJsonObject().get("offerId").getAsInt(), offer.getAsJsonObject());
        }
        for (JsonElement code : array("usedCodes")) {
            usedCodes.add(code.getAsString());
        }
        update = data.getAsJsonObject("update");
        rewards.clear();
        for (JsonElement reward : array("rewards")) {
            rewards.add(reward.getAsJsonObject());
        }
    }

    /** The server's day, which sign-in days count in. */
    public LocalDate today() {
        return LocalDate.now();
    }

    private static JsonObject load() {
        String path = System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the server's data file " + path, e);
        }
    }

    /** A top-level array of the data file; empty when the file has none. */
    public JsonArray array(String name) {
        JsonElement element = data.get(name);
        return element == null ? new JsonArray() : element.getAsJsonArray();
    }

    /** The app of the data file with that package name, or null. */
    public JsonObject appByIdentifier(String identifier) {
        for (JsonObject app : apps.values()) {
            if (app.has("identifier") && app.get("identifier").getAsString().equals(identifier)) {
                return app;
            }
        }
        return null;
    }

    /** Test switch: the path is answered with this result code, whatever the request. */
    public synchronized void refuse(String path, int code) {
        refusals.put(path, code);
    }

    /** Test switch: the path is answered with HTTP 500, so the client sees a failed call. */
    public synchronized void fail(String path) {
        failures.add(path);
    }

    /** Test switch: the path is answered after that many milliseconds, as a remote server is. */
    public synchronized void delay(String path, long millis) {
        delays.put(path, millis);
    }

    synchronized long delayOf(String path) {
        Long millis = delays.get(path);
        return millis == null ? 0 : millis;
    }

    synchronized Integer refusal(String path) {
        return refusals.get(path);
    }

    synchronized boolean failing(String path) {
        return failures.contains(path);
    }

    public synchronized Set<Long> follows() {
        return new LinkedHashSet<>(follows);
    }

    public synchronized Set<Long> collections() {
        return new LinkedHashSet<>(collections);
    }

    public synchronized List<JsonObject> dislikes() {
        return new ArrayList<>(dislikes);
    }

    public synchronized List<JsonObject> downloadLogs() {
        return new ArrayList<>(downloadLogs);
    }

    public synchronized List<JsonObject> functionLogs() {
        return new ArrayList<>(functionLogs);
    }

    /** Copies of the notifications with their current read flags. */
    public synchronized List<JsonObject> notifications() {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject message : notifications) {
            copies.add(message.deepCopy());
        }
        return copies;
    }

    /** A copy of the comment or reply with that id, or null. */
    public synchronized JsonObject comment(long id) {
        JsonObject comment = comments.get(id);
        return comment == null ? null : comment.deepCopy();
    }

    /** A copy of the user with that id, or null. */
    public synchronized JsonObject user(long id) {
        JsonObject user = users.get(id);
        return user == null ? null : user.deepCopy();
    }

    public synchronized Map<String, Long> sessions() {
        return new LinkedHashMap<>(sessions);
    }

    /** A copy of the gift or gift card with that id, or null. */
    public synchronized JsonObject gift(long id) {
        JsonObject gift = gifts.get(id);
        return gift == null ? null : gift.deepCopy();
    }
}
