// Stand-in for Twitter's OAuth 1.0a service, which cannot be had: request token, sign-in page and access token on loopback, with computed tokens.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers twitter4j's OAuth calls: POST /oauth/request_token issues a request token for its
 * oauth_callback; GET /oauth/authenticate?oauth_token=... is the sign-in page, which signs the user
 * in at once and redirects (302) to that callback with the token and a verifier; POST
 * /oauth/access_token trades a request token and its verifier for an access token, secret, user id
 * and screen name "twitter_user_&lt;n&gt;". An unknown token or wrong verifier gets 401.
 * {@link #configure()} points twitter4j's settings (system properties twitter4j.oauth.*URL and
 * twitter4j.restBaseURL) at it; {@link #stop()} clears them.
 */
public final class TwitterOAuth {

    private static final String[] SETTINGS = {"twitter4j.oauth.requestTokenURL", "twitter4j.oauth.authorizationURL",
            "twitter4j.oauth.authenticationURL", "twitter4j.oauth.accessTokenURL", "twitter4j.restBaseURL"};
    private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer mHttp;
    /** Request token to {callback, verifier}; removed once traded for an access token. */
    private final Map<String, String[]> mRequests = new HashMap<>();
    private int mUsers;

    private TwitterOAuth() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/", this::handle);
    }

    /** Starts the stand-in on a free loopback port. */
    public static TwitterOAuth start() throws IOException {
        TwitterOAuth server = new TwitterOAuth();
        server.mHttp.start();
        return server;
    }

    /** The base address, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    /** Sets twitter4j's settings so that the Twitter instances built afterwards call this stand-in. */
    public void configure() {
        String[] paths = {"oauth/request_token", "oauth/authorize", "oauth/authenticate", "oauth/access_token", "1.1/"};
        for (int i = 0; i < SETTINGS.length; i++) {
            System.setProperty(SETTINGS[i], url() + paths[i]);
        }
    }

    public void stop() {
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
        mHttp.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> oauth = new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher matcher = PARAM.matcher(header);
            while (matcher.find()) {
                oauth.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
            }
        }
        // twitter4j sends oauth_callback and oauth_verifier in the form body, the rest in the header.
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                oauth.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        String body;
        synchronized (this) {
            if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_consumer_key")) {
                String token = "request-" + UUID.randomUUID().toString().replace("-", "");
                mRequests.put(token, new String[]{oauth.get("oauth_callback"), UUID.randomUUID().toString().substring(0, 8)});
                body = "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "")
                        + "&oauth_callback_confirmed=true";
            } else if (path.equals("/oauth/authenticate") && mRequests.containsKey(query(exchange, "oauth_token"))) {
                String token = query(exchange, "oauth_token");
                String[] request = mRequests.get(token);
                exchange.getResponseHeaders().set("Location", request[0] + (request[0].contains("?") ? "&" : "?")
                        + "oauth_token=" + token + "&oauth_verifier=" + request[1]);
                status = 302;
                body = "";
            } else if (path.equals("/oauth/access_token") && mRequests.containsKey(oauth.get("oauth_token"))
                    && mRequests.get(oauth.get("oauth_token"))[1].equals(oauth.get("oauth_verifier"))) {
                mRequests.remove(oauth.get("oauth_token"));
                int user = ++mUsers;
                body = "oauth_token=" + user + "-" + UUID.randomUUID().toString().replace("-", "")
                        + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "")
                        + "&user_id=" + user + "&screen_name=" + URLEncoder.encode("twitter_user_" + user, StandardCharsets.UTF_8);
            } else {
                status = path.startsWith("/oauth/") ? 401 : 404;
                body = status == 401 ? "Invalid or expired token." : "Not found";
            }
        }
        BackendServer.log("twitter " + exchange.getRequestMethod() + " " + path + " -> " + status);
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
