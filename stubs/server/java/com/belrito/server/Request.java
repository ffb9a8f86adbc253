package com.belrito.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the server replacement: its method, path, headers, query and form parameters,
 * and its body.
 */
public class Request {

    public final String method;
    public final String path;
    public final String body;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    /**
     * Query parameters and, for a form body, the form's fields are both read as parameters (a
     * form field wins over a query parameter of the same name).
     */
    public Request(String method, String path, String rawQuery, Map<String, String> headers, String contentType, String body) {
        this.method = method;
        this.path = path;
        this.body = body;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            this.headers.put(header.getKey().toLowerCase(), header.getValue());
        }
        parse(rawQuery);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameter's value, or null when the request has none. */
    public String param(String name) {
        return params.get(name);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** A whole-number parameter; a missing or malformed one is a bad request. */
    public long longParam(String name) {
        String value = params.get(name);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ServerError(Reply.CODE_BAD_REQUEST, "bad parameter " + name + ": " + value);
        }
    }

    public int intParam(String name) {
        return (int) longParam(name);
    }

    /** A header's value (names are case-insensitive), or null. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The body parsed as JSON; an empty or malformed body is a bad request. */
    public JsonElement json() {
        try {
            JsonElement element = new JsonParser().parse(body);
            if (element == null || element.isJsonNull()) {
                throw new ServerError(Reply.CODE_BAD_REQUEST, "empty body");
            }
            return element;
        } catch (RuntimeException e) {
            if (e instanceof ServerError) {
                throw e;
            }
            throw new ServerError(Reply.CODE_BAD_REQUEST, "malformed body");
        }
    }

    /**
     * The paging token of a body in the client's PostCallback form ({"callback": ...}); null for
     * the first page.
     */
    public String callback() {
        JsonElement element = json();
        if (!element.isJsonObject()) {
            return null;
        }
        JsonElement callback = ((JsonObject) element).get("callback");
        return callback == null || callback.isJsonNull() ? null : callback.getAsString();
    }
}
