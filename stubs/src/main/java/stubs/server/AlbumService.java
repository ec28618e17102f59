package stubs.server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.CloudServer.Request;
import stubs.server.User.Entry;

/**
 * The server stand-in's album backup service: /rest/2.0/xcloud/lock (getLock, refreshLock, releaseLock) keeps one
 * lock per user and function, held by a session id and uid, as a record "lock"; a lock that is not refreshed for
 * ten minutes is free again. /rest/2.0/xcloud/photo (md5diff) lists the md5s of the user's photos and videos: all
 * of them (reset) for an unknown cursor, else those added since; the cursor is an index into the change log.
 */
class AlbumService {
    static final int LOCKED = 1003;
    static final long LOCK_TIMEOUT = 600;

    private AlbumService() {
    }

    static Object handle(Request r, User u) throws Exception {
        if (u == null) {
            return FileService.error(FileService.NOT_LOGGED_IN);
        }
        String method = r.get("method");
        if (r.path.endsWith("/photo") && "md5diff".equals(method)) {
            JSONArray entries = new JSONArray();
            synchronized (u) {
                String cursor = r.get("md5_version");
                boolean reset = cursor == null || !cursor.matches("\\d+") || Integer.parseInt(cursor) > u.changes.size();
                List<Entry> list = reset ? new java.util.ArrayList<Entry>(u.files.values())
                        : u.changes.subList(Integer.parseInt(cursor), u.changes.size());
                for (Entry e : list) {
                    if (!e.dir && !e.deleted && (e.category() == 1 || e.category() == 3)) {
                        entries.put(new JSONObject().put("md5", e.md5));
                    }
                }
                return FileService.ok().put("cursor", String.valueOf(u.changes.size())).put("has_more", false)
                        .put("reset", reset).put("entries", entries);
            }
        }
        if (!r.path.endsWith("/lock")) {
            return null;
        }
        List<JSONObject> locks = u.records("lock");
        synchronized (u) {
            JSONObject held = null;
            for (JSONObject l : locks) {
                if (l.getString("function").equals(r.get("function"))) {
                    held = l;
                }
            }
            if (held != null && User.now() - held.getLong("time") > LOCK_TIMEOUT) {
                locks.remove(held);
                held = null;
            }
            boolean mine = held != null && held.getString("session_id").equals(r.get("session_id"))
                    && held.getString("uid").equals(r.get("uid"));
            if (held != null && !mine || held == null && "refreshLock".equals(method)) {
                return FileService.error(LOCKED);
            }
            if ("getLock".equals(method) || "refreshLock".equals(method)) {
                if (held == null) {
                    locks.add(held = new JSONObject().put("function", r.get("function"))
                            .put("session_id", r.get("session_id")).put("uid", r.get("uid")));
                }
                held.put("time", User.now());
            } else if ("releaseLock".equals(method)) {
                locks.remove(held);
            } else {
                return null;
            }
            return FileService.ok();
        }
    }
}
