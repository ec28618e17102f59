/*
 * Serializes one group's ids and digests into a JSON item for submission, in either a delete form
 * or a change form. Both forms carry lgid and ggid when they are non-empty. The delete form adds
 * _isdelete "1" and leaves out the digests, while the change form adds fmd5 and rmd5 when they are
 * present. The isDelete argument chooses the form.
 */
package com.baidu.pimcontact.contact.bean.groups;

import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于提交关系时用的分组对象
 */
public class RawGroupMD5 {

    private final static String TAG = "RawGroupMD5";

    public String lgid;
    public String rmd5;
    public String fmd5;
    public String ggid;
    public String isDelete; // 1表示删除

    public static JSONObject build(RawGroupMD5 obj, boolean isDelete) throws JSONException {
        // A null input returns null instead of an empty object, so callers must check before
        // adding the result to an array.
        if (obj == null) {
            return null;
        }

        JSONObject j = new JSONObject();
        if (!TextUtils.isEmpty(obj.lgid)) {
            j.put(Params.LGID, obj.lgid);
        }

        if (!TextUtils.isEmpty(obj.ggid)) {
            j.put(Params.GGID, obj.ggid);
        }

        // For example, isDelete true with lgid "7" and no ggid gives {"lgid":"7","_isdelete":"1"},
        // even when digests are set.
        if (isDelete) {
            // 删除
            j.put(Params.IS_DELETE, "1");
        } else {
            // 其它操作
            if (!TextUtils.isEmpty(obj.fmd5)) {
                j.put(Params.FMD5, obj.fmd5);
            }

            if (!TextUtils.isEmpty(obj.rmd5)) {
                j.put(Params.RMD5, obj.rmd5);
            }

        }

        BaiduLogUtil.v(TAG, "build: " + j.toString());
        return j;
    }

    public interface Params {
        String LGID = "lgid";
        String RMD5 = "rmd5";
        String FMD5 = "fmd5";
        String GGID = "ggid";
        String IS_DELETE = "_isdelete";
    }

}
