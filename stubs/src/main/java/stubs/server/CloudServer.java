package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Stand-in for the app's cloud servers (the file, share, offline-task, album backup, personal page, PIM, device
 * security and feedback services), which can't be had here. It listens on 127.0.0.1 and keeps, per user (the token
 * that the sign-in stand-in gives), file contents in a folder and small records of metadata, shares, tasks, feeds,
 * contacts and messages in memory, so that what one call writes the next call reads. Its answers are the JSON that the app's
 * parsers read. The app finds it through the system property "netdisk.server.base" that ServerUrls reads.
 */
public class CloudServer {
    public static final String BASE_PROPERTY = "netdisk.server.base";
    /** The stand-in's data files (the resource and app catalogue, the video plugin package), from the project's root. */
    static final File STUBS = new File("stubs");

    private final HttpServer server;
    /** Requests are served on a pool: an offline download may fetch a URL that this server answers. */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File dataDir;
    private final Map<String, User> users = new ConcurrentHashMap<String, User>();
    /** Share and album ids (and so feed ids), unique across users as the real service's are. */
    final java.util.concurrent.atomic.AtomicLong ids = new java.util.concurrent.atomic.AtomicLong(1000);
    /** Upload-only calls (statistics, reports): path and form fields, then the uploaded file part's bytes in Base64. */
    public final List<String> received = new ArrayList<String>();

    private CloudServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /**
     * Starts on the given port (0 picks one) and points the app at it. Some app classes read the address once, so
     * within one process 0 takes the port the last server had, while it is free.
     */
    public static CloudServer start(int port) throws IOException {
        File dir = Files.createTempDirectory("cloudserver").toFile();
        String last = System.getProperty("netdisk.server.port");
        CloudServer s;
        try {
            s = new CloudServer(port == 0 && last != null ? Integer.parseInt(last) : port, dir);
        } catch (java.net.BindException e) {
            s = new CloudServer(port, dir);
        }
        System.setProperty("netdisk.server.port", String.valueOf(s.server.getAddress().getPort()));
        System.setProperty(BASE_PROPERTY, s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The user that a token stands for; the token is the session the sign-in stand-in makes. */
    public User user(String token) {
        // Any non-empty token is accepted, and an unknown one gets a new empty user, while the
        // real service refuses sessions it did not issue.
        User u = users.get(token);
        if (u == null) {
            u = new User(token, new File(dataDir, Integer.toHexString(token.hashCode())));
            users.put(token, u);
        }
        return u;
    }

    java.util.Collection<User> usersSnapshot() {
        return new ArrayList<User>(users.values());
    }

    /** A user by its public key (uk), as share links name it. */
    User userByUk(String uk) {
        for (User u : users.values()) {
            if (String.valueOf(u.uk).equals(uk)) {
                return u;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Request r = new Request(this, ex);
            answer = route(r);
            status = r.status;
            type = r.type;
        } catch (Exception e) {
            answer = "{\"errno\":2,\"error_code\":31023}";
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : type);
        if (ex.getRequestURI().getPath().startsWith("/rest/2.0/pcs/")) {
            // The file service's answers (files, thumbnails) name their request, as the app checks on thumbnails.
            ex.getResponseHeaders().set("x-bs-request-id", Long.toHexString(System.nanoTime()));
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(Request r) throws Exception {
        String p = r.path;
        if (p.equals("/api/statistics")) {
            // The statistics upload carries no token: it is kept whoever sends it.
            return keep(r);
        }
        if (p.equals("/wap/expansion")) {
            return FileService.expansion(this, r);
        }
        if (p.startsWith("/plugin/")) {
            File f = new File(STUBS, p.substring(1));
            if (!f.isFile()) {
                r.status = 404;
                return FileService.error(FileService.NOT_EXIST);
            }
            return Files.readAllBytes(f.toPath());
        }
        if (p.startsWith("/api/") || p.startsWith("/rest/2.0/pcs/") || p.startsWith("/rest/2.0/services/cloud_dl")
                || p.startsWith("/share/") || p.startsWith("/activity/") || p.startsWith("/rest/2.0/membership")) {
            Object a = FileService.handle(this, r);
            if (a != null) {
                return a;
            }
        }
        if (p.startsWith("/rest/2.0/xcloud/lock") || p.startsWith("/rest/2.0/xcloud/photo")) {
            Object a = AlbumService.handle(r, r.user());
            if (a != null) {
                return a;
            }
        }
        if (p.startsWith("/rest/2.0/xcloud/dm")) {
            return DeviceService.handle(r, r.user());
        }
        if (p.startsWith("/api_mobile")) {
            return FeedbackService.handle(this, r);
        }
        if (p.startsWith("/rest/2.0/pim/")) {
            User u = r.user();
            String command = p.substring(14);
            Object a = u == null ? FileService.error(FileService.NOT_LOGGED_IN)
                    : command.matches("contacts|contactgroup|contactmember") ? ContactService.handle(r, u, command)
                    : PimService.handle(this, r, u, command);
            if (a != null) {
                return a;
            }
        }
        if (p.startsWith("/pcloud/")) {
            User u = r.user();
            Object a = u == null ? FileService.error(FileService.NOT_LOGGED_IN) : FeedService.handle(this, r, u, p.substring(8));
            if (a != null) {
                return a;
            }
        }
        return keep(r);
    }

    private Object keep(Request r) throws Exception {
        synchronized (received) {
            received.add(r.path + " " + r.params + (r.file == null ? "" : " " + java.util.Base64.getEncoder().encodeToString(r.file)));
        }
        return new JSONObject().put("errno", 0).put("error_code", 0);
    }

    /** One request: its path, query and form parameters, uploaded file part and the caller's token. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public byte[] file;
        /** Every uploaded file part, by its field name. */
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
        public final byte[] body;
        public final String token;
        int status = 200;
        /** The answer's content type, when it is not JSON (or bytes). */
        String type = "application/json; charset=utf-8";
        final CloudServer server;

        Request(CloudServer server, HttpExchange ex) throws IOException {
            this.server = server;
            String p = ex.getRequestURI().getRawPath();
            int amp = p.indexOf('&');
            // A query joined to the path with no '?' (share's "pset" + "&cuid=...") still names the call.
            path = decode(amp < 0 ? p : p.substring(0, amp));
            parse(amp < 0 ? null : p.substring(amp + 1));
            parse(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            String t = params.get("access_token");
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (t == null && cookie != null) {
                for (String c : cookie.split(";")) {
                    if (c.trim().startsWith("BDUSS=")) {
                        t = c.trim().substring(6);
                    }
                }
            }
            token = t != null ? t : params.get("BDUSS");
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name, int dflt) {
            String v = params.get(name);
            try {
                return v == null ? dflt : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** The caller's user, or null when no token came. */
        public User user() {
            return token == null || token.length() == 0 ? null : server.user(token);
        }

        private void parse(String query) {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                params.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private void parseMultipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                int n = headers.indexOf("name=\"");
                if (n < 0) {
                    continue;
                }
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                String value = part.substring(head + 4, part.length() - 2);
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    file = bytes;
                    files.put(name, bytes);
                } else {
                    params.put(decode(name), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
