/*
 * Routes each request by its path. Share calls and the settings call run before the sign-in check;
 * all other calls need a user and split into PCS file calls, download tasks, membership, the space
 * claim and the /api/ calls, with null for an unknown path. Anything that reads or changes a
 * user's files, blocks, grants or tasks holds that user's lock, except fetch, which downloads
 * outside it. An upload takes two steps: the upload call stores each block by its md5, and create
 * joins the named blocks, giving 10 if one is missing.
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.CloudServer.Request;
import stubs.server.User.Entry;

/**
 * The server stand-in's file service: the pan API (list, diff, meta, search, create, file manager, quota, user
 * settings), the PCS file calls (block upload, download, thumbnail, unzip), shares and albums, the offline-download
 * tasks, the space claim, the quota tasks and their page, and the resource and app catalogue.
 * Error numbers are the ones the app's NetdiskErrorCode names: -9 no such file, -8 exists, -7 bad name, -6 no login.
 */
class FileService {
    static final int NOT_LOGGED_IN = -6;
    static final int NAME_INVALID = -7;
    static final int ALREADY_EXISTS = -8;
    static final int NOT_EXIST = -9;
    static final int NOT_ALLOWED = 31045;
    /** The space that the app's space claim grants. */
    static final long CLAIM_SPACE = 1L << 40;
    /** The quota tasks that /api/task/create keeps (by type, with their names); each grants TASK_SPACE once. */
    static final String[][] TASKS = {{"7", "Log in"}, {"9", "Back up photos"}};
    static final long TASK_SPACE = 1L << 30;

    private FileService() {
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("errno", 0).put("request_id", System.nanoTime());
    }

    static JSONObject error(int errno) throws Exception {
        return new JSONObject().put("errno", errno).put("error_code", errno).put("request_id", System.nanoTime());
    }

    /** The answer, or null for a path that this service does not know. */
    static Object handle(CloudServer server, Request r) throws Exception {
        String p = r.path;
        User u = r.user();
        if (p.startsWith("/share/")) {
            return share(server, r, u, p.substring(7));
        }
        if (p.equals("/api/cfginvoke")) {
            // The server's settings, asked for before any sign-in: no browser download folder is configured.
            JSONObject cfg = new JSONObject();
            if (r.get("cfg") != null && r.get("cfg").contains("android_path")) {
                cfg.put("android_path", new JSONObject().put("ver", 1).put("browser_download_url", new JSONArray()));
            }
            return ok().put("cfg", cfg);
        }
        if (u == null) {
            return error(NOT_LOGGED_IN);
        }
        if (p.startsWith("/rest/2.0/pcs/")) {
            return pcs(server, r, u, p.substring(14));
        }
        if (p.startsWith("/rest/2.0/services/cloud_dl")) {
            return restTask(r, u);
        }
        if (p.startsWith("/rest/2.0/membership")) {
            // No billing here: nobody has paid, and no product is handed out.
            return "query".equals(r.get("method")) ? ok().put("product_infos", new JSONArray())
                    : error(NOT_ALLOWED).put("error_code", NOT_ALLOWED);
        }
        if (p.startsWith("/activity/")) {
            return activity(r, u, p.substring(10));
        }
        String api = p.substring(5);
        switch (api) {
            case "filediff":
                return diff(r, u);
            case "list":
                return list(r, u);
            case "categorylist":
                return categoryList(r, u);
            case "categoryinfo":
                return categoryInfo(u);
            case "search":
                return search(r, u);
            case "filemetas":
                return metas(r, u);
            case "create":
                return create(r, u);
            case "precreate":
                return precreate(r, u);
            case "filemanager":
                return manage(r, u);
            case "quota":
                return ok().put("total", User.QUOTA + u.granted()).put("used", u.used());
            case "userconf":
                return userConf(r, u);
            case "unzip":
                return unzip(server, r, u, r.get("path"));
            case "shorturlinfo":
                return shortUrlInfo(server, r);
            case "version/getlatestversion":
                return ok().put("version", "").put("force_update", 0);
            case "account/uinfo":
                return FeedService.myUk(u);
            case "account/thirdinfo":
                return ok().put("bind_info", new JSONArray());
            case "task/create":
                for (String[] task : TASKS) {
                    if (task[0].equals(r.get("type"))) {
                        synchronized (u) {
                            if (!u.grants.containsKey(task[0])) {
                                u.grants.put(task[0], TASK_SPACE);
                            }
                        }
                        return ok();
                    }
                }
                return error(2);
            case "task/query":
                synchronized (u) {
                    JSONObject detail = new JSONObject();
                    for (String claim : u.grants.keySet()) {
                        detail.put(claim, 1);
                    }
                    return ok().put("task_quota", u.granted()).put("total_quota", CLAIM_SPACE + TASKS.length * TASK_SPACE)
                            .put("task_detail", detail);
                }
            case "operarecord":
                return ok().put("list", new JSONArray());
            default:
                if (api.startsWith("resource/")) {
                    return resource(r, api.substring(9));
                }
                return null;
        }
    }

