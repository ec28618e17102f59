/*
 * Parses one page of server group changes into three ContactGroup lists and merges pages together.
 * parse copies the common RequestBean fields and the paging values has_more and total_cnt. It then
 * routes each list item by which marker key it carries (_isadd, _isupdate or _isdelete) and leaves
 * the reading of the item itself to ContactGroup.parse. addAll appends another page's three lists
 * onto this object's lists, so several pages can be collected into one instance, and getAllSize
 * totals them.
 */
package com.baidu.pimcontact.contact.bean.groups;

import com.baidu.pimcontact.contact.bean.RequestBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsSOPList extends RequestBean {

    private final static String TAG = "GroupsSOPList";

    public boolean hasMore;
    public int total;

    /**
     * The lists start empty, so a fresh instance can take pages through addAll, and a response
     * without items still yields empty lists rather than null.
     */
    public List<ContactGroup> listAdd = new ArrayList<ContactGroup>();
    public List<ContactGroup> listUpdate = new ArrayList<ContactGroup>();
    public List<ContactGroup> listDelete = new ArrayList<ContactGroup>();

    public static GroupsSOPList parse(JSONObject json) throws JSONException {
        GroupsSOPList obj = new GroupsSOPList();
        obj.errorCode = json.optInt("error_code");
        obj.errorMessage = json.optString("error_msg");
        obj.requestId = json.optString("request_id");
        obj.hasMore = json.optBoolean("has_more");
        obj.total = json.optInt("total_cnt");
        JSONArray jArray = json.optJSONArray("list");
        // When "list" is missing or empty, the initial empty lists are kept.
        if (jArray != null && jArray.length() > 0) {
            ArrayList<ContactGroup> listAdd = new ArrayList<ContactGroup>();
            ArrayList<ContactGroup> listUpdate = new ArrayList<ContactGroup>();
            ArrayList<ContactGroup> listDelete = new ArrayList<ContactGroup>();
            JSONObject j = null;
            for (int i = 0; i < jArray.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object, and
                // that aborts the whole parse.
                j = jArray.getJSONObject(i);
                // The checks are ordered, so an item with both _isadd and _isupdate goes only to
                // listAdd, and an item with none of the three markers is dropped.
                if (j.has(Params.ISADD)) {
                    listAdd.add(ContactGroup.parse(j));
                } else if (j.has(Params.ISUPDATE)) {
                    listUpdate.add(ContactGroup.parse(j));
                } else if (j.has(Params.ISDELETE)) {
                    listDelete.add(ContactGroup.parse(j));
                }
            }
            obj.listAdd = listAdd;
            obj.listUpdate = listUpdate;
            obj.listDelete = listDelete;
        }
        return obj;
    }

    /**
     * A null argument is ignored. The same ContactGroup references are appended without removing
     * duplicates, so merging the same page twice counts its groups twice.
     */
    public void addAll(GroupsSOPList groupsSOPList) {
        if (groupsSOPList != null) {
            if (groupsSOPList.listAdd != null) {
                this.listAdd.addAll(groupsSOPList.listAdd);
            }
            if (groupsSOPList.listUpdate != null) {
                this.listUpdate.addAll(groupsSOPList.listUpdate);
            }
            if (groupsSOPList.listDelete != null) {
                this.listDelete.addAll(groupsSOPList.listDelete);
            }
        }
    }

    /**
     * The null checks are needed because the list fields are public and can be set to null from
     * outside.
     */
    public int getAllSize() {
        int allSize = 0;
        if (listAdd != null) {
            allSize = allSize + listAdd.size();
        }

        if (listUpdate != null) {
            allSize = allSize + listUpdate.size();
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
