/*
 * Builds the request that sends a full set of digest records together with a total digest, and
 * parses its reply, which holds status fields only. build merges the add, update and delete lists
 * of one record type into a single list array, in that order, next to the given total digest. It
 * drains the input lists as it goes, so callers must pass lists that allow removal and should not
 * expect them to be intact afterwards.
 */
package com.baidu.pimcontact.contact.bean;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.Constant;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.bean.groups.RawGroupMD5;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewriteLDB extends RequestBean {
    private static final String TAG = "RewriteLDB";

    /**
     * Null lists are skipped. Deletions are built with the flag set to true, and additions and
     * updates with false. The type selector picks the record class, and an unknown type sends an
     * empty list. Each element must match that class, or the cast throws ClassCastException.
     */
    public static JSONObject build(List<?> add, List<?> update, List<?> delete, String md5, int type) throws JSONException {
        JSONObject ret = new JSONObject();

        // This literal is the same text as Constant.TOTAL_MD5.
        ret.put("total_md5", md5);
        JSONArray array = new JSONArray();
        Iterator iterator = add != null ? add.iterator() : null;
        Iterator iteratorA = update != null ? update.iterator() : null;
        Iterator iteratorD = delete != null ? delete.iterator() : null;
        switch (type) {
            case Constant.TYPE_CONTACT:
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        JSONObject temp = RawContactMD5.build((RawContactMD5) iterator.next(), false);
                        // Only the contact branch checks for a null result. A contact whose build
                        // returns null is neither sent nor removed, so it stays in the caller's
                        // list after the call.
                        if (temp != null) {
                            array.put(temp);
                            // Removing through the iterator empties the caller's list as entries
                            // are sent. Fixed-size or unmodifiable lists make this call throw
                            // UnsupportedOperationException.
                            iterator.remove();
                        }
                    }
                }
                if (iteratorA != null) {
                    while (iteratorA.hasNext()) {
                        JSONObject temp = RawContactMD5.build((RawContactMD5) iteratorA.next(), false);
                        if (temp != null) {
                            array.put(temp);
                            iteratorA.remove();
                        }
                    }
                }
                if (iteratorD != null) {
                    while (iteratorD.hasNext()) {
                        JSONObject temp = RawContactMD5.build((RawContactMD5) iteratorD.next(), true);
                        if (temp != null) {
                            array.put(temp);
                            iteratorD.remove();
                        }
                    }
                }
                break;
            case Constant.TYPE_GROUP:
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        // The group and member branches have no null check, so every element they
                        // visit is put into the array and removed from its list.
                        JSONObject temp = RawGroupMD5.build((RawGroupMD5) iterator.next(), false);
                        array.put(temp);
                        iterator.remove();
                    }
                }
                if (iteratorA != null) {
                    while (iteratorA.hasNext()) {
                        JSONObject temp = RawGroupMD5.build((RawGroupMD5) iteratorA.next(), false);
                        array.put(temp);
                        iteratorA.remove();
                    }
                }
                if (iteratorD != null) {
                    while (iteratorD.hasNext()) {
                        JSONObject temp = RawGroupMD5.build((RawGroupMD5) iteratorD.next(), true);
                        array.put(temp);
                        iteratorD.remove();
                    }
                }
                break;
            case Constant.TYPE_MEMBER:
                // Members are written from the add and delete lists only; the update list is
                // neither read nor drained.
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        JSONObject temp = RawMemberMD5.build((RawMemberMD5) iterator.next(), false);
                        array.put(temp);
                        iterator.remove();
                    }
                }
                if (iteratorD != null) {
                    while (iteratorD.hasNext()) {
                        JSONObject temp = RawMemberMD5.build((RawMemberMD5) iteratorD.next(), true);
                        array.put(temp);
                        iteratorD.remove();
                    }
                }
                break;
        }
        ret.put(Constant.LIST, array);
        BaiduLogUtil.v(TAG, "build: " + ret.toString());
        return ret;
    }

    /**
     * The reply carries only the shared status fields, and an absent error code reads as 0.
     */
    public static RewriteLDB parse(JSONObject json) throws JSONException {
        RewriteLDB result = new RewriteLDB();

        result.requestId = json.optString(Constant.REQUEST_ID);
        result.errorCode = json.optInt(Constant.ERROR_CODE);
        result.errorMessage = json.optString(Constant.ERROR_MSG);

        return result;
    }


}
