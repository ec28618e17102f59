/*
 * Handles every feedback request from one entry point. It parses the "query" JSON, keys the sender
 * as "feedback:" plus the uid, or the temporary mark when the uid is empty, and branches on
 * "action". An unknown action gives errno 1, and blank content gives errno 2. The answer is always
 * Base64 of UTF-8 JSON whose "data" is itself a JSON string.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.CloudServer.Request;

/**
 * The server stand-in's feedback service (/api_mobile/): the form field "query" carries the request JSON, and the
 * answer is Base64 of {"errno", "data"} as the feedback SDK reads it. Submissions are kept per sender (uid, else the
 * temporary mark that getMark hands out) as records "feedback"; a reply that support writes into a record
 * ("reply") is what getReply returns, and submitSuccess marks those replies read by their ids.
 */
class FeedbackService {
    /** The categories that this server offers: the same ids, names and prompts as the app's built-in list. */
    static final String[][] CATEGORIES = {{"1", "Suggestion", "Tell us what we could do better"},
        {"2", "Problem", "Describe the problem and when it happens"}, {"3", "Other", "Anything else you want to tell us"}};

    /** The last message id given: ids are unique across senders. */
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger(1000);

    private FeedbackService() {
    }

    static Object handle(CloudServer server, Request r) throws Exception {
        JSONObject q = new JSONObject(r.get("query") == null ? "{}" : r.get("query"));
        String action = q.optString("action");
        JSONObject data = new JSONObject().put("action", action).put("from", q.optString("from"))
                .put("product", q.optString("product"));
        String uid = q.optString("uid", "");
        String mark = q.optString("tmp_mark", "");
        User sender = server.user("feedback:" + (uid.length() > 0 ? uid : mark));
        List<JSONObject> items = sender.records("feedback");
        int errno = 0;
        if (action.equals("getMark")) {
            data.put("is_login", 0).put("tmp_mark", Long.toHexString(System.nanoTime()));
        } else if (action.equals("getCategory")) {
            JSONArray list = new JSONArray();
            for (String[] c : CATEGORIES) {
                list.put(new JSONObject().put("category_id", c[0]).put("name", c[1]).put("prompt", c[2]));
            }
            data.put("category_info", list);
        } else if (action.equals("submit")) {
            if (q.optString("content").trim().length() == 0) {
                errno = 2;
            } else {
                synchronized (sender) {
                    items.add(new JSONObject().put("msg_id", NEXT_ID.incrementAndGet()).put("content", q.getString("content"))
                            .put("contact", q.optString("contact")).put("category_id", q.optString("category_id"))
                            .put("reply", "").put("read", false));
                }
                data.put("is_login", uid.length() > 0 ? 1 : 0);
            }
        } else if (action.equals("getReply")) {
            JSONArray replies = new JSONArray();
            for (JSONObject f : items) {
                if (f.getString("reply").length() > 0 && !f.getBoolean("read")) {
                    replies.put(f);
                }
            }
            data.put("is_login", uid.length() > 0 ? 1 : 0).put("uid", uid).put("tmp_mark", mark)
                    .put("reply_info", new JSONObject().put("count", replies.length()).put("reply_content", replies)
                            .toString());
        } else if (action.equals("submitSuccess")) {
            // The read report names the replies by their ids alone, with no uid: they are found among all senders'.
            JSONArray ids = q.optJSONArray("msg_ids") == null ? new JSONArray() : q.getJSONArray("msg_ids");
            for (User other : server.usersSnapshot()) {
                for (JSONObject f : other.token.startsWith("feedback:") ? other.records("feedback") : new ArrayList<JSONObject>()) {
                    for (int i = 0; i < ids.length(); i++) {
                        if (f.getInt("msg_id") == ids.getInt(i)) {
                            f.put("read", true);
                        }
                    }
                }
            }
            data.put("msg_ids", ids);
        } else {
            errno = 1;
        }
        String answer = new JSONObject().put("errno", errno).put("data", data.toString()).toString();
        return Base64.getEncoder().encodeToString(answer.getBytes("UTF-8"));
    }
}
