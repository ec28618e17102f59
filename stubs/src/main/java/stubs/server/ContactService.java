package stubs.server;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.CloudServer.Request;

/**
 * The server stand-in's contact sync (/rest/2.0/pim/contacts, contactgroup, contactmember): the cloud keeps each
 * item as uploaded (record "cloud:module", with its global id and deleted mark), and for each device the items that
 * device holds (record "ldb:module:device": local id, global id, fmd5, rmd5) with the device's total md5
 * ("ldbinfo:module:device"). A sync asks which local items changed (checklchanged, getlchangelist, getloplist),
 * uploads them (syncadd, syncupdate, syncdelete), gets the cloud's changes that the device lacks (getsoplist) and
 * tells what it wrote (rewriteldb); syncstart and syncfinish open and close it.
 */
class ContactService {
    private ContactService() {
    }

    static Object handle(Request r, User u, String module) throws Exception {
        String local = module.equals("contacts") ? "luid" : module.equals("contactgroup") ? "lgid" : "lmid";
        String global = module.equals("contacts") ? "guid" : module.equals("contactgroup") ? "ggid" : "gmid";
        String method = r.get("method"), device = r.get("device");
        List<JSONObject> cloud = u.records("cloud:" + module), ldb = u.records("ldb:" + module + ":" + device);
        List<JSONObject> info = u.records("ldbinfo:" + module + ":" + device);
        JSONObject param = new JSONObject(r.get("param") == null || r.get("param").isEmpty() ? "{}" : r.get("param"));
        JSONObject ok = new JSONObject().put("request_id", System.nanoTime());
        synchronized (u) {
            if (info.isEmpty()) {
                info.add(new JSONObject().put("total_md5", "").put("full", new JSONArray()));
            }
            if ("syncstart".equals(method)) {
                return ok.put("task_id", String.valueOf(u.nextId++));
            } else if ("syncfinish".equals(method)) {
                return ok.put("cursor", String.valueOf(u.nextId++));
            } else if ("syncrefresh".equals(method)) {
                return ok;
            } else if ("checklchanged".equals(method)) {
                return ok.put("ischanged", info.get(0).getString("total_md5").equalsIgnoreCase(r.get("total_md5")) ? 0 : 1);
            } else if ("getlchangelist".equals(method)) {
                Set<String> known = new HashSet<String>();
                for (JSONObject l : ldb) {
                    known.add(l.optString("fmd5").toUpperCase(Locale.US));
                }
                JSONArray full = new JSONArray(), changed = new JSONArray();
                // The file holds the 4-byte cut md5 (fmd5) of each local item.
                for (int i = 0; r.file != null && i + 4 <= r.file.length; i += 4) {
                    String md5 = User.md5Hex(java.util.Arrays.copyOfRange(r.file, i, i + 4)).toUpperCase(Locale.US);
                    full.put(md5);
                    if (!known.contains(md5)) {
                        changed.put(md5);
                    }
                }
                info.get(0).put("full", full);
                return ok.put("list", changed);
            } else if ("getloplist".equals(method)) {
                JSONArray add = new JSONArray(), update = new JSONArray(), delete = new JSONArray();
                JSONArray list = param.optJSONArray("list") == null ? new JSONArray() : param.getJSONArray("list");
                Set<String> sent = new HashSet<String>();
                for (int i = 0; i < list.length(); i++) {
                    String id = list.getJSONObject(i).getString(local);
                    sent.add(id);
                    (find(ldb, local, id) == null ? add : update).put(id);
                }
                String full = info.get(0).getJSONArray("full").toString();
                for (JSONObject l : ldb) {
                    if (!sent.contains(l.getString(local)) && !full.contains(l.optString("fmd5").toUpperCase(Locale.US))) {
                        delete.put(l.getString(local));
                    }
                }
                return ok.put("add", add).put("update", update).put("delete", delete).put("has_more", false);
            } else if ("syncadd".equals(method) || "syncupdate".equals(method) || "syncdelete".equals(method)) {
                boolean del = "syncdelete".equals(method);
                JSONArray list = param.optJSONArray(del ? local : "list"), done = new JSONArray();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = del ? null : list.getJSONObject(i);
                    String id = del ? list.getString(i) : item.getString(local);
                    JSONObject l = find(ldb, local, id);
                    if (del) {
                        if (l != null) {
                            find(cloud, global, l.getString(global)).put("deleted", true);
                            ldb.remove(l);
                        }
                    } else {
                        String gid = l == null ? String.valueOf(u.nextId++) : l.getString(global);
                        JSONObject c = find(cloud, global, gid);
                        if (c == null) {
                            cloud.add(c = new JSONObject().put(global, gid));
                        }
                        c.put("item", item).put("deleted", false).put("rmd5", item.optString("rmd5"));
                        if (l == null) {
                            ldb.add(l = new JSONObject().put(local, id).put(global, gid));
                        }
                        l.put("fmd5", item.optString("fmd5")).put("rmd5", item.optString("rmd5"));
                    }
                    done.put(new JSONObject().put(local, id));
                }
                return ok.put("list", done).put("real_op", done.length());
            } else if ("getsoplist".equals(method)) {
                JSONArray ops = new JSONArray();
                for (JSONObject c : cloud) {
                    JSONObject l = find(ldb, global, c.getString(global));
                    JSONObject op = new JSONObject(c.getJSONObject("item").toString()).put(global, c.getString(global));
                    op.remove(local);
                    if (c.getBoolean("deleted") && l != null) {
                        ops.put(op.put(local, l.getString(local)).put("_isdelete", 1));
                    } else if (!c.getBoolean("deleted") && l == null) {
                        ops.put(op.put("_isadd", 1));
                    } else if (!c.getBoolean("deleted") && !c.optString("rmd5").equalsIgnoreCase(l.optString("rmd5"))) {
                        ops.put(op.put(local, l.getString(local)).put("_isupdate", 1));
                    }
                }
                return ok.put("list", ops).put("total_cnt", ops.length()).put("has_more", false);
            } else if ("rewriteldb".equals(method)) {
                JSONArray list = param.optJSONArray("list") == null ? new JSONArray() : param.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    JSONObject l = item.has(global) ? find(ldb, global, item.getString(global)) : find(ldb, local, item.getString(local));
                    if (item.has("_isdelete")) {
                        ldb.remove(l);
                    } else if (item.has(global)) {
                        if (l == null) {
                            ldb.add(l = new JSONObject().put(global, item.getString(global)));
                        }
                        l.put(local, item.getString(local)).put("fmd5", item.optString("fmd5")).put("rmd5", item.optString("rmd5"));
                    }
                }
                info.get(0).put("total_md5", param.optString("total_md5"));
                return ok;
            }
            return null;
        }
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (value != null && value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }
}
