package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's more-apps (cross-promotion) server, which cannot be had: a small HTTP
 * server on this machine's loopback answering the Admin/api endpoints of
 * com.brilezo.lib.utils.ApiInterface from a JSON data file (see ads.json beside it), read again on
 * every request. An unreadable data file gives HTTP 500. The app reaches it through the system
 * property ads.server.url, e.g. http://127.0.0.1:8080/.
 * Start: mvn -q compile exec:java -Dexec.mainClass=adserver.AdServer -Dexec.args="stubs/adserver/ads.json 8080"
 */
public class AdServer {
    private final Path dataFile;
    /** Install pings received, per package name. */
    private final Map<String, Integer> installs = new ConcurrentHashMap<>();

    public AdServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    /** Serves dataFile on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(Path dataFile, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Admin/api/", new AdServer(dataFile)::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("More-apps server: -Dads.server.url=http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (exchange.getRequestURI().getPath().substring("/Admin/api/".length())) {
                case "getAppCategory.php":
                    reply = list(data.get("categories"));
                    break;
                case "getAppListByCategoryId.php":
                    reply = list(data.getAsJsonObject("apps").get(String.valueOf(form.get("cat_id"))));
                    break;
                case "getPopupApps.php":
                    reply = list(data.get("popup_apps"));
                    break;
                case "AppDownloadInfo.php":
                    String packageName = form.get("package_name");
                    if (packageName == null || packageName.isEmpty() || form.get("app_name") == null) {
                        reply = status("0", "app_name and package_name are required");
                    } else {
                        int count = installs.merge(packageName, 1, Integer::sum);
                        reply = status("1", "Install " + count + " of " + packageName + " recorded");
                    }
                    break;
                default:
                    code = 404;
                    reply = status("0", "No such endpoint");
            }
        } catch (IOException | RuntimeException e) {
            code = 500;
            reply = status("0", "Data file unreadable: " + e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static JsonObject list(JsonElement items) {
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            JsonObject reply = status("0", "No data found");
            reply.add("result", new JsonArray());
            return reply;
        }
        JsonObject reply = status("1", "Success");
        reply.add("result", items);
        return reply;
    }

    private static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
