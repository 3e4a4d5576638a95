package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the app's servers (music service, and later audiobook, account, log, pay, ads):
 * one small HTTP server on the loopback interface that answers the requests the app sends, from
 * the catalogue file (catalogue.json), in the formats the app's own parsers read.
 *
 * <p>The app reaches it through the JVM proxy setting (see {@link #useAsHttpProxy()}): every
 * plain-HTTP request to any host goes here, and endpoints are picked by the URL path alone.
 *
 * <p>Adding endpoints: write a class with a static {@code register(ServiceStandIn)} that calls
 * {@link #add(String, Endpoint)} for each path (see MusicEndpoints), and add one line for it in
 * {@link #registerAll()}.
 */
public class ServiceStandIn {

    /**
     * Computes one answer from a request.
     */
    public interface Endpoint {
        Reply answer(Request request) throws Exception;
    }

    /**
     * One incoming request: host, path, decoded query parameters and body.
     */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        /** The caller's address, as the server sees it. */
        public String client = "";

        Request(String method, String host, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /**
     * One answer: HTTP status, content type and body.
     */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply notFound(String path) {
            return new Reply(404, "text/plain", ("no endpoint for " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, CountDownLatch> heldBodies = new ConcurrentHashMap<>();
    /** Whose turn it is to be served (fair: in the order requests come). */
    private final ReentrantLock turn = new ReentrantLock(true);
    private final Catalogue catalogue;
    private HttpServer server;
    private String cgiKey;

    public ServiceStandIn(Catalogue catalogue) {
        this.catalogue = catalogue;
        registerAll();
    }

    /**
     * Each part's endpoints; a helper adding endpoints adds its line here.
     */
    private void registerAll() {
        MusicEndpoints.register(this);
        AccountEndpoints.register(this);
        BookEndpoints.register(this);
        CloudEndpoints.register(this);
        PlaybackEndpoints.register(this);
        VinylEndpoints.register(this);
        CopyrightEndpoints.register(this);
        LibraryEndpoints.register(this);
        LibraryEndpoints.registerSelected(this);
        LibraryEndpoints.registerRadio(this);
    }

    /**
     * Adds the endpoint for one URL path, e.g. "/api/bd/music/hot_keyword". When the path has an
     * endpoint already, the new one answers first; if it answers null or 404 (not its request),
     * the earlier one answers.
     */
    public void add(String path, Endpoint endpoint) {
        Endpoint previous = endpoints.get(path);
        if (previous == null) {
            endpoints.put(path, endpoint);
            return;
        }
        endpoints.put(path, request -> {
            Reply reply = endpoint.answer(request);
            return reply != null && reply.status != 404 ? reply : previous.answer(request);
        });
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    /**
     * A slow link for one URL path: its answers send their headers, then their body only once the
     * latch opens (at most 30 s later), so that a transfer is under way meanwhile.
     */
    public void holdBody(String path, CountDownLatch latch) {
        heldBodies.put(path, latch);
    }

    /**
     * The hex AES key the app decrypts CGI answers with (the key the host app hands to
     * KwApi.reportEvent as its third value).
     */
    public void setCgiKey(String hexKey) {
        this.cgiKey = hexKey;
    }

    public String cgiKey() {
        return cgiKey;
    }

    /**
     * Starts on the loopback interface; port 0 picks a free port.
     */
    public ServiceStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Points the JVM's plain-HTTP proxy at this server, so the app's requests to its hosts come
     * here unchanged.
     */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Serves requests one at a time, in the order they come, as the endpoints' state expects; only
     * a held body waits outside its turn, so it holds up no other request.
     */
    private void handle(HttpExchange exchange) throws IOException {
        boolean inTurn = true;
        turn.lock();
        try {
            Reply reply;
            try {
                URI uri = exchange.getRequestURI();
                String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
                Request request = new Request(exchange.getRequestMethod(), host, uri.getPath(),
                        parseQuery(uri.getRawQuery()), readAll(exchange.getRequestBody()));
                request.client = exchange.getRemoteAddress().getAddress().getHostAddress();
                Endpoint endpoint = endpoints.get(uri.getPath());
                reply = endpoint == null ? null : endpoint.answer(request);
                if (reply == null) {
                    reply = Reply.notFound(uri.getPath());
                }
            } catch (Exception e) {
                reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            CountDownLatch hold = heldBodies.get(exchange.getRequestURI().getPath());
            if (hold != null) {
                turn.unlock();
                inTurn = false;
                try {
                    hold.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            if (inTurn) {
                turn.unlock();
            }
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                params.put(name, value);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Starts the stand-in on its own: args are the port (0 for a free one) and the CGI key.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ServiceStandIn standIn = new ServiceStandIn(Catalogue.load()).start(port);
        if (args.length > 1) {
            standIn.setCgiKey(args[1]);
        }
        System.out.println("stand-in server on 127.0.0.1:" + standIn.port());
    }
}