    /** /wap/expansion?bduss=…, the "Earn more space" page: the user's quota tasks and claim, and the space each gave. */
    static String expansion(CloudServer server, Request r) {
        r.type = "text/html; charset=utf-8";
        if (r.get("bduss") == null || r.get("bduss").isEmpty()) {
            return "<html><body><p>Not logged in</p></body></html>";
        }
        User u = server.user(r.get("bduss"));
        StringBuilder html = new StringBuilder("<html><body><h1>Earn more space</h1><ul>");
        synchronized (u) {
            for (String[] task : TASKS) {
                Long space = u.grants.get(task[0]);
                html.append("<li>").append(task[1]).append(": ")
                        .append(space == null ? "not done yet" : "done, " + (space >> 30) + " GB").append("</li>");
            }
            if (u.grants.containsKey("volume360")) {
                html.append("<li>Space claim: ").append(u.grants.get("volume360") >> 30).append(" GB</li>");
            }
            return html.append("</ul><p>Space earned: ").append(u.granted() >> 30).append(" GB</p></body></html>").toString();
        }
    }

    /**
     * The space claim (/activity/query and /activity/receive of type "volume360"): it grants 1T, as the app's own
     * texts name it, once per user; "total" is all the space the user was granted. Another claim has ended (1123), and
     * one claimed before is done (1122).
     */
    private static JSONObject activity(Request r, User u, String what) throws Exception {
        String claim = r.get("type");
        synchronized (u) {
            if (!"volume360".equals(claim)) {
                return error(1123);
            }
            if (u.grants.containsKey(claim)) {
                return error(1122);
            }
            if (what.equals("receive")) {
                u.grants.put(claim, CLAIM_SPACE);
            }
            return ok().put("total", u.granted());
        }
    }

