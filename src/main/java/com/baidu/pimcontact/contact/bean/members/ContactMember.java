/*
 * Carries group membership in both directions. It builds one member JSON item for a members
 * submission, and it turns server membership changes into ContactMember objects that each hold
 * index-aligned luid and guid lists. fillByJsonArray splits each item's lmid through
 * RawMemberMD5.splitLimd into luid and lgid. It then classifies the item as an add or a delete
 * from its marker keys and appends a member object to the matching output list.
 * SyncMemberAUD.build uses build for its change-form items.
 */
package com.baidu.pimcontact.contact.bean.members;

import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回的分组成员列表
 */
public class ContactMember {

    private final static String TAG = "ContactMember";
    /**
     * Entry i of guidList and entry i of luidList come from the same server item.
     */
    public ArrayList<String> guidList = new ArrayList<String>();
    public ArrayList<String> luidList = new ArrayList<String>();
    public String ggid;
    public String lgid;
    public String fmd5;
    public String rmd5;
    public long lctime;
    public long lmtime;

    /**
     * Writes lmid, fmd5 and rmd5 but never ggid or guid, and always sends both times as 0 whatever
     * the input holds; a null obj throws NullPointerException.
     */
    public static JSONObject build(RawMemberMD5 obj) throws JSONException {
        JSONObject j = new JSONObject();
        if (!TextUtils.isEmpty(obj.lmid)) {
            j.put(Params.LMID, obj.lmid);
        }

        if (!TextUtils.isEmpty(obj.fmd5)) {
            j.put(Params.FMD5, obj.fmd5);
        }

        if (!TextUtils.isEmpty(obj.lmid)) {
            j.put(Params.RMD5, obj.rmd5);
        }

        j.put(Params.LCTIME, 0);
        j.put(Params.LMTIME, 0);

        BaiduLogUtil.v(TAG, "build: " + j.toString());

        return j;
    }

    /**
     * lmid格式为 luid-lgid
     */
    public static void fillByJsonArray(JSONArray jarray, List<ContactMember> listAdd,
            List<ContactMember> listDelete) {

        // A null array leaves both output lists untouched; the lists must be non-null and are
        // appended to, never cleared.
        if (jarray == null) {
            return;
        }

        Map<String, ContactMember> mapAdd = new HashMap<String, ContactMember>();
        Map<String, ContactMember> mapDelete = new HashMap<String, ContactMember>();

        JSONObject json = null;
        int size = jarray.length();
        for (int i = 0; i < size; i++) {
            try {
                json = jarray.getJSONObject(i);

                // For example, lmid "15-3" gives luid "15" at index 0 and lgid "3" at index 1. A
                // missing lmid throws JSONException, which is caught below.
                String[] info = RawMemberMD5.splitLimd(json.getString(Params.LMID));
                String lgid = info[1];
                String luid = info[0];

                // The two flags are exclusive. An item with both markers or with neither still
                // gets a member object built, but it is added to no output list.
                boolean isAdd = json.has(Params.ISADD) && !json.has(Params.ISDELETE);
                boolean isDelete = !json.has(Params.ISADD) && json.has(Params.ISDELETE);

                // the looked-up value is not used; a new member is always created
                ContactMember out = null;
                if (isAdd) {
                    mapAdd.get(lgid);
                } else if (isDelete) {
                    mapDelete.get(lgid);
                }

                // Each item therefore yields its own member with exactly one luid and one guid,
                // and each map ends up holding the last member seen for an lgid.
                if (out == null) {
                    out = new ContactMember();
                    out.lgid = lgid;
                    out.luidList = new ArrayList<String>();
                    out.guidList = new ArrayList<String>();
                    if (isAdd) {
                        mapAdd.put(out.lgid, out);
                    } else if (isDelete) {
                        mapDelete.put(out.lgid, out);
                    }
                }

                // Both guid and ggid are required; if either is missing, getString throws, and the
                // item is logged and skipped.
                String guid = json.getString(Params.GUID);
                out.ggid = json.getString(Params.GGID);

                out.luidList.add(luid);
                out.guidList.add(guid);

                // For example, add items "1-9" and "2-9" put two separate entries in listAdd, each
                // with lgid "9" and one luid.
                if (isAdd) {
                    listAdd.add(out);
                } else if (isDelete) {
                    listDelete.add(out);
                }

            } catch (JSONException e) {
                // The catch sits inside the loop, so one malformed item does not stop the
                // remaining items from being read.
                BaiduLogUtil.printException(e);
            }
        }
    }

    public static ContactMember parse(JSONObject json) throws JSONException {
        ContactMember obj = new ContactMember();
        // The whole lmid string, unsplit, is stored in lgid, or "" when it is absent.
        obj.lgid = json.optString(Params.LMID);
        return obj;
    }

    public interface Params {
        String DEV_ID = "dev_id";

        String LMID = "lmid";

        String GGID = "ggid";

        String FMD5 = "fmd5";

        String RMD5 = "rmd5";

        String LCTIME = "lctime";

        String LMTIME = "lmtime";

        String GUID = "guid";

        String LIST = "list";

        String ISADD = "_isadd";

        String ISDELETE = "_isdelete";
    }

}
