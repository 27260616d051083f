// Stand-in for the app's back-end: the HTTP server and its router, on 127.0.0.1.
package com.vellalin.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vellalin.stub.routes.AccountRoutes;
import com.vellalin.stub.routes.ContactsRoutes;
import com.vellalin.stub.routes.FormsRoutes;
import com.vellalin.stub.routes.InvoicingRoutes;
import com.vellalin.stub.routes.JobsRoutes;
import com.vellalin.stub.routes.QuotesRoutes;
import com.vellalin.stub.routes.SiteJobsRoutes;
import com.vellalin.stub.routes.AnalyticsRoutes;
import com.vellalin.stub.routes.AssetsRoutes;
import com.vellalin.stub.routes.CalendarRoutes;
import com.vellalin.stub.routes.FilesRoutes;
import com.vellalin.stub.routes.TimesheetRoutes;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class StubServer {
    /** Every area's routes: add one line per area. */
    private static final List<Consumer<StubServer>> AREAS = List.of(
            AccountRoutes::register,
            FilesRoutes::register,
            AnalyticsRoutes::register,
            AssetsRoutes::register,
            CalendarRoutes::register,
            TimesheetRoutes::register,
            ContactsRoutes::register,
            QuotesRoutes::register,
            InvoicingRoutes::register,
            FormsRoutes::register,
            SiteJobsRoutes::register,
            // last: its GET v1/jobs/{id} would also match the other areas' literal v1/jobs/... routes
            JobsRoutes::register);

    private record Route(String method, String[] template, Handler handler) {
    }

    private final StubData data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Path uploadDir;
    private final List<Route> routes = new CopyOnWriteArrayList<>();

    private StubServer(StubData data, int port) throws IOException {
        this.data = data;
        this.uploadDir = Files.createTempDirectory("stub-server-uploads");
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
    }

    /** Starts on a free port with every area's routes. */
    public static StubServer start(StubData data) throws IOException {
        return start(data, 0);
    }

    public static StubServer start(StubData data, int port) throws IOException {
        StubServer s = new StubServer(data, port);
        AREAS.forEach(area -> area.accept(s));
        s.server.start();
        return s;
    }

    /** {@code http://127.0.0.1:PORT/} */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public StubData data() {
        return data;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException ignored) {
            // the temp folder is left behind
        }
    }

    /** Adds a route; template like {@code v1/jobs/{id}}, without a leading slash ("" is the base URL itself). */
    public void route(String method, String template, Handler handler) {
        routes.add(new Route(method.toUpperCase(), split(template), handler));
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/", -1);
    }

    private void serve(HttpExchange ex) throws IOException {
        long started = System.nanoTime();
        String method = ex.getRequestMethod().toUpperCase();
        String[] segments = split(ex.getRequestURI().getRawPath());
        for (int i = 0; i < segments.length; i++) {
            segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        String path = String.join("/", segments);
        Response response;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            response = dispatch(ex, method, path, segments, body);
        } catch (HttpError e) {
            response = message(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            response = message(500, e.getMessage() == null ? e.toString() : e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean noBody = response.body.length == 0 || method.equals("HEAD");
        ex.sendResponseHeaders(response.status, noBody ? -1 : response.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(response.body);
            }
        }
        ex.close();
        System.err.printf("stub: %s /%s -> %d (%d ms)%n", method, path, response.status,
                (System.nanoTime() - started) / 1_000_000);
    }

    private Response dispatch(HttpExchange ex, String method, String path, String[] segments, byte[] body)
            throws Exception {
        for (Route route : routes) {
            Map<String, String> vars = match(route, method, segments);
            if (vars != null) {
                Request request = new Request(method, path, ex.getRequestURI().getRawQuery(), vars,
                        ex.getRequestHeaders(), body, data, uploadDir);
                synchronized (data) {
                    return route.handler.handle(request);
                }
            }
        }
        return message(404, "No route: " + method + " " + path);
    }

    /** The path variables when the route fits (a HEAD request may use a GET route), else null. */
    private static Map<String, String> match(Route route, String method, String[] segments) {
        boolean methodFits = route.method.equals(method) || (method.equals("HEAD") && route.method.equals("GET"));
        if (!methodFits || route.template.length != segments.length) {
            return null;
        }
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < segments.length; i++) {
            String t = route.template[i];
            if (t.startsWith("{") && t.endsWith("}")) {
                vars.put(t.substring(1, t.length() - 1), segments[i]);
            } else if (!t.equalsIgnoreCase(segments[i])) {
                return null;
            }
        }
        return vars;
    }

    private static Response message(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return Response.json(status, body);
    }
}
