/*
 * Stand-in for the SDK's platform server (a game's server, not rebuilt here), on a free loopback
 * port. The app keeps its own addresses: route() points this JVM's http.proxyHost and
 * http.proxyPort at the stand-in, which answers by the request's path. It answers from what it is
 * sent and from the settings it holds (config, versions, latest, announcement, apk), which a test
 * may change; it keeps the roles it is given by accountid and records the devices it is told of.
 */
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformServer {
    /** Answered at /config. */
    public final Map<String, Object> config = new ConcurrentHashMap<String, Object>();
    /** Answered at /versions: the SDK type and its switches. */
    public final Map<String, Object> versions = new ConcurrentHashMap<String, Object>();
    /** Answered at /versions/latest: the latest game version, its download url and force flag. */
    public final Map<String, Object> latest = new ConcurrentHashMap<String, Object>();
    /** Answered at /clients/announcement. */
    public final Map<String, Object> announcement = new ConcurrentHashMap<String, Object>();
    /** Served at any path under /files/. */
    public volatile byte[] apk = new byte[5000];

    /** The roles it was given, by accountid. */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<String, Map<String, String>>();
    /** The devices it was told of, each with the path that told it. */
    public final List<Map<String, String>> devices = new CopyOnWriteArrayList<Map<String, String>>();
    /** The path of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    private final AtomicInteger issued = new AtomicInteger();
    private HttpServer server;

    public PlatformServer() {
        Map<String, Object> weixin = new HashMap<String, Object>();
        weixin.put("payment", "weixin_new");
        config.put("weixin", weixin);
        config.put("real_name_auth", "0");
        config.put("force_real_name_auth", "0");
        config.put("buoy", "1");
        config.put("changeuser", "1");
        config.put("deny_xmbpay", "0");
        versions.put("simple", 0);
        versions.put("one_key", 0);
        versions.put("deny_xmbpay", 0);
        latest.put("gameversion", "1");
        latest.put("force", 0);
        latest.put("description", "");
        latest.put("url", "http://dl.gamesdk.example/files/stoneage.apk");
        announcement.put("url", "");
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    /** Sends this JVM's plain HTTP through the stand-in. */
    public void route() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        if (path.startsWith("/files/")) {
            send(exchange, apk);
            return;
        }
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
        JSONObject answer = new JSONObject();
        switch (path) {
        case "/oauth2/authorize":
        case "/rsdk/authorize":
            String sid = new JSONObject(params.containsKey("data") ? params.get("data") : "{}").optString("sid", "");
            if (sid.isEmpty()) {
                answer.put("error_description", "sid missing");
            } else {
                answer.put("account", sid);
                answer.put("authorization_code", sid + "-" + issued.incrementAndGet());
            }
            break;
        case "/games/login_role":
        case "/games/upgrade":
            String accountid = params.get("accountid");
            if (accountid == null || accountid.isEmpty()) {
                answer.put("status", "fail").put("error_description", "accountid missing");
            } else {
                Map<String, String> role = new ConcurrentHashMap<String, String>();
                if (roles.containsKey(accountid)) {
                    role.putAll(roles.get(accountid));
                }
                role.putAll(params);
                roles.put(accountid, role);
                answer.put("status", "success");
            }
            break;
        case "/devices/active":
        case "/tftj":
            params.put("path", path);
            devices.add(params);
            answer.put("status", "success");
            break;
        case "/config":
            answer = new JSONObject(config);
            break;
        case "/versions":
            answer = new JSONObject(versions);
            break;
        case "/versions/latest":
            answer = new JSONObject(latest);
            break;
        case "/clients/announcement":
            answer = new JSONObject(announcement);
            break;
        default:
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        send(exchange, answer.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
