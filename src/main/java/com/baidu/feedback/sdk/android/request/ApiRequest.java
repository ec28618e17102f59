/*
 * Builds the JSON query of each feedback action through chained constructors. Every form first
 * sets the base fields. The user form adds the product user data, and the submit form adds the
 * message on top of that. The read-report form instead merges the ids saved by ReplyReporter into
 * the given list. All keys go through put, so a later put of the same key replaces the earlier
 * value.
 */
package com.baidu.feedback.sdk.android.request;

import android.content.Context;
import android.os.Build;

import com.baidu.feedback.sdk.android.model.Content;
import com.baidu.feedback.sdk.android.model.ProducUserParam;
import com.baidu.feedback.sdk.android.util.CommonUtils;
import com.baidu.feedback.sdk.android.util.ReplyReporter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the feedback server; getQuery is the JSON sent as the "query" form field.
 */
public class ApiRequest {
    private final String action;
    private final JSONObject query = new JSONObject();
    private String uid;

    /** getMark and getCategory. */
    public ApiRequest(Context context, String channelKey, String action) {
        this.action = action;
        put("action", action);
        put("product", channelKey);
        put("from", "android");
        put("os_version", Build.VERSION.RELEASE);
        put("tmp_mark", CommonUtils.getTmpMark(context));
    }

    /** getReply. */
    public ApiRequest(Context context, ProducUserParam param, String action) {
        this(context, param.getChannelKey(), action);
        uid = param.getUid();
        // In org.json a null value removes the key, so fields the host left unset are simply
        // absent from the query.
        put("uid", uid);
        put("username", param.getUserName());
        put("app_version", param.getAppVersion());
        put("sdk_version", param.getSdkVersion());
        // Replaces the device release set by the base constructor only when the host gave a
        // version.
        if (param.getOsVersion() != null) {
            put("os_version", param.getOsVersion());
        }
    }

    /** submit. */
    public ApiRequest(Context context, Content content, ProducUserParam param, String action) {
        this(context, param, action);
        put("content", content.getContent());
        put("contact", content.getContactWay());
        put("category_id", content.getCategoryId());
    }

    /**
     * submitSuccess: the replies read, with those whose report failed before; these join msgIds,
     * so that a failed report saves them all again.
     */
    public ApiRequest(Context context, String channelKey, List<Integer> msgIds, String action) {
        this(context, channelKey, action);
        // Changes the caller's list in place and skips duplicates: [3, 5] with saved [5, 7]
        // becomes [3, 5, 7].
        for (Integer id : ReplyReporter.takeReplyIds(context)) {
            if (!msgIds.contains(id)) {
                msgIds.add(id);
            }
        }
        put("msg_ids", new JSONArray(msgIds));
    }

    private void put(String key, Object value) {
        try {
            query.put(key, value);
        } catch (JSONException e) {
            // A JSON error is printed and that key is left out, rather than failing the whole
            // request.
            e.printStackTrace();
        }
    }

    public String getQuery() {
        return query.toString();
    }

    public String getUid() {
        return uid;
    }

    public String getAction() {
        return action;
    }
}
