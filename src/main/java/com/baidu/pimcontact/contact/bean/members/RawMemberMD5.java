/*
 * Builds a members submission item with lmid, ggid and guid when present, followed by either
 * _isdelete "1" or the fmd5 and rmd5 digests. It also joins and splits lmid strings of the form
 * luid-lgid, which ContactMember.fillByJsonArray relies on when it reads server items.
 */
package com.baidu.pimcontact.contact.bean.members;

import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于提交关系时用的成员成员对象
 */
public class RawMemberMD5 {

    private final static String TAG = "RawMemberMD5";

    public String lmid;
    public String rmd5;
    public String fmd5;
    public String ggid;
    public String guid;
    /**
     * gmid, lctime and lmtime are not written by build.
     */
    public String gmid;
    public long lctime;
    public long lmtime;

    public static JSONObject build(RawMemberMD5 obj, boolean isDelete) throws JSONException {
        // A null input returns null instead of an empty object.
        if (obj == null) {
            return null;
        }

        JSONObject j = new JSONObject();
        if (!TextUtils.isEmpty(obj.lmid)) {
            j.put(Params.LMID, obj.lmid);
        }

        if (!TextUtils.isEmpty(obj.ggid)) {
            j.put(Params.GGID, obj.ggid);
        }

        if (!TextUtils.isEmpty(obj.guid)) {
            j.put(Params.GUID, obj.guid);
        }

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

    public static String parse2Lmid(String lgid, String luid) {
        // The lgid argument comes first, but luid leads in the result; for example lgid "3" and
        // luid "15" give "15-3".
        return luid + "-" + lgid;
    }

    public static String[] splitLimd(String lmid) {
        // Splits on every hyphen, so "15-3" gives ["15","3"] while a part that itself holds a
        // hyphen yields more than two pieces; a null lmid gives null.
        return lmid == null ? null : lmid.split("-");
    }

    public interface Params {
        String LMID = "lmid";
        String RMD5 = "rmd5";
        String FMD5 = "fmd5";
        String GUID = "guid";
        String GGID = "ggid";
        String GMID = "gmid";
        String IS_DELETE = "_isdelete";
    }
}
