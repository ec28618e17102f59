package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One user's state on the server stand-in: files (contents in a folder), the change log for diff, shares, tasks. */
public class User {
    public static final long QUOTA = 2L << 40;

    public final String token;
    public final long uk;
    final File dir;
    final TreeMap<String, Entry> files = new TreeMap<String, Entry>();
    /** Each change as the diff call reports it; the cursor is an index into this list. */
    final List<Entry> changes = new ArrayList<Entry>();
    final Map<String, byte[]> blocks = new HashMap<String, byte[]>();
    final Map<Long, JSONObject> shares = new TreeMap<Long, JSONObject>();
    final Map<Long, JSONObject> restTasks = new TreeMap<Long, JSONObject>();
    final Map<String, String> conf = new HashMap<String, String>();
    /** The space that each claim (by its name) granted this user, beyond QUOTA. */
    final Map<String, Long> grants = new HashMap<String, Long>();
    /** Records of the other services (feeds, follows, contacts, messages, devices, feedback), by kind. */
    public final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
    long nextId = 1000;

    User(String token, File dir) {
        this.token = token;
        this.uk = Math.abs((long) token.hashCode()) + 1;
        this.dir = dir;
        dir.mkdirs();
        Entry root = new Entry();
        root.path = "/";
        root.dir = true;
        root.fsId = nextId++;
        files.put("/", root);
    }

    public synchronized List<JSONObject> records(String kind) {
        List<JSONObject> list = records.get(kind);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            records.put(kind, list);
        }
        return list;
    }

    /** A file or folder record. */
    static class Entry implements Cloneable {
        long fsId;
        String path;
        boolean dir;
        long size;
        String md5 = "";
        long ctime;
        long mtime;
        boolean deleted;

        String name() {
            return path.equals("/") ? "" : path.substring(path.lastIndexOf('/') + 1);
        }

        int category() {
            if (dir) {
                return 6;
            }
            String n = name().toLowerCase(Locale.US);
            String ext = n.lastIndexOf('.') < 0 ? "" : n.substring(n.lastIndexOf('.') + 1);
            if (ext.matches("mp4|avi|rmvb|mkv|wmv|mov|flv|3gp|rm|mpg|mpeg|m4v|ts")) {
                return 1;
            } else if (ext.matches("mp3|wav|wma|ogg|aac|flac|ape|m4a|amr")) {
                return 2;
            } else if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) {
                return 3;
            } else if (ext.matches("doc|docx|xls|xlsx|ppt|pptx|pdf|txt|rtf|vsd|epub")) {
                return 4;
            } else if (ext.matches("apk|exe|ipa")) {
                return 5;
            } else if (ext.equals("torrent")) {
                return 7;
            }
            return 6;
        }

        JSONObject json() throws JSONException {
            return new JSONObject().put("fs_id", fsId).put("path", path).put("server_filename", name())
                    .put("server_mtime", mtime).put("server_ctime", ctime).put("local_mtime", mtime)
                    .put("local_ctime", ctime).put("isdir", dir ? 1 : 0).put("category", category())
                    .put("size", size).put("md5", md5).put("s3_handle", md5).put("property", 0)
                    .put("isdelete", deleted ? 1 : 0);
        }

        @Override
        public Entry clone() {
            try {
                return (Entry) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A path as the server takes it: repeated slashes count as one, and a trailing one is dropped. */
    static String norm(String path) {
        String p = path.replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    static String parent(String path) {
        int i = path.lastIndexOf('/');
        return i <= 0 ? "/" : path.substring(0, i);
    }

    /** The entries directly in a folder. */
    synchronized List<Entry> children(String dirPath) {
        List<Entry> list = new ArrayList<Entry>();
        for (Entry e : files.values()) {
            if (!e.path.equals("/") && parent(e.path).equals(dirPath)) {
                list.add(e);
            }
        }
        return list;
    }

    /** A path that is free: "a.txt" becomes "a(1).txt" when taken. */
    synchronized String freePath(String path) {
        if (!files.containsKey(path)) {
            return path;
        }
        String p = parent(path), n = path.substring(path.lastIndexOf('/') + 1);
        int dot = n.lastIndexOf('.');
        String base = dot > 0 ? n.substring(0, dot) : n, ext = dot > 0 ? n.substring(dot) : "";
        for (int i = 1;; i++) {
            String c = (p.equals("/") ? "" : p) + "/" + base + "(" + i + ")" + ext;
            if (!files.containsKey(c)) {
                return c;
            }
        }
    }

    /** Adds a folder or file (and any missing parent folders); the content is kept in this user's folder. */
    synchronized Entry add(String path, boolean dir, byte[] content) throws IOException {
        path = norm(path);
        String parent = parent(path);
        if (!files.containsKey(parent)) {
            add(parent, true, null);
        }
        Entry e = new Entry();
        e.fsId = nextId++;
        e.path = path;
        e.dir = dir;
        e.ctime = e.mtime = now();
        if (content != null) {
            e.size = content.length;
            e.md5 = md5(content);
            Files.write(new File(this.dir, String.valueOf(e.fsId)).toPath(), content);
        }
        files.put(path, e);
        changes.add(e.clone());
        return e;
    }

    synchronized byte[] content(Entry e) throws IOException {
        File f = new File(dir, String.valueOf(e.fsId));
        return f.exists() ? Files.readAllBytes(f.toPath()) : new byte[0];
    }

    /** Removes a path and all below it. */
    synchronized boolean delete(String path) {
        List<String> gone = new ArrayList<String>();
        for (String p : files.keySet()) {
            if (!p.equals("/") && (p.equals(path) || p.startsWith(path + "/"))) {
                gone.add(p);
            }
        }
        for (String p : gone) {
            Entry e = files.remove(p).clone();
            e.deleted = true;
            changes.add(e);
        }
        return !gone.isEmpty();
    }

    /** Copies (or moves) a path and all below it to a new path. */
    synchronized void copy(String from, String to, boolean move) throws IOException {
        List<Entry> src = new ArrayList<Entry>();
        for (Entry e : files.values()) {
            if (e.path.equals(from) || e.path.startsWith(from + "/")) {
                src.add(e);
            }
        }
        for (Entry e : src) {
            add(to + e.path.substring(from.length()), e.dir, e.dir ? null : content(e));
        }
        if (move) {
            delete(from);
        }
    }

    synchronized long granted() {
        long granted = 0;
        for (long g : grants.values()) {
            granted += g;
        }
        return granted;
    }

    synchronized long used() {
        long used = 0;
        for (Entry e : files.values()) {
            used += e.size;
        }
        return used;
    }

    static String md5(byte[] data) {
        try {
            return md5Hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static JSONArray array(String json) {
        try {
            return new JSONArray(json == null ? "[]" : json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
