/*
 * Packs local change digests into one byte buffer, and reads the server's digest list back as byte
 * arrays. build joins the arrays in list order; parse converts each string with MD5Util.toBytes.
 */
package com.baidu.pimcontact.contact.bean;

import android.util.Pair;

import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalChangeList extends RequestBean {
    public List<byte[]> list;

    /**
     * The buffer size is the first entry's length times the count, so all entries must be that
     * length. For example, three 16-byte arrays give 48 bytes, while a longer later entry makes
     * arraycopy throw. Null or empty input returns null.
     */
    public static byte[] build(List<Pair<String, byte[]>> list) {
        byte[] buffer = null;
        if (list != null && list.size() >= 1) {
            buffer = new byte[list.get(0).second.length * list.size()];
            int pos = 0;
            for (Pair<String, byte[]> aList : list) {
                System.arraycopy(aList.second, 0, buffer, pos, aList.second.length);
                pos += aList.second.length;
            }

        }
        return buffer;
    }

    public static LocalChangeList parse(JSONObject json) throws JSONException {
        LocalChangeList result = new LocalChangeList();

        result.errorCode = json.optInt(Constant.ERROR_CODE);
        result.errorMessage = json.optString(Constant.ERROR_MSG);
        result.requestId = json.optString(Constant.REQUEST_ID);

        // When the array is missing or empty, list stays null.
        JSONArray array = json.optJSONArray(Constant.LIST);
        if (array != null && array.length() > 0) {
            List<byte[]> temp = new ArrayList<byte[]>();
            for (int i = 0; i < array.length(); i++) {
                temp.add(MD5Util.toBytes(array.getString(i)));
            }
            result.list = temp;
        }

        return result;
    }
}
