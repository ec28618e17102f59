/*
 * Builds the members submission body and parses the server's result for each item. build returns
 * null for a null or empty list. Its delete form is {lmid:[...]} made from each lmid string, and
 * its other form is {list:[...]} made by ContactMember.build. parse copies the common RequestBean
 * fields and real_op, then sorts the returned items into failed and succeeded lmid strings by
 * whether each has error_code.
 */
package com.baidu.pimcontact.contact.bean.members;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.RequestBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交分组成员关系信息给服务端的处理
 */
public class SyncMemberAUD extends RequestBean {

    private final static String TAG = "SyncMemberAUD";

    public int real_op;
    /**
     * Both lists stay null when the response has no list items.
     */
    public List<String> listFail;
    public List<String> listSuccess;

    /**
     * 用于SyncMemberAUD请求参数的拼装
     */
    public static JSONObject build(List<RawMemberMD5> list, boolean isDelete) throws JSONException {
        if (list == null || list.size() < 1) {
            return null;
        }

        JSONObject j = new JSONObject();
        JSONArray jarray = new JSONArray();
        for (RawMemberMD5 rawMember : list) {
            if (isDelete) {
                jarray.put(rawMember.lmid);
            } else {
                // This path uses ContactMember.build rather than RawMemberMD5.build, so ggid and
                // guid are not sent and both times go out as 0.
                jarray.put(ContactMember.build(rawMember));
            }
        }

        // delete参数{lmid:[]}
        if (isDelete) {
            j.put(Params.LMID, jarray);
        } else {
            // 其它参数{list:[]}
            j.put("list", jarray);
        }

        BaiduLogUtil.v(TAG, "build: " + j.toString());
        return j;
    }

    public static SyncMemberAUD parse(JSONObject json) throws JSONException {
        SyncMemberAUD obj = new SyncMemberAUD();
        obj.errorCode = json.optInt("error_code");
        obj.errorMessage = json.optString("error_msg");
        obj.requestId = json.optString("request_id");
        obj.real_op = json.optInt("real_op");

        JSONArray jArray = json.optJSONArray("list");
        if (jArray != null && jArray.length() > 0) {
            List<String> listFail = new ArrayList<String>();
            List<String> listSuccess = new ArrayList<String>();
            JSONObject j;
            for (int i = 0; i < jArray.length(); i++) {
                j = jArray.optJSONObject(i);
                if (j.has("error_code")) {
                    // Unlike the group result, lmid is kept as a string and becomes "" when
                    // absent; for example {"lmid":"15-3","error_code":1} adds "15-3" to listFail.
                    listFail.add(j.optString(Params.LMID));
                } else {
                    listSuccess.add(j.optString(Params.LMID));
                }
            }
            obj.listFail = listFail;
            obj.listSuccess = listSuccess;
        }

        return obj;
    }

    public interface Params {
        String LMID = "lmid";
    }
}
