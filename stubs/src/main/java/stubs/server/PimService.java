package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.CloudServer.Request;

/**
 * The server stand-in's message backup service (/rest/2.0/pim/...): messages that a device backs up (command
 * "message", methods add, list and recover), the devices that backed up (command "device", method list), and the
 * message lists that recover points to (/rest/2.0/pim/data) with the MMS parts they name (/rest/2.0/pim/part).
 * Messages are kept as records "sms" or "mms", each the message's own JSON as the app sends it, with its device and
 * a server id (gmid). A recover keeps the gmids it picked (of the device asked for, and not yet on the phone) as a
 * record "recover" that its data URLs name.
 */
class PimService {
    private PimService() {
    }

    static Object handle(CloudServer server, Request r, User u, String command) throws Exception {
        String method = r.get("method");
        if (command.equals("data")) {
            String picked = "";
            for (JSONObject p : u.records("recover")) {
                picked = p.getString("id").equals(r.get("id")) ? p.getString("gmids") : picked;
            }
            JSONArray list = new JSONArray();
            for (JSONObject m : u.records(r.get("type"))) {
                if (picked.contains("," + m.getString("gmid") + ",")) {
                    list.put(m.getJSONObject("msg"));
                }
            }
            return list;
        }
        if (command.equals("part")) {
            byte[] part = u.blocks.get("mms:" + r.get("id"));
            return part == null ? FileService.error(FileService.NOT_EXIST) : part;
        }
        if (command.equals("device") && "list".equals(method)) {
            Map<String, int[]> devices = new LinkedHashMap<String, int[]>();
            for (String type : new String[] {"sms", "mms"}) {
                for (JSONObject m : u.records(type)) {
                    int[] counts = devices.get(m.getString("device"));
                    if (counts == null) {
                        counts = new int[2];
                        devices.put(m.getString("device"), counts);
                    }
                    counts[type.equals("sms") ? 0 : 1]++;
                }
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, int[]> d : devices.entrySet()) {
                list.put(new JSONObject().put("device", d.getKey()).put("dev_alias", d.getKey())
                        .put("sms_total", d.getValue()[0]).put("mms_total", d.getValue()[1]));
            }
            return new JSONObject().put("list", list);
        }
        if (!command.equals("message")) {
            return null;
        }
        String type = r.get("type") == null ? "sms" : r.get("type");
        List<JSONObject> stored = u.records(type);
        if ("add".equals(method)) {
            JSONArray list = new JSONObject(r.get("param") == null ? "{}" : r.get("param")).optJSONArray("list");
            JSONArray result = new JSONArray();
            synchronized (u) {
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject msg = list.getJSONObject(i);
                    String gmid = String.valueOf(u.nextId++);
                    // An MMS part's data names its uploaded file: kept, and named by the URL a restore fetches.
                    JSONArray cells = msg.optJSONArray("content");
                    for (int k = 0; cells != null && k < cells.length(); k++) {
                        byte[] part = r.files.get(cells.getJSONObject(k).optString("data"));
                        if (part != null) {
                            String key = gmid + "-" + k;
                            u.blocks.put("mms:" + key, part);
                            cells.getJSONObject(k).put("data", server.baseUrl() + "/rest/2.0/pim/part?id=" + key
                                    + "&access_token=" + java.net.URLEncoder.encode(u.token, "UTF-8"));
                        }
                    }
                    stored.add(new JSONObject().put("gmid", gmid).put("device", r.get("device")).put("msg", msg));
                    result.put(new JSONObject().put("lmid", msg.optString("lmid")).put("gmid", gmid).put("error_code", 0));
                }
            }
            return new JSONObject().put("list", result);
        }
        if ("list".equals(method)) {
            return new JSONObject().put("total_cnt", stored.size());
        }
        if ("recover".equals(method)) {
            List<String> types = new ArrayList<String>();
            if (r.get("type") == null) {
                types.add("sms");
                types.add("mms");
            } else {
                types.add(type);
            }
            // The uploaded file holds the 16-byte md5 of each message on the phone: those are not sent again.
            java.util.Set<String> local = new java.util.HashSet<String>();
            for (int i = 0; r.file != null && i + 16 <= r.file.length; i += 16) {
                local.add(User.md5Hex(java.util.Arrays.copyOfRange(r.file, i, i + 16)));
            }
            String imei = r.get("imei");
            int number = r.getInt("number", Integer.MAX_VALUE);
            JSONArray list = new JSONArray();
            int total = 0;
            for (String t : types) {
                StringBuilder gmids = new StringBuilder(",");
                int n = 0;
                for (JSONObject m : u.records(t)) {
                    if ((imei == null || imei.equals(m.getString("device"))) && n < number
                            && !local.contains(m.getJSONObject("msg").optString("md5").toLowerCase(java.util.Locale.US))) {
                        gmids.append(m.getString("gmid")).append(',');
                        n++;
                    }
                }
                total += n;
                String id = String.valueOf(System.nanoTime());
                synchronized (u) {
                    u.records("recover").add(new JSONObject().put("id", id).put("gmids", gmids.toString()));
                }
                list.put(new JSONObject().put("url", server.baseUrl() + "/rest/2.0/pim/data?type=" + t + "&id=" + id
                        + "&access_token=" + java.net.URLEncoder.encode(u.token, "UTF-8")));
            }
            return new JSONObject().put("total_cnt", total).put("list", list);
        }
        return null;
    }
}
