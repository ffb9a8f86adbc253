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
    /** The apps of the data file by id (its "apps" and "hotGameApps"). */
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
    /** The gifts of apps ("gifts") and the gift cards ("giftCards") of the data file by id. */
    public final Map<Long, JsonObject> gifts = new LinkedHashMap<>();
    /** Ids of the gifts the user has reserved. */
    public final Set<Long> bespoken = new LinkedHashSet<>();
    /** The plain codes the user has taken, by gift id. */
    public final Map<Long, String> takenCodes = new LinkedHashMap<>();
    /** The user's coin balance ("coins" of the data file). */
    public int coins;
    /** True when the user's account is frozen ("accountFrozen" of the data file). */
    public boolean accountFrozen;

    private final Map<String, Integer> refusals = new HashMap<>();
    private final Set<String> failures = new HashSet<>();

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
        gifts.clear();
        bespoken.clear();
        takenCodes.clear();
        refusals.clear();
        failures.clear();
        for (JsonElement app : array("apps")) {
            apps.put(app.getAsJsonObject().get("id").getAsLong(), app.getAsJsonObject());
        }
        for (JsonElement app : array("hotGameApps")) {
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
        for (String name : new String[]{"gifts", "giftCards"}) {
            for (JsonElement gift : array(name)) {
                gifts.put(gift.getAsJsonObject().get("id").getAsLong(), gift.getAsJsonObject());
            }
        }
        coins = data.has("coins") ? data.get("coins").getAsInt() : 0;
        accountFrozen = data.has("accountFrozen") && data.get("accountFrozen").getAsBoolean();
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

    /** A copy of the gift or gift card, or null. */
    public synchronized JsonObject gift(long id) {
        JsonObject gift = gifts.get(id);
        return gift == null ? null : gift.deepCopy();
    }

    public synchronized Set<Long> bespoken() {
        return new LinkedHashSet<>(bespoken);
    }

    public synchronized Map<Long, String> takenCodes() {
        return new LinkedHashMap<>(takenCodes);
    }

    public synchronized int coins() {
        return coins;
    }

    public synchronized void setCoins(int value) {
        coins = value;
    }

    public synchronized void setAccountFrozen(boolean frozen) {
        accountFrozen = frozen;
    }
}
