/*
 * Stands in for the telehealth REST server that the SDK is a client of, which can't be had here.
 * Own code, written from the SDK's calls: the JDK's HTTP server on a loopback address, state in
 * memory (Store, seeded from seed.json), answers computed from that state and the request, and
 * absolute links to itself (the SDK follows the links that validateSdk and each entity return).
 *
 * Areas register their routes, their base links (handed out by validateSdk) and the linkers of the
 * entity kinds they own; to serve more calls, add an Area to AREAS.
 *
 * Start: java stubserver.StubServer [port [host]], or -Dstubserver.port=... -Dstubserver.host=...
 * (port 0 takes a free port). In tests: StubServer.start(0), baseUrl(), stop().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One area of the server's calls. */
    public interface Area {
        void register(StubServer server);
    }

    /** Answers one route. */
    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    private static final Area[] AREAS = {
            new ConfigurationArea(),
            new AuthenticationArea(),
            new ConsumerArea(),
            new HealthRecordArea(),
            new VisitArea(),
            new ConsoleArea(),
            new PracticeArea(),
            new MessageArea(),
            new DeviceArea(),
            new AppointmentArea(),
            new InsuranceArea(),
            new PaymentArea(),
            new PharmacyArea(),
    };

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        /** The {name} values when the path fits the pattern, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> baseLinks = new LinkedHashMap<>();
    private final Map<String, List<Render.Linker>> linkers = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    boolean verbose;

    private StubServer(Store store, String host, int port) throws IOException {
        this.store = store;
        for (Area a : AREAS) {
            a.register(this);
        }
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
    }

    /** Starts a server on 127.0.0.1 at that port (0: a free one), seeded afresh. */
    public static StubServer start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    public static StubServer start(String host, int port) throws IOException {
        StubServer s = new StubServer(Store.load(), host, port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** "http://127.0.0.1:port/": the base service URL an app initializes the SDK with. */
    public String baseUrl() {
        return "http://" + hostAndPort() + "/";
    }

    String hostAndPort() {
        InetSocketAddress a = http.getAddress();
        return a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public Store store() {
        return store;
    }

    // ---- registration, for the areas

    /** A route; pattern segments written {name} are path parameters (Request.param). */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.startsWith("/") ? pattern : "/" + pattern, handler));
    }

    /** A link that validateSdk hands out under rel. */
    public void baseLink(String rel, String path) {
        baseLinks.put(rel, path);
    }

    Map<String, String> baseLinks() {
        return baseLinks;
    }

    /** Adds links to every rendered entity of that kind (Render.entity). */
    public void linker(String kind, Render.Linker linker) {
        linkers.computeIfAbsent(kind, k -> new ArrayList<>()).add(linker);
    }

    List<Render.Linker> linkers(String kind) {
        return linkers.getOrDefault(kind, Collections.emptyList());
    }

    // ---- dispatch

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (ApiError e) {
            reply = Reply.json(e.status, e.toJson());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, new ApiError(500, "INTERNAL_ERROR", String.valueOf(e)).toJson());
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String[] raw = ex.getRequestURI().getRawPath().split("/");
        String[] path = new String[raw.length];
        for (int i = 0; i < raw.length; i++) {
            path[i] = URLDecoder.decode(raw[i], StandardCharsets.UTF_8);
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> params = r.match(path);
            if (params == null) {
                continue;
            }
            pathKnown = true;
            if (r.method.equals(ex.getRequestMethod())) {
                Request req = new Request(this, r.method, ex.getRequestURI().getPath(),
                        ex.getRequestURI().getRawQuery(), params, ex.getRequestHeaders(), body);
                synchronized (store) {
                    return r.handler.handle(req);
                }
            }
        }
        if (pathKnown) {
            throw new ApiError(405, "METHOD_NOT_ALLOWED", ex.getRequestMethod() + " not allowed here");
        }
        throw ApiError.notFound("resource", ex.getRequestURI().getPath());
    }

    /** Runs the server until the process is stopped: [port [host]] or -Dstubserver.port/host. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8080"));
        String host = args.length > 1 ? args[1] : System.getProperty("stubserver.host", "127.0.0.1");
        StubServer s = start(host, port);
        s.verbose = true;
        System.out.println("stand-in server at " + s.baseUrl() + " (API keys " + s.store.list("apiKeys") + ")");
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            stopped.countDown();
        }));
        stopped.await();
    }
}
