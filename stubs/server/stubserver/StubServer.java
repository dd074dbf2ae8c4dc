/*
 * Stub server: stand-in for the app's backend (MobileHttp.aspx on NetHelper's address) and the face-check
 * service (/face/verify), which can't be had here. A JDK HttpServer on 127.0.0.1 with in-memory state seeded
 * from seed.json. This file: start/stop, the standalone main, and the HTTP side:
 *   GET|POST /MobileHttp.aspx?Cmd=...   the backend's commands (Backend.java); Cmd=TongAn is the training-site page
 *   POST /face/verify                   the face check
 *   GET /photo/<userName>.png           the trainee's photo (LoginData.StuImg)
 *   GET /image/<name>.png               a question's picture (SourceFile)
 *   GET /download/<file>                the update file (VersionBean.Url)
 * Addresses in answers are built from the Host the request came to (127.0.0.1 or localhost).
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {

    private static HttpServer server;
    private static ExecutorService pool;

    private StubServer() {
    }

    /** Starts a new server with freshly seeded state on a free port; returns "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        return start(0);
    }

    private static synchronized String start(int port) {
        stop();
        final Backend backend = new Backend(Seed.load());
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server", e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", exchange -> serve(exchange, backend));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            pool = null;
        }
    }

    /** Standalone: java stubserver.StubServer [port]; prints the base address and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex, Backend backend) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = parameters(ex.getRequestURI().getRawQuery());
            byte[] update;
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                for (Map.Entry<String, String> e : parameters(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                    p.putIfAbsent(e.getKey(), e.getValue());
                }
            }
            if (path.equalsIgnoreCase("/MobileHttp.aspx")) {
                if ("TongAn".equals(p.get("Cmd"))) {
                    send(ex, 200, "text/html; charset=utf-8", trainingPage(p).getBytes(StandardCharsets.UTF_8));
                } else {
                    Backend.Result r = backend.call(p.get("Cmd"), p, base(ex), uploadedFile(contentType, body));
                    sendJson(ex, 200, r);
                }
            } else if (path.equals("/face/verify") && method.equals("POST")) {
                faceVerify(ex, body);
            } else if (path.startsWith("/photo/") && path.endsWith(".png")
                    && backend.hasPhoto(path.substring(7, path.length() - 4))) {
                send(ex, 200, "image/png", png(96, 96, 0x4a6fa5, 0xf2d2b6));
            } else if (path.startsWith("/image/") && backend.hasImage(path.substring(1))) {
                send(ex, 200, "image/png", png(64, 64, 0xffffff, 0xd03030));
            } else if (path.startsWith("/download/") && (update = backend.updateFile(path.substring(10))) != null) {
                send(ex, 200, "application/vnd.android.package-archive", update);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * The face-check stand-in: needs an "Authorization: Dataplus id:signature" header and the JSON
     * {"type":1,"content_1":base64,"content_2":base64}; confidence 90 when both pictures are there, else 0.
     */
    private static void faceVerify(HttpExchange ex, byte[] body) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only the header's form is checked here: any value starting with "Dataplus " and
        // containing a colon passes. The signature is never verified, whereas the real service
        // authenticates it.
        if (auth == null || !auth.startsWith("Dataplus ") || !auth.contains(":")) {
            sendJson(ex, 400, error(400, "Authorization header missing or malformed"));
            return;
        }
        JsonObject request;
        try {
            JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            request = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null || !request.has("type")) {
            sendJson(ex, 400, error(400, "bad request body"));
            return;
        }
        // The pictures are never compared. Confidence is 90 whenever both contents decode from
        // Base64 to at least 16 bytes, and 0 otherwise. A real face check scores how alike the
        // faces are; here 90 clears all three thresholds.
        boolean both = isPicture(request.get("content_1")) && isPicture(request.get("content_2"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("confidence", both ? 90 : 0);
        answer.put("thresholds", new int[]{61, 69, 75});
        answer.put("errno", 0);
        answer.put("request_id", UUID.randomUUID().toString());
        sendJson(ex, 200, answer);
    }

    /** Base64 (line breaks allowed) that decodes to more than a few bytes. */
    private static boolean isPicture(JsonElement content) {
        if (content == null || !content.isJsonPrimitive()) return false;
        String text = content.getAsString().replaceAll("\\s", "");
        try {
            return Base64.getDecoder().decode(text).length >= 16;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Map<String, Object> error(int errno, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errno", errno);
        m.put("err_msg", message);
        m.put("request_id", UUID.randomUUID().toString());
        return m;
    }

    /** The training-site stand-in: a page naming the trainee of the parameters. */
    private static String trainingPage(Map<String, String> p) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>理论培训</title></head><body>\n"
                + "<h1>理论培训</h1>\n"
                + "<p>学员：" + html(p.get("Name")) + "</p>\n"
                + "<p>身份证号：" + html(p.get("IdCard")) + "</p>\n"
                + "<p>培训机构：" + html(p.get("InsCode")) + "　终端：" + html(p.get("DevCode")) + "</p>\n"
                + "</body></html>\n";
    }

    private static String html(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** The first file part (with a filename and a non-empty body) of a multipart/form-data body, else null. */
    private static byte[] uploadedFile(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) return null;
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break;                    // the closing delimiter
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) break;
            String part = text.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0 && part.substring(0, split).toLowerCase(Locale.ROOT).contains("filename=")
                    && part.length() > split + 4) {
                return part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            }
            pos = next + 2;
        }
        return null;
    }

    private static Map<String, String> parameters(String query) throws UnsupportedEncodingException {
        Map<String, String> p = new HashMap<>();
        if (query == null || query.isEmpty()) return p;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            p.putIfAbsent(name, value);
        }
        return p;
    }

    /** "http://<Host header>/": the address the client used. */
    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        return "http://" + host + "/";
    }

    private static void sendJson(HttpExchange ex, int status, Object answer) throws IOException {
        String json = new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(answer);
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A w x h RGB PNG: a disc of colour fg on background bg. */
    static byte[] png(int w, int h, int bg, int fg) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = x - w / 2.0, dy = y - h / 2.0;
                image.setRGB(x, y, dx * dx + dy * dy < w * h / 9.0 ? fg : bg);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
