/*
 * Parses one page of server membership changes. It copies the common RequestBean fields, has_more
 * and total_cnt, and hands the "list" items to ContactMember.fillByJsonArray, which sorts them
 * into add and delete lists. getAllSize counts both lists.
 */
package com.baidu.pimcontact.contact.bean.members;

import com.baidu.pimcontact.contact.bean.RequestBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersSOPList extends RequestBean {

    @SuppressWarnings("unused")
    private final static String TAG = "MembersSOPList";

    public boolean hasMore;
    public int total;

    /**
     * Both lists stay null until a response with a non-empty list is parsed, which is why
     * getAllSize checks for null.
     */
    public List<ContactMember> listAdd;
    public List<ContactMember> listDelete;

    public static MembersSOPList parse(JSONObject json) throws JSONException {
        MembersSOPList obj = new MembersSOPList();
        obj.errorCode = json.optInt("error_code");
        obj.errorMessage = json.optString("error_msg");
        obj.requestId = json.optString("request_id");
        obj.hasMore = json.optBoolean("has_more");
        obj.total = json.optInt("total_cnt");

        JSONArray jArray = json.optJSONArray("list");
        if (jArray != null && jArray.length() > 0) {
            ArrayList<ContactMember> listAdd = new ArrayList<ContactMember>();
            ArrayList<ContactMember> listDelete = new ArrayList<ContactMember>();
            // Items that carry only _isupdate end up in neither list, because fillByJsonArray
            // recognises only the add and delete markers.
            ContactMember.fillByJsonArray(jArray, listAdd, listDelete);

            obj.listAdd = listAdd;
            obj.listDelete = listDelete;
        }
        return obj;
    }

    /**
     * For example, 3 adds with listDelete still null gives 3.
     */
    public int getAllSize() {
        int allSize = 0;
        if (listAdd != null) {
            allSize = allSize + listAdd.size();
        }

        if (listDelete != null) {
            allSize = allSize + listDelete.size();
        }

        return allSize;
    }

    public interface Params {
        String ISADD = "_isadd";
        String ISUPDATE = "_isupdate";
        String ISDELETE = "_isdelete";
    }
}
