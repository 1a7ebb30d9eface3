package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's two outside servers, the frames list storage bucket (FrameAssets.framesListUrl)
 * and the promo server (FrontActivity.allAppsUrl / selectedAppsUrl): serves the files of one folder over
 * HTTP on 127.0.0.1 at a free port. The query string is ignored, a missing file answers 404, and
 * setFailing(true) makes every answer a 500.
 */
public class StubServer implements Closeable {
    private final File root;
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile boolean failing;

    public StubServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address of a file of the folder, by its path below the folder. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** How many requests have been answered so far. */
    public int requests() {
        return requests.get();
    }

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        File file = new File(root, exchange.getRequestURI().getPath());
        byte[] body = failing || !file.isFile() ? new byte[0] : Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(failing ? 500 : file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
