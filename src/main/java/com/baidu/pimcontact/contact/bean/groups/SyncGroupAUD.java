/*
 * Builds the request body for submitting group changes or deletions and parses the server's result
 * for each item. build returns null for a null or empty list. Its delete form is {lgid:[...]} made
 * from each group's lgid, and its other form is {list:[...]} made from ContactGroup.build objects.
 * parse copies the common RequestBean fields and real_op, then sorts the returned items into
 * failed and succeeded lgid lists by whether each has error_code.
 */
package com.baidu.pimcontact.contact.bean.groups;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.RequestBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交分组信息给服务端的处理
 */
public class SyncGroupAUD extends RequestBean {

    private final static String TAG = "SyncGroupAUD";

    public int real_op;
    /**
     * Both lists stay null when the response carries no list items.
     */
    public List<Integer> listFail;
    public List<Integer> listSuccess;

    /**
     * 用于SyncGroupAUD请求参数的拼装
     */
    public static JSONObject build(List<ContactGroup> list, boolean isDelete) throws JSONException {
        // A null result means there is nothing to send.
        if (list == null || list.size() < 1) {
            return null;
        }

        JSONObject j = new JSONObject();
        JSONArray jarray = new JSONArray();
        ContactGroup contactGroup = null;
        for (int i = 0; i < list.size(); i++) {
            contactGroup = list.get(i);
            if (isDelete) {
                jarray.put(contactGroup.lgid);
            } else {
                // Any JSONException from ContactGroup.build propagates out, and the body is then
                // not returned at all.
                jarray.put(ContactGroup.build(contactGroup));
            }
        }

        // delete参数{lgid:[]}
        if (isDelete) {
            j.put(Params.LGID, jarray);
        } else {
            // 其它参数{list:[]}
            j.put("list", jarray);
        }

        BaiduLogUtil.v(TAG, "build: " + j.toString());
        return j;
    }

    public static SyncGroupAUD parse(JSONObject json) throws JSONException {
        SyncGroupAUD obj = new SyncGroupAUD();
        obj.errorCode = json.optInt("error_code");
        obj.errorMessage = json.optString("error_msg");
        obj.requestId = json.optString("request_id");
        obj.real_op = json.optInt("real_op");

        JSONArray jArray = json.optJSONArray("list");
        if (jArray != null && jArray.length() > 0) {
            List<Integer> listFail = new ArrayList<Integer>();
            List<Integer> listSuccess = new ArrayList<Integer>();
            JSONObject j;
            for (int i = 0; i < jArray.length(); i++) {
                j = jArray.optJSONObject(i);
                if (j.has("error_code")) {
                    // optInt turns a numeric lgid, whether sent as a number or as a digit string,
                    // into an int, and yields 0 when it is absent or non-numeric; for example
                    // {"lgid":"12","error_code":3} adds 12 to listFail.
                    listFail.add(j.optInt(Params.LGID));
                } else {
                    listSuccess.add(j.optInt(Params.LGID));
                }
            }
            obj.listFail = listFail;
            obj.listSuccess = listSuccess;
        }

        return obj;
    }

    public interface Params {
        String LGID = "lgid";
    }
}
