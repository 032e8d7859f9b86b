// Stand-in for the mjreader app's REST backend (every endpoint of net.APIService), written for this project.
// Plain JDK HttpServer + Gson; users, sessions, shelves, likes, comments, history and feedback live in memory,
// books and chapters come from the class-path resource stubs/server/books.json (file under stubs/server/resources/).
// Run: java -cp <classes>:stubs/server/resources:gson-2.8.5.jar stubs.server.BackendServer [port]
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class BackendServer {

    private static final String COOKIE = "MJSESSION";
    /** Endpoints that need a logged-in session (401 otherwise). */
    private static final Set<String> USER_ROUTES = new HashSet<>(Arrays.asList(
            "POST /ssj/user/logout", "DELETE /ssj/user", "GET /book/user", "PUT /ssj/user",
            "GET /book/mall/shelf", "POST /book/mall/shelf", "DELETE /book/mall/shelf", "GET /book/mall/history",
            "PUT /book/book/like", "PUT /book/book/comment", "POST /ssj/comment"));

    // 数据文件的结构
    static final class Data { List<String> sentences; List<Book> books; }

    static final class Book {
        String id, name, author, keywords, intro, hero, she, place;
        int type, fullFlag, readerNo, popNo, likeNo, searchNo, score;
        long updateTime;
        List<Chapter> chapters;
        transient int views, searchHits, words;
        transient List<Comment> comments;
    }

    static final class Chapter { String id, bookId, name, content; List<List<Integer>> paras; }

    static final class User {
        int userId;
        String username, password, nickname = "", signature = "";
        final Map<String, Long> shelf = new LinkedHashMap<>(), history = new LinkedHashMap<>(); // bookId -> time, oldest first
        final Set<String> likes = new HashSet<>();
    }

    static final class Comment { String comment; int score; }

    /** One HTTP answer. */
    private static final class Resp {
        final int code; final String type; final byte[] body;
        Resp(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private final Gson gson = new Gson();
    private final List<Book> books = new ArrayList<>();
    private final Map<String, Book> bookById = new HashMap<>();
    private final Map<String, Chapter> chapterById = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();     // username -> user
    private final Map<String, User> sessions = new HashMap<>();  // cookie value -> user
    private final List<String> feedback = new ArrayList<>();
    private final byte[] cover;
    private final HttpServer http;
    private final ExecutorService pool;
    private int nextUserId = 1;

    private BackendServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("books.json"), StandardCharsets.UTF_8)) {
            Data data = gson.fromJson(r, Data.class);
            for (Book b : data.books) {
                b.comments = new ArrayList<>();
                for (int i = 0; i < b.chapters.size(); i++) {
                    Chapter c = b.chapters.get(i);
                    c.id = String.valueOf(Integer.parseInt(b.id) * 100 + i + 1);
                    c.bookId = b.id;
                    // 段落由句子池拼成，主角、人称、地点按书替换
                    List<String> paras = new ArrayList<>();
                    for (List<Integer> p : c.paras) {
                        paras.add(p.stream().map(data.sentences::get).collect(Collectors.joining()));
                    }
                    c.content = String.join("\n", paras).replace("{h}", b.hero).replace("{t}", b.she).replace("{p}", b.place);
                    b.words += c.content.length();
                    chapterById.put(c.id, c);
                }
                books.add(b);
                bookById.put(b.id, b);
            }
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("cover.png")) {
            cover = readAll(in);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        String env = System.getenv("PORT");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : env != null && !env.isEmpty() ? Integer.parseInt(env) : 8080;
        BackendServer server = start(port);
        System.out.println("mjreader stand-in backend on http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            synchronized (this) {
                resp = route(ex);
            }
        } catch (RuntimeException e) {
            resp = http(400, "bad request: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.code, resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    private Resp route(HttpExchange ex) throws IOException {
        String key = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + port();
        String token = sessionToken(ex);
        User u = sessions.get(token);
        Book b;
        switch (key) {
            case "GET /ip":
                return new Resp(200, "text/plain; charset=utf-8",
                        ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8));
            case "GET /cover.png":
                return new Resp(200, "image/png", cover);
            case "POST /ssj/user/register":
                return register(body(ex).getAsJsonObject());
            case "POST /ssj/user/login": {
                JsonObject o = body(ex).getAsJsonObject();
                User found = users.get(str(o, "username"));
                if (found == null || !found.password.equals(str(o, "password"))) return fail("用户名或密码错误");
                String t = UUID.randomUUID().toString();
                sessions.put(t, found);
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + t + "; Path=/; HttpOnly");
                return ok(userJson(found));
            }
            case "GET /book/mall": {
                String type = q.get("type");
                List<Book> list = type == null || type.isEmpty() ? books
                        : books.stream().filter(x -> String.valueOf(x.type).equals(type)).collect(Collectors.toList());
                return ok(bookList(paged(list, q), u, host, null));
            }
            case "GET /book/mall/top": {
                Comparator<Book> rank;
                if ("click".equals(q.get("type"))) rank = Comparator.comparingInt(x -> x.popNo + x.views);
                else if ("search".equals(q.get("type"))) rank = Comparator.comparingInt(x -> x.searchNo + x.searchHits);
                else return fail("未知的榜单类型");
                List<Book> list = new ArrayList<>(books);
                list.sort(rank.reversed());
                return ok(bookList(list.subList(0, 10), u, host, null));
            }
            case "GET /book/mall/search": {
                String kw = q.getOrDefault("keyword", "").trim().toLowerCase();
                List<Book> list = kw.isEmpty() ? Collections.emptyList() : books.stream()
                        .filter(x -> x.name.toLowerCase().contains(kw) || x.author.toLowerCase().contains(kw))
                        .collect(Collectors.toList());
                if (num(q.get("pageNo"), 1) == 1) list.forEach(x -> x.searchHits++);
                return ok(bookList(paged(list, q), u, host, null));
            }
            case "GET /book/book":
                if ((b = bookById.get(q.get("id"))) == null) return fail("书籍不存在");
                b.views++;
                opened(u, b);
                return ok(bookJson(b, u, host, null));
            case "GET /book/book/chapters": {
                if ((b = bookById.get(q.get("id"))) == null) return fail("书籍不存在");
                opened(u, b);
                JsonArray arr = new JsonArray();
                for (Chapter c : b.chapters) arr.add(chapterJson(c, false));
                return ok(arr);
            }
            case "GET /book/book/chapter": {
                Chapter c = chapterById.get(q.get("id"));
                if (c == null) return fail("章节不存在");
                opened(u, bookById.get(c.bookId));
                return ok(chapterJson(c, true));
            }
            case "GET /book/book/comment": {
                if ((b = bookById.get(q.get("id"))) == null) return fail("书籍不存在");
                return ok(gson.toJsonTree(paged(b.comments, q)));
            }
            default:
                break;
        }
        if (!USER_ROUTES.contains(key)) return http(404, "no such endpoint: " + key);
        if (u == null) return http(401, "请先登录");
        switch (key) {
            case "POST /ssj/user/logout":
                sessions.remove(token);
                return ok(null);
            case "DELETE /ssj/user":
                users.remove(u.username);
                sessions.values().removeIf(x -> x == u);
                return ok(null);
            case "GET /book/user":
                return ok(userJson(u));
            case "PUT /ssj/user": {
                JsonObject o = body(ex).getAsJsonObject();
                if (str(o, "nickname") != null) u.nickname = str(o, "nickname");
                if (str(o, "signature") != null) u.signature = str(o, "signature");
                return ok(userJson(u));
            }
            case "GET /book/mall/shelf":
                return ok(bookList(paged(newestFirst(u.shelf), q), u, host, null));
            case "POST /book/mall/shelf": {
                String id = str(body(ex).getAsJsonObject(), "id");
                if (!bookById.containsKey(id)) return fail("书籍不存在");
                u.shelf.remove(id);
                u.shelf.put(id, System.currentTimeMillis());
                return ok(null);
            }
            case "DELETE /book/mall/shelf":
                for (JsonElement e : body(ex).getAsJsonArray()) u.shelf.remove(str(e.getAsJsonObject(), "id"));
                return ok(null);
            case "GET /book/mall/history":
                return ok(bookList(paged(newestFirst(u.history), q), u, host, u.history));
            case "PUT /book/book/like":
                if (!bookById.containsKey(q.get("id"))) return fail("书籍不存在");
                u.likes.add(q.get("id"));
                return ok(null);
            case "PUT /book/book/comment": {
                JsonObject o = body(ex).getAsJsonObject();
                if ((b = bookById.get(str(o, "id"))) == null) return fail("书籍不存在");
                String text = str(o, "comment");
                if (text == null || text.trim().isEmpty()) return fail("评论内容不能为空");
                Comment c = new Comment();
                c.comment = text;
                c.score = Math.max(0, Math.min(10, o.get("score").getAsInt()));
                b.comments.add(0, c); // 最新的在前
                return ok(null);
            }
            case "POST /ssj/comment": {
                String content = str(body(ex).getAsJsonObject(), "content");
                if (content == null || content.trim().isEmpty()) return fail("反馈内容不能为空");
                feedback.add(u.username + ": " + content);
                return ok(null);
            }
            default:
                return http(404, "no such endpoint: " + key);
        }
    }

    private Resp register(JsonObject o) {
        String name = str(o, "username"), pwd = str(o, "password");
        if (name == null || name.trim().isEmpty() || pwd == null || pwd.isEmpty()) return fail("用户名和密码不能为空");
        if (users.containsKey(name)) return fail("用户名已被注册");
        User u = new User();
        u.userId = nextUserId++;
        u.username = name;
        u.password = pwd; // 客户端已做MD5
        users.put(name, u);
        return ok(userJson(u));
    }

    /** Records a book the user opened (detail or chapters) in the reading history. */
    private void opened(User u, Book b) {
        if (u == null) return;
        u.history.remove(b.id);
        u.history.put(b.id, System.currentTimeMillis());
    }

    private List<Book> newestFirst(Map<String, Long> byTime) {
        List<Book> list = new ArrayList<>();
        for (String id : byTime.keySet()) list.add(0, bookById.get(id));
        return list;
    }

    private static <T> List<T> paged(List<T> list, Map<String, String> q) {
        int size = Math.max(1, num(q.get("size"), 12)), from = (Math.max(1, num(q.get("pageNo"), 1)) - 1) * size;
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }

    /** Books as JSON; times, when given, replace updateTime (history). */
    private JsonArray bookList(List<Book> list, User u, String host, Map<String, Long> times) {
        JsonArray arr = new JsonArray();
        for (Book b : list) arr.add(bookJson(b, u, host, times == null ? null : times.get(b.id)));
        return arr;
    }

    private JsonObject bookJson(Book b, User u, String host, Long time) {
        int readers = 0, likes = 0, sum = 0;
        for (User x : users.values()) {
            if (x.shelf.containsKey(b.id)) readers++;
            if (x.likes.contains(b.id)) likes++;
        }
        for (Comment c : b.comments) sum += c.score;
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("author", b.author);
        o.addProperty("cover", "http://" + host + "/cover.png");
        o.addProperty("intro", b.intro);
        o.addProperty("keywords", b.keywords);
        o.addProperty("fullFlag", b.fullFlag);
        o.addProperty("words", b.words);
        o.addProperty("readerNo", b.readerNo + readers);
        o.addProperty("popNo", b.popNo + b.views);
        o.addProperty("likeNo", b.likeNo + likes);
        o.addProperty("score", Math.round((b.score + sum) / (1f + b.comments.size())));
        o.addProperty("chapters", b.chapters.size());
        o.addProperty("onShelf", u != null && u.shelf.containsKey(b.id));
        o.addProperty("isLike", u != null && u.likes.contains(b.id));
        o.addProperty("updateTime", time != null ? time : b.updateTime);
        return o;
    }

    private static JsonObject chapterJson(Chapter c, boolean withContent) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("bookId", c.bookId);
        o.addProperty("name", c.name);
        if (withContent) o.addProperty("content", c.content);
        return o;
    }

    private static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("username", u.username);
        o.addProperty("nickname", u.nickname);
        o.addProperty("signature", u.signature);
        return o;
    }

    private Resp ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", "success");
        o.add("data", data);
        return json(200, o);
    }

    private Resp fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", message);
        return json(200, o);
    }

    private Resp http(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("message", message);
        return json(code, o);
    }

    private Resp json(int code, JsonObject o) {
        return new Resp(code, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static String sessionToken(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
            }
        }
        return null;
    }

    private static JsonElement body(HttpExchange ex) throws IOException {
        return new JsonParser().parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
