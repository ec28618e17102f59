package stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.CloudServer.Request;
import stubs.server.User.Entry;

/**
 * The server stand-in's personal page service (/pcloud/...): user info, follows and fans, the feeds that users' public
 * shares and albums make (with their view counts), the album calls, notices, the count of new feeds. Follows are kept
 * as records "follow" ({uk, time}) of the follower; a feed is one share or one album.
 */
class FeedService {
    /** The names of the popular-user types, by file category. */
    private static final String[] TYPE_NAMES = {"", "Videos", "Music", "Pictures", "Documents", "Apps", "Folders and other files",
        "Torrents"};

    private FeedService() {
    }

    static Object handle(CloudServer server, Request r, User u, String what) throws Exception {
        if (what.equals("user/getinfo")) {
            User q = query(server, r, u);
            return q == null ? FileService.error(FileService.NOT_EXIST)
                    : FileService.ok().put("user_info", userInfo(server, q).put("uname", name(q)).put("uk", String.valueOf(q.uk)));
        }
        if (what.equals("user/editinfo")) {
            synchronized (u) {
                u.conf.put("intro", r.get("intro"));
            }
            return FileService.ok();
        }
        if (what.equals("friend/addfollow")) {
            JSONArray uks = User.array(r.get("uks"));
            for (int i = 0; i < uks.length(); i++) {
                String uk = uks.get(i).toString();
                if (server.userByUk(uk) == null || uk.equals(String.valueOf(u.uk))) {
                    return FileService.error(FileService.NOT_EXIST);
                }
                if (!follows(u, uk)) {
                    u.records("follow").add(new JSONObject().put("uk", uk).put("time", User.now()));
                    User followed = server.userByUk(uk);
                    followed.records("notice").add(new JSONObject().put("notice_id", String.valueOf(System.nanoTime()))
                            .put("status", 0).put("date", User.now()).put("type", 1).put("from_name", name(u)));
                }
            }
            return FileService.ok();
        }
        if (what.equals("friend/removefollow")) {
            List<JSONObject> list = u.records("follow");
            synchronized (u) {
                for (JSONObject f : new ArrayList<JSONObject>(list)) {
                    if (f.getString("uk").equals(r.get("follow_uk"))) {
                        list.remove(f);
                    }
                }
            }
            return FileService.ok();
        }
        if (what.equals("friend/checkrelation")) {
            User other = server.userByUk(r.get("check_uk"));
            if (other == null) {
                return FileService.error(FileService.NOT_EXIST);
            }
            boolean follow = follows(u, r.get("check_uk")), fan = follows(other, String.valueOf(u.uk));
            return FileService.ok().put("type", follow && fan ? 2 : follow ? 0 : fan ? 1 : -1);
        }
        if (what.equals("friend/getfollowlist") || what.equals("friend/getfanslist")) {
            User q = query(server, r, u);
            if (q == null) {
                return FileService.error(FileService.NOT_EXIST);
            }
            boolean fans = what.endsWith("fanslist");
            String key = fans ? "fans" : "follow";
            JSONArray list = new JSONArray();
            for (JSONObject f : fans ? fansOf(server, q) : q.records("follow")) {
                User other = server.userByUk(f.getString("uk"));
                if (other != null) {
                    list.put(userInfo(server, other).put(key + "_uname", name(other)).put(key + "_uk", f.getString("uk"))
                            .put("follow_time", f.getLong("time")).put("type", follows(u, f.getString("uk")) ? 0 : -1));
                }
            }
            return FileService.ok().put("total_count", list.length()).put(key + "_list",
                    slice(list, r.getInt("start", 0), r.getInt("limit", 100)));
        }
        if (what.equals("friend/gethotuserlist")) {
            JSONArray list = new JSONArray();
            for (User other : server.usersSnapshot()) {
                if (other != u && shareTypes(other).contains(r.getInt("hot_type", 0))) {
                    list.put(userInfo(server, other).put("hot_uname", name(other)).put("hot_uk", String.valueOf(other.uk))
                            .put("type", follows(u, String.valueOf(other.uk)) ? 0 : -1));
                }
            }
            return FileService.ok().put("hotuser_list", slice(list, r.getInt("start", 0), r.getInt("limit", 100)));
        }
        if (what.equals("friend/gethottype")) {
            // The types of popular users are the file categories of other users' public shares.
            int[] counts = new int[TYPE_NAMES.length];
            for (User other : server.usersSnapshot()) {
                for (int type : shareTypes(other)) {
                    counts[type] += other == u ? 0 : 1;
                }
            }
            JSONArray types = new JSONArray();
            for (int type = 1; type < counts.length; type++) {
                if (counts[type] > 0) {
                    types.put(new JSONObject().put("type", type).put("type_name", TYPE_NAMES[type]).put("count", counts[type]));
                }
            }
            return FileService.ok().put("hot_type", types);
        }
        if (what.equals("feed/getsharelist")) {
            User q = query(server, r, u);
            if (q == null) {
                return FileService.error(FileService.NOT_EXIST);
            }
            JSONArray records = feeds(server, q);
            return FileService.ok().put("total_count", records.length())
                    .put("records", slice(records, r.getInt("start", 0), r.getInt("limit", 100)));
        }
        if (what.equals("feed/getdynamiclist") || what.equals("feed/gethotuserdynamiclist")) {
            JSONArray records = new JSONArray();
            for (JSONObject f : u.records("follow")) {
                User other = server.userByUk(f.getString("uk"));
                JSONArray fs = other == null ? new JSONArray() : feeds(server, other);
                for (int i = 0; i < fs.length(); i++) {
                    records.put(fs.get(i));
                }
            }
            return FileService.ok().put("total_count", records.length())
                    .put("records", slice(records, r.getInt("start", r.getInt("feed_start", 0)),
                            r.getInt("limit", r.getInt("feed_limit", 100))));
        }
        if (what.equals("counter/refreshcount")) {
            long begin = Long.parseLong(r.get("begin")), end = Long.parseLong(r.get("end") == null ? "" + Long.MAX_VALUE : r.get("end"));
            int count = 0;
            for (JSONObject f : u.records("follow")) {
                User other = server.userByUk(f.getString("uk"));
                JSONArray fs = other == null ? new JSONArray() : feeds(server, other);
                for (int i = 0; i < fs.length(); i++) {
                    long time = fs.getJSONObject(i).getLong("feed_time");
                    count += time > begin && time < end ? 1 : 0;
                }
            }
            return FileService.ok().put("counts", new JSONObject().put(u.uk + "_feed_new_count_android", count));
        }
        if (what.startsWith("album/") || what.equals("counter/incr")) {
            return album(server, r, u, what);
        }
        if (what.equals("fileinfo/docview")) {
            User owner = server.userByUk(r.get("uk"));
            JSONObject share = owner == null ? null : owner.shares.get(Long.valueOf(r.get("shareid")));
            Entry e = share == null || r.get("path") == null ? null : owner.files.get(r.get("path"));
            if (e == null || e.dir || !FileService.inShare(FileService.sharedEntries(owner, share), e.path)) {
                return FileService.error(FileService.NOT_EXIST);
            }
            String[] lines = new String(owner.content(e), "UTF-8").split("\n", -1);
            int start = Math.max(r.getInt("start", 0), 0), end = r.getInt("end", lines.length);
            StringBuilder html = new StringBuilder("<pre>");
            for (int i = start; i < Math.min(end > start ? end : lines.length, lines.length); i++) {
                html.append(lines[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append('\n');
            }
            return FileService.ok().put("docdata", html.append("</pre>").toString());
        }
        if (what.equals("feed/getfeeditem")) {
            User q = query(server, r, u);
            JSONArray fs = q == null ? new JSONArray() : feeds(server, q);
            for (int i = 0; i < fs.length(); i++) {
                if (fs.getJSONObject(i).getString("data_id").equals(r.get("data_id"))) {
                    return FileService.ok().put("feedinfo", fs.getJSONObject(i));
                }
            }
            return FileService.error(FileService.NOT_EXIST);
        }
        if (what.startsWith("notice/")) {
            List<JSONObject> notices = u.records("notice");
            synchronized (u) {
                int unread = 0;
                for (JSONObject n : notices) {
                    if (what.equals("notice/markread")) {
                        n.put("status", 1);
                    }
                    unread += n.getInt("status") == 0 ? 1 : 0;
                }
                if (what.equals("notice/delete")) {
                    JSONArray ids = User.array(r.get("id"));
                    for (int i = 0; i < ids.length(); i++) {
                        for (JSONObject n : new ArrayList<JSONObject>(notices)) {
                            if (n.getString("notice_id").equals(ids.get(i).toString())) {
                                notices.remove(n);
                            }
                        }
                    }
                }
                if (what.equals("notice/list")) {
                    return FileService.ok().put("total", notices.size()).put("list", new JSONArray(notices.toString()));
                }
                return FileService.ok().put("data", unread).put("fr_num", unread);
            }
        }
        return null;
    }

    /** The file categories (as Entry gives them) of a user's public shares. */
    private static java.util.Set<Integer> shareTypes(User q) throws Exception {
        java.util.Set<Integer> types = new java.util.TreeSet<Integer>();
        for (JSONObject s : new ArrayList<JSONObject>(q.shares.values())) {
            if (s.getString("pwd").length() == 0) {
                for (Entry e : FileService.sharedEntries(q, s)) {
                    types.add(e.category());
                }
            }
        }
        return types;
    }

    /** account/uinfo of the pan API: the caller's own uk. */
    static JSONObject myUk(User u) throws Exception {
        return FileService.ok().put("uk", String.valueOf(u.uk)).put("type", 0);
    }

    private static User query(CloudServer server, Request r, User u) {
        String uk = r.get("query_uk");
        return uk == null || uk.length() == 0 ? u : server.userByUk(uk);
    }

    static String name(User u) {
        return "user" + u.uk;
    }

    private static boolean follows(User u, String uk) throws Exception {
        for (JSONObject f : u.records("follow")) {
            if (f.getString("uk").equals(uk)) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> fansOf(CloudServer server, User q) throws Exception {
        List<JSONObject> fans = new ArrayList<JSONObject>();
        for (User other : server.usersSnapshot()) {
            for (JSONObject f : other.records("follow")) {
                if (f.getString("uk").equals(String.valueOf(q.uk))) {
                    fans.add(new JSONObject().put("uk", String.valueOf(other.uk)).put("time", f.getLong("time")));
                }
            }
        }
        return fans;
    }

    private static JSONObject userInfo(CloudServer server, User q) throws Exception {
        return new JSONObject().put("intro", q.conf.containsKey("intro") ? q.conf.get("intro") : "")
                .put("avatar_url", "").put("is_vip", 0).put("user_type", 0)
                .put("fans_count", fansOf(server, q).size()).put("follow_count", q.records("follow").size())
                .put("pubshare_count", q.shares.size());
    }

    /** The user's public shares and albums, newest first, as feeds. */
    private static JSONArray feeds(CloudServer server, User q) throws Exception {
        JSONArray records = new JSONArray();
        java.util.TreeMap<Long, JSONObject> sources =
                new java.util.TreeMap<Long, JSONObject>(java.util.Collections.reverseOrder());
        sources.putAll(q.shares);
        for (JSONObject album : q.records("album")) {
            sources.put(Long.valueOf(album.getString("album_id")), album);
        }
        for (java.util.Map.Entry<Long, JSONObject> source : sources.entrySet()) {
            JSONObject s = source.getValue();
            boolean album = s.has("album_id");
            if (!album && s.getString("pwd").length() > 0) {
                continue;
            }
            JSONArray files = new JSONArray();
            String title = "";
            // The feed's category is its files' one, when they share it; else "other" (6).
            int category = 0;
            for (Entry e : FileService.sharedEntries(q, s)) {
                title = title.length() == 0 ? e.name() : title;
                category = category == 0 || category == e.category() ? e.category() : 6;
                files.put(feedFile(server, q, e));
            }
            String id = String.valueOf(source.getKey());
            long time = s.optLong("time", User.now()) * 1000;
            JSONObject feed = new JSONObject().put("data_id", id).put("category", category).put("public", 1)
                    .put("clienttype", 1).put("filecount", files.length()).put("uk", String.valueOf(q.uk))
                    .put("username", name(q)).put("feed_time", time).put("avatar_url", "").put("vCnt", s.optInt("vCnt"))
                    .put("dCnt", s.optInt("dCnt")).put("tCnt", 0).put("desc", "");
            // An album's feed carries its files as the operation that made it.
            records.put(album ? feed.put("album_id", id).put("title", s.optString("title")).put("operation", new JSONArray()
                    .put(new JSONObject().put("op_time", time).put("file_count", files.length()).put("filelist", files)))
                    : feed.put("shareid", id).put("title", title).put("filelist", files));
        }
        return records;
    }

    /** A file of a feed or an album: with its download link, and a picture's thumbnail. */
    private static JSONObject feedFile(CloudServer server, User q, Entry e) throws Exception {
        return new JSONObject().put("server_filename", e.name()).put("category", e.category())
                .put("isdir", e.dir ? 1 : 0).put("size", e.size).put("fs_id", String.valueOf(e.fsId))
                .put("path", e.path).put("md5", e.md5).put("file_status", 0).put("server_mtime", e.mtime)
                .put("dlink", server.baseUrl() + "/rest/2.0/pcs/file?method=download&path="
                        + java.net.URLEncoder.encode(e.path, "UTF-8") + "&access_token=" + q.token)
                .put("thumburl", e.category() != 3 ? "" : server.baseUrl() + "/rest/2.0/pcs/thumbnail?path="
                        + java.net.URLEncoder.encode(e.path, "UTF-8") + "&access_token=" + q.token);
    }

    /**
     * The album calls, answered from the albums that their owner made (records "album": {album_id, title, paths,
     * time}): the files, one file with the album's info, the one operation record (the album's making), the transfer
     * of a file into the caller's folder (done at once; its event kept as records "albumtask") and the download count.
     */
    private static Object album(CloudServer server, Request r, User u, String what) throws Exception {
        if (what.equals("album/transfertask/query")) {
            for (JSONObject t : u.records("albumtask")) {
                if (t.getString("event_id").equals(r.get("event_id"))) {
                    return FileService.ok().put("process", 100).put("fail_list", new JSONArray());
                }
            }
            return FileService.error(FileService.NOT_EXIST);
        }
        User owner = server.userByUk(r.get(r.get("query_uk") != null ? "query_uk"
                : r.get("from_uk") != null ? "from_uk" : "uk"));
        JSONObject album = null;
        for (JSONObject a : owner == null ? new ArrayList<JSONObject>() : owner.records("album")) {
            album = a.getString("album_id").equals(r.get("album_id")) ? a : album;
        }
        if (album == null) {
            return FileService.error(FileService.NOT_EXIST);
        }
        List<Entry> entries = FileService.sharedEntries(owner, album);
        JSONArray files = new JSONArray();
        for (Entry e : entries) {
            files.put(feedFile(server, owner, e));
        }
        int start = r.getInt("start", 0), limit = r.getInt("limit", 100);
        if (what.equals("album/listfile")) {
            return FileService.ok().put("count", files.length()).put("list", slice(files, start, limit));
        }
        if (what.equals("album/operarecord/list")) {
            JSONArray log = new JSONArray().put(new JSONObject().put("log_id", album.getString("album_id"))
                    .put("log_time", album.getLong("time")).put("type", 1).put("update_desc", "").put("update_files", files));
            return FileService.ok().put("count", log.length()).put("log_list", slice(log, start, limit));
        }
        // The other calls name files of the album by their fs ids.
        JSONArray fsIds = what.equals("album/transfertask/create") ? User.array(r.get("fsid_list"))
                : new JSONArray().put(String.valueOf(r.get(what.equals("counter/incr") ? "fs_id" : "fsid")));
        for (int i = 0; i < fsIds.length(); i++) {
            Entry e = null;
            for (Entry f : entries) {
                e = String.valueOf(f.fsId).equals(fsIds.get(i).toString()) ? f : e;
            }
            if (e == null) {
                return FileService.error(FileService.NOT_EXIST);
            }
            if (what.equals("album/file_async")) {
                return FileService.ok().put("fileinfo", feedFile(server, owner, e)).put("username", name(owner))
                        .put("self", owner == u).put("albuminfo", new JSONObject().put("album_id", album.getString("album_id"))
                                .put("title", album.optString("title")).put("filecount", entries.size())
                                .put("create_time", album.getLong("time")));
            }
            if (what.equals("album/transfertask/create")) {
                FileService.transfer(owner, e, u, r.get("to_path"));
            }
        }
        if (what.equals("album/transfertask/create")) {
            String event = String.valueOf(server.ids.getAndIncrement());
            u.records("albumtask").add(new JSONObject().put("event_id", event));
            return FileService.ok().put("event_id", event);
        }
        synchronized (owner) {
            album.put("dCnt", album.optInt("dCnt") + 1);
        }
        return FileService.ok();
    }

    private static JSONArray slice(JSONArray a, int start, int limit) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = Math.max(start, 0); i < Math.min(a.length(), start + limit); i++) {
            out.put(a.get(i));
        }
        return out;
    }
}
