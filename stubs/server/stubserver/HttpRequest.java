/*
 * Stand-in for the citizen HTTP API server (no real server can be had here): one request as the app sends it,
 * a form (application/x-www-form-urlencoded, or the query of a GET) or a multipart/form-data post with files.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {
    /** One uploaded file: the part's name, the file name the app gave it, and its bytes. */
    public static class Part {
        public final String field, fileName;
        public final byte[] data;

        Part(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public final String path;
    /** "http://host:port" as the request came in (Host header), for the URLs handed back. */
    public final String base;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();

    public HttpRequest(HttpExchange ex) throws IOException {
        path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        base = "http://" + host;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) parseForm(q);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The parameter, or "" when it is missing. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The user the call is for: userId on most calls, userUuid on user/hotel/rental ones. */
    public String user() {
        String u = p("userId");
        return u.isEmpty() ? p("userUuid") : u;
    }

    private void parseForm(String s) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        String boundary = null;
        for (String t : type.split(";")) {
            t = t.trim();
            if (t.startsWith("boundary=")) boundary = t.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) files.add(new Part(name, fileName, data));
                else params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String t : line.split(";")) {
                t = t.trim();
                if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
