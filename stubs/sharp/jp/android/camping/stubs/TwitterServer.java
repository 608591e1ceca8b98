// Stand-in for Twitter's servers (OAuth 1.0a and statuses/update), a plain JDK HTTP server on a
// loopback port that the tests start. It issues request tokens, approves an authorization as the
// user in the browser would (a redirect to the callback with a verifier it made), exchanges only
// that verifier for an access token, and keeps the statuses posted under a token it issued,
// refusing a text it already holds with Twitter's error 187.
package sharp.jp.android.camping.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer {
    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer server;
    /** request token -> its secret, callback and (once approved) verifier */
    private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final List<String> statuses = new CopyOnWriteArrayList<>();

    public TwitterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, e.g. http://127.0.0.1:PORT/ */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<String> statuses() {
        return statuses;
    }

    public void stop() {
        server.stop(0);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            Matcher m = HEADER_PARAM.matcher(auth);
            while (m.find()) params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        for (String pairs : new String[] {body, query}) {
            if (pairs == null || pairs.isEmpty()) continue;
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Parameters are only collected, never verified: oauth_signature, nonce, timestamp and
        // consumer key are ignored, so any signature passes, unlike Twitter, which rejects a
        // request whose signature does not match.
        Map<String, String> p = params(exchange);
        String token = p.get("oauth_token");
        if (path.endsWith("/oauth/request_token") && p.get("oauth_callback") != null) {
            String secret = newToken();
            token = newToken();
            requestTokens.put(token, new String[] {secret, p.get("oauth_callback"), null});
            reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
        } else if (path.endsWith("/oauth/authorize") && token != null && requestTokens.containsKey(token)) {
            String[] request = requestTokens.get(token);
            request[2] = newToken();
            exchange.getResponseHeaders().add("Location",
                    request[1] + (request[1].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + request[2]);
            reply(exchange, 302, "");
        } else if (path.endsWith("/oauth/access_token") && token != null && requestTokens.containsKey(token)
                && p.get("oauth_verifier") != null && p.get("oauth_verifier").equals(requestTokens.get(token)[2])) {
            requestTokens.remove(token);
            String access = newToken();
            accessTokens.add(access);
            // The token secret sent back here is not kept anywhere, since no later request is
            // checked against it.
            reply(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=" + newToken() + "&user_id=1&screen_name=camper");
        } else if (path.endsWith("/statuses/update.json") && accessTokens.contains(token) && p.get("status") != null) {
            String text = p.get("status");
            if (statuses.contains(text)) {
                reply(exchange, 403, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
                return;
            }
            statuses.add(text);
            reply(exchange, 200, "{\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size() + "\",\"text\":\""
                    + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
                    + "\",\"created_at\":\"Thu Dec 17 10:00:00 +0000 2026\",\"user\":{\"id\":1,\"screen_name\":\"camper\"}}");
        } else {
            // Any request that matches no branch gets this, including an unknown path, unlike
            // Twitter, which answers an unknown path with 404.
            reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
