/*
 * Builds a request body that lists local digest records and parses a reply holding three operation
 * lists. build turns a list of contact, group or member digest records into a JSON object whose
 * list field has one entry per record, with the record class chosen by a type selector from
 * Constant. parse copies the shared status fields and the has_more flag, then copies the add,
 * update and delete string arrays into separate lists.
 */
package com.baidu.pimcontact.contact.bean;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.Constant;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.bean.groups.RawGroupMD5;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LOPList extends RequestBean{
    public boolean hasMore;
    private static final String TAG = "LOPList";
    public List<String> listAdd;
    public List<String> listUpdate;
    public List<String> listDelete;


    /**
     * Precondition: every element must be of the class that matches type, or the cast throws
     * ClassCastException. A null or empty list sets list to an empty string rather than an empty
     * JSON array, so the receiver sees a different JSON type in that case. A non-empty list with
     * an unknown type gives an empty array.
     */
    public static JSONObject build(List<?> list, int type) throws JSONException {
        JSONObject ret;
        if (list == null || list.size() < 1) {
            ret = new JSONObject();
            ret.put(Constant.LIST, "");
        } else {
            ret = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            Iterator iterator = list.iterator();
            switch (type) {
                case Constant.TYPE_CONTACT:
                    while (iterator.hasNext()) {
                        RawContactMD5 data = (RawContactMD5) iterator.next();
                        // false is the same flag RewriteLDB passes for add and update entries;
                        // RewriteLDB passes true only for deletions.
                        JSONObject json = RawContactMD5.build(data, false);
                        jsonArray.put(json);
                    }
                    break;
                case Constant.TYPE_GROUP:
                    while (iterator.hasNext()) {
                        RawGroupMD5 data = (RawGroupMD5) iterator.next();
                        JSONObject json = RawGroupMD5.build(data, false);
                        jsonArray.put(json);
                    }
                    break;
                case Constant.TYPE_MEMBER:
                    while (iterator.hasNext()) {
                        RawMemberMD5 data = (RawMemberMD5) iterator.next();
                        JSONObject json = RawMemberMD5.build(data, false);
                        jsonArray.put(json);
                    }
                    break;
            }
            ret.put(Constant.LIST, jsonArray);
            BaiduLogUtil.v(TAG, "build: " + ret.toString());
        }

        return ret;
    }

    /**
     * Missing fields fall back to the org.json defaults: error code 0, empty strings and hasMore
     * false. Each of the three lists stays null, not empty, when its array is missing or has no
     * elements, so readers must check for null before iterating.
     */
    public static LOPList parse(JSONObject json) throws JSONException {
        LOPList result = new LOPList();

        result.errorCode = json.optInt(Constant.ERROR_CODE);
        result.errorMessage = json.optString(Constant.ERROR_MSG);
        result.requestId = json.optString(Constant.REQUEST_ID);
        result.hasMore = json.optBoolean(Constant.HAS_MORE);

        JSONArray array = json.optJSONArray(Params.ADD);
        if (array != null && array.length() > 0) {
            List<String> temp = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                temp.add(array.getString(i));
            }
            result.listAdd = temp;
        }

        array = json.optJSONArray(Params.UPDATE);
        if (array != null && array.length() > 0) {
            List<String> temp = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                temp.add(array.getString(i));
            }
            result.listUpdate = temp;
        }

        array = json.optJSONArray(Params.DELETE);
        if (array != null && array.length() > 0) {
            List<String> temp = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                temp.add(array.getString(i));
            }
            result.listDelete = temp;
        }

        return result;
    }

    /**
     * These are the keys of the three string arrays in the reply that parse copies into listAdd,
     * listUpdate and listDelete respectively.
     */
    public interface Params {
        public static final String ADD = "add";
        public static final String UPDATE = "update";
        public static final String DELETE = "delete";
    }

}
