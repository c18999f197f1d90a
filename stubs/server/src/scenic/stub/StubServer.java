/*
 * Stand-in for the backend of the merchant app com.fy.scenic — all of its hosts
 * (www.scenic-main.example, api.scenic.example, api.scenic-media.example, api.scenic-app.example
 * and the example-store-web host) — which cannot be had here. The app's HTTP client sends every
 * request to this one server; endpoints are told apart by path alone. See
 * the app's MyApiService and APIContent for the calls it answers.
 */
package scenic.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The server: routing, the {status,msg,data} envelope, auth, SMS codes, file storage, and the
 * test-facing API ({@link #start}, {@link #url}, {@link #db}, {@link #smsCode}, {@link #stop}).
 *
 * <p>How a section adds an endpoint (in its {@code static void register(StubServer s)}):
 * <pre>
 *   s.api("store/getStoreInfo", req -> {
 *       JsonObject user = req.user();            // userId+token, else 400 用户登陆已过期
 *       JsonObject store = req.store(user);      // storeId owned by user, else 400
 *       return Json.pick(store, "name", "mobile"); // becomes "data"; status 200
 *   });
 * </pre>
 * A handler returns the {@code data} value (JsonElement, String, Number, Boolean, List, Map or
 * null). {@code throw new ApiError(msg)} answers status 400 with that msg; any other exception
 * answers status 500. Every answer is HTTP 200.
 */
public class StubServer {
    /** The section classes; each has {@code static void register(StubServer s)}. Add a section here. */
    private static final List<Consumer<StubServer>> SECTIONS = List.of(
            AccountApi::register,   // §1 login, SMS, password, store list, store application
            StoreApi::register,     // §2 store info, home, settings, freight
            ProductApi::register,   // §3 categories, products, uploads, material library
            CheckerApi::register,   // §4 checkers
            OrderApi::register,     // §4 product orders, refunds, shipping, verification; §5 ticket orders
            TicketApi::register,    // §5 tickets, price calendar
            ScenicApi::register,    // §6 scenic info, price info, notice, album, video
            FinanceApi::register,   // §7 store wallet
            BankCardApi::register,  // §7 bank cards
            CultureAccountApi::register, // §8 AllInPay account, verification
            CultureWalletApi::register,  // §8 legal-person card, culture withdrawals and details
            CultureApi::register,   // §9 culture events, league coupons, culture finance
            MessageApi::register    // §10 messages
    );

    /** SMS purposes (see {@link #sendSms}); later sections add their own strings. */
    public static final String SMS_LOGIN = "login";   // user/sendLoginMsgCode → msgCodeLoginForApp, applyStoreNew
    public static final String SMS_RESET = "reset";   // user/forget/msgcode → user/password/forget

    /** Gson for replies: keeps nulls (e.g. "data":null, "itemType":null) and leaves HTML as is. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A JSON endpoint: returns the {@code data} of a status-200 reply. */
    @FunctionalInterface
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A non-JSON GET page (HTML, etc.). */
    @FunctionalInterface
    public interface Page {
        Raw handle(Req req) throws Exception;
    }

    /** A raw reply: HTTP code, content type, bytes. */
    public record Raw(int code, String contentType, byte[] body) {
        public static Raw html(String html) {
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Db db = new Db();
    private final Map<String, Handler> apis = new ConcurrentHashMap<>();
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    private final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;

    private StubServer() {
    }

    // =====================================================================================
    // Test-facing API
    // =====================================================================================

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed at -Dstub.seed or stubs/server/seed.json. */
    public static StubServer start(int port) throws IOException {
        return start(port, Path.of(System.getProperty("stub.seed", "stubs/server/seed.json")));
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the given seed file. */
    public static StubServer start(int port, Path seed) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::exchange);
        s.db.load(seed);
        s.afterLoad();
        for (Consumer<StubServer> section : SECTIONS) section.accept(s);
        s.page("html/scenicPolicy.html", req -> Raw.html(POLICY_HTML));
        s.http.start(); // last: no request may arrive before the seed and the endpoints are in place
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** {@code http://127.0.0.1:<port>}, no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** While on, the path answers HTTP 500 with no body, as a failed request would. */
    public void fail(String path, boolean on) {
        if (on) pages.put(path, req -> new Raw(500, "text/plain", new byte[0]));
        else pages.remove(path);
    }

    /** The state. Read or change tables freely (see {@link Db}). */
    public Db db() {
        return db;
    }

    /** The latest code issued for the phone and purpose ({@link #SMS_LOGIN}, {@link #SMS_RESET}, …), or null. */
    public String smsCode(String phone, String purpose) {
        JsonObject r = db.table("smsCodes").last(c -> Json.eq(c, "phone", phone) && Json.eq(c, "purpose", purpose));
        return r == null ? null : Json.str(r, "code");
    }

    /** Current time in epoch ms. */
    public long now() {
        return System.currentTimeMillis();
    }

    /** The time zone that "today" is counted in. */
    public ZoneId zone() {
        return ZoneId.systemDefault();
    }

    /** Today in {@link #zone()}, as of {@link #now()}. */
    public LocalDate today() {
        return LocalDate.ofInstant(Instant.ofEpochMilli(now()), zone());
    }

    // =====================================================================================
    // Helpers for sections
    // =====================================================================================

    /** Registers a JSON endpoint at a path relative to the root, e.g. "store/loginForApp". Any method. */
    public void api(String path, Handler h) {
        apis.put(path, h);
    }

    /** Registers a raw page (HTML etc.) at a path relative to the root. */
    public void page(String path, Page p) {
        pages.put(path, p);
    }

    /** Issues a new token for the user (a row in "tokens") and returns it. Login endpoints use this. */
    public String issueToken(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.table("tokens").add("userId", userId, "token", token, "createTime", now());
        return token;
    }

    /** Drops every token of the user (after a password reset). */
    public void revokeTokens(long userId) {
        db.table("tokens").removeIf(t -> Json.eq(t, "userId", userId));
    }

    /**
     * The user row for an issued userId/token pair; anything else throws 400 "用户登陆已过期".
     * For JSON bodies that carry the pair inside, call this directly.
     */
    public JsonObject auth(String userId, String token) {
        if (userId == null || token == null || userId.isBlank() || token.isBlank()) throw new ApiError(ApiError.EXPIRED);
        JsonObject t = db.table("tokens").find(r -> token.trim().equals(Json.str(r, "token")) && userId.trim().equals(Json.str(r, "userId")));
        JsonObject user = t == null ? null : db.table("users").byId(userId.trim());
        if (user == null) throw new ApiError(ApiError.EXPIRED);
        return user;
    }

    /** The store with that id if the user owns it; else 400 "店铺不存在或无权操作". */
    public JsonObject ownStore(JsonObject user, String storeId) {
        JsonObject store = storeId == null || storeId.isBlank() ? null : db.table("stores").byId(storeId.trim());
        if (store == null || !Json.eq(store, "ownerUserId", Json.lng(user, "id", -1))) {
            throw new ApiError("店铺不存在或无权操作");
        }
        return store;
    }

    /**
     * Issues a random 6-digit code for phone+purpose (row in "smsCodes", valid 10 minutes) and
     * prints it: the console is this server's SMS gateway.
     */
    public String sendSms(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        db.table("smsCodes").add("phone", phone, "purpose", purpose, "code", code,
                "createTime", now(), "expiresAt", now() + 10 * 60_000L, "used", false);
        System.out.println("[SMS] to " + phone + " (" + purpose + "): 验证码 " + code);
        return code;
    }

    /**
     * Checks a code against the latest unused, unexpired one for phone+purpose and uses it up;
     * otherwise 400 (验证码错误 / 验证码已失效).
     */
    public void checkSms(String phone, String purpose, String code) {
        JsonObject r = db.table("smsCodes").last(c -> Json.eq(c, "phone", phone) && Json.eq(c, "purpose", purpose));
        if (r == null || r.get("used").getAsBoolean() || Json.lng(r, "expiresAt", 0) < now()) {
            throw new ApiError("验证码已失效，请重新获取");
        }
        if (code == null || !code.trim().equals(Json.str(r, "code"))) throw new ApiError("验证码错误");
        r.addProperty("used", true);
    }

    /**
     * Keeps an uploaded file part and returns its public URL {@code <url()>/files/<name>}; a row
     * goes into "files" {id, name, url, originalName, contentType, size, createTime}.
     */
    public String saveUpload(Req.FilePart part) {
        String safe = part.filename == null || part.filename.isBlank() ? "file" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        JsonObject row = db.table("files").add("originalName", part.filename, "contentType", part.contentType,
                "size", part.data.length, "createTime", now());
        String name = Json.str(row, "id") + "_" + safe;
        blobs.put(name, part.data);
        row.addProperty("name", name);
        row.addProperty("url", url() + "/files/" + name);
        return Json.str(row, "url");
    }

    /** Random digits/upper-case letters, e.g. for order numbers or one-time links. */
    public String randomCode(int len) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) b.append(abc.charAt(random.nextInt(abc.length())));
        return b.toString();
    }

    // =====================================================================================
    // Internals
    // =====================================================================================

    /** After the seed: generate the "seedImages" PNGs and make "/files/…" and "/html/…" seed URLs absolute. */
    private void afterLoad() {
        for (JsonObject img : db.table("seedImages").all()) {
            String name = Json.str(img, "name");
            blobs.put(name, solidPng(Json.num(img, "width", 64), Json.num(img, "height", 64), Json.text(img, "color")));
        }
        for (String t : db.tableNames()) {
            for (JsonObject row : db.table(t).all()) absolutize(row);
        }
    }

    private void absolutize(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                String s = v.getAsString();
                if (s.startsWith("/files/") || s.startsWith("/html/")) e.setValue(new JsonPrimitive(url() + s));
            } else if (v.isJsonObject()) {
                absolutize(v.getAsJsonObject());
            } else if (v.isJsonArray()) {
                for (JsonElement x : v.getAsJsonArray()) if (x.isJsonObject()) absolutize(x.getAsJsonObject());
            }
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("files/")) {
                byte[] data = blobs.get(path.substring(6));
                send(ex, data == null ? new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                        : new Raw(200, typeOf(path), data));
                return;
            }
            Page page = pages.get(path);
            Handler h = apis.get(path);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject reply;
            Raw raw = null;
            synchronized (db) {
                try {
                    Req req = new Req(this, ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), ct, body);
                    if (page != null) {
                        raw = page.handle(req);
                        reply = null;
                    } else if (h == null) {
                        reply = envelope(400, "接口不存在: " + path, null);
                    } else {
                        reply = envelope(200, "操作成功", Json.of(h.handle(req)));
                    }
                } catch (ApiError e) {
                    reply = envelope(400, e.getMessage(), null);
                } catch (JsonParseException e) {
                    reply = envelope(400, "请求数据格式错误", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = envelope(500, "服务器异常: " + e, null);
                }
            }
            if (raw != null) {
                System.out.println("[stub] " + ex.getRequestMethod() + " /" + path + " -> page " + raw.code());
                send(ex, raw);
            } else {
                System.out.println("[stub] " + ex.getRequestMethod() + " /" + path + " -> " + reply.get("status")
                        + (reply.get("status").getAsInt() == 200 ? "" : " " + reply.get("msg")));
                send(ex, new Raw(200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8)));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static JsonObject envelope(int status, String msg, JsonElement data) {
        return Json.obj("status", status, "msg", msg, "data", data);
    }

    private static void send(HttpExchange ex, Raw r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.contentType());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body());
        }
    }

    private static String typeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    /** A width×height PNG of one colour ("#RRGGBB"), written by hand (no AWT needed). */
    static byte[] solidPng(int w, int h, String color) {
        int rgb = color == null || color.isBlank() ? 0x3399FF : Integer.parseInt(color.replace("#", ""), 16);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static final String POLICY_HTML = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>用户协议及隐私政策</title></head>"
            + "<body><h1>用户协议及隐私政策</h1>"
            + "<p>欢迎使用本商家端。使用本应用即表示您同意本协议。</p>"
            + "<h2>一、账号</h2><p>请妥善保管账号与密码，因个人保管不善造成的损失由用户自行承担。</p>"
            + "<h2>二、隐私</h2><p>我们仅为提供服务收集必要的信息（手机号、店铺资料、订单数据），不会向第三方出售。</p>"
            + "<h2>三、其他</h2><p>本协议的解释权归平台所有。</p></body></html>";

    /** {@code StubServer PORT}: serves until killed. Prints the port on the first line. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = start(port);
        System.out.println(s.port());
        System.out.println("StubServer listening on " + s.url() + " (seed: " + System.getProperty("stub.seed", "stubs/server/seed.json") + ")");
    }
}
