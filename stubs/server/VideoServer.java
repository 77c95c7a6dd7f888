// Stand-in for the app's video server (it can't be had): a small HTTP server on this machine that
// answers what the app calls, computed from catalogue.json beside it. Its port is that of the API
// base in ares.properties. Run alone: java server.VideoServer (it stops with the process).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every endpoint reads the one catalogue parsed when the class loads; mails is public and lasts
 * for the process, and additions to it hold its lock so that other readers can synchronize on it
 * too.
 */
public class VideoServer {
    /**
     * Items per page for the three listing endpoints: 10 matches come back as pages of 4, 4 and 2.
     */
    static final int PAGE_SIZE = 4;
    /** The support messages received, newest last. */
    public static final List<Map<String, String>> mails = new ArrayList<>();
    /**
     * The name is relative to this class's package, so catalogue.json must sit beside the class.
     * "videos" entries need id, title, channel, servers and formats, and "playlists" entries need
     * id, title, channel and videos, an array of video ids. A missing file fails class
     * initialization.
     */
    static final JsonObject catalogue = new Gson().fromJson(new InputStreamReader(
            VideoServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8), JsonObject.class);

    public static void main(String[] args) throws IOException {
        start();
    }

    /**
     * Starts the server unless one already listens on its port.
     */
    public static void start() throws IOException {
        Properties settings = new Properties();
        // The leading slash looks this file up at the root of the class path, unlike
        // catalogue.json.
        try (InputStream in = VideoServer.class.getResourceAsStream("/ares.properties")) {
            settings.load(in);
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    URI.create(settings.getProperty("OpUkBy")).getPort()), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        // One context takes every path, and handle routes by path itself; with no executor set,
        // exchanges run one at a time on the server's own thread.
        server.createContext("/", VideoServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Object answer;
        if (path.startsWith("/media/")) {
            // Any /media/ path gets status 200 and a short text naming the path, typed video/mp4
            // whatever the extension, so every thumbnail and stream link built below resolves.
            send(exchange, 200, "video/mp4", ("media " + path).getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.equals("/api/search")) {
            // The match is a case-insensitive substring of the title, and a missing q is empty,
            // which matches every video. The catalogue order is kept.
            String q = query.getOrDefault("q", "").toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : catalogue.getAsJsonArray("videos")) {
                JsonObject video = e.getAsJsonObject();
                if (video.get("title").getAsString().toLowerCase().contains(q)) {
                    JsonObject id = new JsonObject();
                    id.addProperty("videoId", video.get("id").getAsString());
                    JsonObject item = new JsonObject();
                    item.add("id", id);
                    item.add("snippet", snippet(base, video));
                    found.add(item);
                }
            }
            answer = page(found, query.get("PageNo"));
        } else if (path.equals("/api/playlists")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : catalogue.getAsJsonArray("playlists")) {
                JsonObject playlist = e.getAsJsonObject();
                // The channel must equal q exactly, and with no q nothing matches. itemCount is
                // the number of ids in the playlist's videos array.
                if (playlist.get("channel").getAsString().equals(query.get("q"))) {
                    JsonObject details = new JsonObject();
                    details.addProperty("itemCount", playlist.getAsJsonArray("videos").size());
                    found.add(item(base, playlist, details));
                }
            }
            answer = page(found, query.get("PageNo"));
        } else if (path.equals("/api/videos")) {
            // q is a playlist id, or else a channel id
            String q = query.get("q");
            // First the ids of every playlist whose id is q are gathered. Videos then come out in
            // catalogue order, not playlist order, and each video appears at most once even when a
            // playlist repeats it.
            List<String> ids = new ArrayList<>();
            for (JsonElement e : catalogue.getAsJsonArray("playlists")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(q)) {
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("videos")) ids.add(id.getAsString());
                }
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : catalogue.getAsJsonArray("videos")) {
                JsonObject video = e.getAsJsonObject();
                String id = video.get("id").getAsString();
                if (ids.contains(id) || video.get("channel").getAsString().equals(q)) {
                    JsonObject details = new JsonObject();
                    details.addProperty("videoId", id);
                    found.add(item(base, video, details));
                }
            }
            answer = page(found, query.get("PageNo"));
        } else if (path.equals("/api/mail") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = postedForm(exchange);
            // The size is read under the same lock as the add, so it counts this message.
            synchronized (mails) {
                mails.add(form);
                answer = Map.of("q1", String.valueOf(mails.size()));
            }
        } else if (path.equals("/source")) {
            // a server carries the video when the catalogue lists it
            JsonObject video = video(query.get("id"));
            // The servers array must hold strings, because a string primitive such as "2" never
            // equals the number 2.
            boolean carried = video != null && video.getAsJsonArray("servers").contains(new JsonPrimitive(query.get("s")));
            // With id=abc, s=2 and f=720, a carried video gives base/media/abc_s2_720.mp4, and an
            // uncarried one gives an empty url. The value of f is not checked.
            answer = Map.of("url", carried ? base + "/media/" + query.get("id") + "_s" + query.get("s") + "_" + query.get("f") + ".mp4" : "");
        } else if (path.equals("/watch")) {
            JsonObject video = video(query.get("v"));
            if (video == null) {
                send(exchange, 404, "text/html", new byte[0]);
                return;
            }
            StringBuilder html = new StringBuilder("<html><body><h1>" + video.get("title").getAsString() + "</h1>\n");
            for (JsonElement format : video.getAsJsonArray("formats")) {
                // Each format gets one tag with data-format before src, the order that the /data
                // pattern expects; abc in format 720 gives src base/media/abc_720.mp4.
                html.append("<video data-format=\"").append(format.getAsString()).append("\" src=\"").append(base)
                        .append("/media/").append(video.get("id").getAsString()).append("_").append(format.getAsString()).append(".mp4\"></video>\n");
            }
            send(exchange, 200, "text/html", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.equals("/data") && exchange.getRequestMethod().equals("POST")) {
            // reads the posted Base64 page and answers the stream address of the asked format
            Map<String, String> form = postedForm(exchange);
            // The MIME decoder accepts Base64 with line breaks, and a missing data field decodes
            // to an empty page.
            String page = new String(Base64.getMimeDecoder().decode(form.getOrDefault("data", "")), StandardCharsets.UTF_8);
            // Quoting matches the format literally. Only the first matching tag counts, and the
            // JSON answer is {} when none matches.
            Matcher m = Pattern.compile("data-format=\"" + Pattern.quote(form.getOrDefault("format", "")) + "\" src=\"([^\"]+)\"").matcher(page);
            answer = m.find() ? Map.of("url", m.group(1)) : Map.of();
        } else {
            // Unknown paths end here, and so do GET requests to /api/mail or /data.
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // Gson serializes both the Map and the JsonObject answers.
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * This is a linear scan that returns the first video whose id matches, and null when none does
     * or when id is null.
     */
    static JsonObject video(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * One thumbnail object, at base/media/<id>.jpg, serves as both high and medium. Playlists pass
     * through here too, so they need a title.
     */
    static JsonObject snippet(String base, JsonObject entry) {
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", base + "/media/" + entry.get("id").getAsString() + ".jpg");
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("high", thumbnail);
        thumbnails.add("medium", thumbnail);
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", entry.get("title").getAsString());
        snippet.add("thumbnails", thumbnails);
        return snippet;
    }

    /**
     * The id here is a plain string, unlike the search results, where id is an object holding
     * videoId.
     */
    static JsonObject item(String base, JsonObject entry, JsonObject details) {
        JsonObject item = new JsonObject();
        item.addProperty("id", entry.get("id").getAsString());
        item.add("snippet", snippet(base, entry));
        item.add("contentDetails", details);
        return item;
    }

    /**
     * The page named by the token ("" or none is the first), and the next page's token, "" after
     * the last.
     */
    static JsonObject page(List<JsonObject> items, String token) {
        // With 10 items, token "1" gives items 4 to 7 with next "2", while token "2" gives items 8
        // and 9 with next "", since 12 is not below 10. A token past the end gives no items and
        // "".
        int page = token == null || token.isEmpty() ? 0 : Integer.parseInt(token);
        JsonArray array = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(items.size(), (page + 1) * PAGE_SIZE); i++) array.add(items.get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("nextPageToken", (page + 1) * PAGE_SIZE < items.size() ? String.valueOf(page + 1) : "");
        answer.add("items", array);
        return answer;
    }

    static Map<String, String> postedForm(HttpExchange exchange) throws IOException {
        // The whole body is read and parsed with the same rules as a query string.
        return parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * A null input, as for a URL with no query, gives an empty map. Pairs with no '=' or with an
     * empty name are skipped, and for a repeated name the last value wins: "q=a+b&PageNo=1&x"
     * gives q "a b" and PageNo "1".
     */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw == null) return form;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        // The type must be set before sendResponseHeaders, because the headers go out with that
        // call.
        exchange.getResponseHeaders().set("Content-Type", type);
        // Length -1 tells the exchange that no body follows, and closing the stream below ends the
        // exchange.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
