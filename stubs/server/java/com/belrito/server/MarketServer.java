package com.belrito.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the market's server: a small HTTP server (the JDK's HttpServer and Gson) that
 * answers the client's Api with one handler per method, computed from the request and the
 * in-memory {@link ServerState}. An unknown path is answered with HTTP 404, so the client's call
 * fails (code -902 through RequestTransformer).
 *
 * Each group of handlers is a class of its own with a static {@code register(MarketServer)}
 * called from the constructor, one {@link #handle} per Api path.
 */
public class MarketServer {

    /** The port of the app's {@code server_base_url} setting (res/values/net.xml). */
    public static final int DEFAULT_PORT = 18080;

    private final Gson gson = new Gson();
    private final ServerState state = new ServerState();
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private boolean verbose;

    public MarketServer() {
        ActionHandlers.register(this);
        LogHandlers.register(this);
        HotGameHandlers.register(this);
        NotificationHandlers.register(this);
        DiscoverHandlers.register(this);
        RankingHandlers.register(this);
        UserHandlers.register(this);
        SearchHandlers.register(this);
        GiftHandlers.register(this);
        EarnHandlers.register(this);
        MainHandlers.register(this);
    }

    /** Answers the path (e.g. "/app/follow", matched exactly) with the handler. */
    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public ServerState state() {
        return state;
    }

    /** Starts listening on 127.0.0.1 at the port; the threads are daemons. */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "market-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * Finds the path's handler and writes its reply; a test switch on the path (see
     * {@link ServerState#refuse}, {@link ServerState#fail} and {@link ServerState#delay}) comes
     * first.
     */
    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Thread.sleep(state.delayOf(path));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int status = 200;
        Reply reply;
        Handler handler = handlers.get(path);
        Integer refusal = state.refusal(path);
        if (state.failing(path)) {
            status = 500;
            reply = Reply.error(500, "failing on purpose");
        } else if (refusal != null) {
            reply = Reply.error(refusal, "refused on purpose");
        } else if (handler == null) {
            status = 404;
            reply = Reply.error(404, "no handler for " + path);
        } else {
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
            Request request = new Request(exchange.getRequestMethod(), path,
                    exchange.getRequestURI().getRawQuery(), headers,
                    exchange.getRequestHeaders().getFirst("Content-Type"), read(exchange.getRequestBody()));
            try {
                synchronized (state) {
                    reply = handler.handle(request, state);
                }
            } catch (ServerError e) {
                reply = Reply.error(e.code, e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = Reply.error(500, String.valueOf(e));
            }
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " code " + reply.code);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the server until the process ends: {@code MarketServer [port]}, logging each call. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MarketServer server = new MarketServer();
        server.verbose = true;
        server.start(port);
        System.out.println("market server on http://127.0.0.1:" + port + "/ with data "
                + System.getProperty(ServerState.DATA_PROPERTY, ServerState.DEFAULT_DATA));
    }
}
