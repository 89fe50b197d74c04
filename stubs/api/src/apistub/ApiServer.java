// Stand-in for the app's backend, which does not exist: a small HTTP server on 127.0.0.1 that answers the app's API from seed.json plus in-memory writes.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the JSON API (see {@link Api}), generated pictures under /img/, silent WAV media under
 * /media/ and the About page under /about/. Every API answer is {"code":0,"msg":"","data":...};
 * a refusal has a code other than 0 and a message, still with HTTP 200.
 */
public final class ApiServer {
    static final String COOKIE = "KWSESSION";
    private static final String RUNNING = "apistub.running";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern MEDIA = Pattern.compile("/media/(\\d{1,9})/(default|high|medium)\\.wav");
    private static final Pattern IMAGE = Pattern.compile("/img/([\\w-]+)\\.png");
    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile(";\\s*filename=\"");

    private static HttpServer server;
    private static int port;
    static Data db;

    private ApiServer() {
    }

    /** Starts the server once per JVM (port from -Dapistub.port, else 8765) and returns its port. */
    public static synchronized int ensureStarted() {
        if (server != null) return port;
        // A test sandbox may load this class again in its own class loader: the running server is found
        // through a JVM-wide entry {port, reset hook} in the system properties.
        synchronized (System.getProperties()) {
            Object[] running = (Object[]) System.getProperties().get(RUNNING);
            if (running != null) return (Integer) running[0];
            db = Data.load();
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                        Integer.getInteger("apistub.port", 8765)), 0);
                s.createContext("/", ApiServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "apistub");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread: the dispatcher thread inherits that and does not keep a test JVM alive.
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
                port = s.getAddress().getPort();
                System.getProperties().put(RUNNING, new Object[]{port, (Runnable) ApiServer::reset});
                return port;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("API stand-in cannot start", e);
            }
        }
    }

    /** Reloads the seed: drops every in-memory write, upload and session. */
    public static synchronized void reset() {
        Object[] running = (Object[]) System.getProperties().get(RUNNING);
        if (server == null && running != null) ((Runnable) running[1]).run();
        else db = Data.load();
        failing().clear();
    }

    /** For tests: API paths that start with prefix are answered with HTTP 503 (a failed request) until reset(). */
    public static void failPath(String prefix) {
        failing().add(prefix);
    }

    /** The failing prefixes, JVM-wide like the running server. */
    @SuppressWarnings("unchecked")
    private static java.util.Set<String> failing() {
        synchronized (System.getProperties()) {
            Object set = System.getProperties().get("apistub.failing");
            if (set == null) System.getProperties().put("apistub.failing", set = java.util.concurrent.ConcurrentHashMap.newKeySet());
            return (java.util.Set<String>) set;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("API stand-in on " + base() + "/");
        Thread.currentThread().join();
    }

    static String base() {
        return "http://127.0.0.1:" + ensureStarted();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/") && !path.equals("/about/")) path = path.substring(0, path.length() - 1);
            if (path.startsWith("/img/")) image(ex, path);
            else if (path.startsWith("/media/")) media(ex, path);
            else if (path.startsWith("/about")) about(ex, path);
            else api(ex, path);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String path) throws IOException {
        for (String prefix : failing()) {
            if (path.startsWith(prefix)) {
                send(ex, 503, "text/plain; charset=utf-8", "failing".getBytes(UTF_8));
                return;
            }
        }
        Api.Req r = new Api.Req();
        r.method = ex.getRequestMethod();
        form(r.params, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) multipart(r, body, type);
        else if (type == null || type.startsWith("application/x-www-form-urlencoded")) form(r.params, new String(body, UTF_8));
        r.token = cookie(ex.getRequestHeaders().get("Cookie"));
        Map<String, Object> out = new LinkedHashMap<>();
        int status = 200;
        synchronized (ApiServer.class) {
            r.uid = r.token == null ? null : db.sessions.get(r.token);
            try {
                Object data = Api.call(r, path);
                out.put("code", 0);
                out.put("msg", "");
                out.put("data", data);
            } catch (Api.Fail f) {
                status = f.code == Api.NO_ROUTE ? 404 : 200;
                out.put("code", f.code);
                out.put("msg", f.getMessage());
                out.put("data", null);
            }
        }
        if (r.newToken != null) ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + r.newToken + "; Path=/");
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
    }

    private static String cookie(Iterable<String> headers) {
        if (headers == null) return null;
        for (String header : headers) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
            }
        }
        return null;
    }

    private static void form(Map<String, String> into, String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** Text parts become params; parts with a filename are kept as bytes in r.files. */
    private static void multipart(Api.Req r, byte[] body, String type) {
        int at = type.indexOf("boundary=");
        if (at < 0) return;
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(ISO_8859_1);
            if (PART_FILE.matcher(headers).find()) r.files.put(name.group(1), bytes);
            else r.params.put(name.group(1), new String(bytes, UTF_8));
        }
    }

    /** An uploaded picture as stored, else a 160x90 PNG of one colour derived from the name. */
    private static void image(HttpExchange ex, String path) throws IOException {
        Matcher m = IMAGE.matcher(path);
        if (!m.matches()) {
            send(ex, 404, "text/plain", "no such image".getBytes(UTF_8));
            return;
        }
        byte[] uploaded;
        synchronized (ApiServer.class) {
            uploaded = db.uploads.get(m.group(1));
        }
        if (uploaded != null) {
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(uploaded));
            send(ex, 200, type == null ? "application/octet-stream" : type, uploaded);
            return;
        }
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((m.group(1).hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < 90; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /** A silent RIFF/WAVE file (8000 Hz, 8-bit, mono) exactly as long as the video's duration. */
    private static void media(HttpExchange ex, String path) throws IOException {
        Matcher m = MEDIA.matcher(path);
        Data.Video v = null;
        if (m.matches()) {
            synchronized (ApiServer.class) {
                v = db.video(Integer.parseInt(m.group(1)));
            }
        }
        if (v == null) {
            send(ex, 404, "text/plain", "no such media".getBytes(UTF_8));
            return;
        }
        int n = 8000 * Math.max(0, v.duration);
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(US_ASCII)).putInt(n);
        OutputStream out = open(ex, 200, "audio/wav", 44 + n);
        if (out == null) return;
        out.write(h.array());
        byte[] second = new byte[8000];
        Arrays.fill(second, (byte) 0x80);
        // -Dapistub.mediaDelayMs (set by a test) slows the transfer: that many ms per second of audio.
        long delay = Long.getLong("apistub.mediaDelayMs", 0);
        for (int i = 0; i < n / 8000; i++) {
            out.write(second);
            if (delay > 0) {
                out.flush();
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** The About page (the app's webView_rootUrl) and the two pages it links to. */
    private static void about(HttpExchange ex, String path) throws IOException {
        String title, body;
        if (path.equals("/about") || path.equals("/about/")) {
            title = "关于我们";
            body = "<p>看游戏视频、收藏、评论、关注喜欢的UP主。</p><ul><li><a href=\"" + base() + "/about/terms.html\">用户协议</a></li>"
                    + "<li><a href=\"" + base() + "/about/contact.html\">联系我们</a></li></ul>";
        } else if (path.equals("/about/terms.html")) {
            title = "用户协议";
            body = "<p>请文明发言，尊重他人的作品。</p><p><a href=\"" + base() + "/about/\">返回</a></p>";
        } else if (path.equals("/about/contact.html")) {
            title = "联系我们";
            body = "<p>意见和建议请在客户端的“意见反馈”中提交。</p><p><a href=\"" + base() + "/about/\">返回</a></p>";
        } else {
            send(ex, 404, "text/plain", "no such page".getBytes(UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        OutputStream out = open(ex, status, type, body.length);
        if (out != null) out.write(body);
    }

    /** Sends the headers; returns null when no body follows (HEAD). */
    private static OutputStream open(HttpExchange ex, int status, String type, long length) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD") || length == 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return null;
        }
        ex.sendResponseHeaders(status, length);
        return ex.getResponseBody();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
