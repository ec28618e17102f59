/*
 * Parses a server reply that lists changed contacts, sorts each entry into an add, update or
 * delete list by the flag key it carries, and counts the result. parse fills the status fields
 * inherited from RequestBean and the paging fields, then runs Contact.parse on each entry.
 * getAllSize sums whichever lists exist.
 */
package com.baidu.pimcontact.contact.bean.contacts;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.RequestBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSOPList extends RequestBean {
    private static final String TAG = "ContactsSOPList";
    public int total;
    public boolean hasMore;

    public List<Contact> listAdd;
    public List<Contact> listUpdate;
    public List<Contact> listDelete;

    /**
     * jsonObject must be non-null. If "list" is missing or empty, all three lists stay null;
     * otherwise all three are set, though some may be empty. An entry that is not a JSON object
     * makes getJSONObject throw, and an entry carrying none of the flags is dropped.
     */
    public static ContactsSOPList parse(JSONObject jsonObject) throws JSONException {
        ContactsSOPList addAlsoList = new ContactsSOPList();
        addAlsoList.errorCode = jsonObject.optInt("error_code");
        addAlsoList.errorMessage = jsonObject.optString("error_msg");
        addAlsoList.requestId = jsonObject.optString("request_id");
        addAlsoList.hasMore = jsonObject.optBoolean("has_more");
        addAlsoList.total = jsonObject.optInt("total_cnt");
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray != null && jsonArray.length() > 0) {

            ArrayList<Contact> listAdd = new ArrayList<Contact>();
            ArrayList<Contact> listUpdate = new ArrayList<Contact>();
            ArrayList<Contact> listDelete = new ArrayList<Contact>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject contactObject = jsonArray.getJSONObject(i);
                // Flags are checked in the order add, update, delete, so an entry with both _isadd
                // and _isdelete goes only into listAdd. Only the presence of the key counts, not
                // its value.
                if (contactObject.has(Params.ISADD)) {
                    listAdd.add(Contact.parse(contactObject));
                } else if (contactObject.has(Params.ISUPDATE)) {
                    listUpdate.add(Contact.parse(contactObject));
                } else if (contactObject.has(Params.ISDELETE)) {
                    listDelete.add(Contact.parse(contactObject));
                }
            }

            addAlsoList.listAdd = listAdd;
            addAlsoList.listUpdate = listUpdate;
            addAlsoList.listDelete = listDelete;
        }

        BaiduLogUtil.v(TAG, "parse: " + jsonObject.toString());
        return addAlsoList;

    }
    
    /**
     * Null lists count as zero; 2 adds, no update list and 1 delete give 3.
     */
    public int getAllSize(){
    	int result = 0;
    	if(listAdd != null){
    		result += listAdd.size();
    	}
    	if(listUpdate != null){
    		result+= listUpdate.size();
    	}
    	if(listDelete != null){
    		result += listDelete.size();
    	}
    	return result;
    }

    public interface Params {
        final static String ISADD = "_isadd";
        final static String ISUPDATE = "_isupdate";
        final static String ISDELETE = "_isdelete";
    }
}