    /**
     * The hot resources, the resources of a category, the apps that open a file type and one app's detail, from the
     * catalogue in stubs/catalogue.json; a list's version is taken from its content, so it changes with the catalogue.
     */
    private static JSONObject resource(Request r, String what) throws Exception {
        JSONObject catalogue = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                new java.io.File(CloudServer.STUBS, "catalogue.json").toPath()), "UTF-8"));
        if (what.equals("appdetail")) {
            for (JSONObject app : select(catalogue.getJSONArray("apps"), null, 0)) {
                if (app.getInt("id") == r.getInt("id", -1)) {
                    return new JSONObject(app.toString()).put("errno", 0);
                }
            }
            return error(NOT_EXIST);
        }
        int rtype = what.equals("latestversion") ? r.getInt("rtype", 0)
                : what.equals("hotlist") ? 1 : what.equals("categorylist") ? 2 : what.equals("applist") ? 3 : 0;
        List<JSONObject> list = rtype == 1 ? select(catalogue.getJSONArray("resources"), "hot", 1)
                : rtype == 2 ? select(catalogue.getJSONArray("resources"), "type", r.getInt("type", 0))
                : rtype == 3 ? select(catalogue.getJSONArray("apps"), null, 0) : null;
        if (list == null) {
            return error(2);
        }
        if (what.equals("latestversion")) {
            return ok().put("version", (list.toString().hashCode() & 0x7fffffffL) + 1);
        }
        int start = r.getInt("start", 0), limit = r.getInt("limit", 100);
        return ok().put("total", list.size())
                .put("list", new JSONArray(list.subList(Math.min(start, list.size()), Math.min(list.size(), start + limit))));
    }

    /** The catalogue entries whose key has the value (all when the key is null). */
    private static List<JSONObject> select(JSONArray entries, String key, int value) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < entries.length(); i++) {
            if (key == null || entries.getJSONObject(i).optInt(key) == value) {
                list.add(entries.getJSONObject(i));
            }
        }
        return list;
    }

    private static JSONObject diff(Request r, User u) throws Exception {
        synchronized (u) {
            String cursor = r.get("cursor");
            boolean reset = cursor == null || cursor.equals("null");
            JSONObject entries = new JSONObject();
            if (reset) {
                for (Entry e : u.files.values()) {
                    if (!e.path.equals("/")) {
                        entries.put(String.valueOf(e.fsId), e.json());
                    }
                }
            } else {
                int from;
                try {
                    from = Integer.parseInt(cursor);
                } catch (NumberFormatException e) {
                    return error(2);
                }
                for (int i = Math.max(from, 0); i < u.changes.size(); i++) {
                    Entry e = u.changes.get(i);
                    entries.put(e.fsId + "-" + i, e.json());
                }
            }
            return ok().put("reset", reset).put("entries", entries).put("has_more", false)
                    .put("cursor", String.valueOf(u.changes.size()));
        }
    }

    private static JSONObject list(Request r, User u) throws Exception {
        String dir = r.get("dir");
        synchronized (u) {
            Entry d = u.files.get(dir);
            if (d == null || !d.dir) {
                return error(NOT_EXIST);
            }
            return ok().put("list", page(sorted(u.children(dir), r), r.getInt("start", 0), r.getInt("limit", 1000)));
        }
    }

    private static JSONObject categoryList(Request r, User u) throws Exception {
        int category = r.getInt("category", 0);
        List<Entry> found = new ArrayList<Entry>();
        synchronized (u) {
            for (Entry e : u.files.values()) {
                if (!e.dir && e.category() == category) {
                    found.add(e);
                }
            }
        }
        int num = r.getInt("num", 100);
        return ok().put("info", page(sorted(found, r), (r.getInt("page", 1) - 1) * num, num));
    }

    private static JSONObject categoryInfo(User u) throws Exception {
        JSONObject info = new JSONObject();
        synchronized (u) {
            for (int c = 1; c <= 7; c++) {
                long total = 0, size = 0;
                for (Entry e : u.files.values()) {
                    if (!e.dir && e.category() == c) {
                        total++;
                        size += e.size;
                    }
                }
                info.put(String.valueOf(c), new JSONObject().put("id", c).put("total", total).put("size", size));
            }
        }
        return ok().put("info", info);
    }

    private static JSONObject search(Request r, User u) throws Exception {
        String key = r.get("key") == null ? "" : r.get("key").toLowerCase(Locale.getDefault());
        String dir = r.get("dir") == null ? "/" : r.get("dir");
        boolean recursion = r.params.containsKey("recursion");
        List<Entry> found = new ArrayList<Entry>();
        synchronized (u) {
            for (Entry e : u.files.values()) {
                boolean inDir = recursion ? e.path.startsWith(dir.endsWith("/") ? dir : dir + "/")
                        : User.parent(e.path).equals(dir);
                if (inDir && e.name().toLowerCase(Locale.getDefault()).contains(key)) {
                    found.add(e);
                }
            }
        }
        return ok().put("list", page(found, 0, found.size()));
    }

    private static JSONObject metas(Request r, User u) throws Exception {
        JSONArray info = new JSONArray();
        JSONArray target = User.array(r.get("target"));
        synchronized (u) {
            for (int i = 0; i < target.length(); i++) {
                Entry e = u.files.get(target.getString(i));
                if (e == null) {
                    return error(NOT_EXIST);
                }
                JSONObject o = e.json();
                if (r.get("dlink") != null) {
                    o.put("dlink", r.server.baseUrl() + "/rest/2.0/pcs/file?method=download&path="
                            + java.net.URLEncoder.encode(e.path, "UTF-8") + "&access_token=" + u.token);
                }
                info.put(o);
            }
        }
        return ok().put("info", info);
    }

    /** Creates a folder, or commits a file from the blocks uploaded before (a.k.a. rapid upload when all known). */
    private static JSONObject create(Request r, User u) throws Exception {
        String path = r.get("path");
        if (path == null || !path.startsWith("/") || path.endsWith("/") || path.matches(".*[\\\\:*?\"<>|].*")) {
            return error(NAME_INVALID);
        }
        synchronized (u) {
            if (u.files.containsKey(path)) {
                if (r.params.containsKey("norename")) {
                    return error(ALREADY_EXISTS);
                }
                path = u.freePath(path);
            }
            Entry e;
            if ("1".equals(r.get("isdir"))) {
                e = u.add(path, true, null);
            } else {
                JSONArray blocks = User.array(r.get("block_list"));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int i = 0; i < blocks.length(); i++) {
                    byte[] b = u.blocks.get(blocks.getString(i));
                    if (b == null) {
                        return error(10);
                    }
                    out.write(b);
                }
                e = u.add(path, false, out.toByteArray());
            }
            return ok().put("fs_id", e.fsId).put("path", e.path).put("ctime", e.ctime).put("mtime", e.mtime)
                    .put("isdir", e.dir ? 1 : 0).put("status", 0).put("size", e.size).put("md5", e.md5);
        }
    }

    /** Tells which blocks (by md5) of an upload the server lacks. */
    private static JSONObject precreate(Request r, User u) throws Exception {
        JSONArray blocks = User.array(r.get("block_list"));
        JSONArray missing = new JSONArray();
        synchronized (u) {
            for (int i = 0; i < blocks.length(); i++) {
                if (!u.blocks.containsKey(blocks.getString(i))) {
                    missing.put(blocks.getString(i));
                }
            }
        }
        return ok().put("block_list", missing).put("return_type", missing.length() == 0 ? 2 : 1);
    }

    private static JSONObject manage(Request r, User u) throws Exception {
        String opera = r.get("opera");
        JSONArray list = User.array(r.get("filelist"));
        JSONArray info = new JSONArray();
        int errno = 0;
        synchronized (u) {
            for (int i = 0; i < list.length(); i++) {
                Object item = list.get(i);
                String path = item instanceof JSONObject ? ((JSONObject) item).getString("path") : item.toString();
                int result = 0;
                if (!u.files.containsKey(path) || path.equals("/")) {
                    result = NOT_EXIST;
                } else if ("delete".equals(opera)) {
                    u.delete(path);
                } else {
                    JSONObject o = (JSONObject) item;
                    String name = o.optString("newname", path.substring(path.lastIndexOf('/') + 1));
                    String dest = "rename".equals(opera) ? User.parent(path) : o.optString("dest", "/");
                    String to = (dest.equals("/") ? "" : dest) + "/" + name;
                    if (name.length() == 0 || name.contains("/")) {
                        result = NAME_INVALID;
                    } else if (u.files.containsKey(to) || to.startsWith(path + "/")) {
                        result = ALREADY_EXISTS;
                    } else {
                        u.copy(path, to, !"copy".equals(opera));
                    }
                }
                if (result != 0) {
                    errno = 12;
                }
                info.put(new JSONObject().put("errno", result).put("path", path));
            }
        }
        return ok().put("errno", errno).put("info", info);
    }

    private static JSONObject userConf(Request r, User u) throws Exception {
        String key = r.get("item_key");
        synchronized (u) {
            if ("set".equals(r.get("method"))) {
                u.conf.put(key, r.get("item_value"));
                return ok();
            }
            String value = u.conf.get(key);
            return ok().put("item_key", key).put("item_value", value == null ? "" : value)
                    .put("list", new JSONArray().put(new JSONObject().put("item_key", key)
                            .put("item_value", value == null ? "" : value)));
        }
    }

    private static Object pcs(CloudServer server, Request r, User u, String what) throws Exception {
        String method = r.get("method");
        if (what.startsWith("thumbnail")) {
            Entry e = u.files.get(r.get("path"));
            return e == null ? error(NOT_EXIST) : u.content(e);
        }
        if ("upload".equals(method)) {
            if (r.file == null) {
                return error(31062).put("error_code", 31062);
            }
            String md5 = User.md5(r.file);
            synchronized (u) {
                u.blocks.put(md5, r.file);
            }
            return new JSONObject().put("md5", md5).put("request_id", System.nanoTime());
        }
        if ("download".equals(method) || "unzipdownload".equals(method)) {
            Entry e = u.files.get(r.get("path"));
            if (e == null || e.dir) {
                r.status = 404;
                return error(NOT_EXIST).put("error_code", 31066);
            }
            byte[] data = u.content(e);
            if ("unzipdownload".equals(method)) {
                data = unzipEntry(data, r.get("subpath"));
                if (data == null) {
                    r.status = 404;
                    return error(NOT_EXIST).put("error_code", 31066);
                }
            }
            return data;
        }
        if ("locateupload".equals(method) || "locatedownload".equals(method)) {
            return ok().put("host", server.baseUrl()).put("server", new JSONArray().put(server.baseUrl()))
                    .put("expire", 3600);
        }
        if ("unzipcopy".equals(method)) {
            Entry e = u.files.get(r.get("path"));
            byte[] data = e == null ? null : unzipEntry(u.content(e), r.get("subpath"));
            if (data == null) {
                return error(NOT_EXIST);
            }
            String sub = r.get("subpath");
            String to = r.get("topath") + "/" + sub.substring(sub.lastIndexOf('/') + 1);
            u.add(u.freePath(to.replace("//", "/")), false, data);
            return ok();
        }
        return null;
    }

    /** Lists one folder of a zip file in the user's files, or in the sharer's for a share (shareid and uk). */
    private static JSONObject unzip(CloudServer server, Request r, User u, String path) throws Exception {
        if (r.get("shareid") != null) {
            u = server.userByUk(r.get("uk"));
            JSONObject s = u == null ? null : u.shares.get(Long.valueOf(r.get("shareid")));
            if (s == null || !inShare(sharedEntries(u, s), path)) {
                return error(NOT_EXIST);
            }
        }
        Entry e = u.files.get(path);
        if (e == null) {
            return error(NOT_EXIST);
        }
        String sub = r.get("subpath") == null || r.get("subpath").equals("/") ? "" : r.get("subpath").replaceAll("^/+", "");
        if (sub.length() > 0 && !sub.endsWith("/")) {
            sub += "/";
        }
        JSONArray list = new JSONArray();
        List<String> seen = new ArrayList<String>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(u.content(e)))) {
            for (ZipEntry z; (z = zip.getNextEntry()) != null;) {
                String n = z.getName();
                if (!n.startsWith(sub) || n.length() == sub.length()) {
                    continue;
                }
                String rest = n.substring(sub.length());
                boolean dir = rest.contains("/");
                String name = dir ? rest.substring(0, rest.indexOf('/')) : rest;
                if (!seen.contains(name)) {
                    seen.add(name);
                    list.put(new JSONObject().put("file_name", name).put("isdir", dir ? 1 : 0)
                            .put("size", dir ? 0 : CloudServer.readAll(zip).length));
                }
            }
        }
        int start = r.getInt("start", 0), limit = r.getInt("limit", 100);
        JSONArray pageList = new JSONArray();
        for (int i = start; i < Math.min(list.length(), start + limit); i++) {
            pageList.put(list.get(i));
        }
        return ok().put("total", list.length()).put("time", 0).put("list", pageList);
    }

    private static byte[] unzipEntry(byte[] zipData, String subPath) throws Exception {
        String want = subPath == null ? "" : subPath.replaceAll("^/+", "");
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipData))) {
            for (ZipEntry z; (z = zip.getNextEntry()) != null;) {
                if (z.getName().equals(want)) {
                    return CloudServer.readAll(zip);
                }
            }
        }
        return null;
    }

    private static Object share(CloudServer server, Request r, User u, String what) throws Exception {
        if (what.equals("pset") || what.equals("album")) {
            if (u == null) {
                return error(NOT_LOGGED_IN);
            }
            JSONArray paths = User.array(r.get("path_list"));
            synchronized (u) {
                for (int i = 0; i < paths.length(); i++) {
                    if (!u.files.containsKey(paths.getString(i))) {
                        return error(NOT_EXIST);
                    }
                }
                long id = server.ids.getAndIncrement();
                if (what.equals("album")) {
                    // The stand-in's own call, for an album that the user made on another client: its files, which
                    // the user's feed carries and the album calls answer from (records "album").
                    u.records("album").add(new JSONObject().put("album_id", String.valueOf(id)).put("title", r.get("title"))
                            .put("paths", paths).put("time", User.now()));
                    return ok().put("album_id", String.valueOf(id));
                }
                String shortUrl = Long.toString(u.uk, 36) + Long.toString(id, 36);
                u.shares.put(id, new JSONObject().put("paths", paths).put("pwd", r.get("pwd") == null ? "" : r.get("pwd"))
                        .put("shorturl", shortUrl).put("time", User.now()));
                return ok().put("shareid", id).put("link", server.baseUrl() + "/s/" + shortUrl)
                        .put("premis", r.get("pwd") != null);
            }
        }
        User owner = server.userByUk(r.get(what.equals("transfer") ? "from" : "uk"));
        JSONObject s = owner == null ? null : owner.shares.get(Long.valueOf(r.get("shareid") == null ? "-1" : r.get("shareid")));
        if (s == null) {
            return error(NOT_EXIST);
        }
        if (s.getString("pwd").length() > 0 && !s.getString("pwd").equals(r.get("sekey"))) {
            return error(-19);
        }
        List<Entry> shared = sharedEntries(owner, s);
        if (what.equals("list")) {
            List<Entry> list = new ArrayList<Entry>();
            String dir = r.get("dir");
            if (dir != null && inShare(shared, dir)) {
                list = owner.children(dir);
            } else if (r.get("fid") != null) {
                for (Entry e : shared) {
                    if (String.valueOf(e.fsId).equals(r.get("fid"))) {
                        list.add(e);
                    }
                }
            } else {
                list = shared;
            }
            JSONArray entries = new JSONArray();
            for (Entry e : list) {
                entries.put(shared(server, owner, e));
            }
            return ok().put("list", entries);
        }
        Entry e = r.get("path") == null ? null : owner.files.get(r.get("path"));
        if (what.equals("meta") || what.equals("getdlink")) {
            if (e == null || !inShare(shared, e.path)) {
                return error(NOT_EXIST);
            }
            JSONObject o = shared(server, owner, e);
            return what.equals("meta") ? ok().put("list", new JSONArray().put(o)).put("info", new JSONArray().put(o))
                    : ok().put("dlink", o.getString("dlink"));
        }
        if (what.equals("transfer")) {
            if (u == null) {
                return error(NOT_LOGGED_IN);
            }
            String dest = r.get("path") == null || r.get("path").length() == 0 ? "/我的资源" : r.get("path");
            JSONArray list = User.array(r.get("filelist"));
            JSONArray info = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                Entry src = owner.files.get(list.getString(i));
                if (src == null || !inShare(shared, src.path)) {
                    info.put(new JSONObject().put("errno", NOT_EXIST).put("path", list.getString(i)));
                    continue;
                }
                transfer(owner, src, u, dest);
                info.put(new JSONObject().put("errno", 0).put("path", list.getString(i)));
            }
            return ok().put("info", info);
        }
        if (what.equals("autoincre")) {
            synchronized (owner) {
                s.put("vCnt", s.optInt("vCnt") + 1);
            }
            return ok();
        }
        if (what.equals("unzipdownload")) {
            return e == null || !inShare(shared, e.path) ? error(NOT_EXIST)
                    : ok().put("url", server.baseUrl() + "/rest/2.0/pcs/file?method=unzipdownload&path="
                            + java.net.URLEncoder.encode(e.path, "UTF-8") + "&subpath="
                            + java.net.URLEncoder.encode(String.valueOf(r.get("subpath")), "UTF-8") + "&access_token=" + owner.token);
        }
        return null;
    }

    /** A shared entry as the share calls give it: with its download link, and an image's thumbnails. */
    private static JSONObject shared(CloudServer server, User owner, Entry e) throws Exception {
        String path = java.net.URLEncoder.encode(e.path, "UTF-8");
        JSONObject o = e.json().put("dlink", server.baseUrl() + "/rest/2.0/pcs/file?method=download&path=" + path
                + "&access_token=" + owner.token);
        if (e.category() == 3) {
            String thumb = server.baseUrl() + "/rest/2.0/pcs/thumbnail?path=" + path + "&access_token=" + owner.token;
            o.put("thumbs", new JSONObject().put("url1", thumb).put("url3", thumb));
        }
        return o;
    }

    /** Copies another user's file or folder, and all below it, into a folder of the user's under a free name. */
    static void transfer(User owner, Entry src, User u, String dest) throws Exception {
        synchronized (u) {
            String to = u.freePath((dest.equals("/") ? "" : dest) + "/" + src.name());
            for (Entry c : new ArrayList<Entry>(owner.files.values())) {
                if (c.path.equals(src.path) || c.path.startsWith(src.path + "/")) {
                    u.add(to + c.path.substring(src.path.length()), c.dir, c.dir ? null : owner.content(c));
                }
            }
        }
    }

    static List<Entry> sharedEntries(User owner, JSONObject share) throws Exception {
        List<Entry> list = new ArrayList<Entry>();
        JSONArray paths = share.getJSONArray("paths");
        for (int i = 0; i < paths.length(); i++) {
            Entry e = owner.files.get(paths.getString(i));
            if (e != null) {
                list.add(e);
            }
        }
        return list;
    }

    static boolean inShare(List<Entry> shared, String path) {
        for (Entry e : shared) {
            if (path.equals(e.path) || path.startsWith(e.path + "/")) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject shortUrlInfo(CloudServer server, Request r) throws Exception {
        String shortUrl = r.get("shorturl");
        for (User owner : new ArrayList<User>(server.usersSnapshot())) {
            for (java.util.Map.Entry<Long, JSONObject> s : owner.shares.entrySet()) {
                if (s.getValue().getString("shorturl").equals(shortUrl)) {
                    List<Entry> list = sharedEntries(owner, s.getValue());
                    String dir = r.get("dir");
                    if (dir != null && dir.length() > 0 && !dir.equals("/") && inShare(list, dir)) {
                        list = owner.children(dir);
                    }
                    int pageNo = r.get("page") == null ? 1 : Integer.parseInt(r.get("page"));
                    return ok().put("list", page(list, (pageNo - 1) * 100, 100)).put("shareid", String.valueOf(s.getKey()))
                            .put("uk", String.valueOf(owner.uk)).put("root", 1).put("page", pageNo).put("dir", dir);
                }
            }
        }
        return error(NOT_EXIST);
    }

    private static JSONObject restTask(Request r, User u) throws Exception {
        String method = r.get("method");
        if ("add_task".equals(method) || "add_yunbotask".equals(method)) {
            JSONObject t;
            synchronized (u) {
                // A BT task (type 2) names a torrent in the user's files; the others a URL.
                int type = r.getInt("type", 0);
                String key = type == 2 ? "source_path" : "source_url";
                String source = r.get(key);
                for (JSONObject o : u.restTasks.values()) {
                    if (source != null && source.equals(o.optString(key)) && o.getInt("status") != 8) {
                        return error(36016).put("error_code", 36016).put("task_id", o.getString("task_id"));
                    }
                }
                long id = u.nextId++;
                String save = User.norm(r.get("save_path") == null ? "/" : r.get("save_path"));
                String name = source == null ? String.valueOf(id) : source.substring(source.lastIndexOf('/') + 1);
                t = new JSONObject().put("task_id", String.valueOf(id)).put(key, source).put("type", type)
                        .put("selected_idx", r.get("selected_idx")).put("save_path", save).put("task_name", name)
                        .put("status", 1).put("create_time", User.now()).put("start_time", User.now())
                        .put("file_size", 0).put("finished_size", 0).put("od_type", 0).put("result", 0);
                u.restTasks.put(id, t);
            }
            fetch(u, t);
            return ok().put("task_id", t.getString("task_id")).put("rapid_download", 0);
        }
        synchronized (u) {
            if ("query_task".equals(method)) {
                JSONObject info = new JSONObject();
                for (String id : (r.get("task_ids") == null ? "" : r.get("task_ids")).split(",")) {
                    JSONObject t = id.isEmpty() ? null : u.restTasks.get(Long.valueOf(id.trim()));
                    info.put(id.trim(), t == null ? new JSONObject().put("result", 1).put("status", 8) : t);
                }
                return ok().put("task_info", info);
            }
            if ("list_task".equals(method)) {
                JSONArray list = new JSONArray();
                int status = r.getInt("status", 255);
                for (JSONObject t : u.restTasks.values()) {
                    if (status == 255 || t.getInt("status") == status) {
                        list.put(t);
                    }
                }
                return ok().put("total", list.length()).put("task_info", list);
            }
            if ("cancel_task".equals(method) || "delete_task".equals(method)) {
                JSONObject t = u.restTasks.get(Long.valueOf(r.get("task_id")));
                if (t == null) {
                    return error(36017).put("error_code", 36017);
                }
                if ("delete_task".equals(method)) {
                    u.restTasks.remove(Long.valueOf(r.get("task_id")));
                } else {
                    t.put("status", 8);
                }
                return ok().put("task_id", r.get("task_id"));
            }
            if ("query_sinfo".equals(method) || "query_sharedsinfo".equals(method)) {
                return torrentInfo(r, u);
            }
        }
        return null;
    }

    /**
     * Downloads the task's sources into its save path, outside the user's lock (a source may be on this server): the
     * URL, or the chosen files of a BT task's torrent from the torrent's web seed ("url-list"), which has no peers here.
     * Only addresses on this machine can be reached; a source that can't be had leaves "resource not found" (3).
     */
    private static void fetch(User u, JSONObject t) throws Exception {
        List<String[]> sources = new ArrayList<String[]>();
        try {
            if (t.getInt("type") == 2) {
                torrentSources(u, t, sources);
            } else {
                sources.add(new String[] {t.getString("source_url"), t.getString("task_name")});
            }
            for (String[] s : sources) {
                String host = new URL(s[0]).getHost();
                if (!host.equals("127.0.0.1") && !host.equals("localhost")) {
                    throw new IOException("not on this machine: " + s[0]);
                }
            }
        } catch (Exception e) {
            t.put("status", 3);
            return;
        }
        JSONArray saved = new JSONArray();
        long size = 0;
        String save = t.getString("save_path");
        for (String[] s : sources) {
            byte[] data;
            try (InputStream in = new URL(s[0]).openStream()) {
                data = CloudServer.readAll(in);
            } catch (IOException e) {
                t.put("status", 5);
                return;
            }
            Entry e = u.add(u.freePath((save.equals("/") ? "" : save) + "/" + s[1]), false, data);
            saved.put(new JSONObject().put("file_name", e.name()).put("file_size", data.length));
            size += data.length;
            t.put("fsid", e.fsId);
        }
        t.put("status", 0).put("file_size", size).put("finished_size", size).put("finish_time", User.now())
                .put("file_list", saved);
    }

    /** The chosen files of a BT task's torrent ("selected_idx": 1-based, "0" or none for all): {web seed URL, path}. */
    private static void torrentSources(User u, JSONObject t, List<String[]> sources) throws Exception {
        Map<?, ?> torrent = torrent(u, u.files.get(t.getString("source_path")));
        Map<?, ?> info = (Map<?, ?>) torrent.get("info");
        Object seeds = torrent.get("url-list");
        String seed = (String) (seeds instanceof List ? ((List<?>) seeds).get(0) : seeds);
        String name = utf8(info.get("name"));
        t.put("task_name", name);
        List<String> chosen = java.util.Arrays.asList(t.optString("selected_idx").split(","));
        boolean all = chosen.contains("0") || chosen.contains("");
        List<?> files = (List<?>) info.get("files");
        if (files == null) {
            sources.add(new String[] {seed.endsWith("/") ? seed + encode(name) : seed, name});
        }
        for (int i = 0; files != null && i < files.size(); i++) {
            if (all || chosen.contains(String.valueOf(i + 1))) {
                String path = name, url = (seed.endsWith("/") ? seed : seed + "/") + encode(name);
                for (Object part : (List<?>) ((Map<?, ?>) files.get(i)).get("path")) {
                    path += "/" + utf8(part);
                    url += "/" + encode(utf8(part));
                }
                sources.add(new String[] {url, path});
            }
        }
    }

    private static String encode(String segment) throws Exception {
        return java.net.URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
    }

    /** The file list of a torrent file in the user's files. */
    private static JSONObject torrentInfo(Request r, User u) throws Exception {
        Entry e = u.files.get(r.get("source_path"));
        Map<?, ?> info;
        try {
            info = (Map<?, ?>) torrent(u, e).get("info");
        } catch (Exception x) {
            return error(36004).put("error_code", 36004);
        }
        JSONArray files = new JSONArray();
        List<?> list = (List<?>) info.get("files");
        if (list == null) {
            files.put(new JSONObject().put("file_name", utf8(info.get("name"))).put("size", info.get("length")));
        }
        for (int i = 0; list != null && i < list.size(); i++) {
            Map<?, ?> f = (Map<?, ?>) list.get(i);
            String path = "";
            for (Object part : (List<?>) f.get("path")) {
                path += (path.isEmpty() ? "" : "/") + utf8(part);
            }
            files.put(new JSONObject().put("file_name", path).put("size", f.get("length")));
        }
        return ok().put("torrent_info", new JSONObject().put("file_count", files.length())
                .put("real_file_count", files.length()).put("file_info", files).put("sha1", e.md5)
                .put("in_bdyy", 0));
    }

    /** A torrent file of the user's, decoded. */
    private static Map<?, ?> torrent(User u, Entry e) throws Exception {
        return (Map<?, ?>) bdecode(u.content(e), new int[1]);
    }

    /** Reads the bencoded value at pos[0]: a Long, a byte string (as ISO-8859-1 text), a List or a Map. */
    private static Object bdecode(byte[] b, int[] pos) {
        char c = (char) b[pos[0]];
        if (c == 'l' || c == 'd') {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new java.util.LinkedHashMap<String, Object>();
            for (pos[0]++; b[pos[0]] != 'e';) {
                Object v = bdecode(b, pos);
                if (c == 'l') {
                    list.add(v);
                } else {
                    map.put((String) v, bdecode(b, pos));
                }
            }
            pos[0]++;
            return c == 'l' ? list : map;
        }
        int end = pos[0];
        while (b[end] != (c == 'i' ? 'e' : ':')) {
            end++;
        }
        String head = new String(b, pos[0], end - pos[0], StandardCharsets.ISO_8859_1);
        if (c == 'i') {
            pos[0] = end + 1;
            return Long.valueOf(head.substring(1));
        }
        pos[0] = end + 1 + Integer.parseInt(head);
        return new String(b, end + 1, Integer.parseInt(head), StandardCharsets.ISO_8859_1);
    }

    /** A torrent's text (UTF-8) from its decoded byte string. */
    private static String utf8(Object s) {
        return new String(((String) s).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static List<Entry> sorted(List<Entry> list, Request r) {
        final String order = r.get("order") == null ? "name" : r.get("order");
        final boolean desc = r.params.containsKey("desc");
        Collections.sort(list, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                if (a.dir != b.dir) {
                    return a.dir ? -1 : 1;
                }
                int c = order.equals("time") ? Long.compare(a.mtime, b.mtime)
                        : order.equals("size") ? Long.compare(a.size, b.size) : a.name().compareToIgnoreCase(b.name());
                return desc ? -c : c;
            }
        });
        return list;
    }

    private static JSONArray page(List<Entry> list, int start, int limit) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = Math.max(start, 0); i < Math.min(list.size(), start + limit); i++) {
            a.put(list.get(i).json());
        }
        return a;
    }
}
