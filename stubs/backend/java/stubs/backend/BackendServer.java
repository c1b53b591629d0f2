// Stand-in for the app's backend server, which cannot be had: a small working replacement on loopback.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Answers the app's calls at /MobileServiceIxvavel/&lt;Name&gt; from an in-memory {@link Store}. Every
 * answer is {"&lt;Name&gt;Result": payload}; a call whose token is unknown gets 401. Pictures that it
 * keeps or makes are served at /files/&lt;name&gt;.
 */
public final class BackendServer {

    static final String API_PATH = "/MobileServiceIxvavel/";

    private final HttpServer mHttp;
    private final Store mStore;
    private final Map<String, Endpoint> mEndpoints = new HashMap<>();

    private BackendServer(int port, String seedPath) throws IOException {
        mStore = new Store(seedPath);
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(Executors.newCachedThreadPool());
        Endpoints.registerAll(mEndpoints);
    }

    /** Starts a server on the given port (0: any free port) with the seed data at seedPath. */
    public static BackendServer start(int port, String seedPath) throws IOException {
        BackendServer server = new BackendServer(port, seedPath);
        server.mHttp.start();
        return server;
    }

    /** The base address that the app's "api.host" setting takes, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    public Store store() {
        return mStore;
    }

    public void stop() {
        mHttp.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/files/")) {
                out = mStore.file(path.substring("/files/".length()));
                if (out == null) {
                    throw new Refusal(404, "No such file");
                }
                type = "image/png";
            } else if (path.startsWith(API_PATH)) {
                // A path-string call carries its values as further path segments: Name/a/b/c.
                String[] parts = path.substring(API_PATH.length()).split("/", -1);
                String name = parts[0];
                List<String> segments = new ArrayList<>();
                for (int i = 1; i < parts.length; i++) {
                    segments.add(URLDecoder.decode(parts[i], StandardCharsets.UTF_8));
                }
                Endpoint endpoint = mEndpoints.get(name);
                if (endpoint == null) {
                    throw new Refusal(404, "No such endpoint: " + name);
                }
                Call call = new Call(mStore, url(), name, exchange.getRequestMethod(), raw,
                        parseBody(raw), parseQuery(exchange.getRequestURI().getRawQuery()), segments);
                JsonElement payload;
                synchronized (mStore) {
                    payload = endpoint.answer(call);
                }
                JsonObject wrapped = new JsonObject();
                wrapped.add(name + "Result", payload);
                out = wrapped.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                throw new Refusal(404, "Not found");
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            JsonObject error = new JsonObject();
            error.addProperty("Message", refusal.getMessage());
            out = error.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("Message", String.valueOf(e));
            out = error.toString().getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        log(exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private static JsonObject parseBody(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        return new JsonObject();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toByteArray();
    }

    /** Starts the stand-in alone: args [port [seed file]], by default 8003 and stubs/backend/seed.json. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8003;
        String seed = args.length > 1 ? args[1] : "stubs/backend/seed.json";
        BackendServer server = start(port, seed);
        log("listening at " + server.url());
    }
}
