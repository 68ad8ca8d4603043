package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the school's server (not part of the app): a small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1:18080. It reads the app's own
 * src/main/assets/config.properties to learn the path of every key it serves, and answers from the
 * data files in stubs/server/data (users, schools, modules per role, ...) plus what the app sends
 * while it runs (kept in memory; every start begins again from the files).
 */
public class SchoolServer {

    public static final int PORT = 18080;

    /** One path's answer. */
    public interface Handler {
        Out handle(Req r) throws Exception;
    }

    /** Handlers of the paths about one item (a lesson, a live class) that the user who asks may use. */
    interface ItemHandler {
        Out handle(Req r, JsonObject u, JsonObject item) throws Exception;
    }

    /** A request: its method, path and all parameters (query, form body or multipart fields). */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public byte[] file;
        public String fileName;
        /** the Cookie header, or null */
        public String cookie;
        /** the Range header, or null */
        public String range;
        /** the sender's address (e.g. "127.0.0.1") */
        public String remote = "";

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The first of the given parameters that was sent, or "". */
        public String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null) {
                    return v;
                }
            }
            return "";
        }
    }

    /** An answer. */
    public static final class Out {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        /** bytes per second the body is sent at; 0: at once */
        int rate;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Out header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static SchoolServer running;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "school-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    final Properties config = new Properties();
    final SchoolData data;

    private SchoolServer(File root) throws Exception {
        Reader in = new InputStreamReader(new FileInputStream(
                new File(root, "src/main/assets/config.properties")), StandardCharsets.UTF_8);
        try {
            config.load(in);
        } finally {
            in.close();
        }
        data = new SchoolData(new File(root, "stubs/server/data"));
        new AccountApi(this).register();
        new AppApi(this).register();
        CourseApi courseApi = new CourseApi(this);
        courseApi.register();
        TeacherExamApi teacherExamApi = new TeacherExamApi(this, courseApi.scenes());
        teacherExamApi.register();
        new VideoApi(this).register();
        new FaqApi(this).register();
        new ExamApi(this).register();
        new StuExamApi(this, teacherExamApi).register();
        new PlayerApi(this).register();
        new SignApi(this).register();
        PrepareApi prepareApi = new PrepareApi(this);
        new SyllabusApi(this, prepareApi).register();
        prepareApi.register();
        new LessonApi(this, prepareApi).register();
        new TeacherCourseApi(this).register();
        new StudentTaskApi(this).register();
        new HomeworkApi(this).register();
        new TeacherHomeworkApi(this).register();
        new TeacherLinkApi(this).register();
        new LiveApi(this).register();
        new MessageApi(this).register();
        new FeedbackApi(this).register();
        new BillApi(this).register();
        new TileApi(this).register();
        new TileTwoApi(this).register();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts the server (a fresh one, loaded from the data files) unless one is running. */
    public static synchronized SchoolServer start() {
        if (running == null) {
            try {
                running = new SchoolServer(findRoot());
                running.http.start();
            } catch (Exception e) {
                running = null;
                throw new IllegalStateException("school server could not start: " + e, e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    private volatile long lastRequestAt = System.currentTimeMillis();

    /** Milliseconds since the running server last got a request (tests wait for the app to go quiet). */
    public static synchronized long idleMillis() {
        return running == null ? Long.MAX_VALUE : System.currentTimeMillis() - running.lastRequestAt;
    }

    /** The last verification code "sent by SMS" to this phone, or null. */
    public static synchronized String lastCode(String mobile) {
        if (running == null) {
            return null;
        }
        synchronized (running.data) {
            return running.data.lastCode(mobile);
        }
    }

    /** What the app uploaded for the user (kind: studyRecords, studyActions, courseHistory, ...), as JSON text; "[]" when nothing. */
    public static synchronized String uploaded(String uid, String kind) {
        if (running == null) {
            return "[]";
        }
        synchronized (running.data) {
            JsonObject u = running.data.byField("uid", uid);
            return u == null ? "[]" : running.data.records(u, kind).toString();
        }
    }

    /** Publishes a newer app release on the running server: the update check offers it and files/app/ serves its package. */
    public static synchronized void release(String versionName, int versionCode) {
        synchronized (running.data) {
            running.data.app.addProperty("versionName", versionName);
            running.data.app.addProperty("versionCode", versionCode);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("school server on http://127.0.0.1:" + PORT + "/ ; paths: " + running.routes.keySet());
        Thread.currentThread().join();
    }

    /** The project root: -Dschool.root, else the first folder upwards from here holding stubs/server/data. */
    static File findRoot() {
        String prop = System.getProperty("school.root");
        if (prop != null) {
            return new File(prop);
        }
        File dir = new File("").getAbsoluteFile();
        while (dir != null && !new File(dir, "stubs/server/data").isDirectory()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            throw new IllegalStateException("no stubs/server/data above " + new File("").getAbsolutePath());
        }
        return dir;
    }

    // ---- routing

    /** Serves the config key's path, taken under the address of the base key (e.g. courseapi). */
    void route(String baseKey, String key, Handler h) {
        String value = config.getProperty(key);
        if (value == null) {
            System.err.println("[school] config.properties has no " + key + "; not served");
            return;
        }
        routes.put(value.startsWith("http") ? pathOf(value) : under(baseKey, value), h);
    }

    /** A path as the app writes it after the address of the base key (e.g. "/mobile/x" after courseapi). */
    String under(String baseKey, String path) {
        return pathOf(config.getProperty(baseKey, "/")) + path;
    }

    /** Serves a fixed path (for addresses the server hands out itself). */
    void routePath(String path, Handler h) {
        routes.put(path, h);
    }

    static String pathOf(String url) {
        String path = URI.create(url.trim()).getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    String base() {
        return "http://127.0.0.1:" + PORT + "/";
    }

    private void serve(HttpExchange ex) {
        lastRequestAt = System.currentTimeMillis();
        Out out;
        try {
            // From the request line as sent: "school//mobile/x" (courseapi ends in "/" and the app adds "/mobile/...")
            // keeps both slashes.
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*$", "");
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Req r = new Req(ex.getRequestMethod(), path);
            r.cookie = ex.getRequestHeaders().getFirst("Cookie");
            r.range = ex.getRequestHeaders().getFirst("Range");
            r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            readBody(ex, r);
            Handler h = routes.get(path);
            if (h == null && path.startsWith("files/")) {
                h = routes.get("files/");
            }
            if (h == null) {
                out = code("-404", "no such path: " + path);
                out.status = 404;
            } else {
                synchronized (data) {
                    out = h.handle(r);
                }
            }
            System.out.println("[school] " + r.method + " /" + path + " -> " + out.status);
        } catch (Exception e) {
            e.printStackTrace();
            out = code("-500", String.valueOf(e));
            out.status = 500;
        }
        try {
            for (Map.Entry<String, String> h : out.headers.entrySet()) {
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            // Like a web server, a request that comes without a session gets a new one in a cookie.
            String sent = ex.getRequestHeaders().getFirst("Cookie");
            if (!out.headers.containsKey("Set-Cookie") && (sent == null || !sent.contains("JSESSIONID="))) {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + java.util.UUID.randomUUID() + "; Path=/");
            }
            ex.getResponseHeaders().set("Content-Type", out.type);
            ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
            OutputStream os = ex.getResponseBody();
            if (out.rate > 0) {
                int chunk = Math.max(1, out.rate / 10);
                for (int off = 0; off < out.body.length; off += chunk) {
                    os.write(out.body, off, Math.min(chunk, out.body.length - off));
                    os.flush();
                    Thread.sleep(100);
                }
            } else {
                os.write(out.body);
            }
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static void parseQuery(String raw, Map<String, String> into) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void readBody(HttpExchange ex, Req r) throws Exception {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, r);
        } else if (type.startsWith("application/x-www-form-urlencoded") || type.isEmpty()) {
            parseQuery(new String(body, StandardCharsets.UTF_8).trim(), r.params);
        } else {
            r.file = body;
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ---- answers

    static Out json(JsonElement e) {
        Out o = new Out();
        o.body = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
        return o;
    }

    static Out code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return json(o);
    }

    static Out code(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return json(o);
    }

    /** {"code":"1", key: value} */
    static Out ok(String key, JsonElement value) {
        return ok(new JsonPrimitive("1"), key, value);
    }

    /** {"code":1, key: value}: the code as a number, for the parsers that read it so */
    static Out okNumber(String key, JsonElement value) {
        return ok(new JsonPrimitive(1), key, value);
    }

    private static Out ok(JsonPrimitive code, String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("code", code);
        o.add(key, value);
        return json(o);
    }

        static Out bytes(String type, byte[] body) {
        Out o = new Out();
        o.type = type;
        o.body = body;
        return o;
    }

    static Out text(String type, String body) {
        return bytes(type, body.getBytes(StandardCharsets.UTF_8));
    }
}
