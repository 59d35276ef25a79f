/*
 * Stand-in for the Yixin open SDK's HTTP helper: plain GET and form POST over HttpURLConnection.
 */
package im.yixin.open.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class SDKHttpUtils {
    private static final SDKHttpUtils INSTANCE = new SDKHttpUtils();

    public static SDKHttpUtils getInstance() {
        return INSTANCE;
    }

    /** GET of url with params added to its query; answers the body as UTF-8. */
    public String getByParams(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        String query = encode(params, "UTF-8");
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return read(conn, "UTF-8");
    }

    /** POST of params as a form encoded in charset; answers the body. */
    public String post(String url, String contentType, Map<String, String> params, String charset) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType + " charset=" + charset);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(encode(params, charset).getBytes(charset));
        }
        return read(conn, charset);
    }

    private static String encode(Map<String, String> params, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), charset));
            }
        }
        return sb.toString();
    }

    private static String read(HttpURLConnection conn, String charset) throws IOException {
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + conn.getURL());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            conn.disconnect();
        }
    }
}
