package com.belrito.server;

/**
 * Thrown by a handler to refuse a request: the server answers it with this result code and
 * message (HTTP 200, the way the market's server refuses).
 */
public class ServerError extends RuntimeException {

    public final int code;

    public ServerError(int code, String message) {
        super(message);
        this.code = code;
    }
}
