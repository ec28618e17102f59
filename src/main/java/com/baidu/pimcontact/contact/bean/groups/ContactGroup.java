/*
 * Holds one contact group's ids, name, digests and four timestamps, and converts it to and from
 * org.json objects. build writes only non-empty strings and positive local times, so an unset
 * field is left out of the request instead of being sent as empty or zero. parse reads a server
 * item in one of two shapes. When the item carries error_code, only lgid is read back. Otherwise
 * the ids, name and times are filled, with the server's _ctime and _mtime going into sctime and
 * smtime. Params holds the key names that both directions share.
 */
package com.baidu.pimcontact.contact.bean.groups;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人分组
 */
public class ContactGroup {

    public String ggid;
    public String lgid;
    public String groupName;
    public String rmd5;
    public String fmd5;
    /**
     * sctime and smtime are only set by parse from _ctime and _mtime, and build never sends them;
     * zero means unset for all four times.
     */
    public long sctime = 0;
    public long smtime = 0;
    public long lctime = 0;
    public long lmtime = 0;

    /**
     * 用于SyncGroupAUD请求参数的拼装
     */
    public static JSONObject build(ContactGroup contactGroup) throws JSONException {
        JSONObject obj = new JSONObject();

        if (!TextUtils.isEmpty(contactGroup.lgid)) {
            obj.put(Params.LGID, contactGroup.lgid);
        }

        if (!TextUtils.isEmpty(contactGroup.ggid)) {
            obj.put(Params.GGID, contactGroup.ggid);
        }

        if (!TextUtils.isEmpty(contactGroup.groupName)) {
            obj.put(Params.GROUP_NAME, contactGroup.groupName);
        }

        if (!TextUtils.isEmpty(contactGroup.rmd5)) {
            obj.put(Params.RMD5, contactGroup.rmd5);
        }

        if (!TextUtils.isEmpty(contactGroup.fmd5)) {
            obj.put(Params.FMD5, contactGroup.fmd5);
        }

        // Only positive local times are written; for example lctime 0 with lmtime 5 adds just
        // "lmtime":5.
        if (contactGroup.lctime > 0) {
            obj.put(Params.LCTIME, contactGroup.lctime);
        }

        if (contactGroup.lmtime > 0) {
            obj.put(Params.LMTIME, contactGroup.lmtime);
        }

        return obj;
    }

    public static ContactGroup parse(JSONObject json) throws JSONException {
        ContactGroup obj = new ContactGroup();

        // A failed item keeps only lgid so it can still be matched to a local group; every other
        // field stays null or 0.
        if (json.has(Params.ERROR_CODE)) {
            if (json.has(Params.LGID)) {
                obj.lgid = json.optString(Params.LGID);
            }
        } else {
            // optString yields "" when ggid is absent, so ggid is never null after this branch,
            // while lgid and groupName stay null unless their keys are present.
            obj.ggid = json.optString(Params.GGID);

            if (json.has(Params.LGID)) {
                obj.lgid = json.optString(Params.LGID);
            }

            obj.lctime = json.optLong(Params.LCTIME);

            if (json.has(Params.GROUP_NAME)) {
                obj.groupName = json.optString(Params.GROUP_NAME);
            }

            obj.lmtime = json.optLong(Params.LMTIME);

            // Server-side times go into sctime and smtime and are kept apart from the local lctime
            // and lmtime.
            obj.sctime = json.optLong(Params.CTIME);
            obj.smtime = json.optLong(Params.MTIME);
        }

        return obj;
    }

    public boolean isSame(ContactGroup other) {
        // Matches on the name alone. An empty or null name in other never matches, even when this
        // name is also empty, and a null other throws NullPointerException.
        return !TextUtils.isEmpty(other.groupName) && other.groupName.equals(groupName);
    }

    @Override
    public String toString() {
        // The digests rmd5 and fmd5 are left out of this text form.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("ggid='").append(ggid);
        sb.append("', lgid='").append(lgid);
        sb.append("', groupName='").append(groupName);
        sb.append("', sctime=").append(sctime);
        sb.append(", smtime=").append(smtime);
        sb.append(", lctime=").append(lctime);
        sb.append(", lmtime=").append(lmtime);
        sb.append("]");
        return sb.toString();
    }

    public interface Params {
        String LGID = "lgid";
        String GGID = "ggid";
        String GROUP_NAME = "gn";
        String RMD5 = "rmd5";
        String FMD5 = "fmd5";
        String LCTIME = "lctime";
        String LMTIME = "lmtime";
        String CTIME = "_ctime";
        String MTIME = "_mtime";

        String ERROR_CODE = "error_code";
        String DEV_ID = "dev_id";
    }

}
