/*
 * Stand-in for the DC game server, on the loopback server. Every answer is JSON with "code" (200 on
 * success), "message" and "data". Signed requests (auth, order info, user info with a "sign") are
 * checked against MD5(sorted key=value&... of the other non-empty fields + APP_KEY); requests the
 * client does not sign (order, device, user log) are checked by their appId. A mismatch answers 401.
 * POST /dc/auth answers the user id it was sent with a sign (and realUserInfo/exInfo when sent);
 * POST /dc/order and GET /dc/orderinfo answer a new order id; POST /dc/device and POST /dc/userinfo
 * store what they get in `devices` and `userInfo`.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class DcServer {
    /** The app's id and key, as the app ships them in its manifest. */
    public static final int APP_ID = 1001;
    public static final String APP_KEY = "loopbackdcappkey";
    public static final List<JSONObject> devices = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> userInfo = new CopyOnWriteArrayList<>();
    private static final AtomicLong orders = new AtomicLong(System.currentTimeMillis());

    interface Handler {
        JSONObject answer(HttpExchange exchange) throws Exception;
    }

    public static void register(HttpServer server) {
        context(server, "/dc/auth", exchange -> {
            JSONObject request = body(exchange);
            Map<String, String> fields = fields(request);
            if (!signed(fields)) {
                return error("sign error");
            }
            String userId = fields.get("userId");
            JSONObject data = new JSONObject().put("userId", userId).put("sign", md5(userId + APP_KEY))
                    .putOpt("realUserInfo", fields.get("realUserInfo")).putOpt("exInfo", fields.get("exInfo"));
            return new JSONObject().put("code", 200).put("message", "ok").put("data", data);
        });
        context(server, "/dc/order", exchange -> knownApp(fields(body(exchange))) ? newOrder() : error("unknown app"));
        context(server, "/dc/orderinfo", exchange -> {
            Map<String, String> query = new TreeMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            Map<String, String> fields = new TreeMap<>();
            fields.put("channelId", query.get("channelId"));
            fields.put("orderId", query.get("orderID"));
            fields.put("sign", query.get("sign"));
            return signed(fields) ? newOrder() : error("sign error");
        });
        context(server, "/dc/device", exchange -> {
            JSONObject request = body(exchange);
            if (!knownApp(fields(request))) {
                return error("unknown app");
            }
            devices.add(request);
            return new JSONObject().put("code", 200).put("message", "ok");
        });
        context(server, "/dc/userinfo", exchange -> {
            JSONObject request = body(exchange);
            Map<String, String> fields = fields(request);
            if (fields.containsKey("sign") ? !signed(fields) : !knownApp(fields)) {
                return error("sign error");
            }
            userInfo.add(request);
            return new JSONObject().put("code", 200).put("message", "ok");
        });
    }

    private static void context(HttpServer server, String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                LoopbackServer.send(exchange, 200, handler.answer(exchange).toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                LoopbackServer.send(exchange, 500, new byte[0]);
            }
        });
    }

    private static JSONObject body(HttpExchange exchange) throws Exception {
        return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The request's non-empty fields as text, sorted by name. */
    private static Map<String, String> fields(JSONObject request) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!request.isNull(key) && request.get(key).toString().length() > 0) {
                fields.put(key, request.get(key).toString());
            }
        }
        return fields;
    }

    private static boolean signed(Map<String, String> fields) throws Exception {
        StringBuilder link = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            if (!field.getKey().equals("sign") && field.getValue() != null && field.getValue().length() > 0) {
                link.append(link.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return md5(link + APP_KEY).equals(fields.get("sign"));
    }

    private static boolean knownApp(Map<String, String> fields) {
        return String.valueOf(APP_ID).equals(fields.get("appId"));
    }

    private static JSONObject newOrder() throws Exception {
        return new JSONObject().put("code", 200).put("message", "ok").put("data", "DC" + orders.incrementAndGet());
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("code", 401).put("message", message);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
