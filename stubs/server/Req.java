// Stand-in for the app backend: one request as OkHttpUtils sends it (POST form or multipart, header token).
package server;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

    public final String path;
    public final String token;
    /** Text fields, keys verbatim (trailing spaces and "" kept). */
    public final Map<String, String> form = new LinkedHashMap<>();
    /** Uploaded file parts in the order sent, keyed by their filename. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Part name of each uploaded file, keyed like files. */
    public final Map<String, String> filenames = new LinkedHashMap<>();
    /** Extra top-level reply fields beside code/data (e.g. "msg"). */
    public final JsonObject reply = new JsonObject();
    /** The address the request reached (from its Host header), e.g. "http://127.0.0.1:8090/". */
    public String base;
    private final State state;

    Req(String path, String token, State state) {
        this.path = path;
        this.token = token == null ? "0" : token;
        this.state = state;
    }

    public String p(String key) {
        return form.get(key);
    }

    public String need(String key) throws ApiError {
        String v = form.get(key);
        if (v == null || v.isEmpty()) {
            throw ApiError.badParam();
        }
        return v;
    }

    public int page() {
        return num("page", 1);
    }

    public int size() {
        return num("size", 10);
    }

    /** Integer field, or def when absent or not a number. */
    public int num(String key, int def) {
        try {
            return Integer.parseInt(form.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The user holding this token: -3 for "0" or an unknown token, 1015 when frozen. */
    public JsonObject user() throws ApiError {
        JsonObject u = "0".equals(token) || token.isEmpty() ? null : state.find("users", "token", token);
        if (u == null) {
            throw ApiError.tokenInvalid();
        }
        if (State.str(u, "status").equals("2")) {
            throw ApiError.frozen();
        }
        return u;
    }

    void parse(String contentType, byte[] body) {
        if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), body);
            return;
        }
        String s = new String(body, StandardCharsets.UTF_8);
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private void parseMultipart(String boundary, byte[] body) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // skip CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename == null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                while (files.containsKey(filename)) {
                    filename = "_" + filename;
                }
                files.put(filename, content);
                filenames.put(filename, name);
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
