/*
 * Stand-in for the servers the app talks to (the DC game server, Yixin's core-update and feedback
 * servers, plain download hosts): one small HTTP server on this machine's loopback address.
 * GET /files/<name> serves the file of that name from the folder `files`; DcServer and
 * YixinServer add their own paths.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class LoopbackServer {
    public static final int PORT = 18083;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    public static File files = new File(System.getProperty("java.io.tmpdir"), "loopback-files");
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        files.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/files/", exchange -> {
            File file = new File(files, exchange.getRequestURI().getPath().substring("/files/".length()));
            if (!file.isFile()) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        });
        DcServer.register(server);
        YixinServer.register(server);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "loopback-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
