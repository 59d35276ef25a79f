/*
 * Stand-in for Yixin's core-update server and its feedback server, on the loopback server.
 * GET /yixin/query-update-version?shellSdk=V offers the core update placed in LoopbackServer.files
 * as yxcore-<V>-<version>.apk (code 200, its URL under /files/ and the MD5 of
 * that file), or code 0 when there is none. POST /yixin/feedback stores the posted form (GBK) in
 * `feedback`.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class YixinServer {
    public static final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    public static void register(HttpServer server) {
        server.createContext("/yixin/query-update-version", exchange -> {
            try {
                LoopbackServer.send(exchange, 200, queryUpdate(exchange).toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                LoopbackServer.send(exchange, 500, new byte[0]);
            }
        });
        server.createContext("/yixin/feedback", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(body, "GBK").split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "GBK"), kv.length > 1 ? URLDecoder.decode(kv[1], "GBK") : "");
            }
            feedback.add(form);
            LoopbackServer.send(exchange, 200, "{\"code\":200}".getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JSONObject queryUpdate(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getQuery();
        String shellSdk = query != null && query.startsWith("shellSdk=") ? query.substring("shellSdk=".length()) : "";
        String prefix = "yxcore-" + shellSdk + "-";
        File[] files = LoopbackServer.files.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (name.startsWith(prefix) && name.endsWith(".apk")) {
                JSONObject update = new JSONObject()
                        .put("version", name.substring(prefix.length(), name.length() - ".apk".length()))
                        .put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name)
                        .put("md5", md5(file));
                return new JSONObject().put("code", 200).put("updateVersion", update.toString());
            }
        }
        return new JSONObject().put("code", 0);
    }

    private static String md5(File file) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
