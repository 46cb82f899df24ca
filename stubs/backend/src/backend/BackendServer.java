/*
 * Stand-in for the app's web backend (the server at home_url), which can't be had here. It serves
 * the calls the app makes on records that it keeps in memory, with its accounts read from
 * stubs/backend/accounts.csv and the version record from stubs/backend/version.json (read on each
 * request). Attachments are the files under DATA_DIR/attachments/<record id>/; uploaded crash
 * logs are written to DATA_DIR/crash_logs/. Each request it served is listed in `requests`.
 *
 * Run: mvn -B -q test-compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.classpathScope=test
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {
    private static final String[] FIELDS = {"date", "location", "detailed_location", "problem",
            "severity", "responsible_person", "deadline", "status", "rectify_date", "rectify_method",
            "notes"};
    private static final String PENDING = "未整改";
    private static final String DONE = "已整改";
    private static final String URGENT = "急需整改";

    /** user name to {password, full name, role} */
    private final Map<String, String[]> accounts = new HashMap<>();
    /** session token to user name */
    private final Map<String, String> sessions = new HashMap<>();
    private final TreeMap<Integer, JSONObject> records = new TreeMap<>();
    private final Path versionFile;
    private final Path dataDir;
    private final HttpServer server;
    private int nextId = 1;
    /** Each request served, as "METHOD path" or "METHOD path?query", in the order it came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public BackendServer(int port, Path accountsFile, Path versionFile, Path dataDir) throws IOException {
        for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (!line.startsWith("#") && f.length == 4) {
                accounts.put(f[0].trim(), new String[]{f[1].trim(), f[2].trim(), f[3].trim()});
            }
        }
        this.versionFile = versionFile;
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path dir = Paths.get("stubs", "backend");
        new BackendServer(port, dir.resolve("accounts.csv"), dir.resolve("version.json"),
                Paths.get(args.length > 1 ? args[1] : "target/backend-data"));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(method + " " + path
                    + (rawQuery == null ? "" : "?" + URLDecoder.decode(rawQuery, StandardCharsets.UTF_8)));
            Map<String, String> query = parseForm(rawQuery);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (method.equals("POST") && path.equals("/login")) {
                login(ex, parseForm(body));
            } else if (method.equals("GET") && path.equals("/api/app/version")) {
                send(ex, 200, "application/json", Files.readAllBytes(versionFile));
            } else if (method.equals("POST") && path.equals("/api/app/crash-log")) {
                JSONObject log = new JSONObject(body);
                Path dir = Files.createDirectories(dataDir.resolve("crash_logs"));
                String name = Paths.get(log.getString("filename")).getFileName().toString();
                Files.write(dir.resolve(name), log.getString("content").getBytes(StandardCharsets.UTF_8));
                json(ex, 200, new JSONObject().put("ok", true));
            } else if (method.equals("GET") && path.startsWith("/uploads/")) {
                // Served without a session: image loaders and viewers send no cookie.
                Path file = dataDir.resolve("attachments").resolve(path.substring("/uploads/".length())).normalize();
                if (!file.startsWith(dataDir.resolve("attachments")) || !Files.isRegularFile(file)) {
                    error(ex, 404, "文件不存在");
                } else {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
                }
            } else {
                String username = user(ex);
                if (username == null) {
                    error(ex, 401, "未登录");
                } else if (path.startsWith("/api/ledger/")) {
                    ledgerRecord(ex, method, path.substring("/api/ledger/".length()), body);
                } else {
                    api(ex, username, method + " " + path, query, body);
                }
            }
        } catch (Exception e) {
            try {
                error(ex, 400, String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    private void login(HttpExchange ex, Map<String, String> form) throws Exception {
        String[] account = accounts.get(form.getOrDefault("username", ""));
        if (account == null || !account[0].equals(form.get("password"))) {
            error(ex, 401, "用户名或密码错误");
            return;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, form.get("username"));
        ex.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/; HttpOnly");
        json(ex, 200, new JSONObject().put("ok", true));
    }

    private void api(HttpExchange ex, String username, String call, Map<String, String> query,
                     String body) throws Exception {
        switch (call) {
            case "GET /api/me": {
                String[] account = accounts.get(username);
                json(ex, 200, new JSONObject().put("username", username)
                        .put("full_name", account[1]).put("role", account[2]));
                break;
            }
            case "POST /api/change-password": {
                JSONObject change = new JSONObject(body);
                String[] account = accounts.get(username);
                if (!account[0].equals(change.optString("old_password"))) {
                    error(ex, 400, "原密码错误");
                } else {
                    account[0] = change.getString("new_password");
                    json(ex, 200, new JSONObject().put("ok", true));
                }
                break;
            }
            case "GET /api/stats": {
                JSONArray recent = new JSONArray();
                records.descendingMap().values().stream().limit(10).forEach(recent::put);
                json(ex, 200, new JSONObject()
                        .put("pending_hazard", count(BackendServer::pending))
                        .put("done_hazard", count(r -> DONE.equals(r.optString("status"))))
                        .put("urgent_hazard", count(BackendServer::urgent))
                        .put("overdue_hazard", count(this::overdue))
                        .put("recent_hazard", recent));
                break;
            }
            case "GET /api/notifications": {
                String today = LocalDate.now().toString();
                String soon = LocalDate.now().plusDays(3).toString();
                long overdue = count(this::overdue);
                long urgent = count(BackendServer::urgent);
                long dueToday = count(r -> pending(r) && today.equals(r.optString("deadline")));
                long dueSoon = count(r -> pending(r) && r.optString("deadline").compareTo(today) > 0
                        && r.optString("deadline").compareTo(soon) <= 0);
                long total = overdue + urgent + dueToday + dueSoon;
                String severity = total == 0 ? "none" : overdue + urgent > 0 ? "danger" : "warning";
                json(ex, 200, new JSONObject().put("severity", severity).put("total", total)
                        .put("counts", new JSONObject().put("overdue", overdue).put("urgent", urgent)
                                .put("due_today", dueToday).put("due_soon", dueSoon)));
                break;
            }
            case "GET /api/ledger": {
                String keyword = query.getOrDefault("keyword", "");
                JSONArray list = new JSONArray();
                for (JSONObject r : records.descendingMap().values()) {
                    if (matches(r, query, "status") && matches(r, query, "severity")
                            && matches(r, query, "location")
                            && (!"1".equals(query.get("overdue")) || overdue(r))
                            && (keyword.isEmpty() || Stream.of("location", "detailed_location", "problem",
                                    "responsible_person", "notes").anyMatch(f -> r.optString(f).contains(keyword)))) {
                        list.put(r);
                    }
                }
                send(ex, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "POST /api/ledger": {
                JSONObject record = new JSONObject().put("id", nextId++);
                JSONObject fields = new JSONObject(body);
                for (String f : FIELDS) record.put(f, fields.optString(f, ""));
                if (record.getString("status").isEmpty()) record.put("status", PENDING);
                records.put(record.getInt("id"), record);
                json(ex, 200, new JSONObject().put("ok", true).put("id", record.getInt("id")));
                break;
            }
            default:
                error(ex, 404, "接口不存在");
        }
    }

    private void ledgerRecord(HttpExchange ex, String method, String idText, String body) throws Exception {
        JSONObject record = records.get(Integer.parseInt(idText));
        if (record == null) {
            error(ex, 404, "记录不存在");
        } else if (method.equals("GET")) {
            JSONArray attachments = new JSONArray();
            Path dir = dataDir.resolve("attachments").resolve(idText);
            if (Files.isDirectory(dir)) {
                List<String> names = new ArrayList<>();
                try (Stream<Path> files = Files.list(dir)) {
                    files.forEach(p -> names.add(p.getFileName().toString()));
                }
                names.sort(null);
                for (String name : names) {
                    attachments.put(new JSONObject().put("filename", idText + "/" + name).put("original_name", name));
                }
            }
            json(ex, 200, new JSONObject().put("record", record).put("attachments", attachments));
        } else if (method.equals("PUT")) {
            JSONObject fields = new JSONObject(body);
            for (String f : FIELDS) {
                if (fields.has(f)) record.put(f, fields.optString(f, ""));
            }
            json(ex, 200, new JSONObject().put("ok", true));
        } else if (method.equals("DELETE")) {
            records.remove(record.getInt("id"));
            json(ex, 200, new JSONObject().put("ok", true));
        } else {
            error(ex, 405, "不支持的方法");
        }
    }

    private String user(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) return null;
        for (String pair : cookie.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("session")) return sessions.get(kv[1]);
        }
        return null;
    }

    private static boolean pending(JSONObject r) {
        return !DONE.equals(r.optString("status"));
    }

    private static boolean urgent(JSONObject r) {
        return pending(r) && URGENT.equals(r.optString("severity"));
    }

    private boolean overdue(JSONObject r) {
        String deadline = r.optString("deadline");
        return pending(r) && !deadline.isEmpty() && deadline.compareTo(LocalDate.now().toString()) < 0;
    }

    private static boolean matches(JSONObject r, Map<String, String> query, String field) {
        String wanted = query.get(field);
        return wanted == null || wanted.isEmpty() || wanted.equals(r.optString(field));
    }

    private long count(Predicate<JSONObject> test) {
        return records.values().stream().filter(test).count();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void error(HttpExchange ex, int status, String message) throws Exception {
        json(ex, status, new JSONObject().put("error", message));
    }

    private static void json(HttpExchange ex, int status, JSONObject body) throws Exception {
        send(ex, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
