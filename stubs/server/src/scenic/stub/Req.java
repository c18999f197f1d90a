// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request, parsed once before the handler runs.
 * <ul>
 * <li>{@link #param}: query-string parameters, then form-urlencoded fields or multipart text parts
 * (all strings, as the app sends them).</li>
 * <li>{@link #file}/{@link #files}: multipart file parts by part name (several parts may share one).</li>
 * <li>{@link #json}: the parsed body when it is JSON (Content-Type json, or a body starting with { or [).</li>
 * <li>{@link #user}/{@link #store}: the auth checks on the userId/token/storeId parameters.</li>
 * </ul>
 */
public class Req {
    public final StubServer server;
    public final String method;
    public final String contentType;
    public final byte[] body;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<FilePart>> files = new LinkedHashMap<>();
    private JsonElement json;

    /** One uploaded file part. */
    public static class FilePart {
        public final String name, filename, contentType;
        public final byte[] data;

        FilePart(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    Req(StubServer server, String method, String rawQuery, String contentType, byte[] body) {
        this.server = server;
        this.method = method;
        this.contentType = contentType == null ? "" : contentType;
        this.body = body;
        parseUrlEncoded(rawQuery);
        String ct = this.contentType.toLowerCase(Locale.ROOT);
        String text = new String(body, StandardCharsets.UTF_8);
        if (ct.startsWith("multipart/")) {
            parseMultipart();
        } else if (ct.contains("json") || text.trim().startsWith("{") || text.trim().startsWith("[")) {
            if (!text.isBlank()) json = JsonParser.parseString(text);
        } else {
            parseUrlEncoded(text);
        }
    }

    // ---- parameters ----

    /** The first value of a parameter, or null when it was not sent. */
    public String param(String name) {
        List<String> l = params.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    /** The parameter trimmed, or "" when not sent. */
    public String str(String name) {
        String v = param(name);
        return v == null ? "" : v.trim();
    }

    /** True when the parameter was sent (even empty). */
    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The parameter trimmed; a missing or blank one answers 400 with {@code msg}. */
    public String required(String name, String msg) {
        String v = str(name);
        if (v.isEmpty()) throw new ApiError(msg);
        return v;
    }

    /** The parameter as an int; missing/blank → {@code def}; not a number → 400 "参数错误: name". */
    public int intParam(String name, int def) {
        String v = str(name);
        if (v.isEmpty()) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误: " + name);
        }
    }

    /** The parameter as a long; missing/blank or not a number → 400 with {@code msg}. */
    public long longRequired(String name, String msg) {
        try {
            return Long.parseLong(str(name));
        } catch (NumberFormatException e) {
            throw new ApiError(msg);
        }
    }

    // ---- files and JSON ----

    /** The first file part with that name, or null. */
    public FilePart file(String name) {
        List<FilePart> l = files.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    /** Every file part with that name, in the order sent (never null). */
    public List<FilePart> files(String name) {
        return files.getOrDefault(name, new ArrayList<>());
    }

    /** The JSON body, or null when the body was not JSON. */
    public JsonElement json() {
        return json;
    }

    // ---- auth ----

    /**
     * The user behind the {@code userId} + {@code token} parameters. A pair this server did not
     * issue (or a missing one) answers 400 "用户登陆已过期".
     */
    public JsonObject user() {
        return server.auth(param("userId"), param("token"));
    }

    /**
     * The store named by the {@code storeId} parameter, which must be owned by {@code user};
     * otherwise 400 "店铺不存在或无权操作".
     */
    public JsonObject store(JsonObject user) {
        return server.ownStore(user, param("storeId"));
    }

    // ---- parsing ----

    private void parseUrlEncoded(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%' (e.g. an unencoded token) is taken literally
        }
    }

    private void parseMultipart() {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new ApiError("multipart 缺少 boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipCrlf(start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            readPart(start, end);
            pos = next;
        }
    }

    private void readPart(int start, int end) {
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int h = indexOf(body, sep, start);
        if (h < 0 || h > end) return;
        String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
        byte[] data = java.util.Arrays.copyOfRange(body, h + 4, end);
        String name = null, filename = null, type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                filename = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) return;
        if (filename != null) {
            files.computeIfAbsent(name, x -> new ArrayList<>()).add(new FilePart(name, filename, type, data));
        } else {
            params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
        }
    }

    /** Reads {@code key="value"} from a Content-Disposition line (not matching e.g. "filename" for "name"). */
    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private int skipCrlf(int i) {
        if (i + 1 < body.length && body[i] == '\r' && body[i + 1] == '\n') return i + 2;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
