// Stand-in for the API server: books from a JSON data file; users, shelves, purchases and history in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * Every answer is {"code":200,"msg":"ok","data":...}; a refused request has another code and says why.
 * Runs with {@code java server.ApiServer [port] [dataFile]}; port 8866 and stubs/server/books.json by default.
 */
public class ApiServer {

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, JsonObject> chapters = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> devices = new HashMap<>();
    /** Reads, shares and chapter reports, by "read:", "share:" or "chapter:" and the id. */
    private final Map<String, Integer> counts = new HashMap<>();

    /** A user as the app's UserInfo reads it; the rest is transient. */
    static class User {
        int uid;
        int sex;
        int is_vip;
        int surplus_coin_num;
        transient Map<String, JsonObject> shelf = new LinkedHashMap<>();
        transient Set<String> bought = new LinkedHashSet<>();
        transient List<JsonElement> history = new ArrayList<>();
        transient List<String> messages = new ArrayList<>();
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private HttpServer http;

    ApiServer(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            books.put(book.get("book_id").getAsString(), book);
            int order = 0;
            for (JsonElement c : book.getAsJsonArray("chapters")) {
                JsonObject chapter = c.getAsJsonObject();
                chapter.addProperty("order", ++order);
                chapter.add("book_id", book.get("book_id"));
                chapters.put(chapter.get("chapter_id").getAsString(), chapter);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8866;
        start(port, args.length > 1 ? args[1] : "stubs/server/books.json");
        System.out.println("API server on http://localhost:" + port + "/");
    }

    /** Starts a server on this machine's loopback address; requests are handled one at a time. */
    public static ApiServer start(int port, String dataFile) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        ApiServer server = new ApiServer(JsonParser.parseString(json).getAsJsonObject());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.start();
        server.http = http;
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = new HashMap<>();
        Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            parse(ex.getRequestURI().getRawQuery(), p);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, p);
            }
            String uid = p.containsKey("uid") ? p.get("uid") : ex.getRequestHeaders().getFirst("uid");
            User user = users.get(uid);
            if (path.equals("page")) {
                send(ex, 200, "text/html; charset=utf-8", page(p));
                return;
            }
            JsonElement json = type.contains("json") ? JsonParser.parseString(body) : null;
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            answer.put("code", 200);
            answer.put("msg", "ok");
            answer.put("data", null);
            answer.put("data", gson.toJsonTree(api(path, p, json, user, base, answer)));
        } catch (RuntimeException e) {
            int code = e instanceof ApiError ? ((ApiError) e).code : 400;
            if (path.equals("page")) {
                send(ex, code, "text/plain; charset=utf-8", e.getMessage());
                return;
            }
            answer.clear();
            answer.put("code", code);
            answer.put("msg", e instanceof ApiError ? e.getMessage() : e.toString());
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer));
    }

    private Object api(String path, Map<String, String> p, JsonElement body, User user, String base, Map<String, Object> answer) {
        switch (path) {
            case "user/info": {
                String device = need(p, "device_id");
                User u = devices.get(device);
                if (u == null) {
                    u = new User();
                    u.uid = users.size() + 1;
                    u.surplus_coin_num = data.get("new_user_coins").getAsInt();
                    u.messages.add("欢迎！新用户获赠" + u.surplus_coin_num + "书币");
                    users.put(String.valueOf(u.uid), u);
                    devices.put(device, u);
                }
                return u;
            }
            case "user/config": {
                JsonObject share = new JsonObject();
                share.addProperty("book_share_url", base + "page");
                JsonObject config = new JsonObject();
                config.add("share_info", share);
                config.add("switch_info", data.get("switch_info"));
                return config;
            }
            case "user/messages":
                return login(user).messages;
            case "common/config":
                return data.get("common_config");
            case "ad/config":
                return data.get("ad_config");
            case "rule":
                return data.get("rule");
            case "init/data": {
                JsonObject init = new JsonObject();
                init.add("shelf_recommend_books", recommended());
                return init;
            }
            case "main/recommends":
                for (JsonElement e : recommended()) {
                    JsonObject book = e.getAsJsonObject();
                    if (user == null || !user.shelf.containsKey(book.get("book_id").getAsString())) {
                        JsonObject info = new JsonObject();
                        info.add("id", book.get("book_id"));
                        info.add("cover", book.get("cover"));
                        return info;
                    }
                }
                throw new ApiError(404, "没有可推荐的书");
            case "novel/info": {
                JsonObject novel = new JsonObject();
                novel.add("info", info(book(p.get("book_id"))));
                return novel;
            }
            case "chapter/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : book(p.get("book_id")).getAsJsonArray("chapters")) {
                    JsonObject chapter = e.getAsJsonObject().deepCopy();
                    chapter.remove("content");
                    list.add(chapter);
                }
                return list;
            }
            case "chapter/price": {
                JsonObject price = new JsonObject();
                price.addProperty("real_price", chapter(p.get("chapter_id")).get("price").getAsInt());
                return price;
            }
            case "chapter/content": {
                JsonObject chapter = chapter(p.get("chapter_id")).deepCopy();
                boolean open = chapter.get("price").getAsInt() == 0 || "1".equals(p.get("is_vip")) || "1".equals(p.get("bought"))
                        || "1".equals(p.get("chapter_free")) || "1".equals(p.get("rushed_free"))
                        || user != null && (user.is_vip == 1 || user.bought.contains(p.get("chapter_id")));
                if (!open) {
                    throw new ApiError(403, "本章需要购买后阅读");
                }
                chapter.addProperty("content", encrypt(chapter.get("content").getAsString()));
                return chapter;
            }
            case "chapter/buy": {
                User u = login(user);
                JsonObject chapter = chapter(p.get("chapter_id"));
                String id = chapter.get("chapter_id").getAsString();
                JsonObject book = book(chapter.get("book_id").getAsString());
                int price = chapter.get("price").getAsInt();
                if (!u.bought.contains(id)) {
                    if (u.surplus_coin_num < price) {
                        throw new ApiError(402, "书币余额不足，请先充值");
                    }
                    u.surplus_coin_num -= price;
                    u.bought.add(id);
                    u.messages.add("购买《" + book.get("book_name").getAsString() + "》" + chapter.get("chapter_name").getAsString() + "，花费" + price + "书币");
                }
                List<String> bought = new ArrayList<>();
                for (JsonElement e : book.getAsJsonArray("chapters")) {
                    String chapterId = e.getAsJsonObject().get("chapter_id").getAsString();
                    if (u.bought.contains(chapterId)) {
                        bought.add(chapterId);
                    }
                }
                answer.put("chapter_list", bought);
                return 1;
            }
            case "shelf/add": {
                String id = body.getAsJsonObject().get("book_id").getAsString();
                putOnShelf(login(user), body);
                return id;
            }
            case "shelf/sync":
            case "shelf/upload": {
                User u = login(user);
                for (JsonElement e : body.getAsJsonArray()) {
                    putOnShelf(u, e);
                }
                return u.shelf.values();
            }
            case "shelf/delete": {
                User u = login(user);
                for (JsonElement e : body.getAsJsonArray()) {
                    u.shelf.remove(e.getAsString());
                }
                return u.shelf.values();
            }
            case "history/upload":
                login(user).history.add(JsonParser.parseString(need(p, "history")));
                return "ok";
            case "report/read":
                counts.merge("read:" + need(p, "book_id"), 1, Integer::sum);
                return "ok";
            case "report/chapters":
                for (JsonElement e : JsonParser.parseString(need(p, "chapters")).getAsJsonArray()) {
                    counts.merge("chapter:" + e.getAsJsonObject().get("chapter_id").getAsString(), 1, Integer::sum);
                }
                return "ok";
            case "book/share": {
                String id = book(p.get("book_id")).get("book_id").getAsString();
                counts.merge("share:" + id, 1, Integer::sum);
                return base + "page?id=" + id;
            }
            case "first/open": {
                User u = login(user);
                u.sex = Integer.parseInt(need(p, "sex"));
                JsonArray guide = new JsonArray();
                for (JsonObject book : books.values()) {
                    int sex = book.get("sex").getAsInt();
                    if (sex == 0 || sex == u.sex) {
                        guide.add(info(book));
                    }
                }
                JsonObject guideResult = new JsonObject();
                guideResult.addProperty("sex", u.sex);
                guideResult.addProperty("show_style", data.get("guide_show_style").getAsInt());
                guideResult.add("data", guide);
                JsonObject first = new JsonObject();
                first.add("shelf_books", u.shelf.isEmpty() ? recommended() : gson.toJsonTree(u.shelf.values()));
                first.add("guide_books", guide);
                first.add("guide_result", guideResult);
                if (data.has("channel_book")) {
                    first.add("channel_book", info(book(data.get("channel_book").getAsString())));
                }
                return first;
            }
            case "search": {
                String keyword = p.containsKey("keyword") ? p.get("keyword").trim() : "";
                JsonArray found = new JsonArray();
                for (JsonObject book : books.values()) {
                    if (book.get("book_name").getAsString().contains(keyword) || book.get("description").getAsString().contains(keyword)) {
                        found.add(info(book));
                    }
                }
                return found;
            }
            default:
                throw new ApiError(404, "没有这个接口：" + path);
        }
    }

    /** A book's chapter list page, or with "chapter" one free chapter's page, for the app's page parser. */
    private String page(Map<String, String> p) {
        JsonObject book = book(p.get("id"));
        String id = book.get("book_id").getAsString();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        if (!p.containsKey("chapter")) {
            String name = book.get("book_name").getAsString();
            html.append(name).append("</title></head><body><h1>").append(name).append("</h1><ul class=\"chapters\">");
            for (JsonElement e : book.getAsJsonArray("chapters")) {
                JsonObject chapter = e.getAsJsonObject();
                html.append("<li><a href=\"/page?id=").append(id).append("&amp;chapter=").append(chapter.get("chapter_id").getAsString())
                        .append("\">").append(chapter.get("chapter_name").getAsString()).append("</a></li>");
            }
            html.append("</ul>");
        } else {
            JsonObject chapter = chapter(p.get("chapter"));
            if (chapter.get("price").getAsInt() > 0 || !chapter.get("book_id").getAsString().equals(id)) {
                throw new ApiError(403, "本章不能在网页上阅读");
            }
            String name = chapter.get("chapter_name").getAsString();
            html.append(name).append("</title></head><body><h1>").append(name).append("</h1><div id=\"content\">");
            for (String line : chapter.get("content").getAsString().split("\n")) {
                html.append("<p>").append(line).append("</p>");
            }
            html.append("</div>");
        }
        return html.append("</body></html>").toString();
    }

    /** A random 64-character key, then Base64 of the GBK text XORed with the key, as the app's ContentDecryptor reads it. */
    private String encrypt(String text) {
        char[] key = new char[64];
        for (int i = 0; i < key.length; i++) {
            key[i] = KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length()));
        }
        byte[] bytes = text.getBytes(Charset.forName("GBK"));
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key[i % key.length];
        }
        return new String(key) + Base64.getEncoder().encodeToString(bytes);
    }

    /** Puts a book the app sent on the user's shelf, keeping its reading place. */
    private void putOnShelf(User user, JsonElement sent) {
        JsonObject given = sent.getAsJsonObject();
        JsonObject book = info(book(given.get("book_id").getAsString()));
        for (String key : new String[]{"read_chapter", "time"}) {
            if (given.has(key)) {
                book.add(key, given.get(key));
            }
        }
        user.shelf.put(book.get("book_id").getAsString(), book);
    }

    private JsonArray recommended() {
        JsonArray list = new JsonArray();
        for (JsonObject book : books.values()) {
            if (book.get("recommend").getAsBoolean()) {
                list.add(info(book));
            }
        }
        return list;
    }

    /** A book as the app's BookInfo reads it, without its chapters. */
    private static JsonObject info(JsonObject book) {
        JsonObject info = book.deepCopy();
        info.remove("chapters");
        return info;
    }

    private JsonObject book(String id) {
        JsonObject book = books.get(id);
        if (book == null) {
            throw new ApiError(404, "没有这本书：" + id);
        }
        return book;
    }

    private JsonObject chapter(String id) {
        JsonObject chapter = chapters.get(id);
        if (chapter == null) {
            throw new ApiError(404, "没有这一章：" + id);
        }
        return chapter;
    }

    private static User login(User user) {
        if (user == null) {
            throw new ApiError(401, "用户不存在");
        }
        return user;
    }

    private static String need(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null) {
            throw new ApiError(400, "缺少参数：" + name);
        }
        return value;
    }

    private static void parse(String query, Map<String, String> p) {
        if (query == null || query.isEmpty()) {
            return;
        }
        try {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
