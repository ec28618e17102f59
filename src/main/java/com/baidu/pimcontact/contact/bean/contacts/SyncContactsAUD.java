/*
 * Builds the request body for adding, updating or deleting contacts and parses the per-contact
 * reply. build packs only contacts without an avatar md5 and removes those from the caller's list,
 * so afterwards the list holds exactly the contacts that have an hmd5. parse splits the luids in
 * the reply into succeeded and failed lists.
 */
package com.baidu.pimcontact.contact.bean.contacts;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.RequestBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncContactsAUD extends RequestBean{

    private final static String TAG = "SyncContactsAUD";
    public int real_op; //同步的具体操作数

    public List<Integer> listSuccess;
    public List<Integer> listFailed;

    /**
     * Returns null for a null or empty list. If every contact has an hmd5, an object is still
     * returned, holding an empty array. Delete mode writes luid strings under "luid"; otherwise it
     * writes full Contact.build objects under "list".
     */
    public static JSONObject build(List<Contact> list,boolean isDel) throws JSONException {
        if (list == null || list.size() < 1) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        Iterator<Contact> iterator = list.iterator();
        while (iterator.hasNext()) {
            Contact contact = iterator.next();
            // 有头像md5的联系人留在列表中，不在此处打包
            if (contact.hmd5 == null || "".equals(contact.hmd5)) {
                if(isDel){
                    array.put(contact.luid);
                }else{
                    array.put(Contact.build(contact));
                }
                // Removing through the iterator lets the list shrink during the walk without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
        if(isDel){
            jsonObject.put(Params.LUID, array);
        }else {
            jsonObject.put("list", array);
        }
        BaiduLogUtil.v(TAG, "build: " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Both lists are always set and are empty when "list" is missing. An entry with an error_code
     * key counts as failed whatever that key's value. optInt turns a missing or non-numeric luid
     * into 0, so 0 can appear in either list.
     */
    public static SyncContactsAUD parse(JSONObject jsonObject) throws JSONException {
        SyncContactsAUD dels = new SyncContactsAUD();
        ArrayList<Integer> listSuccess = new ArrayList<Integer>();
        ArrayList<Integer> listFailed = new ArrayList<Integer>();
        dels.errorCode = jsonObject.optInt("error_code");
        dels.errorMessage = jsonObject.optString("error_msg");
        dels.requestId = jsonObject.optString("request_id");
        dels.real_op = jsonObject.optInt("real_op");
        JSONArray arrayList = jsonObject.optJSONArray("list");
        if (arrayList != null && arrayList.length() > 0) {
            for (int i = 0; i < arrayList.length(); i++) {
                JSONObject object = arrayList.getJSONObject(i);
                if (object.has("error_code")) {
                    listFailed.add(object.optInt(Params.LUID));
                } else {
                    listSuccess.add(object.optInt(Params.LUID));
                }

            }
        }
        dels.listFailed = listFailed;
        dels.listSuccess = listSuccess;
        return dels;
    }


    public interface Params {
        final static String LUID = "luid";
    }
}
