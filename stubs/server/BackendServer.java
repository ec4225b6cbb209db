// Stand-in for the app's own HTTP backend (cigar app server): a small in-memory server on the
// JDK HttpServer that answers the POST paths the app sends through OkHttpUtils; it also stands in for
// WeChat's sign-in server (the GET sns/ paths, see WeChatRoutes).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Handler> routes = new HashMap<>();
    public final State state;
    private final WeChatRoutes weChat;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        state = new State(baseUrl());
        weChat = new WeChatRoutes(baseUrl());
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend stand-in listening on " + s.baseUrl());
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            UserRoutes.register(s);
            MsgRoutes.register(s);
            CigarRoutes.register(s);
            ExplainPages.register(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                sendFile(ex, path.substring(6));
                return;
            }
            if (path.startsWith("explain/")) {
                byte[] page = ExplainPages.page(path.substring(8));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? new byte[0] : page);
                return;
            }
            Req req = new Req(path, ex.getRequestHeaders().getFirst("token"), state);
            if (path.startsWith("sns/")) {
                req.parse(null, String.valueOf(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(weChat.answer(req)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            req.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            req.parse(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            JsonObject reply = new JsonObject();
            Handler h = routes.get(path);
            try {
                if (h == null) {
                    throw new ApiError(-1, "unknown path");
                }
                Object data;
                synchronized (state) {
                    data = h.handle(req);
                }
                reply.addProperty("code", 0);
                if (data != null) {
                    reply.add("data", toJson(data));
                }
            } catch (ApiError e) {
                reply.addProperty("code", e.code);
                reply.addProperty("error", e.error);
                if (e.data != null) {
                    reply.add("data", toJson(e.data));
                }
            }
            for (Map.Entry<String, JsonElement> en : req.reply.entrySet()) {
                reply.add(en.getKey(), en.getValue());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonElement toJson(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    // Uploaded bytes (404 once deleted), or a small generated picture for any other name (seed pictures use these).
    private void sendFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (state) {
            bytes = state.files.get(name);
        }
        String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        if (bytes == null && name.startsWith(State.UPLOAD_PREFIX)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        if (bytes == null) {
            type = "image/png";
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(name.hashCode() | 0x404040));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
        }
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
