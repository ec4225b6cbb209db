// Stand-in for the app backend: the explanation pages (agreement, privacy, rules, points, levels, invitation
// code, download) served as plain HTML at explain/<name>.html from explain.json, and set/queryExplainInfo,
// which gives the app their addresses and its share settings, built from the address the request reached.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class ExplainPages {

    /** Page name → its heading and lines. */
    private static final JsonObject PAGES = load();

    static void register(BackendServer s) {
        s.route("set/queryExplainInfo", r -> {
            JsonObject explain = new JsonObject();
            for (Map.Entry<String, ?> page : PAGES.entrySet()) {
                if (!page.getKey().equals("download")) {
                    explain.addProperty(page.getKey(), r.base + "explain/" + page.getKey() + ".html");
                }
            }
            JsonObject share = new JsonObject();
            share.addProperty("title", PAGES.getAsJsonArray("download").get(0).getAsString());
            share.addProperty("targetUrl", r.base + "explain/download.html");
            share.addProperty("imageUrl", r.base + "files/share_logo.png");
            JsonObject data = new JsonObject();
            data.add("explain", explain);
            data.add("share", share);
            return data;
        });
    }

    /** The HTML of a page name such as "protocol.html", or null when there is no such page. */
    static byte[] page(String name) {
        JsonArray lines = PAGES.getAsJsonArray(name.replaceFirst("\\.html$", ""));
        if (lines == null) {
            return null;
        }
        String heading = lines.get(0).getAsString();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + heading
                + "</title></head><body><h1>" + heading + "</h1>");
        for (int i = 1; i < lines.size(); i++) {
            html.append("<p>").append(lines.get(i).getAsString()).append("</p>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject load() {
        try (InputStream in = ExplainPages.class.getResourceAsStream("/server/explain.json")) {
            return JsonParser.parseString(new String(BackendServer.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
