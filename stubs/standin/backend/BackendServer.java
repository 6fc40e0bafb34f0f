// Stand-in for the app's backend (the URLs in com/bravozo/Submint_Url.java): the JDK's HTTP server on
// 127.0.0.1 with in-memory state; the app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes on the request path only (the Host the app names is ignored): /jeecg-boot/v2/... goes to
 * {@link Backend}, uploaded files come back from /jeecg-boot/v2/sys/common/static/&lt;name&gt;.
 * Transmitters and sensor codes are device facts shared by every server in the JVM; accounts,
 * monitoring cycles and friends belong to one server.
 */
public final class BackendServer {
    static final String PREFIX = "/jeecg-boot/v2/";
    static final String STATIC = "sys/common/static/";

    /** bleId (transmitter name, e.g. "W12345") to its protocol type; deviation and 10x flag stay "0". */
    static final Map<String, Integer> TRANSMITTERS = new ConcurrentHashMap<>();
    /** Six-character sensor code to its factory sensitivity ("" when the sensor has none). */
    static final Map<String, String> SENSORS = new ConcurrentHashMap<>();
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Backend backend;

    private BackendServer(HttpServer server, ExecutorService pool, Backend backend) {
        this.server = server;
        this.pool = pool;
        this.backend = backend;
    }

    /** Starts a server with empty accounts on 127.0.0.1:port (0 picks a free port); seeds from -Dstandin.transmitters / -Dstandin.sensors. */
    public static BackendServer start(int port) throws IOException {
        seed(System.getProperty("standin.transmitters"), true);
        seed(System.getProperty("standin.sensors"), false);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        BackendServer s = new BackendServer(http, pool, new Backend());
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to this phone ("+8613800000000", "+86-138..." or "138..."), or null. */
    public static String lastCode(String phone) {
        return LAST_CODES.get(Backend.phone(null, phone));
    }

    static void codeSent(String phone, String code) {
        LAST_CODES.put(phone, code);
        System.out.println("[backend] code for " + phone + " is " + code);
    }

    /** Makes a transmitter known to findByBleId/checkPhoneAndBleId, by the name it advertises (e.g. "W12345"); protocol type 1. */
    public static void addTransmitter(String bleId) {
        addTransmitter(bleId, 1);
    }

    public static void addTransmitter(String bleId, int type) {
        TRANSMITTERS.put(bleId, type);
    }

    /** Makes a six-character sensor code valid for checkQrCodeNew, with no factory sensitivity. */
    public static void addSensorCode(String code) {
        addSensorCode(code, null);
    }

    public static void addSensorCode(String code, String sensitivity) {
        SENSORS.put(code, sensitivity == null ? "" : sensitivity);
    }

    /** The finger-stick values (saveFingerBlood) kept for this phone's account, oldest first: each has blood, date, status and type. */
    public java.util.List<Map<String, Object>> fingerBlood(String phone) {
        return backend.fingerBlood(Backend.phone(null, phone));
    }

    /** A WeChat user asks to guard this account (state 0, pending); returns the guardUserId. */
    public String addGuardian(String phone, String nickname) {
        return backend.addGuardian(Backend.phone(null, phone), nickname);
    }

    // "W12345,W23456:2" for transmitters, "AB12CD,XY34ZW:0.45" for sensor codes
    private static void seed(String list, boolean transmitters) {
        if (list == null) return;
        for (String item : list.split(",")) {
            String[] p = item.trim().split(":", 2);
            if (p[0].isEmpty()) continue;
            if (transmitters) addTransmitter(p[0], p.length > 1 ? Integer.parseInt(p[1]) : 1);
            else addSensorCode(p[0], p.length > 1 ? p[1] : null);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String key = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            byte[] body = ex.getRequestBody().readAllBytes();
            if (key.startsWith(STATIC)) {
                byte[] file = backend.file(key.substring(STATIC.length()));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Map<String, Object> answer = backend.call(key, new Req(ex, body));
            String json = Json.write(answer != null ? answer : Backend.fail(404, "接口不存在", null));
            send(ex, answer != null ? 200 : 404, (json + "\n").getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, (Json.write(Backend.fail(500, "服务器内部错误", null)) + "\n").getBytes(StandardCharsets.UTF_8),
                    "application/json;charset=UTF-8");
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** One request: query and form fields merged, the JSON body, one uploaded file, the token and the Host. */
    static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final String token, host;
        Object json;
        String fileName;
        byte[] file;

        Req(HttpExchange ex, byte[] body) {
            token = ex.getRequestHeaders().getFirst("X-Access-Token");
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
            form(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (type.contains("application/json")) {
                json = Json.parse(new String(body, StandardCharsets.UTF_8));
            } else if (type.contains("multipart/form-data")) {
                multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                form(new String(body, StandardCharsets.ISO_8859_1));
            }
        }

        String p(String name) {
            return params.get(name);
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                if (!k.isEmpty()) params.put(dec(k), dec(v));
            }
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        // the app's upload: --*****\r\nContent-Disposition: form-data; name="file";filename="x.jpg"\r\n\r\n<bytes>\r\n--*****--
        private void multipart(String contentType, byte[] body) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) return;
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int at = text.indexOf(boundary);
            while (at >= 0) {
                int headEnd = text.indexOf("\r\n\r\n", at);
                if (headEnd < 0) return;
                String head = text.substring(at + boundary.length(), headEnd);
                int dataEnd = text.indexOf("\r\n" + boundary, headEnd + 4);
                if (dataEnd < 0) return;
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) {
                    fileName = filename;
                    file = Arrays.copyOfRange(body, headEnd + 4, dataEnd);
                } else if (name != null) {
                    params.put(name, new String(body, headEnd + 4, dataEnd - headEnd - 4, StandardCharsets.UTF_8));
                }
                at = dataEnd + 2;
                if (text.startsWith(boundary + "--", at)) return;
            }
        }

        private static String attr(String head, String name) {
            int i = head.indexOf(" " + name + "=\"");
            if (i < 0) i = head.indexOf(";" + name + "=\"");
            if (i < 0) return null;
            int start = i + name.length() + 3;
            int end = head.indexOf('"', start);
            return end < 0 ? null : head.substring(start, end);
        }
    }

    /** java standin.backend.BackendServer [port, default 8080] [transmitter names...] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        for (int i = 1; i < args.length; i++) seed(args[i], true);
        BackendServer s = start(port);
        System.out.println("[backend] listening on 127.0.0.1:" + s.port());
        System.out.println("[backend] run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
        System.out.println("[backend] transmitters " + TRANSMITTERS.keySet() + ", sensor codes " + SENSORS.keySet()
                + " (more with -Dstandin.transmitters=W12345 -Dstandin.sensors=AB12CD)");
    }
}
