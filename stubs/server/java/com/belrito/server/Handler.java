package com.belrito.server;

/**
 * Answers one Api method: computes the reply from the request and the server's state. It may
 * throw {@link ServerError} to refuse.
 */
public interface Handler {

    Reply handle(Request request, ServerState state);
}
