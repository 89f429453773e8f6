package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the maker's content server (sticker and pattern zips, PIP template PNGs), which
 * cannot be had: a plain static file server on this machine's loopback over a folder (see content/
 * beside it, with the paths the app asks for). A missing file gives 404 and an unreadable one 500,
 * both without a body; "Range: bytes=N-" is answered with 206 so that paused downloads resume. The
 * app reaches it through the system property content.server.url, e.g. http://127.0.0.1:8090/.
 * Start: mvn -q compile exec:java -Dexec.mainClass=contentserver.ContentServer -Dexec.args="stubs/contentserver/content 8090"
 */
public class ContentServer {
    private final Path root;

    public ContentServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /** Serves the folder root on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(Path root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ContentServer(root)::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("Content server: -Dcontent.server.url=http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data;
        try {
            data = Files.readAllBytes(file);
        } catch (IOException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d{1,9}-")) {
            from = Math.min(data.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length == from ? -1 : data.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, from, data.length - from);
        }
        exchange.close();
    }
}
